/*
 * Shows bundled photo assets in a swipeable pager, using three parallel string arrays of file
 * names, titles and captions indexed by page position. The inner adapter builds each page fragment
 * and keeps weak references by position, so the captions menu item can push the shared
 * captionsVisible flag to live pages. Menus lead to a share chooser or to a wallpaper flow that
 * asks for storage permission, copies the asset to public pictures storage, resolves its media
 * store Uri and opens an attach-data chooser. A receiver active between onCreate and onDestroy
 * shows a toast when a wallpaper change arrives while wallpaperPending is set.
 */
package com.mivorio.dev623845.app649906;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery215594_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    Gallery215594_Content.PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int pendingPosition=-1;
    /**
     * When true, onCreate opens the pager at the "index_position" extra, if one is given and it is
     * not -1.
     */
    private boolean useIntentIndex = true;
    /**
     * Gates the wallpaper menu items and the wallpaper flow; it is set once from FeatureCheck when
     * the activity object is created.
     */
    private boolean wallpaperSupported = !FeatureCheck.isRestrictedDevice();
    private boolean shareSupported = true;
    /**
     * When false, the captions menu item is removed and a first launch starts with captions
     * hidden.
     */
    private boolean captionsSupported = true;
    /**
     * Registered in onCreate for wallpaper-change broadcasts and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new Gallery215594_Content.WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call. The receiver clears it after
     * showing its toast, and a failed asset stream also clears it.
     */
    private boolean wallpaperPending = false;
    /**
     * Shared caption state. Each new page fragment reads it in getItem, the captions menu item
     * flips it, and it is saved under "CaptionState".
     */
    private boolean captionsVisible = captionsSupported;
    /**
     * Assigned in onCreate and handed to every page fragment; it stays null until then.
     */
    private ThumbnailLoader thumbnailLoader = null;

    /**
     * Builds one PhotoViewerFragment per entry of the photo file array and remembers a weak
     * reference to each instantiated page by its position.
     */
    public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position. When a page is destroyed its reference is cleared but the key
         * stays, so a lookup can return a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Clears the weak reference for a destroyed page so later caption updates skip it.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = this.fragmentCache.get(position);
            if(reference != null) {
                reference.clear();
            }

        }

        /**
         * The page count equals the length of the file array. Titles and captions are read with
         * the same position, so those arrays must be at least as long.
         */
        public int getCount() {
            return Gallery215594_Content.this.getResources().getStringArray(R.array.Gallery215594_photo_files).length;
        }

        /**
         * Builds the fragment from the asset path (folder prefix plus file name), the title, the
         * caption and the current caption flag. It returns null only when the resources or one of
         * the arrays is null.
         */
        public Fragment getItem(int position) {
            Resources resources = Gallery215594_Content.this.getResources();
            if(resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery215594_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery215594_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery215594_photo_captions);
                if(files != null && titles != null && captions != null) {
                    PhotoViewerFragment fragment = PhotoViewerFragment.newInstance("Gallery215594/gallery_649906_623845_215594/" + files[position], titles[position], captions[position], Gallery215594_Content.this.captionsVisible, thumbnailLoader);
                    return fragment;
                }
            }

            return null;
        }

        /**
         * Returns the fragment the manager already holds for this position, or a new one from
         * getItem, and replaces any older weak reference for that position. The cast assumes every
         * item is a PhotoViewerFragment.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if(item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)item;
                WeakReference<Fragment> reference = this.fragmentCache.get(position);
                if(reference != null) {
                    reference.clear();
                }

                this.fragmentCache.put(position, new WeakReference<>(fragment));
            }

            return item;
        }
    }

    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        /**
         * The toast appears only for wallpapers this activity set directly; other wallpaper
         * changes are ignored.
         */
        public final void onReceive(Context context, Intent intent) {
            if(Gallery215594_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery215594_Content.this.wallpaperPending = false;
            }

        }
    }

    /**
     * Static, so every instance of this activity shares it; it is used only for the "none" check
     * in isNoneSelected.
     */
    private static AdHelperState adHelperState = new AdHelperState();
    /**
     * Request code used by the rationale dialog. The direct request and onRequestPermissionsResult
     * use the literal 2, the same value.
     */
    private int permissionRequestCode;

    /**
     * Copies the asset for a page into a public pictures subfolder and returns its file Uri, or
     * null when the page has no photo path. With asWallpaper the base name becomes "wallpaper" and
     * the asset's extension is kept, so "car.png" gives wallpaper.png, or wallpaper1.png if that
     * name is taken. The file Uri is still returned when the copy fails; the failure only deletes
     * the file and shows a toast.
     */
    private Uri copyPhotoToStorage(int position, boolean asWallpaper) {
        String photoPath = this.getPhotoPath(position);
        File targetFile = null;
        if(photoPath != "") {
            Uri photoUri = Uri.parse(photoPath);
            if(photoUri != null) {
                String fileName = photoUri.getLastPathSegment();
                // The extension is taken from the last dot, so "a.b.jpg" gives ".jpg".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if(asWallpaper) {
                    if(fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if(fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }

                File directory;
                // From API 8 the platform's public pictures directory is used. Older versions
                // build the path from the external storage root plus "Pictures".
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sport Car Wallpaper HD");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sport Car Wallpaper HD");
                }

                // Creates any missing parent folders as well. If this fails, opening the output
                // file in copyAssetToFile throws and the catch below runs.
                if(!directory.exists()) {
                    directory.mkdirs();
                }

                String directoryPath = directory.getAbsolutePath();
                if(directoryPath != null) {
                    directoryPath = uniqueFileUri(directoryPath, fileName, extension);
                }

                Uri fileUri;
                if(directoryPath != null) {
                    fileUri = Uri.parse(directoryPath);
                    if(fileUri != null) {
                        targetFile = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }

                if(targetFile != null) {
                    try {
                        // openFd works on assets stored uncompressed in the package. A compressed
                        // asset makes it throw an IOException, which lands in the catch.
                        AssetFileDescriptor descriptor = this.getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(descriptor, targetFile);
                        // Asks the media scanner to index the new file so the media store and
                        // galleries can see it.
                        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri);
                        this.sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed and the failure shown.
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return fileUri;
            }
        }

        return null;
    }

    private static String uniqueFileUri(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);

        // The loop's update step rebuilds file from the new name before the exists test runs
        // again.
        for(int counter = 0; file.exists(); file = new File(directory, fileName)) {
            StringBuilder nameBuilder = new StringBuilder();
            nameBuilder.append(baseName);
            nameBuilder.append(++counter);
            nameBuilder.append(extension);
            fileName = nameBuilder.toString();
        }

        StringBuilder uriBuilder = new StringBuilder();
        uriBuilder.append("file://");
        uriBuilder.append(directory);
        uriBuilder.append(File.separator);
        uriBuilder.append(fileName);
        return uriBuilder.toString();
    }

    /**
     * Sets caption visibility on one page. Positions outside 0 to count-1 are ignored, which
     * covers position + 1 past the last page in onPageScrolled. instantiateItem returns the
     * existing fragment or creates one.
     */
    private void setFragmentCaptions(int position, boolean visible, boolean animate) {
        if(position >= 0 && position < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.viewPager, position);
            if(fragment != null) {
                fragment.setCaptionsVisible(visible, animate);
                return;
            }
        }

    }

    /**
     * Streams the asset into the file in 8 KB chunks until read returns -1, then closes both
     * streams. Errors are printed and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        // Tells the finally block whether the copy loop ended normally; only in that case are the
        // streams closed after the try.
        boolean copied = false;

        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));

            while(true) {
                int read = input.read(buffer);
                if(read == -1) {
                    break;
                }

                output.write(buffer, 0, read);
            }

            copied = true;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // On failure the streams are closed here; a failure while closing replaces the original error
            if(!copied) {
                try {
                    if(input != null) {
                        input.close();
                    }

                    if(output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }

        // On the normal path the streams are closed here. Closing the buffered output flushes its
        // remaining bytes into the file.
        try {
            input.close();
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns a chooser wrapping an image/jpeg SEND intent whose stream extra is a content Uri
     * made of the provider authority plus the asset path. It returns null when sharing is off or
     * the page has no photo.
     */
    private Intent createShareIntent(int position) {
        if(this.shareSupported) {
            String photoPath;
            Intent intent;
            buildIntent: {
                if(this.shareSupported) {
                    intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/jpeg");
                    photoPath = this.getPhotoPath(position);
                    if(photoPath != "") {
                        intent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev623845.app649906.provider.FileAssetProvider/" + photoPath));
                        break buildIntent;
                    }
                }

                intent = null;
            }

            if(intent != null) {
                return Intent.createChooser(intent, this.getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Maps a position to its asset path, or to "" when the position is out of range or the array
     * entry is empty. Callers treat "" as the no-photo result.
     */
    private String getPhotoPath(int position) {
        String[] files = this.getResources().getStringArray(R.array.Gallery215594_photo_files);
        return position >= 0 && position < files.length && !"".equals(files[position])?"Gallery215594/gallery_649906_623845_215594/" + files[position]:"";
    }

    /**
     * Before API 9, when the helper reports no chooser, the asset is streamed straight into
     * WallpaperManager. Otherwise the asset is copied to storage, its media store content Uri is
     * looked up by file path or inserted, and an ATTACH_DATA chooser lets another app set it. If
     * no activity takes the chooser, the helper's alternative handler is tried; when there is
     * none, the direct stream route is used.
     */
    private void setWallpaperFromPhoto(int position) {
        if(this.wallpaperSupported) {
            String photoPath;
            Uri imageUri;
            findImageUri: {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserAvailable()) {
                    photoPath = this.getPhotoPath(position);
                    if(photoPath != "") {
                        try (InputStream stream = this.getResources().getAssets().open(photoPath)) {
                            // Set before setStream so that the wallpaper-changed broadcast that
                            // follows shows the success toast.
                            this.wallpaperPending = true;
                            WallpaperManager.getInstance(this).setStream(stream);
                            return;
                        } catch (IOException e) {
                            this.wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                } else if(this.wallpaperSupported) {
                    photoPath = this.getPhotoPath(position);
                    if(photoPath != "") {
                        // asWallpaper is true here because this branch requires
                        // wallpaperSupported, so the copy is named "wallpaper" plus its extension.
                        imageUri = this.copyPhotoToStorage(position, this.wallpaperSupported);
                        File imageFile = new File(imageUri.getPath());
                        String absolutePath = imageFile.getAbsolutePath();
                        ContentResolver resolver = this.getContentResolver();
                        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        String[] projection = new String[]{"_id"};
                        String[] selectionArgs = new String[]{absolutePath};
                        // Looks up an existing media store row whose _data column equals the
                        // copied file's absolute path.
                        Cursor cursor = resolver.query(contentUri, projection, "_data=? ", selectionArgs, null);
                        if(cursor != null && cursor.moveToFirst()) {
                            int imageId = cursor.getInt(cursor.getColumnIndex("_id"));
                            cursor.close();
                            // Builds the content Uri from the row id; for example, id 42 gives the
                            // images collection Uri with /42 appended.
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                            break findImageUri;
                        }

                        if(cursor != null) {
                            cursor.close();
                        }

                        // With no matching row yet, such as before the scanner has run, a row is
                        // inserted for the file. The insert itself may return null.
                        if(imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put("_data", absolutePath);
                            imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            break findImageUri;
                        }

                        // The copied file does not exist, so nothing is attached.
                        imageUri = null;
                        break findImageUri;
                    }
                }

                // Reached when the page has no photo path; nothing is done.
                return;
            }

            if(imageUri != null) {
                Intent attachIntent = new Intent("android.intent.action.ATTACH_DATA");
                attachIntent.setDataAndType(imageUri, "image/*");
                attachIntent.putExtra("mimeType", "image/*");
                // The chosen app gets read and write access to the Uri, and the chooser starts as a
                // new task.
                attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                attachIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    this.startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // Runs when no app handles the chooser.
                    if(WallpaperHelper.hasAlternativeHandler()) {
                        WallpaperHelper.openAlternativeHandler(this);
                    } else {
                        try {
                            // When no alternative handler exists, the wallpaper is set directly
                            // from the asset stream instead.
                            if(photoPath != "") {
                                try (InputStream stream = this.getResources().getAssets().open(photoPath)) {
                                    this.wallpaperPending = true;
                                    WallpaperManager.getInstance(this).setStream(stream);
                                    return;
                                } catch (IOException ioException) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException nullPointerException) {
                        }
                    }
                }
            }
        }

    }

    private void requestStoragePermission() {
        this.permissionRequestCode = 2;
        // Permission already granted skips the request and sets the wallpaper for the current page.
        if(android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, a dialog explains the need first
            // and its OK button makes the request.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String message = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        // Only the positive button sends the request. The same listener on the
                        // other button does nothing.
                        switch(which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery215594_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery215594_Content.this.permissionRequestCode);
                            default:
                        }
                    }
                };
                (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            }

            // Request code 2 is the value onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            return;
        }

        this.setWallpaperFromPhoto(this.viewPager.getCurrentItem());
    }

    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Called repeatedly during a swipe with the position of the left page. Both that page and the
     * one coming into view on the right get the current caption state without animation.
     */
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        this.setFragmentCaptions(position, this.captionsVisible, false);
        this.setFragmentCaptions(position + 1, this.captionsVisible, false);
    }

    @Override
    protected final boolean isContentActivity() {
        return true;
    }

    public final void onPageSelected(int position) {
        // Clears the pager's activeView when a new page is selected, then makes the selected
        // page's captions match the shared flag.
        this.viewPager.activeView = null;
        this.setFragmentCaptions(position, this.captionsVisible, false);
    }

    @Override
    public final String[] getActivityClasses() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery215594_activity_title);
    }

    @Override
    protected final boolean isNoneSelected() {
        return adHelperState.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Maps the base class's unpinned detail styles to their pinned counterparts; any other style
     * passes through unchanged.
     */
    @Override
    protected final int getThemeStyle() {
        int style = super.getThemeStyle();
        int result;
        if(style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if(style == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        } else {
            result = style;
        }

        return result;
    }

    @Override
    public final void reloadAds() {
        super.reloadAds();
        LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, adLayout, AdSettings.Placement.CONTENT);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches by menu group id, matching the groups added in onCreateContextMenu. Group 1
     * starts the wallpaper flow, group 3 shares, group 2 is consumed with no action, and any other
     * group goes to the base class.
     */
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        int currentItem = this.viewPager.getCurrentItem();
        if(currentItem != -1) {
            int groupId = item.getGroupId();
            switch(groupId) {
                case 0:
                default:
                    handled = super.onContextItemSelected(item);
                    break;
                case 1:
                    if(this.wallpaperSupported) {
                        this.requestStoragePermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if(this.shareSupported) {
                        Intent shareIntent = this.createShareIntent(currentItem);
                        if(shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
                    break;
                    
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * Caption state comes from the saved bundle, defaulting to shown, or from captionsSupported on
     * a first launch. The receiver, adapter and pager are set up before the start index is
     * applied.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initializeViews();
        boolean showCaptions;
        if(savedInstanceState != null) {
            showCaptions = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            showCaptions = this.captionsSupported;
        }

        this.captionsVisible = showCaptions;
        this.thumbnailLoader = ThumbnailLoader.getInstance(this);
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        this.registerReceiver(this.wallpaperReceiver, filter);
        this.pagerAdapter = new Gallery215594_Content.PhotoPagerAdapter(this.getSupportFragmentManager());
        this.viewPager = this.findViewById(R.id.pager);
        // Page gap of 16 dp, e.g. 32 px at density 2.0.
        this.viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        // ViewPager.setCurrentItem clamps an index beyond the page count to the nearest valid
        // page.
        if(this.useIntentIndex) {
            Bundle extras = this.getIntent().getExtras();
            int index = -1;
            if(extras != null) {
                index = extras.getInt("index_position", -1);
            }

            if(index != -1) {
                this.viewPager.setCurrentItem(index, false);
            }
        }

        LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, adLayout, AdSettings.Placement.CONTENT);
    }

    /**
     * Group ids 1 and 3 are what onContextItemSelected switches on. Each item appears only when
     * its feature flag is on.
     */
    public void onCreateContextMenu(ContextMenu menu, View view, android.view.ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(this.wallpaperSupported) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if(this.shareSupported) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    /**
     * Removes the resource items for features that are turned off.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            if(!this.captionsSupported) {
                menu.removeItem(R.id.captions);
            }

            if(!this.wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(this.shareSupported) {
            // The share item is added in code rather than the menu resource, and always shows on
            // the bar.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if(shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unregisters the receiver registered in onCreate.
     */
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * Wallpaper and share are handled here. The captions item flips the shared flag, animates the
     * change on the current page and applies it without animation to every other cached page still
     * alive.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean handled;
        switch(itemId) {
            case R.id.set_as_wallpaper:
                this.requestStoragePermission();
                handled = true;
                break;
            case R.id.share:
                // createShareIntent gives null for an empty photo entry.
                Intent shareIntent = this.createShareIntent(this.viewPager.getCurrentItem());
                if(shareIntent != null) {
                    this.startActivity(shareIntent);
                }
                handled = true;
                break;
            default:
                if(itemId == R.id.captions) {
                    this.captionsVisible = !this.captionsVisible;
                    int currentItem = this.viewPager.getCurrentItem();
                    this.setFragmentCaptions(currentItem, this.captionsVisible, true);

                    // Pages whose weak reference was cleared or collected are skipped; new pages
                    // built by getItem receive the current flag.
                    for(int i = 0; i < this.pagerAdapter.getCount(); ++i) {
                        WeakReference<Fragment> reference = this.pagerAdapter.fragmentCache.get(i);
                        PhotoViewerFragment fragment;
                        if(reference != null) {
                            fragment = (PhotoViewerFragment)reference.get();
                        } else {
                            fragment = null;
                        }

                        if(i != currentItem && fragment != null) {
                            fragment.setCaptionsVisible(this.captionsVisible, false);
                        }
                    }

                    return true;
                }

                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Request code 2 is the one requestStoragePermission uses. A grant resumes the wallpaper flow
     * on the current page.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // grantResults can be empty when the request is cancelled, so length is checked before
            // reading the first result.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.setWallpaperFromPhoto(this.viewPager.getCurrentItem());
            }

        }
    }

    /**
     * Restores the caption flag before the base restore; a missing key defaults to shown.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        boolean showCaptions;
        if(savedInstanceState != null) {
            showCaptions = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            showCaptions = this.captionsVisible;
        }

        this.captionsVisible = showCaptions;
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Saves the caption flag under the same key that onCreate and onRestoreInstanceState read.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            outState.putBoolean("CaptionState", this.captionsVisible);
        }

    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }
}
