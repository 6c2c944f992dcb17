/*
 * Checks the two rules of image loading. A drawable already in the shared ImageCache is set on a
 * grid cell at once, and the cell's tag is cleared. A task's result is dropped when the view's tag
 * has changed to another asset before the result arrives.
 */
package com.mivorio.dev221180.app653354;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The cache and the loader behind every thumbnail and photo. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aCachedThumbnailIsShownAtOnce() {
        String path = Galleries.assetFolder("99546") + "thumb_2.jpg";
        BitmapDrawable cached = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888));
        // The cache is app-wide, so a drawable put here reaches the grid built below.
        ImageCache.getInstance(context).put(path, cached);
        // Tasks stay queued, so only the cache can fill the cell.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        Activity activity = Robolectric.setupActivity(Gallery99546.class);
        ImageView thumbnail = (ImageView) Galleries.laidOutGrid(activity).getChildAt(1).findViewById(R.id.thumbnail);
        assertSame(cached, thumbnail.getDrawable());
        // A cleared tag shows that the cache-hit path ran.
        assertNull(thumbnail.getTag());
    }

    @Test
    public void aLateResultIsNotSetOnAViewThatHasMovedOn() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String path = Galleries.assetFolder("99612") + "photo_3.jpg";
        ImageView view = new ImageView(context);
        view.setTag(path);
        // The background decode runs at once, and the result waits for the main looper.
        new ImageLoadTask(view, path).executeOnExecutor(null);
        // Retagging before delivery plays the part of a view reused for another photo.
        view.setTag(Galleries.assetFolder("99612") + "photo_1.jpg");
        shadowOf(Looper.getMainLooper()).idle();
        // The late result was dropped, so the view has no drawable at all.
        assertNull(view.getDrawable());
    }
}
