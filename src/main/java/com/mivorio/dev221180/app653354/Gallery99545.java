/*
 * Shows a grid of photo thumbnails packaged as app assets. A tap opens a photo in a detail screen,
 * and a long press offers a context menu to share it or set it as the wallpaper. onCreate sizes
 * square cells from the display and hands them to ThumbnailAdapter, whose holders report taps back
 * through GalleryItemListener and build the menu that onContextItemSelected switches on by group
 * id. Setting a wallpaper needs write-storage permission, so the chosen position waits in
 * pendingPosition until onRequestPermissionsResult resumes it. A wallpaper-changed receiver,
 * registered in onCreate and unregistered in onDestroy, shows a success toast only while
 * wallpaperPending is set.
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
import android.support.v7.app.AlertDialog;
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

public class Gallery99545 extends MivorioActivity implements GalleryItemListener {
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    ThumbnailAdapter adapter;
    /**
     * -1 means the theme id has not been resolved yet; onCreate resolves it once through
     * AppIdResolver and keeps the result.
     */
    int themeId = -1;

    private int unusedIndex = -1;
    int permissionRequestCode;
    /**
     * Adapter position of the photo whose wallpaper request is waiting for permission; it is read
     * again by setAsWallpaper after the grant arrives in onRequestPermissionsResult.
     */
    private int pendingPosition;
    /**
     * Set just before a direct WallpaperManager write and cleared on IOException or by
     * WallpaperReceiver once it has shown its toast, so wallpaper changes not started here produce
     * no toast.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * thumbSize and columnCount are both computed in onCreate from the display; layoutType 1
     * selects the grid, and 0 or any other value selects a vertical list.
     */
    private int thumbSize = 0;
    private int columnCount = 0;
    private int layoutType = 1;

    /**
     * These flags are static, so the static nested ThumbnailHolder reads them directly when
     * deciding whether to attach a context menu and which entries to add.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    private static ParentChecker parentChecker = new ParentChecker();

    private Uri exportPhotoFile(int index, boolean exportForWallpaper) {
        Uri photoUri = null;
        String photoUrl = photoAssetPath(index);
        if (photoUrl != "") {
            photoUri = Uri.parse(photoUrl);
        } else {
            return null;
        }
        if (photoUri != null) {
            String fileName = photoUri.getLastPathSegment();
            // The extension keeps its leading dot, so "beach.jpg" gives ".jpg", which
            // uniqueFileUrl appends directly to the base name.
            String fileExt = fileName.substring(fileName.lastIndexOf("."));
            String newFileName = fileName;
            String newFileExt = fileExt;
            if (exportForWallpaper) {
                if (fileName == null || "".equals(fileName)) {
                    newFileName = "wallpaper";
                    newFileExt = ".jpg";
                } else {
                    newFileName = "wallpaper";
                    newFileExt = fileName.substring(fileName.lastIndexOf("."));
                }
            } else {
                if (fileName == null || "".equals(fileName)) {
                    newFileName = "image";
                    newFileExt = ".jpg";
                }
            }
            File targetDir;
            // From API 8 the system supplies the public Pictures directory; older versions build
            // the same location by hand under external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Scenic u.k. and Australia");
            } else {
                targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Scenic u.k. and Australia");
            }
            // Creates the folder and any missing parent folders before the first export.
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            String targetFile = targetDir.getAbsolutePath();
            if (targetFile != null)
                targetFile = uniqueFileUrl(targetFile, newFileName, newFileExt);
            photoUri = targetFile != null ? Uri.parse(targetFile) : null;
            File photoFile = photoUri != null ? new File(photoUri.getPath()) : null;
            if (photoFile != null) {
                try {
                    // openFd returns a descriptor only for assets stored uncompressed in the
                    // package, and it throws IOException otherwise, which lands in the handler
                    // below.
                    copyAssetToFile(getResources().getAssets().openFd(photoUrl), photoFile);
                    // Have the media scanner index the new file
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
                    sendBroadcast(mediaScanIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removes whatever part of the file was already written, so no truncated image
                    // is left in the shared Pictures folder.
                    photoFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        return photoUri;
    }

    private static String uniqueFileUrl(String targetDir, String baseName, String ext) {
        String fileName = baseName + ext;
        int index = 0;
        File file = new File(targetDir, fileName);
        while (file.exists()) {
            ++index;
            fileName = baseName + index + ext;
            file = new File(targetDir, fileName);
        }
        return "file://" + targetDir + File.separator + fileName;
    }

    /**
     * Streams the asset into the file in 8 KB chunks. Both streams are closed in finally even when
     * the copy fails, and each IOException is logged and rethrown, so the caller's cleanup and
     * toast still run.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File file) throws IOException {
        InputStream instream = null;
        OutputStream outstream = null;
        try {
            byte buf[] = new byte[8192];
            instream = new BufferedInputStream(asset.createInputStream());
            outstream = new BufferedOutputStream(new FileOutputStream(file));
            int len;
            while ((len = instream.read(buf)) != -1) {
                outstream.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output stream flushes the remaining bytes, so a failure here
            // also means an incomplete file; an exception thrown here replaces any exception from
            // the copy.
            try {
                if (instream != null)
                    instream.close();
                if (outstream != null)
                    outstream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to an asset path through the photo_files array, while the adapter
     * counts cells with photo_index_files, so both arrays must list the photos in the same order.
     * An empty entry yields "", which every caller treats as "no photo".
     */
    private String photoAssetPath(int index) {
        String photoUrl = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery99545_photo_files);
        if (!"".equals(photoFiles[index])) {
            photoUrl = "Gallery99545/gallery_653354_221180_99545/" + photoFiles[index];
        }
        return photoUrl;
    }

    /**
     * Takes one of two routes. On devices before Gingerbread, unless the chooser is forced, the
     * asset is streamed straight into WallpaperManager. Otherwise a copy is exported, looked up or
     * inserted in the media store, and offered through an ACTION_ATTACH_DATA chooser, with
     * fallbacks when no app handles that.
     */
    private void setAsWallpaper(int index)
    {
        if (!wallpaperEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()) {
            String photoUrl = photoAssetPath(index);
            if (photoUrl != "") {
                try {
                    // Set before setStream so that the wallpaper-changed broadcast this write
                    // triggers finds the flag already raised.
                    wallpaperPending = true;
                    try (InputStream stream = getResources().getAssets().open(photoUrl)) {
                        WallpaperManager.getInstance(this).setStream(stream);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // Cleared on failure so that a later, unrelated wallpaper change does not show
                    // the success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            // Returning here keeps older devices off the media store and chooser path below.
            return;
        }
        if (!wallpaperEnabled) {
            return;
        }
        String photoUrl = photoAssetPath(index);
        if (photoUrl != "") {
            // wallpaperEnabled is true at this point, so the export is named wallpaper, wallpaper1
            // and so on rather than after the asset.
            Uri photoUri = exportPhotoFile(index, wallpaperEnabled);
            File file = new File(photoUri.getPath());
            // Media store
            String path = file.getAbsolutePath();
            Uri contentUri = null;
            // Looks for an existing media store row whose DATA column equals the exported file's
            // absolute path; the scanner broadcast sent during export may not have indexed it yet.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{ path }, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
                cursor.close();
            }
            if (contentUri != null) {
                // Start activity
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(contentUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The grant flags let whichever app the user picks read the content Uri without
                // holding storage permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // NEW_TASK is added to the chooser intent itself, because createChooser wraps the
                // original intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Check if wallpaper picker available and use instead
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.showFallback(this);
                        return;
                    }
                    // Media store approach failed, use old method
                    try {
                        if (photoUrl != "") {
                            try {
                                wallpaperPending = true;
                                try (InputStream stream = getResources().getAssets().open(photoUrl)) {
                                    WallpaperManager.getInstance(this).setStream(stream);
                                }
                                getActivityTitleForAnalytics();
                            } catch (IOException ioe) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException npe) {
                        // ignore
                    }
                }
            }
        }
    }

    /**
     * Loads the detail activity class by name at runtime and passes the tapped position as
     * "index_position". CLEAR_TOP reuses an existing instance and discards activities above it. If
     * the class cannot be found, the tap does nothing.
     */
    @Override
    public final void onItemClick(int index) {
        try {
            Class<?> c = Class.forName("com.mivorio.dev221180.app653354.Gallery99545_Content");
            Intent activityDetail = new Intent(this, c);
            activityDetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityDetail.putExtra("index_position", index);
            ActivityLauncher.start(this, activityDetail);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery99545_activity_title);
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
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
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
     * The menu item id carries the adapter position set in onCreateContextMenu, and the group id
     * selects the action: 1 sets the wallpaper, 3 shares, and 2 is consumed without action.
     * NO_POSITION means the holder was not bound when the menu was built, so the item goes to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
        case 1:
            if (wallpaperEnabled) {
                // permissionRequestCode must stay 2 to match the literal below and the case in
                // onRequestPermissionsResult, which resumes with pendingPosition once permission
                // is granted.
                permissionRequestCode = 2;
                pendingPosition = position;
                // Without permission the method returns true at once after either showing a
                // rationale dialog or requesting directly; the wallpaper is set later from
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String permissionMessage = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                            @Override
                            public final void onClick(DialogInterface dialog, int buttonId) {
                                switch(buttonId) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Reads permissionRequestCode when the button is clicked, not
                                    // when the dialog was built; it still holds 2 from the branch
                                    // above.
                                    ActivityCompat.requestPermissions(Gallery99545.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                    break;
                                default:
                                    break;
                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        // Both buttons share one listener, and only the positive button requests
                        // permission; cancel just closes the dialog and leaves pendingPosition
                        // unused.
                        builder.setMessage(permissionMessage).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
                        builder.create().show();
                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    }
                    return true;
                }

                // Permission is already granted, so the wallpaper is set immediately.
                setAsWallpaper(pendingPosition);
            }
            return true;
        case 2:
            return true;
        case 3:
            Intent intent = null;
            if (shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String photoUrl = photoAssetPath(position);
                if (photoUrl != "") {
                    // The stream Uri's path is the asset path itself, so the provider for that
                    // authority can serve the bytes from the assets without copying them to
                    // storage first.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev221180.app653354.provider.FileAssetProvider/" + photoUrl));
                    intent = Intent.createChooser(intent, getString(R.string.share_using));
                } else {
                    // An empty asset name clears the intent, so no chooser is shown.
                    intent = null;
                }
            }
            if (intent != null) {
                startActivity(intent);
            }
            return true;
        default:
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Register for wallpaper events
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);
        if (themeId == -1) {
            themeId = AppIdResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery99545_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Cells start at a third of the shorter side. For example, a 1000x1800 display gives
            // min(333, 600) = 333 and 1000/333 = 3 columns, but 1000/333.0 is about 3.003, so the
            // check below raises it to 4 and thumbSize becomes 1000/4 = 250. A 1080x1920 display
            // divides exactly: 3 columns of 360.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbSize;
            // Rounds the column count up whenever the division is not exact, so cells shrink to
            // fill the width instead of leaving a strip wider than a cell.
            if (columnCount < (double)display.getWidth() / thumbSize) {
                columnCount++;
            }
            // Resize to fit screen exactly
            thumbSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
            case 0:
                layoutManager = new LinearLayoutManager(this);
                break;
            case 1:
                layoutManager = new GridLayoutManager(this, columnCount);
                break;
            default:
                layoutManager = new LinearLayoutManager(this);
                break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity passes itself as the listener, so holder taps reach onItemClick.
            adapter = new ThumbnailAdapter(this, thumbSize, this);
            if (layoutType == 1) {
                // Add spacing between grid cells
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate; without it the receiver would outlive
        // the activity.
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
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
        case 2:
            // grantResults can be empty when the request is interrupted, hence the length check
            // before reading the first result.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(pendingPosition);
            }
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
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
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * A non-static inner class, so it reads and clears the enclosing activity's wallpaperPending;
     * it toasts only for changes that this activity started through a direct WallpaperManager
     * write.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Creates one square cell per entry in the photo_index_files array and fills each cell's
     * thumbnail from the shared ImageCache.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;
        String[] photoFiles;
        int photoArrayId = R.array.Gallery99545_photo_index_files;
        private int thumbSize;
        private GalleryItemListener itemListener;

        public ThumbnailAdapter(Context context, int thumbSize, GalleryItemListener itemListener) {
            super();
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.thumbSize = thumbSize;
            this.itemListener = itemListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null) {
                if (thumbnailHolder.thumbnail != null) {
                    String path = "Gallery99545/gallery_653354_221180_99545/" + photoFiles[index];
                    ImageLoadTask loadTask = new ImageLoadTask(thumbnailHolder.thumbnail, path);
                    thumbnailHolder.thumbnail.setTag(path);
                    BitmapDrawable drawable = imageCache.get(path, loadTask);
                    if (drawable != null) {
                        thumbnailHolder.thumbnail.setImageDrawable(drawable);
                        thumbnailHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // Inflated against the parent for layout params but not attached, because RecyclerView
            // adds the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbSize, itemListener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,  View.OnCreateContextMenuListener  {
            ImageView thumbnail = null;
            private GalleryItemListener clickListener;

            public ThumbnailHolder(View view, int thumbSize, GalleryItemListener itemListener) {
                super(view);
                this.clickListener = itemListener;
                view.setOnClickListener(this);
                // The context menu listener is attached only when wallpaper or share is enabled;
                // otherwise a long press produces no menu.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail to a thumbSize square; the LinearLayout params assume
                    // the thumbnail's parent in index_grid_entry is a LinearLayout.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    int index = getAdapterPosition();
                    clickListener.onItemClick(index);
                }
            }

            @Override
            public final void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, and group ids 1 and 3 are the keys that
                // onContextItemSelected switches on, so changing them here requires changing that
                // switch too.
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
