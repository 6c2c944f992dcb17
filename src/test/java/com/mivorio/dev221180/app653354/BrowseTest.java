/*
 * Runs once for each gallery from the Galleries parameters and checks browsing: the grid's
 * thumbnails and their sizes, a tap opening the pager at that position, page titles and captions
 * while swiping, the caption menu toggle across pages and after recreation, and the up button
 * leading to GalleryLauncher. AsyncTask work runs inline, so the image decoding is done by the
 * time the assertions run. Pages are fetched through the pager adapter's instantiateItem.
 */
package com.mivorio.dev221180.app653354;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Browsing each gallery: grid, tap, pager, captions, up. */
public class BrowseTest extends Galleries {
    public BrowseTest(String id, Class<? extends Activity> grid, Class<? extends Activity> content) {
        super(id, grid, content);
    }

    @Before
    public void loadImagesInline() {
        // Replaces the AsyncTask executor so that each task's background work runs at the point
        // where the task is started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private Activity openPager(int position) {
        // The starting page goes in the index_position extra, the same extra that a grid tap puts
        // on its intent.
        return Robolectric.buildActivity(content, new Intent().putExtra("index_position", position)).setup().get();
    }

    private static PhotoViewerFragment page(Activity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The cast holds because the content screen's pager adapter serves PhotoViewerFragment
        // pages.
        return (PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private static int captionVisibility(Activity activity, int position) {
        return page(activity, position).getView().findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void gridShowsSquareThumbnailsOfTheIndexFiles() {
        Activity activity = Robolectric.setupActivity(grid);
        RecyclerView recycler = laidOutGrid(activity);
        // 320x470 display: a third of 320 is 106, 320 / 106 rounds up to 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertTrue(recycler.getItemDecorationAt(0) instanceof GridSpacingDecoration);
        // Each gallery has three photos, so the laid-out grid holds three cells.
        assertEquals(3, recycler.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(80, thumbnail.getLayoutParams().width);
            assertEquals(80, thumbnail.getLayoutParams().height);
            // The 120 px square thumbnail, halved to fit 80 px; a 480x320 photo would give 60x40.
            BitmapDrawable drawable = (BitmapDrawable) thumbnail.getDrawable();
            assertEquals(60, drawable.getBitmap().getWidth());
            assertEquals(60, drawable.getBitmap().getHeight());
        }
    }

    @Test
    public void tappingAThumbnailOpensThePagerAtIt() {
        Activity activity = Robolectric.setupActivity(grid);
        // Clicking the third cell must start the content screen with position 2.
        laidOutGrid(activity).getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(content.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void pagerShowsEachPhotoWithTitleAndCaptionAndSwipes() {
        Activity activity = openPager(1);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Position 1 opens on the second of the three photos, whose texts are "Photo 2" and its
        // caption.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        View page = page(activity, 1).getView();
        assertEquals("Photo 2", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("Caption of photo 2", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());
        pager.setCurrentItem(2);
        // Idles the main looper so that the pager builds the page for position 2 before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Photo 3", ((TextView) page(activity, 2).getView().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void captionsToggleOnEveryPageAndLaterPagesFollow() {
        Activity activity = openPager(0);
        // The captions menu item hides the caption on the current page and on page 1, which
        // already exists as the neighbouring page.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, captionVisibility(activity, 0));
        // A fade is expected because the change came from the menu.
        assertNotNull(page(activity, 0).getView().findViewById(R.id.caption).getAnimation());
        assertEquals(View.GONE, captionVisibility(activity, 1));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(activity, 2));
        // A second toggle shows the captions again, on the current page and on its neighbour.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(activity, 2));
        assertEquals(View.VISIBLE, captionVisibility(activity, 1));
    }

    @Test
    public void captionStateSurvivesRecreation() {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(content).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // After recreation the captions must come back hidden, and the toggle must go on from that
        // state.
        Activity recreated = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(recreated, 0));
        // Restored as hidden, so the next tap shows the captions again.
        shadowOf(recreated).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(recreated, 0));
    }

    @Test
    public void everyScreenShowsItsTitleAndGoesUpToTheLauncher() {
        for (Activity activity : new Activity[]{Robolectric.setupActivity(grid), openPager(0)}) {
            // The title is looked up by its Gallery<id>_activity_title name, so one assertion
            // covers every gallery.
            assertEquals(activity.getString(activity.getResources().getIdentifier("Gallery" + id + "_activity_title", "string", activity.getPackageName())), activity.getTitle().toString());
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            // The up arrow must be on, which needs a parent class that loads.
            assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            shadowOf(activity).clickMenuItem(android.R.id.home);
            // Up from the grid and from the pager must both start GalleryLauncher.
            assertEquals(GalleryLauncher.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
