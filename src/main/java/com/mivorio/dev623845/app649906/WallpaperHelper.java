/*
 * Answers whether the chooser and set-wallpaper actions resolve to an activity, and starts the
 * set-wallpaper action. The checks use the context that MivorioApplication stores, so its onCreate
 * must have run first.
 */
package com.mivorio.dev623845.app649906;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {
    /**
     * @return True when an activity resolves the system's chooser.
     */
    public static boolean isChooserAvailable() {
        return resolves(new Intent(Intent.ACTION_CHOOSER));
    }

    /**
     * @return True when an activity resolves the system's set-wallpaper action, the alternative
     * to the ATTACH_DATA chooser.
     */
    public static boolean hasAlternativeHandler() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openAlternativeHandler(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean resolves(Intent intent) {
        // resolveActivity returns null when no activity matches the intent.
        return intent.resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }
}
