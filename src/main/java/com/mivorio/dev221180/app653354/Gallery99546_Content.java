/*
 * Shows a swipeable full-screen photo pager over images listed in a string-array resource and read
 * from the assets folder, with caption toggling, set-as-wallpaper and share actions. The inner
 * adapter builds one viewer fragment per entry of the photo file array and keeps weak references
 * by position, so the caption toggle can reach pages that are already built. Setting a wallpaper
 * first passes a storage permission check. It then either streams the asset straight into
 * WallpaperManager on pre-Gingerbread devices, or copies the asset into the public Pictures
 * folder, finds or inserts its MediaStore row and offers an ACTION_ATTACH_DATA chooser. A
 * broadcast receiver registered in onCreate and unregistered in onDestroy shows a success toast
 * for direct sets, and caption visibility survives recreation under the "CaptionState" key.
 */
package com.mivorio.dev221180.app653354;

import android.Manifest;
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

public class Gallery99546_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	
	int selectedIndex = -1;
	private boolean useIntentPosition = true;
	/**
	 * Read once when the activity is constructed; it gates the context menu item, the options menu
	 * item and every branch of setAsWallpaper.
	 */
	private boolean wallpaperEnabled = ! FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsDefault = true;
    /**
     * Held in a field so that the same instance passed to registerReceiver in onCreate is the one
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set to true just before a direct WallpaperManager write and cleared on failure or by the
	 * receiver, so the success toast follows only wallpaper changes started by the direct path.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Overwritten in onCreate and onRestoreInstanceState from saved state; getItem hands the
	 * current value to each newly built fragment.
	 */
	private boolean captionsShown = captionsDefault;
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	/**
	 * Always set to 2 before a request; onRequestPermissionsResult matches the literal 2, so the
	 * two must stay equal.
	 */
	private int permissionRequestCode;
	
	/**
	 * Assigned in onCreate before the adapter exists, then passed to every fragment the adapter
	 * builds.
	 */
	private ImageCache imageCache = null;
	private static MivorioActivity.ParentChecker parentResolver = new MivorioActivity.ParentChecker();
	
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		
		/**
		 * Weak values let the caption toggle update live fragments without keeping destroyed pages
		 * in memory; keys are page positions.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count is re-read from resources on each call, and getItem indexes the
			// titles and captions arrays by the same position, so those arrays need at least this
			// many entries.
			return Gallery99546_Content.this.getResources().getStringArray(R.array.Gallery99546_photo_files).length;
		}
		
		@Override
	    public Object instantiateItem(final ViewGroup container, final int pos) {
			
			// The superclass hands back the fragment already held for this position, or calls
			// getItem to build one; the cast assumes every page is a PhotoViewerFragment.
			final Object object = super.instantiateItem(container, pos);
			if (object != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) object;				
	            // Any older reference for this slot is cleared first, so the map always points at
	            // the instance the pager is using now.
	            final WeakReference<Fragment> ref = this.fragmentRefs.get(Integer.valueOf(pos));
	            if (ref != null) {
	                ref.clear();
	            }
	            this.fragmentRefs.put(Integer.valueOf(pos), new WeakReference<Fragment>(fragment));
			}
			return object;
		}
		
		@Override
		public void destroyItem(final ViewGroup container, final int pos, final Object object) {
			super.destroyItem(container, pos, object);
	        // Clearing keeps the key but makes get() return null, which the caption loop in
	        // onOptionsItemSelected skips.
	        final WeakReference<Fragment> ref = this.fragmentRefs.get(Integer.valueOf(pos));
	        if (ref != null) {
	            ref.clear();
	        }
		}
		
		@Override
		public Fragment getItem(int position) {
			Resources resources = Gallery99546_Content.this.getResources();
			Fragment result = null;
			if (resources != null) {
				String[] photos = resources.getStringArray(R.array.Gallery99546_photo_files);
				String[] titles = resources.getStringArray(R.array.Gallery99546_photo_titles);
				String[] captions = resources.getStringArray(R.array.Gallery99546_photo_captions);
				// The asset path prefix here must match the one in getPhotoPath, since sharing and
				// wallpaper code open the same asset by that path.
				if ((photos != null) && (titles != null) && (captions != null))
					result = PhotoViewerFragment.newInstance(
							"Gallery99546/gallery_653354_221180_99546/" + photos[position],
							titles[position],
							captions[position], captionsShown, imageCache);
			}
			return result;
		}
	}
	
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a change started by this activity produces the toast; the flag is then cleared
			// so later system wallpaper changes stay silent.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	/**
	 * Builds the asset-relative path, for example entry "beach.jpg" gives
	 * "Gallery99546/gallery_653354_221180_99546/beach.jpg"; an out-of-range position yields "",
	 * which every caller tests before using the path.
	 */
	private String getPhotoPath(int position) {
		String result = "";
		String[] photos = getResources().getStringArray(R.array.Gallery99546_photo_files);
		if ((position >= 0) && (position < photos.length) && (photos[position] != ""))
			result = "Gallery99546/gallery_653354_221180_99546/" + photos[position];
		return result;
	}
	
	/**
	 * Going through instantiateItem returns the fragment already attached for the index, so
	 * captions can be set on a visible page; the range check lets callers pass position + 1 on the
	 * last page.
	 */
	private void applyFragmentState(int index, boolean visible, boolean animate) {
		if ((index >= 0) && (index < pagerAdapter.getCount())) {
			PhotoViewerFragment photoFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, index);
			if (photoFragment != null)
				photoFragment.setCaptionVisible(visible, animate);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Items differ only by group id, 1 for wallpaper and 3 for share, and
		// onContextItemSelected dispatches on that group id.
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}
	
	/**
	 * Copies in 8 KB chunks and closes both streams in finally; the IOException is rethrown after
	 * printing so copyAssetToPictures can delete the partial file.
	 */
	private static void copyAssetStream(AssetFileDescriptor source, File dest) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(source.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));
			// Transfer bytes from in to out
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		}
		finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}
	
	private static String uniqueFileUri(String pictureDirPath, String basename, String suffix) {
		String alternativeName = basename + suffix;
		File newFileObject = new File(pictureDirPath, alternativeName);
		int i = 0;
		while (newFileObject.exists()) {
			i++;
			alternativeName = basename + Integer.toString(i) + suffix;
			newFileObject = new File(pictureDirPath, alternativeName);
		}
		return "file://" + pictureDirPath + File.separator + alternativeName;
	}
	
	/**
	 * Copies the asset at this position into a Pictures subfolder and asks the media scanner to
	 * index it. With forWallpaper the copy is named "wallpaper" plus the asset's extension. The
	 * destination URI is returned even when the copy throws IOException. Returns null only when
	 * the position has no photo path.
	 */
	private Uri copyAssetToPictures(int position, boolean forWallpaper) {
		String pathForItem = getPhotoPath(position);
		File destinationLocation = null;
		if (pathForItem != "") {
			Uri path = Uri.parse(pathForItem);
			if (path != null) {
				String fileName = path.getLastPathSegment();
				// The suffix keeps its dot, so "beach.jpg" gives ".jpg".
				String suffix = fileName.substring(fileName.lastIndexOf("."));
				String mediaBasename = "image";
				if (forWallpaper) {
					mediaBasename = "wallpaper";
					if ((fileName != null) && (!"".equals(fileName))){
						suffix = fileName.substring(fileName.lastIndexOf("."));
						// A wallpaper copy is named after "wallpaper" plus the asset's extension,
						// so repeated sets produce wallpaper.jpg, wallpaper1.jpg and so on instead
						// of overwriting.
						fileName = mediaBasename;
					}
					else {
						suffix = ".jpg";
						fileName = mediaBasename;
					}
				}
				else {
					if ((fileName != null) && (!"".equals(fileName))) {
						mediaBasename = fileName;
					}
					else {
						suffix = ".jpg";
						fileName = mediaBasename;
					}
				}
				
				File pictures;
				
				// API 8 and later use the platform's public Pictures directory; older builds
				// assemble the same Pictures subfolder path under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
						File.separator + "Scenic u.k. and Australia");
				else
					pictures = new File(Environment.getExternalStorageDirectory() +
						File.separator + "Pictures" + File.separator + "Scenic u.k. and Australia");
				
				// The mkdirs result is not checked; if the folder cannot be made, the copy below
				// fails with IOException and takes the catch path.
				if (!pictures.exists()) {
					pictures.mkdirs();
				}
				String picturesDirPath = pictures.getAbsolutePath();
				if (picturesDirPath != null)
					picturesDirPath = uniqueFileUri(picturesDirPath, fileName, suffix);
				
				Uri destinationUri = null;
				if (picturesDirPath != null) {
					destinationUri = Uri.parse(picturesDirPath);
					if (destinationUri != null)
						destinationLocation = new File(destinationUri.getPath());
				}
				
				if (destinationLocation != null) {
					try {
						AssetFileDescriptor assetAFD = getResources().getAssets().openFd(pathForItem);
						copyAssetStream(assetAFD, destinationLocation);
						// The scan request is sent only after a complete copy, so MediaStore
						// indexes a whole image that setAsWallpaper can later look up.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
						sendBroadcast(mediaScanIntent);
					}
					catch (IOException e) {
						e.printStackTrace();
						// The partial file is removed, but destinationUri is still returned;
						// setAsWallpaper then finds no file and skips the chooser.
						destinationLocation.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return destinationUri;
			}
		}
		return null;
	}
	
	private void ensureStoragePermission() {
		permissionRequestCode = 2;
		int permissionStatus = ContextCompat.checkSelfPermission(this,
		        Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
			// With permission already granted, the current page goes straight to setAsWallpaper;
			// otherwise the flow resumes in onRequestPermissionsResult.
			setAsWallpaper(viewPager.getCurrentItem());
		} 
		else {
			//  Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
			        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				
				String message = getString(R.string.file_save_permission_request);
				// Both buttons share this listener; only the positive button goes on to the system
				// request, and cancel ends the flow without a result.
				DialogInterface.OnClickListener doAction = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(final DialogInterface dialog, final int which) {
						if (which != DialogInterface.BUTTON_POSITIVE)
							return;
						ActivityCompat.requestPermissions(Gallery99546_Content.this,
						        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						        permissionRequestCode);
					}
				};
				
				android.support.v7.app.AlertDialog.Builder builder =  new android.support.v7.app.AlertDialog.Builder(this);
				builder.setMessage(message)
				.setPositiveButton(android.R.string.ok, doAction)
				.setNegativeButton(android.R.string.cancel, doAction).create().show();
		    }
			else {
			    // No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
				        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				        permissionRequestCode);
			}
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
	    switch (requestCode) {
	        case 2: {
	            // An empty grantResults array, which the platform delivers when the request is
	            // interrupted, is treated like a denial and nothing is set.
	            if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            	
	            	setAsWallpaper(viewPager.getCurrentItem());
	            }
	            break;
	        }
	        default:
	        	// Codes other than 2 are left to the base activity.
	        	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	        	break;
	    }
	}
	
	private void setAsWallpaper(int position) {
		
		if (wallpaperEnabled) {
			// Older devices without a chooser get the wallpaper set directly
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.isChooserForced()) {
				String path = getPhotoPath(position);
				if (path != "") {
					try {
						// The flag is raised before setStream so that a wallpaper-changed
						// broadcast arriving during the write already sees it.
						wallpaperPending = true;
						try (InputStream wallpaperIs = 
								getResources().getAssets().open(path)) {
							WallpaperManager wallpaperManager =
									WallpaperManager.getInstance(this);
							wallpaperManager.setStream(wallpaperIs);
						}
						getActivityTitleForAnalytics();
					}
					catch (IOException e1) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
						.show();
					}
				}
				// Returning here keeps older devices from also running the copy-and-chooser path
				// below.
				return;
			}
			
			if (wallpaperEnabled) {
				String path = getPhotoPath(position);
				if (path != "") {
					
					// First copy the file from assets to Pictures!
					Uri pixUri = copyAssetToPictures(position, wallpaperEnabled);
					/*
					 * Build the intent for setting or configuring the wallpaper
					 */
					
					Uri contentUri = null;
					File pixImage = new File(pixUri.getPath());
					String imagePath = pixImage.getAbsolutePath();
					ContentResolver cr = getContentResolver();
					// Looks for an existing MediaStore row whose DATA column equals the copy's
					// absolute path.
					Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.ImageColumns._ID }, 
							MediaStore.Images.ImageColumns.DATA + "=? ",
							new String[] { imagePath }, null);
					
					if (cursor != null && cursor.moveToFirst()){
						int picID = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
						contentUri = Uri.withAppendedPath(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(picID));	
					}
			        else if (pixImage.exists()){
			            ContentValues values = new ContentValues();
			            values.put(MediaStore.Images.Media.DATA, imagePath);
			            contentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			        }
					if (cursor != null) {
						cursor.close();
					}
					
					if (contentUri != null) {
						// ACTION_ATTACH_DATA with an image type lists apps that offer "set as";
						// the grant flags extend access to the content Uri to the chosen app.
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(contentUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent choice = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						choice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						getActivityTitleForAnalytics();
						try {
							startActivity(choice);
						} catch (ActivityNotFoundException e) {
							
							// When no activity can take the chooser, the helper's fallback is used
							// if one exists; otherwise the asset is written straight to
							// WallpaperManager, as on older devices.
							if (WallpaperHelper.hasFallback())
								WallpaperHelper.showFallback(this);
							else
							{
								try {
									if (path != "") {
										wallpaperPending = true;
										try (InputStream wallpaperIs = 
												getResources().getAssets().open(path)) {
											WallpaperManager wallpaperManager =
													WallpaperManager.getInstance(this);
											wallpaperManager.setStream(wallpaperIs);
										}
										getActivityTitleForAnalytics();
									}
								}
								catch (IOException e1) {
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
									.show();
								} catch (NullPointerException npe) { }
							}
						}
					}
				}
			}
		}
	}
	
	private Intent createShareIntent(int position) {
		Intent sharingIntent = null;
		if (shareEnabled) {
			if (shareEnabled) {
				// The stream points at the app's asset provider authority plus the asset path, so
				// receivers read the image without it being copied to storage.
				sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("image/jpeg");
				String path = getPhotoPath(position);
				if (path != "") {
					sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri
							.parse("content://com.mivorio.dev221180.app653354.provider.FileAssetProvider/" + path));
				} else
					sharingIntent = null;
			}
		}
		// Returns null when sharing is off or the position has no photo path.
		if (sharingIntent != null)
			return Intent.createChooser(sharingIntent, getString(R.string.share_using));
		else
			return null;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int itemID = item.getItemId();
		switch (itemID) {
		case R.id.captions:
			// The current page animates its change; the loop then updates every other live
			// fragment without animation. Pages whose references are cleared or collected are
			// skipped and receive captionsShown from getItem when built again.
			captionsShown = (!captionsShown);
			int currentItemIndex = viewPager.getCurrentItem();
			applyFragmentState(currentItemIndex, captionsShown, true);
			PhotoViewerFragment fr = null;
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Fragment fragment = null;
	            // The int index autoboxes to an Integer key that matches the keys the adapter
	            // stores.
	            final WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
	            if (ref != null)
	            	fragment = ref.get();
	            fr = (PhotoViewerFragment) fragment;
	            if ((i != currentItemIndex) && (fr != null)) {
	            	fr.setCaptionVisible(captionsShown, false);
	            }
			}
			return (true);
		case R.id.set_as_wallpaper: {
			ensureStoragePermission();
			return (true);
		}
		case R.id.share: {
			startActivity(createShareIntent(viewPager.getCurrentItem()));
			return (true);
		}
		default:
			return (super.onOptionsItemSelected(item));
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = viewPager.getCurrentItem();
		if (position != -1) {
			
			// Group 2 is consumed with no action, and unknown groups fall through to the base
			// activity.
			switch (item.getGroupId()) {
			case 1: {
				if (wallpaperEnabled)
					ensureStoragePermission();
			}
			break;
			case 2:
			break;
			case 3: {
				if (shareEnabled) {
					Intent i = createShareIntent(position);
					if (i != null)
						startActivity(i);
				}
			}
			break;
			default:
				return (super.onContextItemSelected(item));
			}
			return (true);
		} else {
			return (super.onContextItemSelected(item));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery99546_activity_title);
		// A saved value wins over captionsDefault, and a saved bundle without the key falls back
		// to true.
		captionsShown = savedInstanceState != null ? savedInstanceState
				.getBoolean("CaptionState", true) : captionsDefault;
		imageCache = ImageCache.getInstance(this);
		
		IntentFilter wallpaperFilter = 
		          new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registering here and unregistering in onDestroy keeps the receiver alive for the whole
		// activity lifetime, not only while it is visible.
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		
		// Create an adapter with the fragments we show on the ViewPager
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		viewPager = findViewById(R.id.pager);
		// Converts 16 dp to pixels for the current density, for example 32 px at density 2.0.
		int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);		
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		
		if (useIntentPosition) {
			Bundle extras = getIntent().getExtras();
			
			// A missing extra or -1 leaves the pager on its first page.
			final int curItem = extras != null ? extras.getInt("index_position",
					-1)
					: -1;
			if (curItem != -1)
			{
				viewPager.setCurrentItem(curItem, false);
			}
		}
		
		// The banner is loaded here and loaded again when onDelayedAdLoad runs.
		AdBanner.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// This key must match the reads in onCreate and onRestoreInstanceState.
			savedInstanceState.putBoolean("CaptionState",
					captionsShown);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// The value is restored before the base class restores the rest of the saved state.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			// The captions item is removed only when captionsDefault is false, so a saved caption
			// state can still be toggled back.
			if (!captionsDefault)
				menu.removeItem(R.id.captions);
			if (!wallpaperEnabled) 
				menu.removeItem(R.id.set_as_wallpaper);
		}
		
		if (shareEnabled) {
			// Added in code under R.id.share so that onOptionsItemSelected handles it in the same
			// switch as the inflated items.
			MenuItem menuitem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (menuitem != null) {
				menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (menuitem != null) {
				    menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				    menuitem.setIcon(R.drawable.ic_share_black_24dp);
				}				
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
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
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in onCreate; the same field instance must be passed to
		// both calls.
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public final void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a drag the current page and the one to its right are both on screen, so both get
		// the caption state without animation.
		applyFragmentState(position, captionsShown, false);
		applyFragmentState(position + 1, captionsShown, false);
	}
	
	@Override
	public final void onPageSelected(int position) {
		viewPager.activeView = null;
		// The newly selected page is brought to the current caption state without animation.
		applyFragmentState(position, captionsShown, false);
	}

	@Override
	public String[] getParentClassNamesArray() {
		return (getResources().getStringArray(R.array.activity_000_classes));
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	protected boolean isDetailActivity() {
		return true;
	}
	
	@Override
	protected int getDetailOverridesResId() {
		int result = super.getDetailOverridesResId();
		// Unpinned detail styles are swapped for their pinned counterparts; any other style id
		// passes through unchanged.
		if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			result = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (result == R.style.DetailOverrides_UnpinnedNoImage)
			result = R.style.DetailOverrides_PinnedNoImage;
		return result;
	}
	
	@Override
	protected boolean isParentReachable() {
		// A single static resolver is shared by all instances of this activity.
		return parentResolver.isReachable(this, "material");
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return(getString(R.string.Gallery99546_activity_title));
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdBanner.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}
}
