/*
 * Robolectric tests of the dashboard, launched as MainActivity or as the nested Listed and
 * HidingBar subclasses. They cover the span count after layout and from computeSpanCount at set
 * widths, the share chooser and photo-size items in the options menu, and the content ad and
 * currentIndex after creation. launch idles the main looper after setup, so work posted during
 * creation has run before any assertion.
 */
package com.mivorio.dev623845.app649906;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Lists itself as the second class name, so the test expects currentIndex 1; its content ad is
     * off.
     */
    public static class Listed extends DashboardActivity {
        protected boolean showContentAd() { return false; }
        protected boolean hideActionBar() { return false; }
        public String[] getActivityClassNames() { return new String[] {"Gallery215594", "DashboardTest$Listed"}; }
    }

    /**
     * Same list, but the action bar is hidden, and for that the test expects currentIndex -1.
     */
    public static class HidingBar extends Listed {
        protected boolean hideActionBar() { return true; }
    }

    private static MainActivity launch() {
        // setup drives create, start, postCreate, resume and visible in order.
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    @Test
    @Config(qualifiers = "w540dp")
    public void gridFitsItsColumnsOnceLaidOut() {
        // w540dp at Robolectric's default density of 1 makes the recycler 540 px wide.
        RecyclerView tiles = (RecyclerView) launch().findViewById(R.id.recycler);
        // 540 px over a 300 px target for 2 columns: 4 columns of 135 come nearest 150.
        assertEquals(4, ((GridLayoutManager) tiles.getLayoutManager()).getSpanCount());
    }

    @Test
    public void spanCountKeepsTheSmallerCountOnATieAndTheInputWhenFittingIsOff() {
        // Uses the app's real resources, so fitting is on and the target width comes from
        // R.dimen.target_grid_width.
        Context app = RuntimeEnvironment.getApplication();
        // 360 / 2 = 180 and 360 / 3 = 120 are both 30 from 150.
        assertEquals(2, spanCount(app, 360));
        final Resources res = app.getResources();
        // A copy of the resources whose getBoolean always returns false turns fitting off, so 540
        // px still yields the input count of 2.
        final Resources noFitting = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            public boolean getBoolean(int id) { return false; }
        };
        assertEquals(2, spanCount(new ContextWrapper(app) {
            public Resources getResources() { return noFitting; }
        }, 540));
    }

    /**
     * Lays out a bare RecyclerView at the given width, gives it to the manager through its weak
     * reference, then asks for the span count with 2 as input.
     */
    private static int spanCount(Context context, int width) {
        RecyclerView recycler = new RecyclerView(context);
        recycler.layout(0, 0, width, 100);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 2);
        manager.recyclerRef = new WeakReference<>(recycler);
        return manager.computeSpanCount(2);
    }

    @Test
    public void optionsMenuSharesTheAppAndKeepsThePhotoSize() {
        MainActivity dashboard = launch();
        shadowOf(dashboard).clickMenuItem(R.id.share);
        // The share item starts a chooser, and the send intent is in its EXTRA_INTENT.
        Intent send = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Have a look at Photo Gallery: https://play.google.com/store/apps/details?id="
                + dashboard.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));

        // The options menu sits on the AppCompat action bar toolbar, so the size item is looked up
        // there.
        Toolbar bar = (Toolbar) dashboard.findViewById(android.support.v7.appcompat.R.id.action_bar);
        MenuItem large = bar.getMenu().findItem(R.id.photo_size_large);
        assertTrue(dashboard.onOptionsItemSelected(large));
        assertTrue(large.isChecked());
        // An id that matches no menu item is not handled, so the call is expected to return false.
        assertFalse(dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.photo_size_small + 100)));
        // A newly created Gallery215594 reads mode 2 back from shared preferences, so the choice
        // carries across screens.
        assertEquals(2, Robolectric.buildActivity(Gallery215594.class).create().get().photoSizeMode);
    }

    @Test
    public void createShowsTheContentAdAndLooksUpTheActivityIndex() {
        MainActivity dashboard = launch();
        ViewGroup ad = (ViewGroup) dashboard.findViewById(R.id.contentAdLayout);
        assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
        assertEquals(-1, dashboard.currentIndex);

        Listed listed = Robolectric.buildActivity(Listed.class).setup().get();
        assertEquals(1, listed.currentIndex);
        // Listed turns the content ad off, so its ad layout stays empty.
        assertEquals(0, ((ViewGroup) listed.findViewById(R.id.contentAdLayout)).getChildCount());
        assertEquals(-1, Robolectric.buildActivity(HidingBar.class).setup().get().currentIndex);
    }
}
