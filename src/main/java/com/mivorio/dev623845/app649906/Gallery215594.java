/*
 * Shows a grid of photo thumbnails read from bundled assets and lets the user open a photo, set it
 * as wallpaper or share it. onCreate sizes square columns from the display and builds a
 * PhotoAdapter, whose cells send taps to openPhoto and long-press menu choices to
 * onContextItemSelected. A wallpaper request first passes a storage-permission check, with the
 * chosen position kept in pendingPosition until onRequestPermissionsResult. setAsWallpaper then
 * copies the asset to public storage, finds or inserts its MediaStore row and offers an attach
 * chooser, falling back to WallpaperManager. A receiver registered in onCreate and unregistered in
 * onDestroy shows a toast while wallpaperPending is set.
 */
package com.mivorio.dev623845.app649906;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery215594
extends MivorioActivity
implements PhotoClickListener
{

    // ***** Static Data Members *****
    private static boolean shareSupported = true;
    /**
     * Set once per process in the static block below; it gates the wallpaper menu entry, whether
     * cells get a context menu at all, and setAsWallpaper itself.
     */
    private static boolean canSetWallpaper;
    /**
     * Shared by every instance of this activity; isNoneSelected asks it whether the "none" option
     * is enabled.
     */
    private static AdHelperState adHelperState;

    // ***** Static Initializers *****
    static
    {
        canSetWallpaper = !FeatureCheck.isRestrictedDevice();
        adHelperState = new AdHelperState();
    }

    // ***** Data Members *****
    PhotoAdapter adapter;
    /**
     * Set to 2 when wallpaper is chosen; the rationale dialog passes it as the permission request
     * code, which onRequestPermissionsResult handles in its case 2.
     */
    int pendingAction;
    /**
     * Adapter position remembered across the permission request, so the result callback can act on
     * the photo the user picked.
     */
    private int pendingPosition;
    /**
     * -1 means not yet computed; onCreate fills it from PhotoSizing only on that first pass.
     */
    int photoSizeMode = -1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private int savedPosition = -1;
    /**
     * True only between a direct WallpaperManager.setStream call and the next WALLPAPER_CHANGED
     * broadcast or a failure, so the receiver ignores wallpaper changes it did not start.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Both are computed in onCreate from the display size; columnWidth also becomes the thumbnail
     * edge length, so cells are square.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects a GridLayoutManager with spacing; 0 or any other value gives a single-column
     * LinearLayoutManager.
     */
    private int layoutMode = 1;

    // ***** Nested Types *****
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        /**
         * One grid cell: a tap forwards the adapter position to the listener, and a long press
         * builds a menu whose item ids carry that position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            // ***** Data Members *****
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            // ***** Constructors *****
            public PhotoViewHolder(View view, int thumbSize, PhotoClickListener listener)
            {
                super(view);
                clickListener = listener;
                view.setOnClickListener(this);
                // With neither wallpaper nor sharing available there would be nothing to offer, so
                // no context-menu listener is attached and a long press opens no menu.
                if (canSetWallpaper || shareSupported) view.setOnCreateContextMenuListener(this);
                thumbnail = view.findViewById(R.id.thumbnail);
                // The thumbnail is forced to thumbSize by thumbSize, which makes each cell a
                // square of one column width.
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
            }

            // ***** Operations *****
            @Override
            public final void onClick(View view)
            {
                if (clickListener != null)
                {
                    int position = getAdapterPosition();
                    clickListener.openPhoto(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info)
            {
                // The item id carries the position and the group id carries the action (1 for
                // wallpaper, 3 for share); onContextItemSelected decodes both.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareSupported)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
        // ***** Data Members *****
        private ThumbnailLoader thumbnailCache = null;
        /**
         * Asset file names from the index array; its length is the item count, and the array is
         * read once in the constructor, so the count stays fixed for the adapter's lifetime.
         */
        String[] photoFiles;
        int photoFilesRes = R.array.Gallery215594_photo_index_files;
        Resources resources;
        private PhotoClickListener clickListener;
        private final LayoutInflater inflater;
        private int thumbnailSize;

        // ***** Constructors *****
        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener listener)
        {
            inflater = LayoutInflater.from(context);
            thumbnailCache = ThumbnailLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesRes);
            thumbnailSize = thumbSize;
            clickListener = listener;
        }

        // ***** Properties *****
        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        // ***** Operations *****
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoViewHolder thumbHolder = (PhotoViewHolder) holder;
            if (thumbHolder != null && thumbHolder.thumbnail != null)
            {
                // Builds the asset path by prefixing the gallery folder, so an entry "a.jpg"
                // becomes that folder followed by "/a.jpg".
                String photoFile = "Gallery215594/gallery_649906_623845_215594/" + photoFiles[position];
                ThumbnailTask task = new ThumbnailTask(thumbHolder.thumbnail, photoFile);
                // The view is tagged with the path before the lookup; the tag is cleared only when
                // the cache returns a drawable at once, otherwise the view keeps its tag and the
                // task is left to the loader.
                thumbHolder.thumbnail.setTag(photoFile);
                BitmapDrawable drawable = thumbnailCache.getThumbnail(photoFile, task);
                if (drawable != null)
                {
                    thumbHolder.thumbnail.setImageDrawable(drawable);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated against the parent for layout params but not attached, since RecyclerView
            // attaches holders itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

    }

    /**
     * BroadcastReceiver to receive notifications of wallpaper changes, so we can show a notification on success
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        // ***** Constructors *****
        private WallpaperReceiver()
        {
        }

        // ***** Operations *****
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Acts only on wallpaper changes this activity started, and clears the flag so a later
            // change from elsewhere shows no toast.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }


    // ***** Implementation Helpers *****
    private Uri prepareWallpaperUri(int photoIndex, boolean imageFileExists)
    {
        String photoFile = getPhotoPath(photoIndex);
        String fileName = null;
        String contentType = null;
        File f = null;
        Uri uri = null;
        if (photoFile != "") uri = Uri.parse(photoFile);
        if (uri != null)
        {
            fileName = uri.getLastPathSegment();
            contentType = fileName.substring(fileName.lastIndexOf("."));
            if (imageFileExists)
            {
                if (fileName != null && !"".equals(fileName))
                {
                    contentType = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                }
                else
                {
                    fileName = "wallpaper";
                    contentType = ".jpg";
                }
            }
            else
            {
                if (fileName == null || "".equals(fileName))
                {
                    fileName = "image";
                    contentType = ".jpg";
                }
            }
            File externalDirectory;
            // From API 8 the platform's public Pictures directory is used; older builds assemble
            // the same Pictures path by hand under external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                externalDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sport Car Wallpaper HD");
            else
                externalDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sport Car Wallpaper HD");
            // The target folder is created on first use.
            if (!externalDirectory.exists())
                externalDirectory.mkdirs();
            String path = externalDirectory.getAbsolutePath();
            String dir = null;
            if (path != null)
                dir = uniqueFileUri(path, fileName, contentType);
            if (dir != null)
            {
                uri = Uri.parse(dir);
                if (uri != null)
                    f = new File(uri.getPath());
            }
            else
            {
                uri = null;
            }
            if (f != null)
            {
                try
                {
                    // openFd gives a descriptor over the packed asset, and it throws an
                    // IOException when the asset is stored compressed; that case lands in the
                    // catch below.
                    AssetFileDescriptor fd = getResources().getAssets().openFd(photoFile);
                    copyAssetToFile(fd, f);
                    // The scan request lets MediaStore and gallery apps learn of the new file.
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // A partial copy is removed, so the caller finds no file and offers nothing.
                    f.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        return uri;
    }

    private static String uniqueFileUri(String path, String base, String extension)
    {
        int index = 0;
        StringBuilder sb = new StringBuilder();
        String fileName = sb.append(base).append(extension).toString();
        File f = new File(path, fileName);
        while (f.exists())
        {
            index++;
            sb = new StringBuilder();
            fileName = sb.append(base).append(index).append(extension).toString();
            f = new File(path, fileName);
        }
        sb = new StringBuilder();
        return sb.append("file://").append(path).append(File.separator).append(fileName).toString();
    }

    /**
     * Streams the asset into dest through an 8 KB buffer; a read or write error is printed and
     * rethrown, and the streams are closed in finally, where a close error is rethrown too.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File dest)
        throws IOException
    {
        byte[] buffer = new byte[8192];
        InputStream in = null;
        OutputStream out = null;
        int cnt;
        try
        {
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            // read returns -1 at end of data, and only cnt bytes are written, because the last
            // chunk is usually shorter than the buffer.
            while ((cnt = in.read(buffer)) != -1)
                out.write(buffer, 0, cnt);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Reads the full-size array, which differs from the adapter's index array, so the two must
     * list photos in the same order for one position to name the same picture. An empty entry
     * yields "", meaning there is no photo for that position.
     */
    private String getPhotoPath(int position)
    {
        String photoFiles[] = getResources().getStringArray(R.array.Gallery215594_photo_files);
        return "".equals(photoFiles[position]) ? "" : "Gallery215594/gallery_649906_623845_215594/" + photoFiles[position];
    }

    private void setAsWallpaper(int position)
    {
        String photoFile;
        File fl;
        if (!canSetWallpaper)
            return;
        // On builds before Gingerbread with no chooser available, the asset is streamed straight
        // into WallpaperManager, with the flag set first so the following WALLPAPER_CHANGED
        // broadcast produces the success toast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserAvailable())
        {
            photoFile = getPhotoPath(position);
            if (photoFile != "")
                try (InputStream in = getResources().getAssets().open(photoFile))
                {
                    wallpaperPending = true;
                    WallpaperManager.getInstance(this).setStream(in);
                }
                catch (IOException e)
                {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            return;
        }
        if (canSetWallpaper)
        {
            photoFile = getPhotoPath(position);
            if (photoFile == "")
                return;
            // The asset is copied into public storage so that other apps can be handed a
            // MediaStore Uri for it.
            Uri uri = prepareWallpaperUri(position, canSetWallpaper);
            fl = new File(uri.getPath());
            String absolutePath = fl.getAbsolutePath();
            Uri newuri = null;
            // Looks the copy up in MediaStore by its absolute path; a match reuses that row's id,
            // and otherwise a row is inserted if the file is on disk.
            Cursor cursor = getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                "_id"
            }, "_data=? ", new String[] {
                absolutePath
            }, null);
            if (cursor != null && cursor.moveToFirst())
            {
                int wallId = cursor.getInt(cursor.getColumnIndex("_id"));
                // For example, id 57 gives the images collection Uri with "/57" appended.
                newuri = Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(wallId));
            }
            else
            if (fl.exists())
            {
                ContentValues values = new ContentValues();
                values.put("_data", absolutePath);
                newuri = getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null)
                cursor.close();
            if (newuri != null)
            {
                // ATTACH_DATA with an image type lets the user pick which app takes the picture,
                // such as a wallpaper setter, through a chooser.
                Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                intent.setDataAndType(newuri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // Lets the chosen app open the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try
                {
                    startActivity(chooser);
                    return;
                }
                catch (ActivityNotFoundException e)
                {
                    // If no activity can handle the chooser, an alternative handler is tried
                    // first, and only then does the code set the wallpaper directly from the
                    // asset.
                    if (WallpaperHelper.hasAlternativeHandler())
                    {
                        WallpaperHelper.openAlternativeHandler(this);
                        return;
                    }
                    // No activity handles the chooser; set the wallpaper directly
                    try
                    {
                        if (photoFile != "")
                            try (InputStream in = getResources().getAssets().open(photoFile))
                            {
                                wallpaperPending = true;
                                WallpaperManager.getInstance(this).setStream(in);
                            }
                            catch (IOException e1)
                            {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        return;
                    }
                    catch (NullPointerException npe)
                    { return; }
                }
            }
        }
    }

    // ***** Member Accessors *****
    @Override
    protected final boolean isContentActivity()
    {
        return false;
    }

    @Override
    public final String[] getActivityClasses()
    {
        // Class names come from a resource array, so they can be changed without touching code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType()
    {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery215594_activity_title);
    }

    @Override
    protected final boolean isNoneSelected()
    {
        return adHelperState.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_index_main);
    }

    // ***** Overrides *****
    @Override
    public final void reloadAds()
    {
        super.reloadAds();
        // After the base class reloads ads, the banner is shown again in this screen's own ad
        // container.
        AdHelper.showBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The item id is the adapter position set in onCreateContextMenu; NO_POSITION (-1) skips
        // the custom handling and goes to the base class.
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION)
        {
            switch (item.getGroupId())
            {
            case 1:
                if (canSetWallpaper)
                {
                    pendingAction = 2;
                    pendingPosition = position;
                    // Without the write-storage permission, the work is deferred. When the system
                    // says a rationale is due, a dialog explains it first, and OK requests the
                    // permission. Otherwise the permission is requested at once with code 2.
                    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
                    {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
                        {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                                @Override
                                public final void onClick(DialogInterface dialog, int which)
                                {
                                    // Any button other than the positive one drops the request.
                                    if (which != DialogInterface.BUTTON_POSITIVE)
                                    {
                                        return;
                                    } else
                                    {
                                        ActivityCompat.requestPermissions(Gallery215594.this, new String[] {
                                            "android.permission.WRITE_EXTERNAL_STORAGE"
                                        }, pendingAction);
                                        return;
                                    }
                                }

                            };
                            (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                            // true consumes the menu choice while the request is pending; the
                            // wallpaper is set later in onRequestPermissionsResult.
                            return true;
                        }
                        ActivityCompat.requestPermissions(this, new String[] {
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                        }, 2);
                        return true;
                    }
                    // Permission is already held, so the wallpaper is set right away.
                    setAsWallpaper(pendingPosition);
                }
                break;

            // Group 2 is consumed without action.
            case 2:
                break;

            case 3:
                if (shareSupported)
                {
                    Intent shareIntent;
                    if (shareSupported)
                    {
                        Intent shareIntentInternal = new Intent("android.intent.action.SEND");
                        shareIntentInternal.setType("image/jpeg");
                        String photoFile = getPhotoPath(position);
                        if (photoFile != "")
                        {
                            // The share stream is a content Uri that names the asset path under
                            // the app's provider authority, and it is offered through a chooser.
                            shareIntentInternal.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev623845.app649906.provider.FileAssetProvider/" + photoFile));
                            shareIntent = Intent.createChooser(shareIntentInternal, getString(R.string.share_using));
                        }
                        else
                        {
                            shareIntent = null;
                        }
                    }
                    else
                    {
                        shareIntent = null;
                    }
                    if (shareIntent != null)
                    {
                        startActivity(shareIntent);
                        return true;
                    }
                }
                break;

            default:
                return super.onContextItemSelected(item);
            }
            // Handled groups return true even when nothing was launched, so the base class never
            // sees them.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This registration pairs with the unregister call in onDestroy; the receiver lives as
        // long as the activity.
        IntentFilter wallpaperIntentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);
        if (photoSizeMode == -1)
            photoSizeMode = PhotoSizing.getSizeMode(this);
        initializeViews();
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            Display display = ((WindowManager) getSystemService("window")).getDefaultDisplay();
            // Each column starts at a third of the shorter side and the count is rounded up to
            // fill the width. On a 1000x1920 display, the width is min(333, 640) = 333 and the
            // count is 1000/333 = 3. Since 3 < 3.003, the count becomes 4, and the final width is
            // 1000/4 = 250. On 1080x1920 the result is 3 columns of 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < (double) display.getWidth() / columnWidth)
                columnCount++;
            columnWidth = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutMode)
            {
            default:
                layoutManager = new LinearLayoutManager(this);
                break;

            case 0:
                layoutManager = new LinearLayoutManager(this);
                break;

            case 1:
                layoutManager = new GridLayoutManager(this, columnCount);
                break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter receives columnWidth as the thumbnail size and this activity as the
            // click listener for taps and menus.
            adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutMode == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4F));
            recyclerView.setAdapter(adapter);
        }
        AdHelper.showBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int grantResults[])
    {
        switch (requestCode)
        {
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;

        // Both request paths use code 2; a grant resumes the wallpaper for the remembered
        // position, and a denial is dropped without a message.
        case 2:
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                setAsWallpaper(pendingPosition);
                break;
            } else
            {
                return;
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public final void openPhoto(int position)
    {
        try
        {
            // The content activity is looked up by name at run time; if the class is absent, the
            // catch below turns the tap into a no-op.
            Class<?> contentClass = Class.forName("com.mivorio.dev623845.app649906.Gallery215594_Content");
            Intent photoView = new Intent(this, contentClass);
            // An existing content activity is reused with the activities above it cleared.
            photoView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped position travels as "index_position", and the launch goes through
            // IntentLauncher rather than startActivity.
            photoView.putExtra("index_position", position);
            IntentLauncher.launch(this, photoView);
        }
        catch (ClassNotFoundException e)
        {
            // No content activity available; nothing to open
        }
    }

}
