/*
 * Shows a grid of photo thumbnails read from app assets and lets the user open one, share it or
 * set it as wallpaper. onCreate sizes square thumbnails from the display and attaches
 * ThumbnailAdapter. Its holders send taps to onItemClick and build a context menu whose group id
 * picks the action and whose item id carries the adapter position back to onContextItemSelected.
 * The wallpaper path checks storage permission, keeping the position in pendingPosition for
 * onRequestPermissionsResult, then copies the asset into public Pictures and offers a chooser,
 * with WallpaperManager as a fallback. wallpaperPending is shared with a receiver that lives from
 * onCreate to onDestroy.
 */
package com.mivorio.dev221180.app653354;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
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

public class Gallery99547 extends MivorioActivity implements GalleryItemListener {
    /**
     * Both static flags are read by ThumbnailHolder, which adds the matching context menu entries
     * and attaches the menu listener only if at least one is true.
     */
    private static boolean shareEnabled = true;
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    /**
     * -1 means not yet resolved; onCreate fills it from AppIdResolver only in that case.
     */
    int themeId;
    private int selectedIndex;
    /**
     * Set true just before WallpaperManager.setStream and cleared on failure or by the receiver
     * after its toast, so the success toast appears only for a wallpaper set from this screen.
     */
    private boolean wallpaperPending;
    private final BroadcastReceiver wallpaperChangedReceiver;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    private static MivorioActivity.ParentChecker parentChecker;
    ThumbnailAdapter adapter;
    private int thumbnailSize;
    private int columnCount;
    /**
     * 0 gives a linear list and 1 a grid with spacing; any other value falls back to a list.
     */
    private int layoutMode;
    /**
     * Set to 2 before permission is asked, so the rationale dialog's request lands in the same
     * branch of onRequestPermissionsResult as the direct request.
     */
    int permissionRequestCode;
    private int pendingPosition;

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the storage request made for the wallpaper action; other codes go to super.
        // Only a granted first result resumes the action for pendingPosition, and an empty array,
        // as from a cancelled request, does nothing.
        if ((requestCode) != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        } else if ((grantResults.length) <= 0) {
            return;
        } else if ((grantResults[0]) != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            this.setAsWallpaper(this.pendingPosition);
            return;
        }
    }

    public Gallery99547() {
        super();
        this.themeId = -1;
        this.selectedIndex = -1;
        this.wallpaperPending = false;
        this.wallpaperChangedReceiver = new WallpaperChangedReceiver();
        this.thumbnailSize = 0;
        this.columnCount = 0;
        this.layoutMode = 1;
    }

    private Uri copyAssetToPictures(int position, boolean forWallpaper) {
        String photoPath = this.getPhotoPath(position);
        File targetFile = null;
        if (!photoPath.equals("")) {
            Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // The extension keeps its dot: "beach.jpg" gives ".jpg".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if (forWallpaper) {
                    if ((fileName) == null || ("".equals(fileName))) {
                        extension = ".jpg";
                        fileName = "wallpaper";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else if ((fileName) == null || ("".equals(fileName))) {
                    extension = ".jpg";
                    fileName = "image";
                }
                // Below API 8 there is no public Pictures directory helper, so the same path is
                // built by hand under the external storage root.
                File directory = (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) ? new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Scenic u.k. and Australia") : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Scenic u.k. and Australia");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String directoryPath = directory.getAbsolutePath();
                String filePath = (directoryPath == null) ? null : Gallery99547.uniqueFilePath(directoryPath, fileName, extension);
                Uri fileUri = (filePath == null) ? null : Uri.parse(filePath);
                if (fileUri != null) {
                    targetFile = new File(fileUri.getPath());
                }
                if (targetFile == null) {
                    return fileUri;
                } else {
                    try {
                        Gallery99547.copyAssetFile(this.getResources().getAssets().openFd(photoPath), targetFile);
                        // The scan broadcast lets MediaStore and gallery apps see the new file.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                        return fileUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return fileUri;
                    }
                }
            }
        }
        return null;
    }

    private static String uniqueFilePath(String directoryPath, String baseName, String extension) {
        int i = 0;
        String fileName = baseName + extension;
        File file = new File(directoryPath, fileName);
        while (true) {
            if (!file.exists()) {
                return "file://" + directoryPath + File.separator + fileName;
            } else {
                i = i + 1;
                fileName = baseName + i + extension;
                file = new File(directoryPath, fileName);
            }
        }
    }

    /**
     * Streams the asset through an 8 KB buffer into the file, logging and rethrowing any
     * IOException. The finally block closes input, then output; closing the buffered output
     * flushes its last bytes, and a failure there is rethrown too.
     */
    private static void copyAssetFile(AssetFileDescriptor assetfiledescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetfiledescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            int read = 0;
            while (true) {
                // read returns -1 at end of stream, and each write copies only the bytes just
                // read, so a short final chunk is not padded.
                if ((read = inputStream.read(buffer)) == -1) {
                    break;
                } else {
                    outputStream.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to its asset path through the photo_files array; an empty entry yields "",
     * which every caller here treats as no photo. The position must be within the array.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery99547_photo_files);
        return !"".equals(photoFiles[position]) ? "Gallery99547/gallery_653354_221180_99547/" + photoFiles[position] : "";
    }

    private void setAsWallpaper(int position) {
        if (!canSetWallpaper) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserForced()) {
            if (!canSetWallpaper) return;
            String photoPath = this.getPhotoPath(position);
            if (!photoPath.equals("")) {
                Uri uri = this.copyAssetToPictures(position, canSetWallpaper);
                File file = new File(uri.getPath());
                String absolutePath = file.getAbsolutePath();
                // Looks up the row whose _data column equals the copy's path, so a file already
                // known to MediaStore reuses its row instead of getting a new one.
                Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.Media._ID }, "_data=? ", new String[]{ absolutePath }, null);
                Uri contentUri = null;
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, absolutePath);
                    contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) cursor.close();
                // Without a content Uri there is nothing to hand to another app.
                if (contentUri == null) return;
                Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                attachIntent.setDataAndType(contentUri, "image/*");
                attachIntent.putExtra("mimeType", "image/*");
                // The grant flags let the chosen app open the content Uri.
                attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.getActivityTitleForAnalytics();
                try {
                    this.startActivity(chooser);
                    return;
                } catch (ActivityNotFoundException ex) {
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.showFallback(this);
                        return;
                    } else try {
                        if (!photoPath.equals("")) {
                            try {
                                // Set before setStream so the WALLPAPER_CHANGED broadcast that
                                // follows is recognised by the receiver as coming from here.
                                this.wallpaperPending = true;
                                try (InputStream input = this.getResources().getAssets().open(photoPath)) {
                                    WallpaperManager.getInstance(this).setStream(input);
                                }
                                this.getActivityTitleForAnalytics();
                            } catch (IOException wallpaperErrorEx) {
                                this.wallpaperPending = false;
                                Toast.makeText(this, (R.string.failed_to_set_wallpaper), Toast.LENGTH_LONG).show();
                            }
                        }
                        return;
                    } catch (NullPointerException e) {
                        return;
                    }
                }
            }
        } else {
            String photoPath = this.getPhotoPath(position);
            if (!photoPath.equals("")) {
                try {
                    // Same pending flag and toast handling as the chooser fallback, used when no
                    // chooser is offered.
                    this.wallpaperPending = true;
                    try (InputStream input = this.getResources().getAssets().open(photoPath)) {
                        WallpaperManager.getInstance(this).setStream(input);
                    }
                    this.getActivityTitleForAnalytics();
                } catch (IOException e) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public final void onItemClick(int index) {
        try {
            // The detail screen is loaded by class name; if it is not found the tap silently does
            // nothing. The adapter position travels in the "index_position" extra.
            Intent intent = new Intent(this, Class.forName("com.mivorio.dev221180.app653354.Gallery99547_Content"));
            // If the detail screen is already in the task, the activities above it are closed
            // rather than a second one being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) { }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery99547_activity_title);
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
        return Gallery99547.parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position stored by onCreateContextMenu; NO_POSITION (-1)
        // means the holder was not bound then, and such items go to super.
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) return super.onContextItemSelected(item);
        // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share; 2 is
        // consumed with no action.
        switch(item.getGroupId()) {
            case 1: {
                if (!canSetWallpaper) {
                    return true;
                } else {
                    this.permissionRequestCode = 2;
                    this.pendingPosition = position;
                    // Writing into public Pictures needs WRITE_EXTERNAL_STORAGE.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        this.setAsWallpaper(this.pendingPosition);
                        return true;
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String message = this.getString(R.string.file_save_permission_request);
                        WritePermissionClickListener listener = new WritePermissionClickListener(this);
                        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        return true;
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        return true;
                    }
                }
            }
            case 3: {
                if (!shareEnabled) {
                    return true;
                } else {
                    Intent chooser = null;
                    if (shareEnabled) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String photoPath = this.getPhotoPath(position);
                        if (!photoPath.equals("")) {
                            // The share Uri points at the asset path through the app's provider
                            // authority, so no copy on storage is needed; an empty path leaves
                            // chooser null and nothing starts.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev221180.app653354.provider.FileAssetProvider/" + photoPath));
                            chooser = Intent.createChooser(intent, this.getString(R.string.share_using));
                        } else {
                            chooser = null;
                        }
                    }
                    if ((chooser) == null) {
                        return true;
                    } else {
                        this.startActivity(chooser);
                        return true;
                    }
                }
            }
            case 2: {
                return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        this.registerReceiver(this.wallpaperChangedReceiver, intentFilter);
        if ((this.themeId) == -1) this.themeId = AppIdResolver.resolve(this);
        this.setToolbarTitle(R.string.Gallery99547_activity_title);
        this.recyclerView = this.findViewById(R.id.recycler);
        if ((this.recyclerView) != null) {
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter side, rounds the column count up, then widens
            // tiles to fill the width. On 1080x1920: min(360, 640) = 360, 1080/360 = 3 columns,
            // size 360. On 1920x1080: 360, 1920/360 = 5 with remainder, so 6 columns, size 1920/6
            // = 320.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.thumbnailSize;
            // The integer count is compared with the exact quotient, so any remainder adds a
            // column.
            if (this.columnCount < ((double) display.getWidth() / this.thumbnailSize)) this.columnCount += 1;
            this.thumbnailSize = display.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutMode) {
                case 0: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                }
                default: {
                    this.layoutManager = new LinearLayoutManager(this);
                }
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new ThumbnailAdapter(this, this.thumbnailSize, this);
            if ((this.layoutMode == 1)) {
                // Spacing is added only in grid mode.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperChangedReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    static {
        Gallery99547.parentChecker = new MivorioActivity.ParentChecker();
    }

    private final class WallpaperChangedReceiver extends BroadcastReceiver {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // Wallpaper changes not started from this screen are ignored.
                if (!Gallery99547.this.wallpaperPending) {
                    return;
                }
                Toast.makeText(context, (R.string.wallpaper_set_successfully), Toast.LENGTH_LONG).show();
                Gallery99547.this.wallpaperPending = false;
            }

    }

    /**
     * Provides one square thumbnail per entry of the photo_index_files array, while getPhotoPath
     * reads photo_files at the same position, so the two arrays are read in step. Binding asks
     * ImageCache for the drawable, passing an ImageLoadTask for a miss. The view is tagged with
     * the image name before the lookup, and the tag is cleared when the cache answers at once.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {
        private ImageCache imageCache;
        int fileArrayRes;
        Resources resources;
        String[] photoFiles;
        private final LayoutInflater inflater;
        private int thumbnailSize;
        private GalleryItemListener listener;

        public ThumbnailAdapter(Context context, int thumbnailSize, GalleryItemListener listener) {
            this.imageCache = null;
            this.fileArrayRes = R.array.Gallery99547_photo_index_files;
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.fileArrayRes);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null)) {
                String imageName = "Gallery99547/gallery_653354_221180_99547/"+photoFiles[index];
                ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail, imageName);
                thumbnailHolder.thumbnail.setTag(imageName);
                BitmapDrawable bitmapDrawable = imageCache.get(imageName, imageLoadTask);
                if (bitmapDrawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }
        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, this.thumbnailSize, this.listener);
        }


        /**
         * Each holder forces its thumbnail to the computed square size, forwards taps as the
         * current adapter position, and builds the long-press menu only if wallpaper or share is
         * enabled.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail;
            private GalleryItemListener clickListener;

            public ThumbnailHolder(View itemView, int thumbnailSize, GalleryItemListener listener) {
                super(itemView);
                thumbnail = null;
                clickListener = listener;
                itemView.setOnClickListener(this);
                if(Gallery99547.canSetWallpaper || Gallery99547.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener !=null) {
                    int index = getAdapterPosition();
                    clickListener.onItemClick(index);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes every entry's item id, which onContextItemSelected
                // reads back as the photo to act on.
                int index = this.getAdapterPosition();
                menu.setHeaderTitle((R.string.photo_context_menu_title));
                if(canSetWallpaper) {
                    menu.add(1, index, 0, (R.string.photo_context_menu_wallpaper));
                }
                if(shareEnabled) {
                    menu.add(3, index, 0, (R.string.photo_context_menu_share));
                }
            }
        }
    }
}
