/*
 * Walks the screens in order: each later activity is built from the intent that a click on the
 * previous screen's first recycler item recorded. Each screen goes to show(), which waits, prints
 * its visible texts and draws its decor view into a PNG. NATIVE graphics mode gives the drawn
 * bitmap real pixels.
 */
package com.mivorio.dev623845.app649906;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example, not part of the test run: starts the launcher in Robolectric, the app's host
 * here, taps dashboard -> photo index -> viewer, prints the texts on each screen and saves a PNG
 * of each under target/screens/. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        Activity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        show("1-dashboard", dashboard);
        ((RecyclerView) dashboard.findViewById(R.id.recycler)).getChildAt(0).performClick();

        // Robolectric only records started activities, so the recorded intent is taken and built
        // by hand.
        Intent indexIntent = shadowOf(dashboard).getNextStartedActivity();
        Activity index = Robolectric.buildActivity(Gallery215594.class, indexIntent).setup().get();
        show("2-photo-index", index);
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(0).performClick();

        Intent viewerIntent = shadowOf(index).getNextStartedActivity();
        show("3-photo-viewer", Robolectric.buildActivity(Gallery215594_Content.class, viewerIntent).setup().get());
    }

    private static void show(String name, Activity activity) throws Exception {
        // Thumbnails and photos load on background threads: give them a moment to arrive.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName() + " ==");
        printTexts(root);

        // The bitmap takes the root's laid-out size; createBitmap throws if either side is zero,
        // so the activity must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first run; on later runs mkdirs just returns false, which
        // is ignored.
        file.getParentFile().mkdirs();
        // try-with-resources closes the file even when compress throws.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    /**
     * A depth-first walk that drops a whole subtree once a view is INVISIBLE or GONE, and prints
     * only non-empty texts.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
