/*
 * Tests "Set as wallpaper" once per gallery, with the grid and pager classes from Galleries. setUp
 * registers a MediaStoreProvider under the "media" authority, empties the Pictures subfolder the
 * app copies into and clears the wallpaper recorded by the DeviceWallpaperManager shadow. A
 * request goes through the WRITE_EXTERNAL_STORAGE permission (request code 2, optionally after a
 * rationale dialog), then through a copy under the next free name, a media-scan broadcast, a
 * MediaStore row and a chooser for ACTION_ATTACH_DATA. When nothing resolves the chooser, the
 * tests expect the system ACTION_SET_WALLPAPER picker, and when the picker is missing too, the
 * photo is streamed into WallpaperManager and the screen that asked shows a toast on
 * ACTION_WALLPAPER_CHANGED.
 */
package com.mivorio.dev221180.app653354;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import com.google.common.io.ByteStreams;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * "Set as wallpaper" from each gallery's grid (a tile's context menu) and pager (the options menu,
 * the photo's context menu). The test does the device's part: it answers the permission request,
 * keeps the MediaStore, takes or refuses the chooser and sends ACTION_WALLPAPER_CHANGED.
 */
@Config(shadows = WallpaperTest.DeviceWallpaperManager.class)
public class WallpaperTest extends Galleries {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Application app;
    /**
     * This is the instance registered in setUp; tests seed its paths and read them to find the row
     * ids the app should use.
     */
    private MediaStoreProvider mediaStore;

    public WallpaperTest(String id, Class<? extends Activity> grid, Class<? extends Activity> content) {
        super(id, grid, content);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setupContentProvider creates the provider and registers it under "media", the authority
        // MediaStore's URIs use, so the app's queries and inserts reach it.
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // A copy left by an earlier test would take a name the tests expect, so every file is
        // deleted; listFiles returns null when the folder does not exist yet, which the loop
        // condition allows.
        File[] copies = folder().listFiles();
        for (int i = 0; copies != null && i < copies.length; i++) {
            assertTrue(copies[i].delete());
        }
        // The shadow keeps the wallpaper in a static field, which outlives a single test.
        DeviceWallpaperManager.wallpaper = null;
    }

    @Test
    public void gridSetsTheLongPressedPhotoOnceWriteIsGranted() throws IOException {
        Activity grid = openGrid();
        longPressTile(grid, 2);
        assertNothingSet();
        // Nothing is copied or started before the request is answered, as the assertNothingSet
        // above shows.
        answer(grid, PERMISSION_GRANTED);
        assertHandedOff(2, "wallpaper.jpg");
    }

    @Test
    public void pagerSetsTheCurrentPhotoOnceWriteIsGranted() throws IOException {
        Activity pager = openPager(2);
        pickFromOptionsMenu(pager);
        assertNothingSet();
        answer(pager, PERMISSION_GRANTED);
        assertHandedOff(2, "wallpaper.jpg");
    }

    @Test
    public void denialSetsNothing() {
        for (Activity screen : bothScreens()) {
            setAsWallpaper(screen);
            answer(screen, PERMISSION_DENIED);
        }
        assertNothingSet();
    }

    @Test
    public void rationaleDialogAsksForWriteOnlyOnOk() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        for (Activity screen : bothScreens()) {
            setAsWallpaper(screen);
            // Negative closes the dialog without a request; a second attempt shows the dialog
            // again, and only Positive leads to the request that requestOf checks.
            clickRationaleButton(DialogInterface.BUTTON_NEGATIVE);
            assertNull(shadowOf(screen).getLastRequestedPermission());
            setAsWallpaper(screen);
            assertNull(shadowOf(screen).getLastRequestedPermission());
            clickRationaleButton(DialogInterface.BUTTON_POSITIVE);
            requestOf(screen);
        }
        // The request made after Positive is never answered, so nothing may be copied or started.
        assertNothingSet();
    }

    @Test
    public void withWriteHeldEachSetGoesOnAtOnceUnderTheNextFreeName() throws IOException {
        // With WRITE held up front there is no request, so each long press copies and hands off at
        // once.
        shadowOf(app).grantPermissions(WRITE);
        Activity grid = openGrid();
        Activity pager = openPager(1);
        // Copies stay in the folder between rounds, so each new copy takes the first unused name:
        // rounds 0 and 1 use grid tile 1, rounds 2 and 3 use the pager's current photo, opened at
        // index 1.
        String[] names = {"wallpaper.jpg", "wallpaper1.jpg", "wallpaper2.jpg", "wallpaper3.jpg"};
        for (int i = 0; i < names.length; i++) {
            if (i < 2) {
                longPressTile(grid, 1);
            } else {
                longPressPhoto(pager);
            }
            assertHandedOff(1, names[i]);
        }
    }

    @Test
    public void theMediaStoreRowOfTheCopysPathIsReused() throws IOException {
        shadowOf(app).grantPermissions(WRITE);
        String[] names = {"wallpaper.jpg", "wallpaper1.jpg"};
        for (String name : names) {
            // The paths of both expected copies are stored as rows 1 and 2 in advance, so the
            // app's "_data=?" query finds a row for each copy.
            mediaStore.paths.add(new File(folder(), name).getPath());
        }
        List<Activity> screens = bothScreens();
        for (int i = 0; i < names.length; i++) {
            setAsWallpaper(screens.get(i));
            assertHandedOff(1, names[i]);
        }
        // The list size is still 2, so no row was inserted, and assertHandedOff has already
        // checked that the URI carries the existing row's id.
        assertEquals(names.length, mediaStore.paths.size());
    }

    @Test
    public void withoutAChooserTheSystemPickerOpens() {
        shadowOf(app).grantPermissions(WRITE);
        // With checkActivities on, starting an intent that no activity resolves fails, so the
        // chooser cannot start; only ACTION_SET_WALLPAPER is given a resolving activity.
        shadowOf(app).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.wallpaper";
        picker.activityInfo.name = "com.android.wallpaper.Picker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        for (Activity screen : bothScreens()) {
            setAsWallpaper(screen);
            assertEquals(Intent.ACTION_SET_WALLPAPER, nextStarted().getAction());
        }
        assertNull(DeviceWallpaperManager.wallpaper);
    }

    @Test
    public void withoutChooserOrPickerThePhotoIsStreamedAndOnlyThatScreenToasts() throws IOException {
        shadowOf(app).grantPermissions(WRITE);
        // Here neither the chooser nor ACTION_SET_WALLPAPER resolves, so the app has to fall back
        // to streaming the photo itself.
        shadowOf(app).checkActivities(true);
        List<Activity> screens = bothScreens();
        // A broadcast sent before any screen asks must not toast, which shows that only a pending
        // request makes a screen react.
        wallpaperChanged();
        assertEquals(0, ShadowToast.shownToastCount());
        for (int i = 0; i < screens.size(); i++) {
            DeviceWallpaperManager.wallpaper = null;
            setAsWallpaper(screens.get(i));
            assertArrayEquals(asset(1), DeviceWallpaperManager.wallpaper);
            // Two broadcasts per round still raise the count by exactly one: after round 0 it is 1
            // and after round 1 it is 2, so each screen toasts once and the first screen stays
            // silent in round 1.
            wallpaperChanged();
            wallpaperChanged();
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        }
    }

    private Activity openGrid() {
        return Robolectric.buildActivity(grid).setup().get();
    }

    private Activity openPager(int photo) {
        // index_position selects the page the pager opens at.
        return Robolectric.buildActivity(content, new Intent(app, content).putExtra("index_position", photo)).setup().get();
    }

    /** The grid, and the pager open at photo 1. */
    private List<Activity> bothScreens() {
        return Arrays.asList(openGrid(), openPager(1));
    }

    /** Asks to set photo 1: a long press on the grid's tile 1, or the pager's options menu. */
    private void setAsWallpaper(Activity screen) {
        if (grid.isInstance(screen)) {
            longPressTile(screen, 1);
        } else {
            pickFromOptionsMenu(screen);
        }
    }

    private void longPressTile(Activity grid, int position) {
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        pickFromContextMenu(recycler.findViewHolderForAdapterPosition(position).itemView);
    }

    private void longPressPhoto(Activity pager) {
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pager);
        // The adapter is asked for the current position's page, and the photo view is taken from
        // that page's view.
        Fragment page = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
        pickFromContextMenu(page.getView().findViewById(R.id.photo));
    }

    /** Long-presses the view and picks "Set as wallpaper" from the context menu that opens. */
    private void pickFromContextMenu(View view) {
        assertTrue(view.performLongClick());
        // The context menu is an android.app.AlertDialog, while the rationale dialog read in
        // clickRationaleButton is the support library's AlertDialog.
        android.app.AlertDialog contextMenu = ShadowAlertDialog.getLatestAlertDialog();
        Adapter items = shadowOf(contextMenu).getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched on the localized title, since the wallpaper item has no id the
            // test can use here.
            if (((MenuItem) items.getItem(i)).getTitle().toString().equals(app.getString(R.string.photo_context_menu_wallpaper))) {
                shadowOf(contextMenu).clickOnItem(i);
                return;
            }
        }
        fail("the context menu offers no \"Set as wallpaper\"");
    }

    private static void pickFromOptionsMenu(Activity pager) {
        Menu menu = shadowOf(pager).getOptionsMenu();
        assertTrue(menu.findItem(R.id.set_as_wallpaper).isVisible());
        assertTrue(menu.performIdentifierAction(R.id.set_as_wallpaper, 0));
    }

    private void clickRationaleButton(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        // The message check confirms that the latest dialog is the app's rationale and not a
        // context menu.
        assertEquals(app.getString(R.string.file_save_permission_request), message.getText().toString());
        dialog.getButton(button).performClick();
        // Idling runs work posted by the click, such as the permission request, before the caller
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen's pending request: WRITE_EXTERNAL_STORAGE with request code 2. */
    private static ShadowActivity.PermissionsRequest requestOf(Activity screen) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        return request;
    }

    /** Answers the screen's request as the user does in the system's permission dialog. */
    private void answer(Activity screen, int result) {
        ShadowActivity.PermissionsRequest request = requestOf(screen);
        if (result == PERMISSION_GRANTED) {
            // The permission is granted before the callback, so any permission check made while
            // handling the result agrees with the answer.
            shadowOf(app).grantPermissions(WRITE);
        }
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    /** The next activity the app started, past the system's permission dialog (answered above). */
    private Intent nextStarted() {
        Intent started;
        do {
            // Robolectric records the system permission dialog as a started
            // ACTION_REQUEST_PERMISSIONS intent, so those are skipped; null means nothing else was
            // started.
            started = shadowOf(app).getNextStartedActivity();
        } while (started != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction()));
        return started;
    }

    private void wallpaperChanged() {
        // Idling delivers the broadcast to registered receivers, which may post the toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The photo's asset was copied to the given name, scanned, put in the MediaStore and offered to "Set as". */
    private void assertHandedOff(int photo, String name) throws IOException {
        File copy = new File(folder(), name);
        assertArrayEquals(asset(photo), Files.readAllBytes(copy.toPath()));
        boolean scanned = false;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            // |= keeps the flag once any broadcast matches, so a single
            // ACTION_MEDIA_SCANNER_SCAN_FILE for the copy's path is enough.
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction()) && copy.getPath().equals(broadcast.getData().getPath());
        }
        assertTrue(scanned);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.set_as_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, attach.getFlags() & grants);
        // Row ids are one-based in the order of the provider's paths, so a copy stored at index 0
        // has row 1.
        int row = mediaStore.paths.indexOf(copy.getPath()) + 1;
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row), attach.getData());
    }

    private void assertNothingSet() {
        assertNull(nextStarted());
        String[] copies = folder().list();
        // list() returns null when the folder was never created, which also counts as nothing
        // copied.
        assertTrue(copies == null || copies.length == 0);
        assertNull(DeviceWallpaperManager.wallpaper);
    }

    private static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Scenic u.k. and Australia");
    }

    private byte[] asset(int photo) throws IOException {
        // Photo indexes are zero-based and asset names one-based, so photo 1 reads photo_2.jpg.
        return ByteStreams.toByteArray(app.getAssets().open(assetFolder(id) + "photo_" + (photo + 1) + ".jpg"));
    }

    /**
     * The device's WallpaperManager, keeping the last wallpaper streamed into it. Robolectric
     * 4.18.1's own shadow of it names android.app.wallpaper.WallpaperDescription (API 36), which
     * the SDK 35 android-all lacks, so with it WallpaperManager cannot load here.
     */
    @Implements(WallpaperManager.class)
    public static class DeviceWallpaperManager {
        /**
         * The field is static so that the tests can read what was streamed; setUp clears it for
         * each test.
         */
        static byte[] wallpaper;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
            // The shadow records the whole stream as bytes so that tests can compare it with the
            // asset.
            wallpaper = ByteStreams.toByteArray(data);
            return 1;
        }
    }
}
