/*
 * Shows a grid of photo thumbnails read from bundled assets, opens a detail screen on tap, and
 * offers set-as-wallpaper and share actions from a long-press context menu. onCreate sizes square
 * thumbnails from the display, builds the RecyclerView and registers a wallpaper-change receiver,
 * which onDestroy unregisters. The nested adapter binds each position to an asset path through a
 * shared image cache. Its holders forward taps to onItemClick and build context menu entries whose
 * group id is the action and whose item id is the adapter position. onContextItemSelected routes
 * those entries: the wallpaper action first needs storage write permission, either already granted
 * or through onRequestPermissionsResult, before applyWallpaper runs, while share starts a chooser
 * for a content Uri. The wallpaperPending flag links applyWallpaper to the receiver, so the
 * success toast appears only for a change started from this screen.
 */
package com.mivorio.dev221180.app653354;

import android.Manifest;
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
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
import java.io.OutputStream;

/**
 * Implements GalleryItemListener so the adapter's holders can report taps back to onItemClick
 * without depending on the activity type.
 */
public class Gallery99546 extends MivorioActivity implements GalleryItemListener {

    /**
     * Layout modes for the RecyclerView; onCreate picks a layout manager from layoutMode, and any
     * other value falls back to a vertical list.
     */
    private static final int RV_LINEAR_LAYOUT_VERTICAL = 0;
    private static final int RV_GRID_LAYOUT_VERT = 1;

    // Context menu group ids
    private static final int ITEM_FUN_SET_WALLPAPER = 1;
    /**
     * The holder's context menu only creates groups 1 and 3; onContextItemSelected matches group 2
     * but does nothing with it.
     */
    private static final int ITEM_FUN_SHARE = 3;

    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult matches it by its
     * literal value 2.
     */
    private static final int PERMISSIONS_REQUEST_SAVE_ITEM = 2;

    GalleryAdapter adapter;

    /**
     * Static because the static nested ThumbnailHolder reads it when deciding whether to attach a
     * context menu and which entries to add.
     */
    private static boolean canShare = true;

    /**
     * Evaluated once when the class is loaded, so the flag is not read again for later instances
     * of this screen.
     */
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();

    /**
     * -1 means not yet resolved; onCreate fills it from AppIdResolver only while it still holds
     * that value.
     */
    int themeColor = -1;

    private int pendingPosition = -1;
    /**
     * Set just before a wallpaper is applied and cleared on a read failure or when the receiver
     * reports the change, so each request gives at most one success toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Request code that the rationale dialog passes to requestPermissions; it is set to
     * PERMISSIONS_REQUEST_SAVE_ITEM before the prompt is shown.
     */
    int permissionRequestCode;
    /**
     * Position picked from the context menu, kept so the wallpaper can still be applied when the
     * permission result arrives later in a separate callback.
     */
    private int selectedItemId;

    /**
     * Lives as long as the activity: registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * One checker is shared by every instance of this screen; isParentReachable queries it.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();


    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Every wallpaper change arrives here, including ones made elsewhere; the flag limits
            // the toast to changes this screen started, and clearing it stops repeat toasts.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the views are built, so a change broadcast while this screen is alive
        // is always caught.
        registerReceiver(wallpaperReceiver, filter);

        if (themeColor == -1) {
            themeColor = AppIdResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery99546_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Takes a third of the shorter side. For example, on a 1920x1080 landscape display
            // this gives min(640, 360) = 360.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Continuing the example: 1920 / 360 = 5 columns by integer division.
            columnCount = (display.getWidth() / thumbSize);
            // Rounds up when the width does not divide evenly: 5 < 5.33, so the grid gets 6
            // columns.
            if (columnCount < ((double)display.getWidth() / (double)thumbSize)) {
                columnCount++;
            }

            // Re-derives the size so the columns fill the width: 1920 / 6 = 320 pixels per
            // thumbnail, and any remainder is only the integer division leftover.
            thumbSize = display.getWidth() / columnCount;

            // A fixed size lets the RecyclerView skip re-measuring itself when the adapter's
            // contents change.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case RV_LINEAR_LAYOUT_VERTICAL:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case RV_GRID_LAYOUT_VERT:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity serves as both the context and the click listener for every holder.
            adapter = new GalleryAdapter(this, thumbSize, this);
            if (layoutMode == RV_GRID_LAYOUT_VERT) {
                // Spacing between cells is only added in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // The banner is loaded here at creation and again from onDelayedAdLoad.
        AdBanner.load(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected void setContentView() {
        // Supplies the layout whose recycler and contentAdLayout views onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Both values are computed in onCreate from the display size before the adapter is created.
     */
    private int thumbSize = 0;
    private int columnCount = 0;

