/*
 * Shows the bundled photo assets as a grid and offers a long-press menu to set a photo as
 * wallpaper or share it. onCreate sizes square thumbnails from the display, attaches a
 * GalleryAdapter, and registers a wallpaper-change receiver that onDestroy unregisters. A tap goes
 * from PhotoViewHolder.onClick to onItemClick, which opens the detail activity. The context menu
 * stores the position in selectedPosition and checks write-storage permission before
 * applyWallpaper runs; onRequestPermissionsResult resumes that path after a grant. applyWallpaper
 * copies the asset to the Pictures folder, finds or inserts its MediaStore row, and offers a "set
 * as" chooser, with a direct WallpaperManager fallback.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

/**
 * Displays a grid of photos with options to set one as wallpaper or share it
 */
public class Gallery99178 extends MivorioActivity implements GalleryItemListener {

    // Flag to track whether sharing has been enabled
    private static boolean canShare = true;

    // Flag to track whether wallpaper setting has been enabled
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();

    /**
     * Shared by every instance because it is static; isParentReachable asks it whether the parent
     * screen can be reached.
     */
    private static MivorioActivity.ParentChecker navigationHelper = new MivorioActivity.ParentChecker();

    // Current theme color
    int themeColor = -1;

    // Adapter for handling data going into the RecyclerView
    GalleryAdapter adapter;

    // Layout type
    private int layoutType = 1;

    // Size of each thumbnail in pixels and number of columns
    private int thumbnailSize = 0;
    /**
     * Computed in onCreate together with thumbnailSize so that columnCount tiles of thumbnailSize
     * pixels span the display width.
     */
    private int columnCount = 0;

    // Layout manager for use with the RecyclerView
    protected RecyclerView.LayoutManager layoutManager;

    // Reference to RecyclerView widget
    protected RecyclerView recyclerView;

    // Cached selected position used in permission callback
    private int selectedPosition;

    // Cached permission requestCode used in permission callback
    int permissionRequestCode;

    private int cachedIndex = -1;

    // Flag to indicate that a wallpaper operation is in progress
    private boolean wallpaperSetInProgress = false;

