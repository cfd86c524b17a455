/*
 * Reads two grid settings from resources, so they can vary by configuration qualifier.
 */
package com.mivorio.dev623845.app649906;

import android.content.Context;

/**
 * Grid settings read from resources.
 */
public final class DisplayHelper {
    public static boolean shouldFitColumns(Context context) {
        return context.getResources().getBoolean(R.bool.fit_grid_columns);
    }

    /**
     * @return The width in pixels that a grid's columns aim to fill.
     */
    public static int getTargetGridWidth(Context context) {
        // getDimensionPixelSize converts from the resource's unit and rounds to whole pixels,
        // giving at least 1 for a nonzero size.
        return context.getResources().getDimensionPixelSize(R.dimen.target_grid_width);
    }
}
