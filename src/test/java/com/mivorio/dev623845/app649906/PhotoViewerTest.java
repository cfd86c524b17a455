/*
 * Drives the photo viewer activity under Robolectric against PhotoIndexTest.LegacyMediaStore
 * registered as the "media" provider. Every test goes through open(), which starts the viewer with
 * an "index_position" extra and drains the main looper, then reaches a page's views through
 * page(). The tests check the opening page's title, caption and decoded bitmap, the captions
 * toggle across pages and across recreation, share and wallpaper from both the options menu and
 * the photo's context menu, and the permission steps before a wallpaper is set. WRITE, chosen,
 * contextMenu, click and await are shared helpers from PhotoIndexTest.
 */
package com.mivorio.dev623845.app649906;

import static com.mivorio.dev623845.app649906.PhotoIndexTest.WRITE;
import static com.mivorio.dev623845.app649906.PhotoIndexTest.chosen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    @Before
    public void freshMediaStoreAndGlide() throws Exception {
        // Registered again before each test, so every test's viewer queries start from the same
        // set of photos.
        Robolectric.setupContentProvider(PhotoIndexTest.LegacyMediaStore.class, "media");
        // Glide is a process-wide singleton: a load that an earlier test left running waits on
        // a main-looper message that Robolectric dropped, and a new load of that photo would join it.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        // tearDown is not public, so it is reached by reflection; the null target works because it
        // is invoked as a static method.
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /**
     * setup() takes the activity through create, start and resume, and the looper idle then runs
     * posted work such as pager page creation, so callers can read pages and menus at once; the
     * controller is returned so a test can recreate the activity.
     */
    private static ActivityController<Gallery215594_Content> open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery215594_Content.class)
                .putExtra("index_position", position);
        ActivityController<Gallery215594_Content> controller =
                Robolectric.buildActivity(Gallery215594_Content.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Gives the root view of the fragment the adapter holds for a position, or null if that
     * fragment has no view yet, so tests only ask for the current page or a neighbour the pager
     * has already laid out.
     */
    private static View page(Gallery215594_Content viewer, int position) {
        return ((Fragment) viewer.pagerAdapter.instantiateItem(viewer.viewPager, position)).getView();
    }

    @Test
    public void opensAtThePositionWithTheGlidePhotoItsTitleAndCaption() throws Exception {
        Gallery215594_Content viewer = open(1).get();
        assertEquals(1, viewer.viewPager.getCurrentItem());
        // The viewer must run with the pinned no-image detail theme, read back from the shadow.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, (int) shadowOf(viewer).callGetThemeResId());
        // Exactly one view has been placed into the contentAdLayout container.
        assertEquals(1, ((ViewGroup) viewer.findViewById(R.id.contentAdLayout)).getChildCount());
        View page = page(viewer, 1);
        assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A green placeholder photo", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        final ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // Glide delivers the photo asynchronously, so the test polls until the ImageView holds a
        // drawable.
        PhotoIndexTest.await(() -> photo.getDrawable() != null);
        Drawable drawable = photo.getDrawable();
        // When Glide crossfades it sets a TransitionDrawable, whose layer 1 is the newly loaded
        // image; otherwise the drawable is the bitmap itself.
        if (drawable instanceof TransitionDrawable)
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        // GlideConfiguration asks for ARGB_8888; Glide 3 decodes a JPEG as RGB_565 otherwise.
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) drawable).getBitmap().getConfig());
    }

    @Test
    public void captionsToggleAnimatesTheCurrentPageOnlyAndSurvivesRecreation() {
        ActivityController<Gallery215594_Content> controller = open(1);
        Gallery215594_Content viewer = controller.get();
        assertEquals(View.VISIBLE, page(viewer, 1).findViewById(R.id.caption_panel).getVisibility());
        shadowOf(viewer).clickMenuItem(R.id.captions);
        View current = page(viewer, 1).findViewById(R.id.caption_panel);
        View other = page(viewer, 0).findViewById(R.id.caption_panel);
        assertEquals(View.INVISIBLE, current.getVisibility());
        assertNotNull(current.getAnimation());
        assertEquals(View.INVISIBLE, other.getVisibility());
        assertNull(other.getAnimation());

        // After recreation the new activity must still show page 1 with its caption hidden, so the
        // toggle state has to outlive the activity instance.
        viewer = controller.recreate().get();
        // The recreated pager builds its pages through posted work, so the looper is drained
        // before page 1 is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, page(viewer, 1).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void menusShareAndSetTheCurrentPhotoAsWallpaper() {
        // Granting WRITE first keeps any permission request from blocking the share and wallpaper
        // actions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // The last page: paging there looks at the page after it, which is out of range.
        Gallery215594_Content viewer = open(2).get();
        // In the context menu as built here, item 1 shares and item 0 sets the wallpaper.
        Menu longPress = PhotoIndexTest.contextMenu(page(viewer, 2).findViewById(R.id.photo));
        shadowOf(viewer).clickMenuItem(R.id.share);
        viewer.onContextItemSelected(longPress.getItem(1));
        // Each action is fired twice, once from the options menu and once from the long-press
        // menu, so chosen is read twice and both reads must give the position 2 photo,
        // photo_3.jpg.
        for (int i = 0; i < 2; i++)
            assertEquals("content://com.mivorio.dev623845.app649906.provider.FileAssetProvider/"
                    + "Gallery215594/gallery_649906_623845_215594/photo_3.jpg",
                    chosen(viewer).getParcelableExtra(Intent.EXTRA_STREAM).toString());

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        viewer.onContextItemSelected(longPress.getItem(0));
        for (int i = 0; i < 2; i++)
            assertEquals(Intent.ACTION_ATTACH_DATA, chosen(viewer).getAction());
    }

    @Test
    public void wallpaperAsksForPermissionThenWithoutAChooserSetsItWithOneToast() {
        Gallery215594_Content viewer = open(0).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        PhotoIndexTest.click(AlertDialog.BUTTON_POSITIVE);
        assertNotSame(request, shadowOf(viewer).getLastRequestedPermission());

        // checkActivities(true) makes starting an activity with no matching handler throw, so no
        // chooser can open and the viewer must set the wallpaper itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Result 0 is PackageManager.PERMISSION_GRANTED for the one requested permission, under
        // the same request code 2.
        viewer.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {0});
        // Two wallpaper-changed broadcasts must still yield exactly one toast once the looper
        // delivers them.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
