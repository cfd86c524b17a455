/*
 * Checks the navigation chain in one pass: the dashboard's first tile carries the gallery's title
 * and starts Gallery215594, and that index's first thumbnail starts Gallery215594_Content at
 * position 0 with CLEAR_TOP. Each next activity is built from the intent the previous one
 * recorded.
 */
package com.mivorio.dev623845.app649906;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void dashboardTileOpensPhotoIndexWhoseThumbnailOpensViewer() {
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Draining the looper lets the RecyclerView lay out its children; without it getChildAt(0)
        // could be null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tiles = (RecyclerView) dashboard.findViewById(R.id.recycler);
        TextView tile = (TextView) tiles.getChildAt(0);
        assertEquals(dashboard.getString(R.string.Gallery215594_activity_title), tile.getText().toString());

        tile.performClick();
        Intent indexIntent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery215594.class.getName(), indexIntent.getComponent().getClassName());

        Gallery215594 index = Robolectric.buildActivity(Gallery215594.class, indexIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(0).performClick();
        Intent viewerIntent = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery215594_Content.class.getName(), viewerIntent.getComponent().getClassName());
        // The -1 default makes a missing extra fail the check instead of passing as 0.
        assertEquals(0, viewerIntent.getIntExtra("index_position", -1));
        // Masking checks that CLEAR_TOP is set whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, viewerIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