    /**
     * Wallpaper-change broadcasts arrive for any change, but a toast is shown only while a direct
     * WallpaperManager set started here is pending. Clearing the flag limits it to one toast per
     * set. The chooser path never raises the flag, so changes made through another app show no
     * toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetInProgress) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetInProgress = false;
            }
        }
    }

    // BroadcastReceiver to receive wallpaper change notification
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Copies the asset at this position into the public Pictures folder and asks the media scanner
     * to index it. With forWallpaper the base name becomes "wallpaper" and the source extension is
     * kept, so repeated calls yield wallpaper, wallpaper1, and so on. A failed copy is deleted and
     * reported, but its URI is still returned, so callers must check the file itself. Returns
     * null only when the asset path is empty or cannot be parsed.
     */
    private Uri copyImageToGallery(int position, boolean forWallpaper) {
        String source = getPhotoAssetPath(position);
        if (source != "") {
                Uri sourceUri = Uri.parse(source);
                if (sourceUri != null) {
                    File destination = null;
                    String destinationName = sourceUri.getLastPathSegment();
                    // Takes the extension from the last dot of the asset name, so "lake.png" gives
                    // ".png".
                    String extension = destinationName.substring(destinationName.lastIndexOf("."));
                    if (forWallpaper) {
                        if (destinationName != null && !"".equals(destinationName)) {
                            extension = destinationName.substring(destinationName.lastIndexOf("."));
                            // Only the base name is replaced, so "lake.png" is saved as
                            // wallpaper.png, or as wallpaper1.png when that name is taken.
                            destinationName = "wallpaper";
                        } else {
                            destinationName = "wallpaper";
                            extension = ".jpg";
                        }
                    } else if (destinationName == null || "".equals(destinationName)) {
                        destinationName = "image";
                        extension = ".jpg";
                    }

                    File location;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        // Copies go into a subfolder of the shared public Pictures directory so
                        // that gallery apps and the media scanner can see them.
                        location = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Scenic u.k. and Australia");
                    } else {
                        // Before FROYO there is no public-directory call, so the same Pictures
                        // subfolder is built by hand under external storage.
                        location = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Scenic u.k. and Australia");
                    }

                    if (!location.exists()) {
                        // mkdirs also creates any missing parent folders, so the name search below
                        // looks inside an existing directory.
                        location.mkdirs();
                    }

                    String targetDirectory = location.getAbsolutePath();
                    if (targetDirectory != null) {
                        targetDirectory = uniqueFileUri(targetDirectory, destinationName, extension);
                    }
                    Uri destinationUri = null;
                    if (targetDirectory != null) {
                        destinationUri = Uri.parse(targetDirectory);
                        if (destinationUri != null) {
                            destination = new File(destinationUri.getPath());
                        }
                    }
                    if (destination != null) {
                        try {
                            // openFd throws an IOException for assets stored compressed in the
                            // package, and the catch below handles it the same way as a failed
                            // write.
                            AssetFileDescriptor afd = getResources().getAssets().openFd(source);
                            copyAssetStream(afd, destination);
                            // Asks the media scanner to index the new file. The scan runs
                            // asynchronously, which is why applyWallpaper inserts a MediaStore row
                            // itself when its query finds none yet.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Removes the partial copy so that a later uniqueFileUri call does not
                            // skip over its name.
                            destination.delete();
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                    return destinationUri;
                }
        }
        return null;
    }

    private static String uniqueFileUri(String directoryPath, String basename, String extension) {
        String candidateName = basename + extension;
        File candidate = new File(directoryPath, candidateName);
        int index = 0;
        while (candidate.exists()) {
            index++;
            candidateName = basename + index + extension;
            candidate = new File(directoryPath, candidateName);
        }
        return "file://" + directoryPath + File.separator + candidateName;
    }

    private static void copyAssetStream(AssetFileDescriptor source, File destination) throws IOException {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        int bytesRead = 0;

        try {
            // Copies in 8 KiB chunks. Only bytesRead bytes of each chunk are written, so a short
            // final read adds no stale data.
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(source.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(destination));
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            // Closing the BufferedOutputStream flushes its remaining buffered bytes, so the
            // destination file holds the whole asset only after this block has run.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Maps a grid position to an asset path using the Gallery99178_photo_files array, which is
     * reread on each call. The adapter draws its tiles from Gallery99178_photo_index_files, so the
     * two arrays must match by index. A position outside the array throws
     * ArrayIndexOutOfBoundsException, and an empty entry yields "".
     */
    private String getPhotoAssetPath(int position) {

        // Get photo file names
        String[] photoFiles = getResources().getStringArray(R.array.Gallery99178_photo_files);
        if (!"".equals(photoFiles[position])) {
            return "Gallery99178/gallery_653354_221180_99178/" + photoFiles[position];
        }
        return "";
    }

    /**
     * Sets the photo at this grid position as wallpaper. On GINGERBREAD and later, or when
     * WallpaperHelper forces the chooser, it hands a MediaStore URI to a "set as" chooser.
     * Otherwise it streams the asset straight into WallpaperManager.
     */
    private void applyWallpaper(int index) {
        if (!canSetWallpaper) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserForced()) {
            if (canSetWallpaper) {
                // Get photo asset name based on the position of the photo
                String source = getPhotoAssetPath(index);
                if (source != "") {
                    // Copy image to Gallery and get path to it
                    Uri wallpaperUri = copyImageToGallery(index, canSetWallpaper);
                    File wallpaperFile = new File(wallpaperUri.getPath());
                    String wallpaperFilePath = wallpaperFile.getAbsolutePath();
                    Uri inMediaStore = null;
                    // Get URI of photo in gallery
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{wallpaperFilePath},
                            null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        inMediaStore = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (wallpaperFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, wallpaperFilePath);
                        inMediaStore = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (inMediaStore != null) {
                        // ACTION_ATTACH_DATA is the standard "set as" action. The read/write grant
                        // flags let whichever app the user picks open the content URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(inMediaStore, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // The chooser runs as a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // No app accepted the "set as" intent. WallpaperHelper's fallback is
                            // used if it has one; otherwise the asset is set directly.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                try {
                                    if (source != "") {
                                        try {
                                            // The flag is raised before setStream so that the
                                            // resulting wallpaper-change broadcast produces the
                                            // success toast. It is lowered again when the stream
                                            // fails.
                                            wallpaperSetInProgress = true;
                                            try (InputStream stream = getResources().getAssets().open(source)) {
                                                WallpaperManager wpm = WallpaperManager.getInstance(this);
                                                wpm.setStream(stream);
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioe) {
                                            wallpaperSetInProgress = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    // This path returns without running the code after the try,
                                    // whether or not the direct set succeeded.
                                    return;
                                } catch (NullPointerException npe) {
                                    return;
                                }
                            }
                        }
                        return;
                    }
                }
            }
        } else {
            // Set the wallpaper directly from the asset
            String source = getPhotoAssetPath(index);
            if (source != "") {
                try {
                    wallpaperSetInProgress = true;
                    try (InputStream stream = getResources().getAssets().open(source)) {
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        wpm.setStream(stream);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException ioe) {
                    wallpaperSetInProgress = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Opens the detail activity for the tapped tile and passes the grid position as
     * "index_position". The class is looked up by name; if it cannot be found, the tap does
     * nothing. CLEAR_TOP reuses an existing instance of the detail activity that is already on the
     * stack.
     */
    @Override
    public final void onItemClick(int position) {
        try {
            // Create and start detail activity for the new Content
            Class<?> c = Class.forName("com.mivorio.dev221180.app653354.Gallery99178_Content");
            Intent intent = new Intent(Gallery99178.this, c);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(Gallery99178.this, intent);
        } catch (ClassNotFoundException cnfe) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery99178_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names of the possible parent screens, read from the activity_000_classes string
        // array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared ParentChecker with the "material" key.
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * onCreateContextMenu stores the adapter position as the item id and the action as the group:
     * 1 sets the wallpaper, 3 shares, and 2 opens and is consumed without doing anything. An id of
     * -1 means the holder had no position, and it goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != -1) {
            switch (item.getGroupId()) {
                case 1:
                    // Set wallpaper
                    if (canSetWallpaper) {
                        // The permission result arrives later in a separate callback, so the
                        // request code and the chosen position are kept in fields for
                        // onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        selectedPosition = itemId;
                        boolean permissionResult = ContextCompat.checkSelfPermission(Gallery99178.this, permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                        if (!permissionResult) {
                            // The rationale dialog is shown only when the system suggests one,
                            // typically after an earlier denial. OK then requests the permission,
                            // and Cancel drops the action.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery99178.this, permission.WRITE_EXTERNAL_STORAGE)) {
                                String permissionRationale = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener permissionClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // This uses the cached code, 2, which is the same
                                                // code the direct request below passes and the value
                                                // onRequestPermissionsResult switches on.
                                                ActivityCompat.requestPermissions(Gallery99178.this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(Gallery99178.this)
                                        .setMessage(permissionRationale)
                                        .setPositiveButton(android.R.string.ok, permissionClickListener)
                                        .setNegativeButton(android.R.string.cancel, permissionClickListener)
                                        .create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                            // The wallpaper is not set here; if the user grants the permission,
                            // onRequestPermissionsResult calls applyWallpaper with the cached
                            // position.
                            return true;
                        }
                        // The permission was already granted, so the wallpaper is set at once.
                        applyWallpaper(selectedPosition);
                    }
                    return true;
                case 2:
                    // Open image
                    return true;

                case 3:
                    // Share image
                    if (canShare) {
                        if (canShare) {
                            // Shares a content URI made of the FileAssetProvider authority
                            // followed by the asset path, so the receiving app reads the asset
                            // through that provider. The type is always image/jpeg, whatever the
                            // file's extension.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String source = getPhotoAssetPath(itemId);
                            if (source != "") {
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev221180.app653354.provider.FileAssetProvider/" + source));
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                // An empty asset entry leaves nothing to share; the menu event is
                                // still consumed.
                                intent = null;
                            }
                            if (intent != null) {
                                startActivity(intent);
                                return true;
                            }
                        }
                    }
                    return true;

                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Track when wallpaper is changed
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the activity's whole lifetime, including while it is in the background,
        // and unregistered in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        // -1 marks an unresolved theme color, so AppIdResolver runs only if the color has not been
        // set yet.
        if (themeColor == -1) {
            themeColor = AppIdResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery99178_activity_title);
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display disp = wm.getDefaultDisplay();
            // The tile size starts at a third of the smaller display side, and the column count is
            // then rounded up. For example, 1000x1800 gives min(333, 600) = 333, then 1000/333 =
            // 3. Since 3 < 3.003, there are 4 columns, and the final size is 1000/4 = 250. A
            // 1080x1920 display keeps 3 columns of 360 pixels.
            thumbnailSize = Math.min(disp.getWidth() / 3, disp.getHeight() / 3);
            columnCount = disp.getWidth() / thumbnailSize;
            if (columnCount < (double) disp.getWidth() / thumbnailSize) {
                columnCount++;
            }
            // The tile size is recomputed from the final column count so that the tiles fill the
            // width, leaving only the integer-division remainder.
            thumbnailSize = disp.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutType starts at 1, so a grid is used unless the field is changed; any other
            // value falls back to a vertical list.
            switch (layoutType) {
                case 0:
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Specify the adapter
            adapter = new GalleryAdapter(this, thumbnailSize, this);

            if (layoutType == 1) {
                // Spacing between tiles is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }
        // Loads a banner into the contentAdLayout container.
        AdBanner.load(Gallery99178.this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the banner again when the delayed ad load is triggered.
        AdBanner.load(Gallery99178.this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dispose of wallpaper change receiver
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // External storage write permission callback
                if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Inflates photo_index_main, which holds the recycler and the ad container that onCreate
        // looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds the photo index names to square tiles. Bitmaps come from the shared ImageCache, and
     * taps and long presses are passed to the GalleryItemListener.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {

        // Array of photo asset names
        String[] photoFiles;

        // Image loader used to get bitmaps to fill tiles
        private ImageCache imageLoader = null;

        private final LayoutInflater inflater;

        private GalleryItemListener clickListener;

        // Size of tiles in the RecyclerView
        private int thumbnailSize;

        int photoFilesArrayId = R.array.Gallery99178_photo_index_files;

        Resources resources;

        public GalleryAdapter(Context context, int gridEntrySize, GalleryItemListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            // The names are read once, so the item count stays fixed at the length of
            // Gallery99178_photo_index_files for the life of the adapter.
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = gridEntrySize;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder pvh = (PhotoViewHolder) viewHolder;

            if (pvh != null) {
                if (pvh.thumbnail != null) {
                    // Uses the same asset folder prefix as getPhotoAssetPath.
                    String asset = "Gallery99178/gallery_653354_221180_99178/" + photoFiles[position];

                    // Load bitmap into tile thumbnail
                    ImageLoadTask imageLoadTask = new ImageLoadTask(pvh.thumbnail, asset);
                    // The tag records which asset this view is waiting for. If the cache returns a
                    // drawable immediately, the drawable is shown and the tag is cleared;
                    // otherwise the tag stays set and the ImageLoadTask is passed to the cache.
                    pvh.thumbnail.setTag(asset);
                    BitmapDrawable thumbNail = imageLoader.get(asset, imageLoadTask);
                    if (thumbNail != null) {
                        pvh.thumbnail.setImageDrawable(thumbNail);
                        pvh.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Each holder receives the computed thumbnailSize and the click listener.
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private GalleryItemListener clickListener;

            public PhotoViewHolder(View itemView, int thumbnailSize, GalleryItemListener listener) {
                super(itemView);
                itemView.setOnClickListener(this);
                clickListener = listener;
                // Both flags are static, so the context menu is attached only when at least one of
                // its actions is enabled for the whole activity.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes every thumbnail a square of thumbnailSize pixels, matching the grid
                    // column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be -1 while the list is being laid out, and that
                    // value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // The position becomes the item id and the group selects the action, which is
                    // how onContextItemSelected recovers both.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

}
