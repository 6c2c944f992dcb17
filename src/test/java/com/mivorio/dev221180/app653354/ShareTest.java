/*
 * Share tests run once per gallery, with the gallery id and its grid and pager activities passed
 * up to Galleries. Each test starts a screen, triggers share from the grid tile's context menu,
 * the pager's action-bar button or the pager photo's context menu, and checks the started intent
 * with assertSharesPhoto. Adapter positions and index_position are zero-based while photo file
 * names are one-based, so position 2 shares photo_3 and index 1 shares photo_2. One test gives the
 * grid an empty entry for a photo's file and expects nothing to start.
 */
package com.mivorio.dev221180.app653354;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Share from the grid's and the pager's menus, in every gallery. */
public class ShareTest extends Galleries {
    public ShareTest(String id, Class<? extends Activity> grid, Class<? extends Activity> content) {
        super(id, grid, content);
    }

    @Test
    public void longPressOnThumbnailSharesThatPhoto() {
        Activity activity = Robolectric.buildActivity(grid).setup().get();
        longPressAndShare(laidOutGrid(activity).findViewHolderForAdapterPosition(2).itemView);
        assertSharesPhoto(3, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmptyPhotoFileEntryIsNotShared() {
        Activity activity = Robolectric.buildActivity(grid).setup().get();
        final Resources real = activity.getResources();
        // The array is looked up by a name built from the gallery id, so its resource id matches
        // whichever gallery this run covers.
        final int photoFiles = real.getIdentifier("Gallery" + id + "_photo_files", "array", activity.getPackageName());
        // The grid's resources, with photo 3's entry empty as a device reads it: a new String.
        ReflectionHelpers.setField(activity, "mResources", new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String[] getStringArray(int arrayId) {
                String[] entries = super.getStringArray(arrayId);
                if (arrayId == photoFiles) {
                    // new String() is a separate instance from the interned "" literal, so this
                    // test passes only if the empty entry is recognised by its content and not by
                    // reference.
                    entries[2] = new String();
                }
                return entries;
            }
        });
        longPressAndShare(laidOutGrid(activity).findViewHolderForAdapterPosition(2).itemView);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void optionsMenuAndPhotoContextMenuShareTheCurrentPhoto() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), content).putExtra("index_position", 1);
        Activity activity = Robolectric.buildActivity(content, start).setup().get();
        // Running the main looper's pending tasks lets posted work finish before the action bar
        // and pager views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The share item is always on the action bar: tap its button there.
        ActionMenuItemView shareButton = (ActionMenuItemView) activity.findViewById(R.id.share);
        // Checking the icon's source resource confirms that the view found is the share item and
        // not some other action.
        assertEquals(R.drawable.ic_share_black_24dp,
                shadowOf(shareButton.getItemData().getIcon()).getCreatedFromResId());
        assertTrue(shareButton.performClick());
        assertSharesPhoto(2, shadowOf(activity).getNextStartedActivity());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        View page = null;
        // The ViewPager also keeps neighbouring pages as children, so the page on screen is the
        // child whose left edge equals the pager's horizontal scroll.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        longPressAndShare(page.findViewById(R.id.photo));
        assertSharesPhoto(2, shadowOf(activity).getNextStartedActivity());
    }

    /** Long-presses the view and taps the share item (group 3) of the context menu shown. */
    private static void longPressAndShare(View view) {
        assertTrue(view.performLongClick());
        // The context menu is shown as an AlertDialog whose list holds the menu items, so the
        // latest dialog is the one the long press opened.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // The item is picked by group id rather than by title, so the match does not depend on
            // the menu's wording.
            if (((MenuItem) items.getItemAtPosition(i)).getGroupId() == 3) {
                items.performItemClick(null, i, items.getItemIdAtPosition(i));
                return;
            }
        }
        fail("no share item in the context menu");
    }

    /** The started intent is a chooser sending photo_{number}.jpg of this gallery as a JPEG stream. */
    private void assertSharesPhoto(int number, Intent started) {
        assertNotNull("nothing was started", started);
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The chooser wraps the real ACTION_SEND intent under EXTRA_INTENT, so its action, type
        // and stream are checked on that inner intent.
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream URI is the FileAssetProvider authority followed by the gallery's asset folder
        // and the one-based file name.
        assertEquals(Uri.parse("content://com.mivorio.dev221180.app653354.provider.FileAssetProvider/"
                        + assetFolder(id) + "photo_" + number + ".jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
