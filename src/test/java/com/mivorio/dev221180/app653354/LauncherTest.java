/*
 * Opens GalleryLauncher, lays out its list and checks each of the five rows. The row must be
 * titled "Gallery N", and a click must start the grid class at that index in Galleries.all(). The
 * grid built from that intent must show three cells, with a thumbnail in the third.
 */
package com.mivorio.dev221180.app653354;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The start: the launcher lists the galleries and opens each one's grid. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void listsTheGalleriesAndOpensEachGrid() {
        // Tasks run inline so that the thumbnails are decoded by the time each grid is checked.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GalleryLauncher launcher = Robolectric.setupActivity(GalleryLauncher.class);
        ListView list = (ListView) launcher.findViewById(R.id.galleries);
        // The list has child rows only after it is measured and laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        assertEquals(5, list.getCount());
        for (int i = 0; i < 5; i++) {
            // The launcher's row order must match the Galleries order, since index i is compared
            // with row i.
            Class<?> grid = (Class<?>) Galleries.all().get(i)[1];
            assertEquals("Gallery " + (i + 1), ((TextView) list.getChildAt(i)).getText().toString());
            shadowOf(list).performItemClick(i);
            Intent started = shadowOf(launcher).getNextStartedActivity();
            assertEquals(grid.getName(), started.getComponent().getClassName());
            // The grid is built from the intent the launcher produced, so any extras it carried
            // are included.
            Activity gallery = Robolectric.buildActivity(grid.asSubclass(Activity.class), started).setup().get();
            RecyclerView recycler = Galleries.laidOutGrid(gallery);
            assertEquals(3, recycler.getChildCount());
            assertNotNull(((ImageView) recycler.getChildAt(2).findViewById(R.id.thumbnail)).getDrawable());
        }
    }
}
