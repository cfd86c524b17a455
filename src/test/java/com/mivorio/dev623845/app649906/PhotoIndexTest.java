/*
 * Robolectric tests of the Gallery215594 photo grid; each test starts from a fresh activity, with
 * LegacyMediaStore registered under the "media" authority. They cover thumbnail decoding, spacing
 * and caching, sharing through the asset provider, copying a photo to public storage and offering
 * it as wallpaper, the storage permission flow, and fallbacks when no chooser resolves. Helpers
 * poll the looper while background work finishes, pull the inner intent out of a started chooser,
 * build context menus and click dialog buttons.
 */
package com.mivorio.dev623845.app649906;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    /**
     * Asset path of the first photo in the grid; FileAssetProviderTest uses it too.
     */
    static final String PHOTO = "Gallery215594/gallery_649906_623845_215594/photo_1.jpg";
    static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private Gallery215594 index;
    private RecyclerView grid;

    /**
     * Stands in for the device's MediaStore as apps targeting SDK 28 see it, taking a file's path
     * (_data) on insert; Robolectric's own refuses it, as Android 10 and later do for newer apps.
     */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * Row ids are list positions: the first path inserted gets id 0 and the next gets 1, and a
         * path inserted twice is kept twice.
         */
        private final List<String> paths = new ArrayList<>();
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers a lookup by path: args[0] is the path, and the single row holds its first
            // index; the projection must not be null.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (paths.contains(args[0]))
                cursor.addRow(new Object[] {paths.indexOf(args[0])});
            return cursor;
        }

        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString("_data"));
            // The returned URI ends with the new entry's index; the wallpaper test expects the
            // attach intent's data to be this URI.
            return ContentUris.withAppendedId(uri, paths.size() - 1);
        }
    }

    @Before
    public void open() {
        // Registered before the activity is built, so everything the activity inserts under the
        // media authority reaches this provider.
        Robolectric.setupContentProvider(LegacyMediaStore.class, "media");
        index = Robolectric.buildActivity(Gallery215594.class).setup().get();
        grid = (RecyclerView) index.findViewById(R.id.recycler);
    }

    /** Runs the main looper, its clock too, until done, giving background threads up to 10 seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Sleeping lets worker threads run; idleFor then advances the paused clock and runs what
        // they posted, such as onPostExecute.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The intent inside the chooser that the activity started last. */
    static Intent chosen(Activity activity) {
        // getNextStartedActivity removes the intent it returns from the queue, so each call sees
        // the next started activity.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static Menu contextMenu(View view) {
        // createContextMenu asks the view, and the listener registered on it, to add their items
        // to this builder.
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        return menu;
    }

    /** Clicks a button of the latest dialog; the dialog hands the click on through the main looper. */
    static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thumbnailsLoadInTheBackgroundSpacedAndLaterFromTheCache() throws Exception {
        final ImageView thumbnail = (ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail);
        // Polls until onPostExecute has set the decoded drawable.
        await(() -> thumbnail.getDrawable() != null);
        // 320 x 240 halved once for an 80 px cell; 4 dp spacing, half on each side.
        assertEquals(160, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        assertEquals(2, grid.getLayoutManager().getLeftDecorationWidth(grid.getChildAt(0)));
        // The index shows its content ad, so the ad layout has one child.
        assertEquals(1, ((ViewGroup) index.findViewById(R.id.contentAdLayout)).getChildCount());

        // Binding again after the clear fills the drawable at once from the cache, and a cache hit
        // leaves the tag unset.
        thumbnail.setImageDrawable(null);
        index.adapter.onBindViewHolder(grid.getChildViewHolder(grid.getChildAt(0)), 0);
        assertNotNull(thumbnail.getDrawable());
        assertNull(thumbnail.getTag());

        // A view whose tag names another path, as a reused cell would have: the task decodes and
        // caches, but onPostExecute leaves the view empty.
        ImageView reused = new ImageView(index);
        reused.setTag("another path");
        final ThumbnailTask task = new ThumbnailTask(reused, PHOTO);
        // execute runs on AsyncTask's serial executor, not on the pool that getThumbnail uses.
        task.execute();
        await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertNull(reused.getDrawable());
    }

    @Test
    public void longPressSharesThePhotoThroughTheProvider() throws Exception {
        // In the first cell's long-press menu, item 0 sets the wallpaper and item 1 shares.
        Menu menu = contextMenu(grid.getChildAt(0));
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle());
        index.onContextItemSelected(menu.getItem(1));
        Intent send = chosen(index);
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev623845.app649906.provider.FileAssetProvider/" + PHOTO, stream.toString());
        // The same length through the provider as from the asset, so the URI points at this asset.
        assertEquals(index.getAssets().openFd(PHOTO).getLength(),
                index.getContentResolver().openAssetFileDescriptor(stream, "r").getLength());
    }

    @Test
    public void wallpaperCopiesThePhotoUnderTheNextFreeNameAndOffersTheAttachChooser() throws Exception {
        // Write permission is granted up front, so the copy happens with no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        Menu menu = contextMenu(grid.getChildAt(0));
        index.onContextItemSelected(menu.getItem(0));
        Intent attach = chosen(index);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent's data is the URI that LegacyMediaStore.insert returned.
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
        // A second request copies the photo again; the first name is taken, so the copy gets a 1
        // appended.
        index.onContextItemSelected(menu.getItem(0));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Sport Car Wallpaper HD");
        assertEquals(index.getAssets().openFd(PHOTO).getLength(), new File(folder, "wallpaper.jpg").length());
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
    }

    @Test
    public void wallpaperAsksForPermissionExplainingFirstWhenItShould() {
        Menu menu = contextMenu(grid.getChildAt(0));
        index.onContextItemSelected(menu.getItem(0));
        // Without the permission, choosing wallpaper requests it with request code 2.
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        shadowOf(index).clearNextStartedActivities();
        // -1 is PERMISSION_DENIED, and a denial starts nothing.
        index.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {-1});
        assertNull(shadowOf(index).getNextStartedActivity());

        // When a rationale is due, a dialog appears first; its negative button requests nothing,
        // so the last request is still the same object.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        index.onContextItemSelected(menu.getItem(0));
        click(AlertDialog.BUTTON_NEGATIVE);
        assertSame(request, shadowOf(index).getLastRequestedPermission());
        index.onContextItemSelected(menu.getItem(0));
        // The positive button makes a new request, again with code 2.
        click(AlertDialog.BUTTON_POSITIVE);
        assertNotSame(request, shadowOf(index).getLastRequestedPermission());
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // 0 is PERMISSION_GRANTED; the grant resumes the wallpaper flow and starts the attach
        // chooser.
        index.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {0});
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(index).getAction());
    }

    @Test
    public void withoutTheChooserTheAlternativeOrWallpaperManagerSetsItWithOneToast() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // With activity checks on, started intents must resolve; the flow then sets the wallpaper
        // itself, as the toast shows.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Menu menu = contextMenu(grid.getChildAt(0));
        index.onContextItemSelected(menu.getItem(0));
        // Two wallpaper-changed broadcasts, yet the test expects a single toast.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());

        // Gives ACTION_SET_WALLPAPER a handler by reusing this activity's own info, so the next
        // request starts that action instead.
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = index.getPackageManager().resolveActivity(index.getIntent(), 0).activityInfo;
        shadowOf(index.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), handler);
        index.onContextItemSelected(menu.getItem(0));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
    }
}
