/*
 * The constructor runs on the main thread and captures a weak reference to the view, its
 * resources, the shared ThumbnailLoader and a target width taken from the view's layout params.
 * doInBackground reads the asset's bounds, picks a power-of-two sample size, decodes, and puts the
 * result in the loader's cache before returning it. onPostExecute sets the drawable only while the
 * view still exists and its tag equals this path, so a view since rebound to another photo is left
 * alone.
 */
package com.mivorio.dev623845.app649906;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset scaled down to about the view's width (whole when it has none), off the main thread, and caches it in the
 * ThumbnailLoader. It is set on the view only if the view's tag still names the asset path.
 */
public class ThumbnailTask extends AsyncTask<Void, Void, BitmapDrawable> {
    /**
     * Weak, so a pending decode does not keep a closed screen's view alive.
     */
    private final WeakReference<ImageView> viewRef;
    private final String path;
    private final Resources resources;
    private final ThumbnailLoader loader;
    private final int targetSize;

    public ThumbnailTask(ImageView view, String path) {
        viewRef = new WeakReference<>(view);
        this.path = path;
        resources = view.getResources();
        loader = ThumbnailLoader.getInstance(view.getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // No layout params, or a width of MATCH_PARENT or WRAP_CONTENT, gives MAX_VALUE, so the
        // loop never halves and the asset decodes whole.
        targetSize = params != null && params.width > 0 ? params.width : Integer.MAX_VALUE;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... unused) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            // Halve while the shorter side still covers the target size.
            options.inSampleSize = 1;
            // For 320 x 240 and an 80 px target: 240 / 2 = 120 >= 80, so the sample size becomes
            // 2; then 240 / 4 = 60 < 80 stops the loop, leaving a 160 px wide bitmap.
            while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= targetSize)
                options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            if (bitmap == null)
                return null;
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // Cached from the background thread, even when the view is gone or now shows another
            // path.
            loader.putThumbnail(path, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        // Each decode opens the asset again, because the bounds pass has already read the stream
        // it used.
        InputStream in = resources.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewRef.get();
        if (drawable != null && view != null && path.equals(view.getTag()))
            view.setImageDrawable(drawable);
    }
}
