/*
 * Puts one full-width ad block into a LinearLayout that the caller supplies, unless the configured
 * ad network name is "none". showBanner and addContentAd differ only in the background color they
 * pass to placeAd. loadAd always takes the content-ad path, whatever placement it is given.
 * placeAd asks a shared AdHelperState about the setting, then clears the layout and adds a
 * TextView labelled from R.string.ad_label.
 */
package com.mivorio.dev623845.app649906;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A stand-in for the ad network, which is not rebuilt here. Unless the ad network setting
 * (R.string.ad_network) is "none", it puts a placeholder ad, a solid block with the word "Ad",
 * into the layout it is given: yellow for a banner, light blue for a content ad.
 */
public final class AdHelper {
    /**
     * Shared by every call; AdHelperState keeps no fields, so each check reads the string resource
     * again.
     */
    private static final AdHelperState state = new AdHelperState();

    public static void showBanner(Activity activity, LinearLayout layout) {
        placeAd(activity, layout, Color.rgb(0xFF, 0xE0, 0x82));
    }

    public static void addContentAd(Activity activity, LinearLayout layout) {
        placeAd(activity, layout, Color.rgb(0xB3, 0xE5, 0xFC));
    }

    public static void loadAd(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
        addContentAd(activity, layout);
    }

    /**
     * The stand-in keeps no state across activities, so there is nothing to count here.
     */
    public static void onActivityCreated() {
    }

    /**
     * Replaces what the layout holds, so an ad loaded again is not shown twice.
     */
    private static void placeAd(Activity activity, LinearLayout layout, int color) {
        // A null layout or a setting of "none" leaves the layout untouched, including any ad
        // already in it.
        if (layout == null || state.isEnabled(activity, "none"))
            return;
        TextView ad = new TextView(activity);
        ad.setText(R.string.ad_label);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(color);
        // 50 dp in pixels: at density 2.0 the block is 100 px tall, at 1.5 it is 75.
        int height = Math.round(50 * activity.getResources().getDisplayMetrics().density);
        layout.removeAllViews();
        layout.addView(ad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