    /**
     * Grid is the default; this value decides both the layout manager and whether spacing is
     * added.
     */
    private int layoutMode = RV_GRID_LAYOUT_VERT;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery99546_activity_title);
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
    protected boolean isParentReachable() {
        // Reachability is delegated to the shared static checker with the fixed key "material".
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public void onDelayedAdLoad() {
        // The base class is called first, then the banner in contentAdLayout is loaded again.
        super.onDelayedAdLoad();
        LinearLayout ad = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, ad);
    }


    /**
     * Static, so it holds no implicit reference to the activity; it reaches the activity only
     * through the listener and context passed in.
     */
    public final static class GalleryAdapter extends RecyclerView.Adapter {

        /**
         * Internal reference to the custom image cache.
         */
        private ImageCache imageCache = null;

        /**
         * The array resource used for loading the array of image files
         */
        int photoArrayRes = R.array.Gallery99546_photo_index_files;

        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private int thumbSize;
        private GalleryItemListener clickListener;

        public GalleryAdapter(Context context, int thumbSize, GalleryItemListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            // The file list is read once at construction; getItemCount and every bound position
            // index into this array.
            photoFiles = resources.getStringArray(photoArrayRes);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
            if (thumbHolder != null && thumbHolder.thumbnail != null) {

                String photoFilePath;
                ImageLoadTask task;
                BitmapDrawable bitmap;

                // The position indexes photoFiles, and the prefix puts the name under the
                // gallery's asset folder, the same folder getPhotoPath uses.
                photoFilePath = "Gallery99546/gallery_653354_221180_99546/" + photoFiles[position];
                task = new ImageLoadTask(thumbHolder.thumbnail, photoFilePath);
                // The view is tagged with its path before the cache lookup. If the cache returns a
                // bitmap at once, it is drawn and the tag cleared; otherwise the tag stays and the
                // load task built above is left with the cache.
                thumbHolder.thumbnail.setTag(photoFilePath);
                bitmap = imageCache.get(photoFilePath, task);

                if (bitmap != null) {
                    thumbHolder.thumbnail.setImageDrawable(bitmap);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Each holder is given the thumbnail size computed by the activity and the shared
            // click listener.
            return new ThumbnailHolder(v, thumbSize, clickListener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private GalleryItemListener listener;

            public ThumbnailHolder(View itemView, int thumbSize, GalleryItemListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The context menu listener is only attached when at least one action is enabled,
                // so with neither enabled a long press shows no menu.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes the image a square of thumbSize pixels on each side, so every cell in
                    // a row has the same width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }


            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the layout
                    // is changing; it is passed on unchanged.
                    final int pos = getAdapterPosition();
                    listener.onItemClick(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {

                // The adapter position becomes each menu item's id, and onContextItemSelected
                // reads it back as the photo index; the group id carries the action.
                int id = getAdapterPosition();

                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    contextMenu.add(ITEM_FUN_SET_WALLPAPER, id, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    contextMenu.add(ITEM_FUN_SHARE, id, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }


    @Override
    public final void onItemClick(int itemId) {
        try {
            // The detail screen is looked up by class name at run time; if it cannot be found, the
            // exception is swallowed and the tap does nothing.
            String detailActivityName = "com.mivorio.dev221180.app653354.Gallery99546_Content";
            Class detailActivityClass = Class.forName(detailActivityName);
            Intent intent = new Intent(this, detailActivityClass);
            // CLEAR_TOP clears any activities above an existing instance of the detail screen, and
            // index_position tells it which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", itemId);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Copies the photo asset into the public Pictures folder and returns the file Uri of the copy.
     */
    private Uri exportPhoto(int itemId, boolean forWallpaper) {

        Uri photoExportUri = null;
        String photoFilePath = getPhotoPath(itemId);

        if (photoFilePath != "") {
            Uri uri = Uri.parse(photoFilePath);
            if (uri != null) {

                // Only the last path segment, the asset's file name, is used to name the copy.
                String fileName = uri.getLastPathSegment();

                // Split off the filename extension
                String fileNameExt = fileName.substring(fileName.lastIndexOf("."));

                // For a wallpaper the copy keeps only the extension: beach.jpg becomes
                // wallpaper.jpg, which uniqueFileUri may then turn into wallpaper1.jpg.
                if (forWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileNameExt = ".jpg";    // Assume JPEG filetype
                    } else {
                        fileNameExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileNameExt = ".jpg";    // Assume JPEG filetype
                    }
                }

                File exportDir;
                // From API 8 the public Pictures directory comes from the platform; older versions
                // build the same Pictures path under external storage by hand. Both end in the
                // same fixed subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Scenic u.k. and Australia");
                } else {
                    exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                            File.separator + "Scenic u.k. and Australia" );
                }

                if (!exportDir.exists()) {
                    // Creates any missing parent directories too, so the first export also creates
                    // the subfolder.
                    exportDir.mkdirs();
                }
                String exportDirPath = exportDir.getAbsolutePath();
                if (exportDirPath != null) {
                    String newFileUri = uniqueFileUri(exportDirPath, fileName, fileNameExt);
                    if (newFileUri != null) {
                        photoExportUri = Uri.parse(newFileUri);
                        File newFile = null;
                        if (photoExportUri != null) {
                            newFile = new File(photoExportUri.getPath());
                        }
                        if (newFile != null) {
                            try {
                                AssetManager assetManager = getResources().getAssets();
                                // openFd only works for assets stored uncompressed in the APK; a
                                // compressed one throws, which lands in the catch below.
                                AssetFileDescriptor fd = assetManager.openFd(photoFilePath);
                                copyAsset(fd, newFile);
                                // Asks the media scanner to index the new file so that gallery
                                // apps can show it.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoExportUri));
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Removes a partly written copy before reporting the failure.
                                newFile.delete();
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        }
        return photoExportUri;
    }


    private static String uniqueFileUri(String exportDirPath, String filename, String filenameExt) {

        File file;
        int counter = 0;
        String uniqueFileName = filename + filenameExt;
        while ((file = new File(exportDirPath, uniqueFileName)).exists()) {
            uniqueFileName = filename + ++counter + filenameExt;
        }
        String uniqueFileUri = "file://" + exportDirPath + File.separator + uniqueFileName;
        return uniqueFileUri;
    }

    /**
     * Streams the asset descriptor into the target file in 8 KB chunks. The input stream is closed
     * before the output stream, and any IOException from copying or closing is printed and
     * rethrown so exportPhoto can delete the file.
     */
    private static void copyAsset(AssetFileDescriptor fdAsset, File newFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(fdAsset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(newFile));
            byte[] buf = new byte[8192 * 1];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps an item position to its asset path through the photo_files array; an empty entry gives
     * an empty string. The position must be a valid index, or the array access throws.
     */
    private String getPhotoPath(int itemId) {

        String photoFilePath = "";

        String[] photoArray = getResources().getStringArray(R.array.Gallery99546_photo_files);
        String photoFile = photoArray[itemId];
        if (!"".equals(photoFile)) {
            photoFilePath = "Gallery99546/gallery_653354_221180_99546/" + photoFile;
        }
        return photoFilePath;
    }

    /**
     * There are two routes. Below Gingerbread, unless WallpaperHelper forces the chooser, the
     * asset is streamed straight into WallpaperManager. Otherwise the photo is exported to public
     * storage, found in or added to the MediaStore, and offered through an ATTACH_DATA chooser so
     * the user picks the app that sets it.
     */
    private void applyWallpaper(int itemId) {
        if (!canSetWallpaper) {
            return;
        }
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.isChooserForced()) {
            String photoFilePath = getPhotoPath(itemId);

            if (photoFilePath != "") {
                try {
                    // Set before applying, so the receiver finds it set when the change broadcast
                    // arrives.
                    wallpaperPending = true;
                    // try-with-resources closes the asset stream once setStream returns or throws.
                    try (InputStream ims = getResources().getAssets().open(photoFilePath)) {
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(ims);
                    }

                    getActivityTitleForAnalytics();

                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (canSetWallpaper) {
            String photoFilePath = getPhotoPath(itemId);

            if (photoFilePath != "") {

                Uri exportPhotoUri = exportPhoto(itemId, canSetWallpaper);

                File f = new File(exportPhotoUri.getPath());

                // Look the exported file up in the MediaStore, adding it if it is not there yet
                String filePath = f.getAbsolutePath();
                Uri pictureUri = null;

                // Looks for an existing MediaStore row whose DATA column holds the exported file's
                // path; a match is turned into a content Uri from its _id.
                Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{BaseColumns._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{filePath}, null);

                if (c != null && c.moveToFirst()) {
                    int id = c.getInt(c.getColumnIndex(BaseColumns._ID));
                    pictureUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (f.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);

                    pictureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (c != null) {
                    c.close();
                }

                if (pictureUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(pictureUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Read and write grants let whichever app the user picks open the content Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        // No luck. Return to fallback code.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                            return;
                        }
                        try {
                            if (photoFilePath != "") {
                                try {
                                    wallpaperPending = true;
                                    try (InputStream ims = getResources().getAssets().open(photoFilePath)) {
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(ims);
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 2 is handled here: if it is granted, the wallpaper is applied for the
        // position saved in selectedItemId, and a denial does nothing. Any other code goes to the
        // base class.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(selectedItemId);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Handles the wallpaper and share actions selected from the context menu
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The item id is the adapter position stored when the menu was built.
        int itemId = item.getItemId();

        // Entries built while the holder had no position carry NO_POSITION and go to the base
        // class.
        if (itemId != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case ITEM_FUN_SET_WALLPAPER:
                    if (canSetWallpaper) {

                        permissionRequestCode = PERMISSIONS_REQUEST_SAVE_ITEM;
                        selectedItemId = itemId;
                        // Write access to external storage is needed because applyWallpaper may
                        // copy the photo into the public Pictures folder.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                String message = getString(R.string.file_save_permission_request);
                                android.content.DialogInterface.OnClickListener requestPermission = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // Both buttons share this listener; only the positive
                                        // button requests, so Cancel just closes the dialog.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                ActivityCompat.requestPermissions(Gallery99546.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                            }
                                            break;
                                        }
                                    }
                                };
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(message).setPositiveButton(android.R.string.ok, requestPermission).setNegativeButton(android.R.string.cancel, requestPermission).create().show();

                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        PERMISSIONS_REQUEST_SAVE_ITEM);
                            }
                        } else {
                            // Permission is already held, so the wallpaper is applied at once for
                            // the saved position.
                            applyWallpaper(selectedItemId);
                        }
                    }
                    break;
                case 2:
                    break;
                case ITEM_FUN_SHARE:
                    if (canShare) {
                        // shareIntent returns null for a position with an empty file entry, and in
                        // that case nothing is started.
                        Intent sharingIntent = canShare ? shareIntent(itemId) : null;
                        if (sharingIntent != null) {
                            startActivity(sharingIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Creates an intent to send the selected image to another app.
     */
    private Intent shareIntent(int itemId) {
        // Shares through a content Uri made from the provider authority plus the asset path, so
        // the receiving app reads the image from the provider and not from a file. The MIME type
        // is image/jpeg for every photo, and the result is wrapped in a chooser.
        Intent shareIntent = null;
        if (canShare) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            String photoFilePath = getPhotoPath(itemId);
            if (photoFilePath != "") {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev221180.app653354.provider.FileAssetProvider/" + photoFilePath));
                shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }


}
