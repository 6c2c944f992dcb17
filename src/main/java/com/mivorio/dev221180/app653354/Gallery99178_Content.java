/*
 * Shows a swipeable pager of photo assets listed in string-array resources, with captions that can
 * be toggled, sharing through a content URI, and setting the current photo as wallpaper. The pager
 * adapter builds one viewer fragment per index from three parallel arrays of file names, titles
 * and captions, and keeps weak references to the fragments it hands out so the caption toggle can
 * reach pages other than the current one. Setting a wallpaper first checks or requests external
 * storage write permission; the photo is then copied into the public Pictures folder, found in or
 * inserted into the media store, and offered to other apps through an attach-data chooser, with a
 * direct WallpaperManager set as a fallback. A receiver for wallpaper-change broadcasts shows a
 * success toast after a direct set. Caption visibility survives recreation under the CaptionState
 * key.
 */
package com.mivorio.dev221180.app653354;

import android.Manifest.permission;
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

public class Gallery99178_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so it is shared by every instance of this activity; isParentReachable is its only
     * user here.
     */
    private static ParentChecker navigationHelper = new ParentChecker();
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Created in onCreate; setFragmentState and the caption toggle both go through it, so neither
     * may run before onCreate.
     */
    PhotoPagerAdapter adapter;
    private boolean canShare = true;
    private boolean captionsEnabled = true;
    /**
     * Read once when the activity object is built; it hides the wallpaper menu and context entries
     * and gates setWallpaper.
     */
    private boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    /**
     * When true, onCreate opens the pager at the index passed in the index_position extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Set to 2 by requestWallpaperPermission and read by the rationale dialog's listener;
     * onRequestPermissionsResult handles only that code.
     */
    private int permissionRequestCode;
    PhotoViewPager pager;
    private ImageCache imageCache = null;
    /**
     * Takes captionsEnabled's value because that field is declared and assigned above this one;
     * onCreate and onRestoreInstanceState overwrite it from the saved CaptionState.
     */
    private boolean captionsVisible = captionsEnabled;
    int themeColor = -1;
    /**
     * Set to true just before a direct WallpaperManager set, so the receiver toasts only for
     * wallpaper changes this activity started; it is reset when the set fails.
     */
    private boolean wallpaperSetInProgress = false;

    /**
     * Clears the flag after one toast, so later wallpaper changes stay silent until another direct
     * set raises the flag again.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery99178_Content.this.wallpaperSetInProgress) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery99178_Content.this.wallpaperSetInProgress = false;
            }
        }
    }

    /**
     * Being a FragmentStatePagerAdapter, pages far from the current one can be destroyed with
     * their state saved; the fragments map lets callers reach live pages by position without
     * keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keys are page positions. Entries are cleared on destroy but never removed, so a lookup
         * can return a reference whose get() yields null.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Reads the three arrays on every call and indexes them all with the same position. For
         * position 3 that means a fragment for the folder path plus photoFileNames[3], with title
         * and caption at index 3. The fragment also gets the current captionsVisible and the
         * shared image cache, so a newly built page starts in the current caption state.
         */
        @Override
        public final Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;
            Resources resources = Gallery99178_Content.this.getResources();
            if (resources != null) {
                String[] photoFileNames = resources.getStringArray(R.array.Gallery99178_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery99178_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery99178_photo_captions);
                if (!(photoFileNames == null || photoTitles == null || photoCaptions == null)) {
                    fragment = PhotoViewerFragment.newInstance("Gallery99178/gallery_653354_221180_99178/" + photoFileNames[position], photoTitles[position], photoCaptions[position], Gallery99178_Content.this.captionsVisible, Gallery99178_Content.this.imageCache);
                }
            }
            return fragment;
        }

        /**
         * The page count is the file-name array's length, so the title and caption arrays must be
         * at least as long, or getItem throws for the last positions.
         */
        @Override
        public final int getCount() {
            return Gallery99178_Content.this.getResources().getStringArray(R.array.Gallery99178_photo_files).length;
        }

        /**
         * The superclass returns the fragment it already holds for this position, or one built by
         * getItem. Either way, the map entry for the position is replaced with a fresh weak
         * reference after the old one is cleared.
         */
        @Override
        public final Object instantiateItem(ViewGroup viewPager, int position) {
            Object object = super.instantiateItem(viewPager, position);
            if (object != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> weakRef = this.fragments.get(position);
                if (weakRef != null) {
                    weakRef.clear();
                }
                this.fragments.put(position, new WeakReference<>(photoViewerFragment));
            }
            return object;
        }

        /**
         * Only clears the reference. The key stays in the map, and the caption loop treats a
         * cleared reference as no fragment.
         */
        @Override
        public final void destroyItem(ViewGroup viewPager, int position, Object object) {
            super.destroyItem(viewPager, position, object);
            WeakReference<Fragment> weakRef = this.fragments.get(position);
            if (weakRef != null) {
                weakRef.clear();
            }
        }
    }

    private Uri copyImageToGallery(int photoID, boolean forWallpaper) {
        String assetPath = getPhotoAssetPath(photoID);
        Uri uri = null;
        File outFile = null;
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if (forWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }
                // From API 8 on, this uses the public Pictures directory; before that, a Pictures
                // folder on the storage root. mkdirs creates the named subfolder when it is
                // missing.
                File galleryFolder = new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Scenic u.k. and Australia" : Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Scenic u.k. and Australia");
                if (!galleryFolder.exists()) {
                    galleryFolder.mkdirs();
                }
                String folderPath = galleryFolder.getAbsolutePath();
                String filePath = null;
                if (folderPath != null) {
                    // uniqueFileUri only picks the name; the file itself is created by the copy
                    // below.
                    filePath = uniqueFileUri(folderPath, fileName, extension);
                }
                if (filePath != null) {
                    uri = Uri.parse(filePath);
                }
                if (uri != null) {
                    outFile = new File(uri.getPath());
                }
                if (outFile != null) {
                    try {
                        // openFd needs the asset to be stored uncompressed in the package;
                        // otherwise it throws a FileNotFoundException, which the IOException catch
                        // below handles.
                        copyAssetStream(getResources().getAssets().openFd(assetPath), outFile);
                        // The media scanner is only asked to index the file after a successful
                        // copy. A failed copy is deleted and reported; the URI is still returned.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        outFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return uri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String path, String fileName, String extension) {
        String fullName = fileName + extension;
        int count = 0;
        for (File file = new File(path, fullName); file.exists(); file = new File(path, fullName)) {
            count++;
            fullName = fileName + count + extension;
        }
        return "file://" + path + File.separator + fullName;
    }

    /**
     * Sets the wallpaper at once when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it asks
     * for the permission with request code 2, showing a rationale dialog first when the system
     * says one is due, and leaves the set to onRequestPermissionsResult.
     */
    private void requestWallpaperPermission() {
        this.permissionRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Both buttons share this listener, but only the positive one requests the
                        // permission.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery99178_Content.this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, Gallery99178_Content.this.permissionRequestCode);
                        }
                    }
                };
                // Cancel shares the listener, so it only dismisses the dialog and no permission
                // request is made.
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            }
            // The literal 2 matches permissionRequestCode set above and the case in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }
        setWallpaper(this.pager.getCurrentItem());
    }

    /**
     * Any other request code goes to the superclass. On a grant, the pager position is read when
     * the result arrives, not when the request was made.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // A denial or an empty result does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(this.pager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Positions outside 0 to count minus 1 are ignored, so onPageScrolled can pass position + 1
     * while on the last page. instantiateItem returns the page's fragment, building it through
     * getItem if the adapter holds none, and records it in the fragments map.
     */
    private void setFragmentState(int photoID, boolean caption, boolean modal) {
        if (photoID >= 0 && photoID < this.adapter.getCount()) {
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.adapter.instantiateItem(this.pager, photoID);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionVisible(caption, modal);
            }
        }
    }

    /**
     * Each pass writes only the count just read, so after two full 8192-byte chunks of a
     * 20,000-byte asset the last write is 3616 bytes. On success both streams are closed after the
     * try. On failure the finally closes whatever was opened and the error is rethrown.
     */
    private static void copyAssetStream(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        boolean copied = false;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            // Marks success so the finally block leaves both streams to the closes below.
            copied = true;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // On failure close whatever was opened before the error propagates
            if (!copied) {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
        // Closing the buffered output flushes its remaining bytes to the file. An error here still
        // reaches copyImageToGallery, which deletes the file and shows a toast.
        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private Intent createShareIntent(int photoID) {
        Intent intent = null;
        if (this.canShare) {
            Intent shareIntent = null;
            if (this.canShare) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String photoPath = getPhotoAssetPath(photoID);
                if (photoPath != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev221180.app653354.provider.FileAssetProvider/" + photoPath));
                } else {
                    shareIntent = null;
                }
            }
            if (shareIntent != null) {
                intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return intent;
    }

    /**
     * Prefixes the same asset folder getItem uses. An index outside the file-name array gives an
     * empty string; with five entries, 0 to 4 give paths, while -1 or 5 give an empty string.
     */
    private String getPhotoAssetPath(int photoID) {
        String[] photoFileNames = getResources().getStringArray(R.array.Gallery99178_photo_files);
        if (photoID < 0 || photoID >= photoFileNames.length || photoFileNames[photoID] == "") {
            return "";
        }
        return "Gallery99178/gallery_653354_221180_99178/" + photoFileNames[photoID];
    }

    /**
     * From API 9 on, or when WallpaperHelper forces it, the photo is copied into the gallery
     * folder, its media-store URI is found or inserted, and an ACTION_ATTACH_DATA chooser lets the
     * user pick the app that sets it. If no activity can take the chooser, WallpaperHelper's
     * fallback is shown when there is one; otherwise the asset is streamed straight to
     * WallpaperManager. Below API 9, without the forced chooser, only the direct set runs.
     */
    private void setWallpaper(int photoID) {
        if (this.canSetWallpaper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserForced()) {
                if (this.canSetWallpaper) {
                    String photoPath = getPhotoAssetPath(photoID);
                    if (photoPath != "") {
                        // canSetWallpaper is true inside this branch, so the copy is written under
                        // the wallpaper base name.
                        File imageFile = new File(copyImageToGallery(photoID, this.canSetWallpaper).getPath());
                        String imagePath = imageFile.getAbsolutePath();
                        Uri imageUri = null;
                        // Looks up the copied file by its _data path. A match gives
                        // EXTERNAL_CONTENT_URI with the row id appended; for _ID 42, that is the
                        // images media URI ending in /42.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, "_data=? ", new String[]{imagePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
                        } else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // Without a URI, neither the chooser nor the direct set runs, and the
                        // method ends silently.
                        if (imageUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The read and write grants let the chosen app open the content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                                return;
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                    return;
                                }
                                try {
                                    if (photoPath != "") {
                                        // Raised before setStream so the wallpaper-changed
                                        // broadcast that follows finds it true and shows the
                                        // success toast.
                                        this.wallpaperSetInProgress = true;
                                        // try-with-resources closes the asset stream whether
                                        // setStream succeeds or throws.
                                        try (InputStream imageStream = getResources().getAssets().open(photoPath)) {
                                            WallpaperManager.getInstance(this).setStream(imageStream);
                                        }
                                        getActivityTitleForAnalytics();
                                        return;
                                    }
                                    return;
                                } catch (IOException ioe) {
                                    // Lowered again so that a later wallpaper change from
                                    // elsewhere does not show the success toast.
                                    this.wallpaperSetInProgress = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    return;
                                } catch (NullPointerException npe) {
                                    return;
                                }
                            }
                        }
                    }
                }
                return;
            }
            // This is the path below API 9 without the forced chooser: no gallery copy, the asset
            // goes straight to WallpaperManager.
            String photoPath = getPhotoAssetPath(photoID);
            if (photoPath != "") {
                try {
                    this.wallpaperSetInProgress = true;
                    try (InputStream imageStream = getResources().getAssets().open(photoPath)) {
                        WallpaperManager.getInstance(this).setStream(imageStream);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // Same reset as in the fallback above, followed by the failure toast.
                    this.wallpaperSetInProgress = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery99178_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts and passes any other style
     * through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    /**
     * captionsVisible and imageCache are set before the adapter is attached, because getItem hands
     * both to every fragment it builds. The adapter in turn must be attached before
     * setCurrentItem. A saved state without CaptionState defaults to true; with no saved state at
     * all, captionsEnabled is used.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery99178_activity_title);
        this.captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
        this.imageCache = ImageCache.getInstance(this);
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // 16 dp becomes 32 px at density 2.0.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.adapter);
        this.pager.setOnPageChangeListener(this);
        if (this.useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            // -1 means no index was passed and the pager stays on page 0; an extra of 4 opens the
            // fifth photo without a scroll animation.
            int photoID = extras != null ? extras.getInt("index_position", -1) : -1;
            if (photoID != -1) {
                this.pager.setCurrentItem(photoID, false);
            }
        }
        // onDelayedAdLoad makes the same call again for the same layout.
        AdBanner.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Without captionsEnabled the captions toggle is hidden.
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // The share item is added in code rather than from the menu resource and is always shown
        // as an action.
        if (this.canShare) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Entries are told apart by group id (1 for wallpaper, 3 for share); both use item id 0, so
     * onContextItemSelected switches on the group.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.canSetWallpaper) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.canShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Group 1 starts the wallpaper flow, which checks permission first. Group 3 starts the share
     * chooser for the current page. Group 2 is consumed with no action, and unknown groups go to
     * the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItemPosition = this.pager.getCurrentItem();
        if (currentItemPosition == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (this.canSetWallpaper) {
                    requestWallpaperPermission();
                }
                return true;
            case 2:
                return true;
            case 3:
                if (this.canShare) {
                    Intent shareIntent = createShareIntent(currentItemPosition);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int currentItemPosition;
        switch (item.getItemId()) {
            // The current page is updated with modal set to true and the other live pages with
            // false. Pages not yet built pick up the new value from getItem.
            case R.id.captions:
                this.captionsVisible = !this.captionsVisible;
                currentItemPosition = this.pager.getCurrentItem();
                setFragmentState(currentItemPosition, this.captionsVisible, true);
                for (int i = 0; i < this.adapter.getCount(); i++) {
                    PhotoViewerFragment photoViewerFragment = null;
                    // The entry may be missing, or cleared by destroyItem, in which case that page
                    // is skipped.
                    WeakReference<Fragment> fragmentRef = this.adapter.fragments.get(i);
                    if (fragmentRef != null) {
                        photoViewerFragment = (PhotoViewerFragment) fragmentRef.get();
                    }
                    if (i != currentItemPosition && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }
                return true;
            case R.id.share:
                startActivity(createShareIntent(this.pager.getCurrentItem()));
                return true;
            case R.id.set_as_wallpaper:
                requestWallpaperPermission();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reads CaptionState again, defaulting to true, before the superclass restores the views.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key written here is read back in onCreate and onRestoreInstanceState.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * During a swipe, position is the page on the left and position + 1 the one coming in from the
     * right; both get the current caption state without animation. On the last page, position + 1
     * equals the count and is ignored.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setFragmentState(position, this.captionsVisible, false);
        setFragmentState(position + 1, this.captionsVisible, false);
    }

    /**
     * Brings the newly selected page's caption into line with captionsVisible, without animation.
     */
    @Override
    public final void onPageSelected(int position) {
        this.pager.activeView = null;
        setFragmentState(position, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
