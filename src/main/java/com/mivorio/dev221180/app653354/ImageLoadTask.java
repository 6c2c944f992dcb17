/*
 * Decodes an asset image on a background thread, shrunk by power-of-two sampling, then puts it in
 * the shared ImageCache and sets it on the view only if the view's tag still equals the asset
 * path. A bounds-only first decode reads the size, a loop picks inSampleSize, and a second decode
 * builds the bitmap.
 */
package com.mivorio.dev221180.app653354;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo asset off the main thread, scaled down to fit the view's fixed size or, for a
 * view that fills its parent, the texture limits. The result goes into the ImageCache, and onto
 * the view only while the view's tag still names this asset.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView view;
    private final String assetPath;
    private final Context context;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
        this.context = view.getContext().getApplicationContext();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Only a positive width and height count as a fixed size; MATCH_PARENT and WRAP_CONTENT
        // are negative, so those views use TextureLimits, which may still be 0.
        boolean fixedSize = layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0;
        int maxWidth = fixedSize ? layoutParams.width : TextureLimits.maxWidth;
        int maxHeight = fixedSize ? layoutParams.height : TextureLimits.maxHeight;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size until each side fits its limit, and a limit of 0 is skipped.
            // For example, a 120x120 image in an 80x80 view gives 120/1 > 80, so inSampleSize
            // becomes 2 and 60 fits.
            while ((maxWidth > 0 && options.outWidth / options.inSampleSize > maxWidth)
                    || (maxHeight > 0 && options.outHeight / options.inSampleSize > maxHeight)) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // The drawable is cached from the background thread, so it is kept even when
            // onPostExecute later drops it for the view.
            ImageCache.getInstance(context).put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            // A failed open or read gives no drawable, so onPostExecute leaves the view untouched.
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream stream = context.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            stream.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // The tag check drops a result when the view has since been tagged with another asset or
        // cleared, as a reused cell would be.
        if (drawable != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
