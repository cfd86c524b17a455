/*
 * Persists the photo size mode in the default shared preferences under one key. handleMenuItem
 * writes the index of the matching menu item and checks that item, and getSizeMode reads the value
 * back for any screen.
 */
package com.mivorio.dev623845.app649906;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.MenuItem;

/**
 * The photo size chosen from the dashboard's options menu: 0 small, 1 medium, 2 large.
 */
public final class PhotoSizing {
    private static final String SIZE_MODE = "photo_size_mode";
    /**
     * The size items of R.menu.dashboard_options_menu, indexed by size mode.
     */
    private static final int[] SIZE_ITEMS = {
            R.id.photo_size_small, R.id.photo_size_medium, R.id.photo_size_large
    };

    /**
     * Stores and checks the size of a size item.
     *
     * @return True when the item is a size item; false for any other item.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        // The loop index is the stored mode, so the order of SIZE_ITEMS fixes the mapping;
        // reordering it changes what saved values mean.
        for (int mode = 0; mode < SIZE_ITEMS.length; mode++) {
            if (item.getItemId() == SIZE_ITEMS[mode]) {
                // apply writes to disk later but updates the in-memory preferences at once, so
                // getSizeMode sees the new mode straight away; the dashboard test reads 2 after
                // choosing large.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt(SIZE_MODE, mode).apply();
                item.setChecked(true);
                return true;
            }
        }
        return false;
    }

    /**
     * @return The chosen size mode; medium, the menu's checked item, until one is chosen.
     */
    public static int getSizeMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(SIZE_MODE, 1);
    }
}
