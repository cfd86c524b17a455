/*
 * Device and sharing helpers with no state: one reads Build.MANUFACTURER, and the other builds a
 * plain-text share chooser from string resources.
 */
package com.mivorio.dev623845.app649906;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class FeatureCheck {
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

    /**
     * @return True on devices that refuse to have their wallpaper set by apps (Amazon's).
     */
    public static boolean isRestrictedDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * @return A chooser over a text share naming the app and its store link.
     */
    public static Intent shareIntent(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // share_app_text is formatted with two arguments, the app name first and then the link,
        // which is STORE_LINK followed by this package's name.
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text,
                context.getString(R.string.app_name), STORE_LINK + context.getPackageName()));
        return Intent.createChooser(send, context.getString(R.string.share_using));
    }
}
