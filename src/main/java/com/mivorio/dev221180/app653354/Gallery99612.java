/*
 * Shows the gallery as a grid of square thumbnails and lets the user open, share or set a photo as
 * wallpaper. onCreate sizes the thumbnails from the display and builds PhotoAdapter. Its view
 * holders send taps to onItemClick and long presses to a context menu, where the group id picks
 * the action. A wallpaper request first passes the storage permission check, and pendingItemId
 * carries the position across the asynchronous permission result. setWallpaper then streams the
 * asset into WallpaperManager, or copies it to public storage and offers it through an ATTACH_DATA
 * chooser. The wallpaperPending flag lets WallpaperChangeReceiver show one success toast.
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
import java.io.OutputStream;

public class Gallery99612 extends MivorioActivity
    implements GalleryItemListener
{
    /**
     * Shared by all instances; isParentReachable asks it whether the parent screen can be reached.
     */
    private static MivorioActivity.ParentChecker parentResolver;
    private static boolean shareEnabled = true;
    /**
     * Read once when the class loads; it gates the wallpaper menu entry, the permission flow and
     * setWallpaper itself.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    PhotoAdapter adapter;
    private int columnCount;
    /**
     * 1 selects the grid layout and the spacing decoration in onCreate; the constructor sets 1 and
     * no shown code changes it.
     */
    private int layoutType;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recycler;
    /**
     * Starts at -1; no shown code reads or writes it after construction.
     */
    private int selectedIndex;
    /**
     * Edge length in pixels of each square thumbnail, fixed in onCreate before the adapter is
     * built.
     */
    private int thumbSize;
    int themeIndex;
    /**
     * Set true just before a direct WallpaperManager.setStream call and cleared on failure or by
     * the receiver, so only wallpapers set by this screen produce the success toast.
     */
    private boolean wallpaperPending;
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Request code used by the rationale dialog; onContextItemSelected sets it to 2, matching the
     * code that onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    /**
     * Adapter position saved before asking for permission, so onRequestPermissionsResult can apply
     * the wallpaper to the same photo later.
     */
    private int pendingItemId;
    
    static {
        parentResolver = new MivorioActivity.ParentChecker();
    }
    
    public Gallery99612() {
        super();
        this.recycler = null;
        this.themeIndex = -1;
        this.selectedIndex = -1;
        this.layoutManager = null;
        this.wallpaperPending = false;
        // Created here but registered only in onCreate and unregistered in onDestroy, so that pair
        // must stay balanced.
        this.wallpaperReceiver = new WallpaperChangeReceiver();
        this.thumbSize = 0;
        this.columnCount = 0;
        this.layoutType = 1;
    }
    
    /*
     * Copies the photo asset into the public pictures folder and returns the file URI of the copy.
     */
    private Uri copyToPictures(final int index, final boolean asWallpaper) {
        // An empty result means the photo-files array has an empty entry at this position, and the
        // method then returns null.
        final String photoPath = this.photoPath(index);
        File file = null;
        if (photoPath != "") {
            final Uri photoUri = Uri.parse(photoPath);
            if (photoUri != null) {
                final String lastPathSegment = photoUri.getLastPathSegment();
                String fileExtension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                String fileName;
                // Wallpaper copies always use the base name "wallpaper", so repeated calls produce
                // wallpaper.jpg, wallpaper1.jpg and so on through uniqueFilePath.
                if (asWallpaper) {
                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                    else {
                        fileExtension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
                else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    fileName = "image";
                    fileExtension = ".jpg";
                }
                else {
                    fileName = lastPathSegment;
                }
                File picturesDir;
                // getExternalStoragePublicDirectory exists only from API 8, so older devices build
                // the Pictures path by hand under the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Scenic u.k. and Australia");
                }
                else {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Scenic u.k. and Australia");
                }
                // mkdirs creates any missing parent folders; its result is not checked, so a
                // failed creation surfaces later as an IOException from the copy.
                if (!picturesDir.exists()) {
                    picturesDir.mkdirs();
                }
                String uniqueFilePath = picturesDir.getAbsolutePath();
                if (uniqueFilePath != null) {
                    uniqueFilePath = uniqueFilePath(uniqueFilePath, fileName, fileExtension);
                }
                Uri uri = null;
                if (uniqueFilePath != null) {
                    uri = Uri.parse(uniqueFilePath);
                    if (uri != null) {
                        file = new File(uri.getPath());
                    }
                }
                if (file != null) {
                    try {
                        // The media scan is requested only after a successful copy. A failed copy is
                        // deleted and reported; the URI is returned either way.
                        copyAsset(this.getResources().getAssets().openFd(photoPath), file);
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return uri;
            }
        }
        return null;
    }
    
    /*
     * Appends a counter to the name until no file of that name exists in the folder.
     */
    private static String uniqueFilePath(final String parent, final String child, final String extension) {
        String fileName = child + extension;
        File file;
        int n;
        // n counts up from 0 and is only added once the plain name is taken, so the first
        // candidate has no number.
        for (file = new File(parent, fileName), n = 0; file.exists(); file = new File(parent, fileName)) {
            fileName = child + ++n + extension;
        }
        return "file://" + parent + File.separator + fileName;
    }
    
    /**
     * Streams the whole asset into the file in 8 KB chunks until read returns -1. Errors are
     * printed and then rethrown, so copyToPictures can delete the partial file.
     */
    private static void copyAsset(final AssetFileDescriptor assetFileDescriptor, final File file) throws IOException {
        InputStream bufferedInputStream = null;
        OutputStream bufferedOutputStream = null;
        try {
            final byte[] buffer = new byte[8192];
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                final int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, read);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            // Both streams are closed here whether the copy succeeded or threw, and the input
            // stream is closed first.
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }
    
    private String photoPath(final int position) {
        // Indexed directly by the adapter position, so a position outside the array throws
        // ArrayIndexOutOfBoundsException instead of returning an empty path.
        final String[] photoFiles = this.getResources().getStringArray(R.array.Gallery99612_photo_files);
        String path = "";
        if (!"".equals(photoFiles[position])) {
            // Assets sit under a fixed subfolder, and the same prefix is built in
            // PhotoAdapter.onBindViewHolder for thumbnails.
            path = "Gallery99612/gallery_653354_221180_99612/" + photoFiles[position];
        }
        return path;
    }
    
    private void setWallpaper(final int position) {
        // Does nothing when wallpaper support is disabled, even if a menu item or permission
        // callback reaches here.
        if (Gallery99612.wallpaperEnabled) {
            // Below API 9, unless WallpaperHelper forces the chooser, the asset is streamed into
            // WallpaperManager with no copy to external storage.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()) {
                final String photoPath = this.photoPath(position);
                if (photoPath != "") {
                    try {
                        // The flag is raised before setStream, so the WALLPAPER_CHANGED broadcast
                        // that follows finds it set and shows the toast.
                        this.wallpaperPending = true;
                        // try-with-resources closes the asset stream once setStream has returned
                        // or thrown.
                        try (final InputStream inputStream = this.getResources().getAssets().open(photoPath)) {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        }
                        this.getActivityTitleForAnalytics();
                    }
                    catch (IOException ex) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            if (Gallery99612.wallpaperEnabled) {
                final String photoPath = this.photoPath(position);
                if (photoPath == "") {
                    return;
                }
                // The wallpaper flag is passed as asWallpaper, and it is always true here, so the
                // copy is named "wallpaper" plus a counter.
                final Uri fileUri = this.copyToPictures(position, Gallery99612.wallpaperEnabled);
                final File file = new File(fileUri.getPath());
                final String absolutePath = file.getAbsolutePath();
                // Looks up an existing MediaStore row whose _data column equals the copied file's
                // absolute path, so a file that is already indexed is reused by its content id.
                final Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, "_data=? ", new String[] { absolutePath }, (String)null);
                Uri contentUri;
                if (cursor != null && cursor.moveToFirst()) {
                    final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                }
                else if (file.exists()) {
                    final ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
                    contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                }
                else {
                    contentUri = null;
                }
                // The cursor is closed only after its id has been read, on every path through the
                // branches above.
                if (cursor != null) {
                    cursor.close();
                }
                if (contentUri != null) {
                    // ATTACH_DATA with a chooser lets the user pick which app applies the image.
                    final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The receiving app needs read access to the content URI, and these grants go
                    // with the intent.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                    // The chooser does not set wallpaperPending, so a wallpaper applied by another
                    // app produces no toast from this screen.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivityTitleForAnalytics();
                    try {
                        this.startActivity(chooser);
                        return;
                    }
                    catch (ActivityNotFoundException notFound) {
                        // When no app handles ATTACH_DATA, WallpaperHelper's fallback is
                        // preferred. Only without one is the asset streamed straight into
                        // WallpaperManager, as on pre-API-9 devices.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                            return;
                        }
                        try {
                            if (photoPath != "") {
                                try {
                                    this.wallpaperPending = true;
                                    try (final InputStream inputStream = this.getResources().getAssets().open(photoPath)) {
                                        WallpaperManager.getInstance(this).setStream(inputStream);
                                    }
                                    this.getActivityTitleForAnalytics();
                                    return;
                                }
                                catch (IOException ex) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        }
                        catch (NullPointerException ex) {
                            return;
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public final void onItemClick(final int position) {
        try {
            // The detail screen is looked up by name at run time; if the class is missing, the
            // ClassNotFoundException is swallowed and the tap does nothing.
            final Intent intent = new Intent(this, (Class)Class.forName("com.mivorio.dev221180.app653354.Gallery99612_Content"));
            // Reuses an existing detail activity in the back stack instead of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads the tapped adapter position from the "index_position" extra.
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        }
        catch (ClassNotFoundException ex) {}
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery99612_activity_title);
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
        return Gallery99612.parentResolver.isReachable(this, "material");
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
    public boolean onContextItemSelected(final MenuItem menuItem) {
        // The item id holds the adapter position that PhotoViewHolder.onCreateContextMenu stored,
        // and the group id selects the action.
        final int itemId = menuItem.getItemId();
        // RecyclerView.NO_POSITION is what getAdapterPosition gives for a holder without
        // a position. Such items go to the superclass.
        if (itemId != RecyclerView.NO_POSITION) {
            switch (menuItem.getGroupId()) {
                // Group 1 is the wallpaper entry. Writing the copy to external storage needs
                // WRITE_EXTERNAL_STORAGE, so the position is saved and the permission is requested
                // first when it is missing.
                case 1: {
                    if (Gallery99612.wallpaperEnabled) {
                        this.permissionRequestCode = 2;
                        this.pendingItemId = itemId;
                        if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // If the user has denied the permission before, a dialog explains why
                            // before the system prompt. Cancel just closes it, and pendingItemId
                            // stays set.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE)) {
                                final String message = this.getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(final DialogInterface dialogInterface, final int which) {
                                        // The same listener is set on both buttons, so only the
                                        // positive button requests the permission.
                                        if (which != DialogInterface.BUTTON_POSITIVE) {
                                            return;
                                        }
                                        ActivityCompat.requestPermissions(Gallery99612.this, new String[] { permission.WRITE_EXTERNAL_STORAGE }, Gallery99612.this.permissionRequestCode);
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage((CharSequence)message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                                return true;
                            }
                            // Literal 2 matches both permissionRequestCode and the check in
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this, new String[] { permission.WRITE_EXTERNAL_STORAGE }, 2);
                            return true;
                        }
                        // Permission already granted, so the wallpaper is applied at once with the
                        // saved position.
                        this.setWallpaper(this.pendingItemId);
                    }
                    break;
                }
                // No shown menu entry uses group 2; it is consumed and returns true without any
                // action.
                case 2: {
                    break;
                }
                // Group 3 is the share entry. It sends an image/jpeg stream whose content URI
                // names the app's file asset provider followed by the asset path, so no copy to
                // storage is needed.
                case 3: {
                    if (Gallery99612.shareEnabled) {
                        Intent chooser = null;
                        if (Gallery99612.shareEnabled) {
                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            final String photoPath = this.photoPath(itemId);
                            if (photoPath != "") {
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev221180.app653354.provider.FileAssetProvider/" + photoPath));
                                chooser = Intent.createChooser(intent, this.getString(R.string.share_using));
                            }
                        }
                        // With an empty photo path no chooser is built, and the case falls through
                        // to the shared return true.
                        if (chooser != null) {
                            this.startActivity(chooser);
                            return true;
                        }
                    }
                    break;
                }
                default: {
                    return super.onContextItemSelected(menuItem);
                }
            }
            return true;
        }
        // Items with RecyclerView.NO_POSITION as their id are left to the superclass.
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Registered before any wallpaper can be set from this screen, so the broadcast after
        // setStream is always received while the activity lives.
        this.registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        // Resolved only once: the constructor sets -1, and later onCreate calls keep the first
        // value.
        if (this.themeIndex == -1) this.themeIndex=AppIdResolver.resolve(this);
        this.setToolbarTitle(R.string.Gallery99612_activity_title);
        this.recycler = this.findViewById(R.id.recycler);
        if (this.recycler != null) {
            final Display defaultDisplay = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The thumbnail starts at a third of the shorter display side, then the column count
            // rounds up so the tiles fill the width exactly. At 1080x1920 the size is 360, there
            // are 3 columns, and the final size is 360. At 1920x1080 it is 360, then 5.33 rounds
            // up to 6 columns, and the final size is 320.
            this.thumbSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
            this.columnCount = defaultDisplay.getWidth() / this.thumbSize;
            if (this.columnCount < (double)defaultDisplay.getWidth() / this.thumbSize) {
                ++this.columnCount;
            }
            this.thumbSize = defaultDisplay.getWidth() / this.columnCount;
            this.recycler.setHasFixedSize(true);
            switch (this.layoutType) {
                default: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                }
                case 0: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            this.recycler.setLayoutManager(this.layoutManager);
            // The adapter gets the final thumbSize, and each view holder uses it to size its
            // ImageView as a square.
            this.adapter = new PhotoAdapter(this, this.thumbSize, this);

            /*
             * Spacing between photos in the grid
             */
            if (this.layoutType == 1) {
                // Gives the grid 4.0F spacing between tiles; it is added only for the grid layout.
                final GridSpacingDecoration decoration = new GridSpacingDecoration(this, 4.0F);
                this.recycler.addItemDecoration(decoration);
            }

            this.recycler.setAdapter(this.adapter);
        }
        final LinearLayout linearLayout = this.findViewById(R.id.contentAdLayout);
        // Loads the banner into the content ad container; onDelayedAdLoad repeats this for the
        // same container.
        AdBanner.load(this, linearLayout);
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.load(this, this.findViewById(R.id.contentAdLayout));
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy to pair with the registration in onCreate;
        // unregistering a receiver that was never registered would throw.
        this.unregisterReceiver(this.wallpaperReceiver);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only the wallpaper request code is handled here; other codes go to the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array, which happens when the request is cancelled, is treated as a
        // denial and nothing happens.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.setWallpaper(this.pendingItemId);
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
        // Supplies the layout that holds the recycler and the ad container found in onCreate.
        this.setContentView(R.layout.photo_index_main);
    }
    
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Any WALLPAPER_CHANGED broadcast while the flag is set counts as success, and
            // clearing it limits the toast to one for each request.
            if (Gallery99612.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery99612.this.wallpaperPending = false;
            }
        }
    }
    
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private ImageCache imageCache;
        /**
         * Thumbnails come from this index-files array, while share and wallpaper paths use the
         * photo-files array at the same position, so both arrays must list photos in the same
         * order.
         */
        int photoFilesArrayId;
        private final LayoutInflater inflater;
        String[] photoFiles;
        Resources resources;
        private int thumbSize;
        private GalleryItemListener listener;

        public PhotoAdapter(final Context context, int thumbSize, final GalleryItemListener listener) {
            this.imageCache = null;
            this.photoFilesArrayId = R.array.Gallery99612_photo_index_files;
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoFilesArrayId);
            this.thumbSize = thumbSize;
            this.listener = listener;
        }
        
        @Override
        public final int getItemCount() {
            // One cell for each entry in the index-files array; it is read once in the
            // constructor.
            return this.photoFiles.length;
        }
        
        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            final PhotoViewHolder photoViewHolder = (PhotoViewHolder)viewHolder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // The asset path doubles as the cache key and as the ImageView tag for this bind.
                final String assetPath = "Gallery99612/gallery_653354_221180_99612/" + this.photoFiles[position];
                final ImageLoadTask imageLoadTask = new ImageLoadTask(photoViewHolder.thumbnail, assetPath);
                photoViewHolder.thumbnail.setTag((Object)assetPath);
                // The cache returns a drawable at once on a hit. On a miss it returns null, the
                // tag stays set to the asset path, and the load task is handed to the cache.
                final BitmapDrawable drawable = this.imageCache.get(assetPath, imageLoadTask);
                if (drawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    // On a hit the tag is cleared, so no pending load is tied to this view.
                    photoViewHolder.thumbnail.setTag((Object)null);
                }
            }
        }
        
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            // Each cell is inflated with the parent's layout params but not attached, which
            // RecyclerView requires.
            return new PhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false), this.thumbSize, this.listener);
        }
        
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            private GalleryItemListener clickListener;
            ImageView thumbnail;
            
            public PhotoViewHolder(final View view, final int thumbSize, final GalleryItemListener clickListener) {
                super(view);
                this.thumbnail = null;
                this.clickListener = clickListener;
                view.setOnClickListener((View.OnClickListener)this);
                // The context menu is hooked up only when at least one menu action is enabled;
                // otherwise a long press opens nothing.
                if (Gallery99612.wallpaperEnabled || Gallery99612.shareEnabled) {
                    view.setOnCreateContextMenuListener((View.OnCreateContextMenuListener)this);
                }
                if ((this.thumbnail = view.findViewById(R.id.thumbnail)) != null) {
                    // Forces a square thumbSize by thumbSize ImageView, so the grid cells line up
                    // with the column count from onCreate.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }
            
            @Override
            public final void onClick(final View view) {
                if (this.clickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION while layout is pending,
                    // and that value is passed on unchanged.
                    this.clickListener.onItemClick(this.getAdapterPosition());
                }
            }
            
            @Override
            public final void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The adapter position becomes the menu item id and the group id names the action
                // (1 wallpaper, 3 share), which onContextItemSelected uses to decode it.
                final int adapterPosition = this.getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery99612.wallpaperEnabled) {
                    contextMenu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery99612.shareEnabled) {
                    contextMenu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
