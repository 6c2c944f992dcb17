/*
 * Pages through photos bundled as assets, one fragment per page, using three parallel string-array
 * resources for file names, titles and captions. The ViewPager asks the inner adapter for
 * fragments, while page-change callbacks and the captions menu item push the shared
 * captionsVisible flag into them; that flag survives recreation under the "CaptionState" key.
 * Context and options menus lead either to sharing, which wraps a content URI for the asset in a
 * chooser, or to setting the wallpaper. Setting the wallpaper checks storage-write permission,
 * copies the asset into the public pictures folder, finds or inserts its MediaStore row and offers
 * an attach-data chooser, with WallpaperManager as a fallback. A receiver registered in onCreate
 * and unregistered in onDestroy shows a toast when a wallpaper change arrives while a direct set
 * is pending.
 */
package com.mivorio.dev221180.app653354;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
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

public class Gallery99545_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	int startIndex = -1;
	/**
	 * When true, onCreate jumps to the page given by the "index_position" intent extra.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Fixed when the activity is constructed; it gates the context menu entry, the options menu
	 * item and every path inside setAsWallpaper.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set to true just before a direct WallpaperManager set, so that only the change broadcast
	 * that set causes produces the success toast; cleared by the receiver or on IOException.
	 */
	private boolean wallpaperPending = false;
    /**
     * The initial value is only a default; onCreate and onRestoreInstanceState overwrite it from
     * saved state, and getItem passes it to each new fragment.
     */
    private boolean captionsVisible = captionsEnabled;
	/**
	 * Set to 2 on each permission check and used by the rationale dialog;
	 * onRequestPermissionsResult matches the literal 2, so the two values must stay equal.
	 */
	private int permissionRequestCode;
	private ImageCache imageCache = null;
	/**
	 * Static, so one checker is shared by every instance of this activity.
	 */
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery99545_activity_title);
		
		// On recreation the saved flag wins, defaulting to true if the key is absent; on a first
		// launch captionsEnabled is used.
		captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
		
		// Obtained before the adapter exists because getItem hands this cache to every fragment it
		// builds.
		imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// Converts 16dp to pixels with the screen density; for example, a density of 2.0 gives a
		// 32 px gap between pages.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		// The activity itself listens, so caption state follows the pages while they scroll and
		// when they settle.
		pager.setOnPageChangeListener(this);

		if (useIntentIndex){
		    int index = -1;
		    Bundle extras = getIntent().getExtras();
		    if (extras != null) {
		    	index = extras.getInt("index_position", -1);
		    }

		    // -1 means there are no extras or the key is missing; any other value jumps to that
		    // page without a smooth scroll.
		    if (index != -1)
			{
		    	pager.setCurrentItem(index, false);
			}
		}
		
		// The banner is loaded here and again in onDelayedAdLoad into the same layout.
		AdBanner.loadBanner(this,
				findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}	

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdBanner.loadBanner(this,
				findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Runs after onCreate; it reads the same key with the same default of true.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// The "CaptionState" key must match the reads in onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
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
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	protected String getActivityTypeForAnalytics(){
		return "Photo";
	}

	@Override
	protected int getDetailOverridesResId() {
		// Swaps the unpinned detail styles for their pinned counterparts and passes any other
		// style through; for example, UnpinnedNoImage becomes PinnedNoImage.
		int resId = super.getDetailOverridesResId();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	protected boolean isParentReachable(){
		// Delegates to the shared static checker with the "material" key.
		return parentChecker.isReachable(this, "material");
	}

	public String[] getParentClassNamesArray(){
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery99545_activity_title);
	}	

	@Override
	protected boolean isDetailActivity() {
		return true;
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	/**
	 * Builds fragments on demand from the resource arrays; fragmentRefs maps each position to a
	 * weak reference to its last instantiated fragment, so the captions toggle can reach live
	 * pages without keeping them alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {		
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = null;

			Resources res = getResources();
	        if (res != null)
	        {
				String[] photoFiles = res.getStringArray(R.array.Gallery99545_photo_files);
		        String[] photoTitles = res.getStringArray(R.array.Gallery99545_photo_titles);
		        String[] photoCaptions = res.getStringArray(R.array.Gallery99545_photo_captions);
		        // The three arrays are indexed by the same position, while getCount uses only the
		        // file array, so titles and captions must be at least as long and in the same
		        // order.
		        if (photoFiles != null && photoTitles != null && photoCaptions != null)
		        {
		           	// Uses the same asset folder prefix as getPhotoPath, so shared and saved
		           	// images match the displayed one.
		           	String assetLocationStr = "Gallery99545/gallery_653354_221180_99545/" + photoFiles[i];
		
					// The fragment receives the caption flag as it stands at creation; later
					// toggles reach it through setCaptionVisible.
					fragment = PhotoViewerFragment.newInstance(assetLocationStr,
				    		photoTitles[i], photoCaptions[i], captionsVisible, imageCache);
		        }
	        }

	        return (fragment);
		}

		@Override
		public int getCount() {
			Resources res = getResources();
	        if (res != null)
	        {
				String[] photoFiles = res.getStringArray(R.array.Gallery99545_photo_files);
		        if (photoFiles != null)
		        {
		        	// The page count is the number of file names; titles and captions do not
		        	// affect it.
		        	return photoFiles.length;
		        }
	        }
	        
			return 0;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container,  position,  object);
			// Clears the weak reference so that caption toggles skip the destroyed page; the map
			// entry itself is kept and replaced on the next instantiateItem.
			WeakReference<Fragment> weakRef = fragmentRefs.get(position);
			if (weakRef != null) {
				weakRef.clear();
			}
		}

		@Override public Object instantiateItem(ViewGroup container, int position) {
			// super returns the already-added fragment for this position or calls getItem to build
			// one; the cast relies on getItem producing only PhotoViewerFragment.
			Object o = super.instantiateItem(container, position);
			if (o != null) {
				PhotoViewerFragment pvf = (PhotoViewerFragment)o;
				WeakReference<Fragment> weakRef = fragmentRefs.get(position);
				if (weakRef != null) {
					weakRef.clear();
				}
				// Replaces any earlier reference for this position, so the map always points at
				// the newest fragment.
				fragmentRefs.put(position, new WeakReference<Fragment>(pvf));
			}
			return o;
		}
	}

	// Copies the photo asset to the public pictures folder and returns its file uri
	private Uri saveImageToPictures(int currentPhotoIndex, boolean useWallpaperNamePrefs) {
		Uri saveUri = null;
		String filename = "image";
		String extension = ".jpg";

		String assetPath = getPhotoPath(currentPhotoIndex);

		if (assetPath != "") {
			Uri fileUri = Uri.parse(assetPath);
			if (fileUri != null) {
				String fileFullName = fileUri.getLastPathSegment();
				// Asset names are expected to contain a dot; the extension runs from the last dot,
				// so "beach.jpg" gives ".jpg".
				String fileNameExtension = fileFullName.substring(fileFullName.lastIndexOf("."));
				// The only shown caller passes wallpaperEnabled, which is true by then, so the
				// saved name becomes "wallpaper" plus the asset's extension, for example
				// "wallpaper.jpg".
				if (useWallpaperNamePrefs) {
				    filename = "wallpaper";
				    if (fileFullName == null || "".equals(fileFullName)) {
						filename = "wallpaper";
						extension = ".jpg";
					} else {
						filename = "wallpaper";
						extension = fileFullName.substring(fileFullName.lastIndexOf("."));
					}
				} else {
				    if (fileFullName == null || "".equals(fileFullName)) {
				    	filename = "image";
				    	extension = ".jpg";
			        } else {
			        	filename = fileFullName;
			        	extension = fileNameExtension;
	        		}
				}

				File destSubDir;
				// From FROYO on, the platform's public pictures directory is used; older devices
				// build the same subfolder under the external storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					File picturesDir = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

					destSubDir = new File(picturesDir,
							java.io.File.separator + "Scenic u.k. and Australia");
				} else {
					destSubDir = new File(Environment.getExternalStorageDirectory()
							+ java.io.File.separator + "Pictures"
							+ java.io.File.separator + "Scenic u.k. and Australia");
				}

				// Create dirs if they don't exist
				if (!destSubDir.exists()) {
					// Creates the whole directory chain so the copy below has a parent directory.
					destSubDir.mkdirs();
				}

				String path = destSubDir.getAbsolutePath();

				if (path != null) {
					// Picks a name that does not collide, so earlier saves are never overwritten.
					String assetFileUri = uniqueFileUri(path, filename, extension);
					if (assetFileUri != null) {
						saveUri = Uri.parse(assetFileUri);
					}
				}

				File file = null;
				if (saveUri != null) {
					file = new File(saveUri.getPath());
				}
				if (file != null) {
					try {
						copyAsset(getResources().getAssets()
								.openFd(assetPath), file);
						// The media scan broadcast lets the new file be indexed by MediaStore,
						// which setAsWallpaper then queries by path.
						sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								saveUri));
					} catch (IOException e) {
						e.printStackTrace();
						// The partially written file is removed before the failure toast is shown.
						file.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return(saveUri);
	}

	private static String uniqueFileUri(String dirName, String fileName, String fileExt) {

		int count = 0;
		String uniqueNameStr = fileName + fileExt;
		File file = new File(dirName, uniqueNameStr);
		while (file.exists()) {
			count += 1;
			uniqueNameStr = fileName + count + fileExt;
			file = new File(dirName, uniqueNameStr);
		}
		return "file://" + dirName + java.io.File.separator + uniqueNameStr;
	}

	/**
	 * Receives ACTION_WALLPAPER_CHANGED for the activity's lifetime, but reacts only while a set
	 * started here is pending.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				// Reset so that later wallpaper changes made elsewhere stay silent.
				wallpaperPending = false;
			}
		}
	}

	private void checkPermissionAndSetWallpaper() {
	    boolean permissionRequired = false;
	    
	    permissionRequestCode = 2;

	    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
	        permissionRequired = true;
	    }
	    if (permissionRequired) {
	        // True when the user denied the permission before without blocking further prompts; a
	        // dialog explains first, then OK requests the permission and Cancel does nothing.
	        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	            final String message = getString(R.string.file_save_permission_request);
	            DialogInterface.OnClickListener dialogClickListener =
	            new DialogInterface.OnClickListener() {
	                @Override
	                public final void onClick(DialogInterface dialog, int which) {
	                    switch (which){
	                        case DialogInterface.BUTTON_POSITIVE:
	                            ActivityCompat.requestPermissions(Gallery99545_Content.this,
	                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
	                        break;
	                        case DialogInterface.BUTTON_NEGATIVE:
	                        break;
	                    }
	                    return;
	                }
	            };

	            android.support.v7.app.AlertDialog.Builder builder =
	            		    new android.support.v7.app.AlertDialog.Builder(this);
	            builder.setMessage(message)
	            		    .setPositiveButton(android.R.string.ok, dialogClickListener)
	            		    .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();

	        } else {
	           // No explanation needed, we can request the permission, the request code will be checked in the callback
	            ActivityCompat.requestPermissions(this,
	                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
	        }
	    } else {
	        // Permission already granted
	        setAsWallpaper(pager.getCurrentItem());
	    }
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[], int[] grantResults) {
	    // Only request code 2 is handled here; every other code goes to the superclass.
	    switch (requestCode){
	        case 2:
	            // If the request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0
	                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                // Uses the page shown when the result arrives, which may differ from the page
	                // when the request started.
	                setAsWallpaper(pager.getCurrentItem());
	            }
	            break;
	        default:
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	        break;
	    }
	}

	@SuppressWarnings("resource")
	private static void copyAsset(AssetFileDescriptor source, File dest) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			try {
				byte[] buf = new byte[0x2000];
				int len;

				in = new BufferedInputStream(source.createInputStream());
				out = new BufferedOutputStream(new FileOutputStream(dest));

				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}

			} catch (IOException e) {
				e.printStackTrace();
				// Rethrown so that saveImageToPictures can delete the partial file and show its
				// toast.
				throw e;
			}
		} finally {
			try {
				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}

	/**
	 * Returns "" when resources are unavailable, the index is out of range or the file name is
	 * empty; otherwise it returns the asset folder prefix plus the file name.
	 */
	private String getPhotoPath(int currentPhotoIndex) {
		Resources res = getResources();
		String assetPath = "";
		if (res != null)
		{
			String[] photoFiles = res.getStringArray(R.array.Gallery99545_photo_files);
			// With five files, for example, indices 0 to 4 map to paths and index 5 gives "".
			if (currentPhotoIndex >= 0 && currentPhotoIndex < photoFiles.length) {
				if (photoFiles[currentPhotoIndex] != "") {
					assetPath = "Gallery99545/gallery_653354_221180_99545/" + photoFiles[currentPhotoIndex];
				}
			}
		}
		return assetPath;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Items are told apart by group id: 1 for wallpaper and 3 for share, while every item id
        // is 0.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
	        menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
        	menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		int currentIndex = pager.getCurrentItem();
		if (currentIndex != -1)
		{
	        // Group 2 is consumed without any action; unknown groups fall through to the
	        // superclass.
	        switch (menuItem.getGroupId()) {
	            case 1:
	            	if (wallpaperEnabled) {
	            		checkPermissionAndSetWallpaper();
	            	}
	                return true;
	            case 2:
	                return true;
	            case 3:
	            	if (shareEnabled) {
		            	Intent intent = createShareIntent(currentIndex);

		            	if (intent != null) {
							startActivity(intent);
		            	}
	            	}
	            	return true;
			}
		}

		return super.onContextItemSelected(menuItem);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
		// While dragging, both the current and the next page are visible, so both get the caption
		// state; pos + 1 past the last page is filtered out by the range check.
		updateFragmentCaptions(pos, captionsVisible, false);
		updateFragmentCaptions(pos + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int pos) {
		pager.activeView = null;
		updateFragmentCaptions(pos, captionsVisible, false);
	}

	private void updateFragmentCaptions(int pos, boolean visible, boolean animate) {
		if (pos >= 0 && pos < pagerAdapter.getCount()) {
			// instantiateItem returns the existing fragment or creates one through getItem, so
			// this call can create a fragment, and it also records the weak reference.
			PhotoViewerFragment photoFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, pos);
			if (photoFragment != null) {
				photoFragment.setCaptionVisible(visible, animate);
			}
		}
	}

	// Create the application options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
        	// Entries for disabled features are removed after inflation; the share item is added
        	// in code instead, with its own icon, and always shown as an action.
        	if (!captionsEnabled) {
	            menu.removeItem(R.id.captions);
        	}
        	if (!wallpaperEnabled) {
	            menu.removeItem(R.id.set_as_wallpaper);
        	}
        }

        if (shareEnabled) {
	        MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
	        if (item != null) {
	        	item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	        	item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	        	item.setIcon(R.drawable.ic_share_black_24dp);
	        }
        }
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case R.id.set_as_wallpaper:
				checkPermissionAndSetWallpaper();
				return true;

			case R.id.share:
				startActivity(createShareIntent(pager.getCurrentItem()));
				return true;

			case R.id.captions:
				// Only the current page animates; the other live pages switch at once, and pages
				// not yet created pick up the new flag from getItem.
				captionsVisible = !captionsVisible;
				int pos = pager.getCurrentItem();
				updateFragmentCaptions(pos, captionsVisible, true);
				int count = pagerAdapter.getCount();
				// Pages whose weak reference is cleared or missing are skipped.
				for (int i = 0; i < count; i++) {
					// Only update fragments that already exist
					Fragment fragment = null;
					WeakReference<Fragment> weakRef = pagerAdapter.fragmentRefs.get(i);
					if (weakRef != null) {
						fragment = weakRef.get();
					}
					PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
					if (i != pos && photoFragment != null) {
						photoFragment.setCaptionVisible(captionsVisible, false);
					}
				}
				return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	// Create the intent for sharing the current photo
	private Intent createShareIntent(int currentPhotoIndex) {
		Intent shareIntent = null;

		if (!shareEnabled) {
			return shareIntent;
		}

		if (shareEnabled) {
			// Shares through ACTION_SEND with an image/jpeg type; the stream is a content URI
			// under the app's asset provider, followed by the asset path, and the result is
			// wrapped in a chooser or is null when sharing is off or the path is empty.
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");

			String assetPath = getPhotoPath(currentPhotoIndex);
			if (assetPath != "") {
				Uri photoUri = Uri.parse("content://com.mivorio.dev221180.app653354.provider.FileAssetProvider/" + assetPath);
				shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
			} else {
				shareIntent = null;
			}
		}

		if (shareIntent != null) {
			shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
		}

		return shareIntent;
	}

	@SuppressLint("InlinedApi")
	private void setAsWallpaper(int currentPhotoIndex) {

		if (!wallpaperEnabled) {
			return;
		} 

		// Set the wallpaper directly from the asset on older platforms without chooser support
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()){ 
			if (wallpaperEnabled) {
				String assetPath = getPhotoPath(currentPhotoIndex);
				if (assetPath != "") {
					try {
						// Set before setStream so that the change broadcast that follows triggers
						// the success toast.
						wallpaperPending = true;
						// The try-with-resources block closes the asset stream once setStream
						// returns or throws.
						try (InputStream wallpaperStream = getResources().getAssets().open(assetPath)) {
							WallpaperManager wpManager = WallpaperManager.getInstance(this);
							wpManager.setStream(wallpaperStream);
						}

						commitWallpaperStateAfterSet();
					} catch (IOException ioe) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		else
		{
			if (wallpaperEnabled) {
				String assetPath = getPhotoPath(currentPhotoIndex);
				if (assetPath != "") {
				    // Saves a copy to the pictures folder, so other apps receive a real image file
				    // instead of an asset.
				    Uri filePath = saveImageToPictures(currentPhotoIndex, wallpaperEnabled);
					File fileObject = new File(filePath.getPath());
					String absolutePath = fileObject.getAbsolutePath();
					String[] columns = {MediaStore.Images.Media._ID};

					@SuppressWarnings("deprecation")
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							columns, MediaStore.Images.ImageColumns.DATA + "=? ",
							new String[] { absolutePath }, null);

					Uri fileUri = null;
					if (cursor != null && cursor.moveToFirst()) {
						int photoId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						// For example, row id 42 yields EXTERNAL_CONTENT_URI/42.
						fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
					} else if (fileObject.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, absolutePath);
						ContentResolver contentResolver = getContentResolver();
						fileUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null) {
						cursor.close();
					}
					
					if (fileUri != null) { 
						// ACTION_ATTACH_DATA lets the user pick an app that uses the image, for
						// example as a wallpaper; the grant flags let that app open the MediaStore
						// URI.
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(fileUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						// Called before startActivity, so it runs even when no chooser can be
						// launched.
						commitWallpaperStateAfterSet();

					    try {
					    	startActivity(chooserIntent);
					    } catch (ActivityNotFoundException ex) {
							// No wallpaper chooser found!  Fall back to default Android
							if (WallpaperHelper.hasFallback()) {
								WallpaperHelper.showFallback(this);
							} else {
								if (wallpaperEnabled) {
									String assetPathLoc = getPhotoPath(currentPhotoIndex);
									if (assetPathLoc != "") {
										try {
											wallpaperPending = true;
											try (InputStream wallpaperStream = getResources().getAssets().open(assetPathLoc)) {
												WallpaperManager wpManager = WallpaperManager.getInstance(this);
												wpManager.setStream(wallpaperStream);
											}

											commitWallpaperStateAfterSet();
										} catch (NullPointerException npe) {
											// Unknown: Should not get here
										} catch (IOException ioe) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								}
							}								
							// Returns after any fallback; nothing follows the try block anyway.
							return;
					    }
					}
				}
			}
		}		
	}

	private void commitWallpaperStateAfterSet() {
		// Only calls getActivityTitleForAnalytics and discards the result; this holds no state of
		// its own.
		getActivityTitleForAnalytics();
	}

}
