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
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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

// Gallery activity showing the photos in a swipeable pager,
// with set as wallpaper, share and caption toggle options
public class Gallery99612_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{

	PhotoPagerAdapter pagerAdapter; // the pages (each page is an image and description)
	PhotoViewPager viewPager; // the viewpager used to display these pages
	int pendingIndex = -1;
	private boolean shouldRestoreIndex = true; // set to false if index is to NOT restore view pager to correct photo
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled(); // indicates if Set As Wallpaper is enabled
	private boolean shareEnabled = true;
	private boolean captionsDefault = true; // set to FALSE if captions are not to be enabled by default
	private int permissionRequestCode; // request code used when the permission rationale dialog is accepted
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver(); // receives broadcast message when a new wallpaper has been set, at which point we can give a visual indication to user
	private boolean wallpaperPending = false; // set to true when we are waiting the broadcast message indicating new wallpaper was set
	private boolean captionsShown = captionsDefault; // controls if captions are shown or not (for activity-wide use)
	private ImageCache imageCache = null; // passed on to each photo fragment
	private static ParentChecker appHelper = new ParentChecker(); // shared helper to detect whether or not parent activity is likely to be available

	// Receiver that detects if a wallpaper change has occured
	// Only shows a message when the change was started by this activity
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only a change this activity asked for shows the toast; clearing the flag keeps later
			// changes made elsewhere silent.
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	// Create the "public media" file URI, and export this image assset to it
	// This allows the activity to pass URI to other apps
	private Uri exportImageToPictures(int index, boolean wallpaperMode)
	{
		// Export the image and share
		String photoPath = getPhotoPath(index);
		if (photoPath != "")
		{
			Uri outfileUri = Uri.parse(photoPath);
			if (outfileUri != null)
			{
				String fileName = outfileUri.getLastPathSegment();
				String fileExtension = fileName.substring(fileName.lastIndexOf("."));

				// Create file name
				if (wallpaperMode)
				{
					if (fileName == null || "".equals(fileName))
					{
						fileName = "wallpaper";
						fileExtension = ".jpg";
					}
					else
					{
						// In wallpaper mode the exported file is always called "wallpaper" plus
						// the asset's extension, and buildUniqueFileUrl numbers repeats.
						fileExtension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
				}
				else
				{
					if (fileName == null || "".equals(fileName))
					{
						fileName = "image";
						fileExtension = ".jpg";
					}
				}

				// Build the file URI and ensure appropriate folder structure exists
				File publicFolder;
								// From API 8 the public Pictures folder is asked for directly;
								// older levels build the same path by hand.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					publicFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Scenic u.k. and Australia");
				}
				else
				{
					publicFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Scenic u.k. and Australia");
				}
				// The result of mkdirs is not checked; a failure only shows up when the file is
				// written.
				if (!publicFolder.exists())
				{
					publicFolder.mkdirs();
				}
				String folderPath = publicFolder.getAbsolutePath();
				String sendPath = null;

				File outfile = null;
				if (folderPath != null)
				{
					sendPath = buildUniqueFileUrl(folderPath, fileName, fileExtension);
				}
				if (sendPath != null)
				{
					outfileUri = Uri.parse(sendPath);
					if (outfileUri != null)
					{
						outfile = new File(outfileUri.getPath());
					}
				}
				else
				{
					outfileUri = null;
				}

				// Ensure image is available in folder for use by other apps
				if (outfile != null)
				{
					try
					{
						AssetFileDescriptor assetFD = getResources().getAssets().openFd(photoPath);
						copyAssetToFile(assetFD, outfile);
						// The media scanner must index the new file so other apps can find it, and
						// so can the MediaStore lookup in setAsWallpaper.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outfileUri));
					}
					catch (IOException e)
					{
						e.printStackTrace();
						outfile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return outfileUri;
			}
		}
		return null;
	}

	// Ensures path is unique to that created by application
	private static String buildUniqueFileUrl(String folderPath, String fileName, String fileExtension)
	{
		String extendedName = fileName + fileExtension;

		// Search for file name until we find one that doesn't exist yet
		File file = new File(folderPath, extendedName);
		int count = 0;
		// Appends a counter before the extension until no file has that name, so e.g.
		// wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg follow each other and an earlier export is
		// never overwritten.
		while (file.exists())
		{
			count++;
			extendedName = fileName + count + fileExtension;
			file = new File(folderPath, extendedName);
		}
		String sendPath = "file://" + folderPath + File.separator + extendedName;
		return sendPath;

	}

	// Copy an image file from assets to the public media folder
	private static void copyAssetToFile(AssetFileDescriptor assetFD, File outfile) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			// The asset is copied in 8 KB blocks until read returns -1.
			byte[] buffer = new byte[8 * 1024];
			int read;
			in = new BufferedInputStream(assetFD.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outfile));
			while ((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}
		}
		catch (IOException io)
		{
			io.printStackTrace();
			// Rethrown so the caller skips the media scanner broadcast for a file that was not
			// fully written.
			throw io;
		}
		finally
		{
			// Closing the output stream also flushes its buffer, so the file is only complete
			// after this.
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	@Override
	protected boolean getHandleCustomWindowColor() {return false;}

	@Override
	protected int getDetailOverridesResId()
	{
		int r = super.getDetailOverridesResId();
		// Unpinned detail styles are swapped for their pinned counterpart; any other style passes
		// through unchanged.
		if (r == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			r = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (r == R.style.DetailOverrides_UnpinnedNoImage)
		{
			r = R.style.DetailOverrides_PinnedNoImage;
		}
		return r;
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery99612_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery99612_activity_title);
		// Saved state overrides the default; a missing key reads as captions shown.
		captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
		imageCache = ImageCache.getInstance(this);

		// Listen for wallpaper changes so we can confirm when our own request has completed
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy; keep both, or the receiver leaks or
		// unregistering throws.
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);
		// 16dp gap between pages converted to pixels, e.g. 32 px at density 2.0.
		viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		// Have a default index passed to us, set appropriate on start up
		if (shouldRestoreIndex)
		{
			Bundle extras = getIntent().getExtras();
			int photoIndex;
			if (extras != null)
			{
				photoIndex = extras.getInt("index_position", -1);
			}
			else
			{
				photoIndex = -1;
			}
			// -1 means no index extra was passed, and then nothing is changed.
			if (photoIndex != -1)
			{
				viewPager.setCurrentItem(photoIndex, false);
			}
		}

		// Load required ads (in ad container)
		AdBanner.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}


	// ViewPager.OnPageChangeListener page change callbacks
	@Override
	public final void onPageScrollStateChanged(int state) { }

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While dragging, the current page and the next one are both partly visible, so both get
		// the caption state; position + 1 past the last page is ignored by the range check in
		// updatePageState.
		updatePageState(position, captionsShown, false);
		updatePageState(position + 1, captionsShown, false);
	};
	@Override
	public final void onPageSelected(int position) {

		viewPager.activeView = null;
		// Have selection completed, so we can refresh the captions
		updatePageState(position, captionsShown, false);
	};

	private void updatePageState(int index, boolean state, boolean showPendingRotationEffect)
	{
		// Display or undisplay captions to show state
		if (index>=0 && index < pagerAdapter.getCount())
		{
			// For a page that already exists this returns the existing fragment, and it also
			// records it in fragmentRefs.
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
			if (fragment != null)
			{
				fragment.setCaptionVisible(state, showPendingRotationEffect);
			}
		}

	}


	// -----------------------------------
	// Menu context menu handler & builder
	// -----------------------------------

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfoBase)
	{
		super.onCreateContextMenu(menu, v, menuInfoBase);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled)
		{
			// Group id 1 selects wallpaper in onContextItemSelected.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled)
		{
			// Group id 3 selects share in onContextItemSelected.
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	// Handler for a context menu selection. Selection is by group: 1 = set as wallpaper, 3 = share, 2 is ignored
	public boolean onContextItemSelected(MenuItem item)
	{
		final int currentItem = viewPager.getCurrentItem();
		if (currentItem != -1)
		{
			Intent shareIntent;
			switch (item.getGroupId())
			{
				case 1:
					// Set as wallpaper
					if (wallpaperEnabled) {requestWallpaperPermission();}
					return true;
				case 2:
					return true;
				case 3:
					// Share option
					if (shareEnabled)
					{
						shareIntent = createShareIntent(currentItem);
						if (shareIntent != null)
						{
							startActivity(shareIntent);
						}
					}
					return true;
			}
			return super.onContextItemSelected(item);
		}
		else

		{
			return super.onContextItemSelected(item);
		}
	}

	// Checks for the storage permission before setting the current photo as wallpaper
	private void requestWallpaperPermission() {
		// Kept in a field so the dialog's click handler, which runs later, asks with the same
		// code; onRequestPermissionsResult only acts on 2.
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String rationaleString = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener onClickHandler = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_NEUTRAL:
								return;
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery99612_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
								return;
						}
					}
				};
				AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(rationaleString).setPositiveButton(android.R.string.ok, onClickHandler).setNegativeButton(android.R.string.cancel, onClickHandler).create();
				alertDialog.show();
			} else {
				// Must stay equal to the code handled in onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		} else {
			setAsWallpaper(viewPager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Uses the page shown when the result arrives, not when the request was made.
					setAsWallpaper(viewPager.getCurrentItem());
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				return;
			}
		}
	}


	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected boolean isParentReachable()
	{
		return appHelper.isReachable(this, "material");
	}

	// Get the parent activity class names, as we do not have a defined parent (up), but have a number of possible parents
	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}


	// Load the ads
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		AdBanner.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

	// ---
	// Handle clicks on file
	// ---

	// Build the intent for user to share
	private Intent createShareIntent(int index)
	{
		// allow caller to prevent sharing
		if (!shareEnabled)
		{
			return null;
		}

		Intent result = null;
		// Try to prevent sharing
		if (shareEnabled)
		{
			result = new Intent(Intent.ACTION_SEND);
			result.setType("image/jpeg");
			String photoPath = getPhotoPath(index);
			if (photoPath != "")
			{
				// Built on the app's FileAssetProvider authority with the asset path appended, so
				// the image is shared straight from assets without exporting it.
				Uri uri = Uri.parse("content://" + "com.mivorio.dev221180.app653354" + ".provider.FileAssetProvider/" + photoPath);
				if (uri != null)
				{
					result.putExtra(Intent.EXTRA_STREAM, uri);
				}
			}
			else
			{
				result = null;
			}

		}
		if (result != null)
		{
			result = Intent.createChooser(result, getString(R.string.share_using));
		}
		return result;
	}

	private String getPhotoPath(int index)
	{
		String photoPath = "";
		Resources res = getResources();
		String[] fileNames = res.getStringArray(R.array.Gallery99612_photo_files);
		// An out-of-range index gives an empty path, which callers test before use.
		if (index >= 0 && index < fileNames.length)
		{
			if (fileNames[index] != "")
			{
				// Paths are relative to assets and use the same folder prefix as getItem.
				photoPath = "Gallery99612/gallery_653354_221180_99612/" + fileNames[index];
			}
		}
		return photoPath;
	}

	// Set the specified photo as wallpaper
	private void setAsWallpaper(int index)
	{
		// If set as wallpaper is not supported on this platform, exit
		if (!wallpaperEnabled)
		{
			return;
		}
		// Below API 9, unless a chooser is preferred, the asset stream is set directly; otherwise
		// the image is exported and offered through an ACTION_ATTACH_DATA chooser.
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced())
		{

			// Set the asset stream directly as wallpaper
			String photoPath = getPhotoPath(index);
			if (photoPath != "")
			{
				try
				{
					// Set before setStream because the wallpaper-changed broadcast may arrive as
					// soon as the wallpaper changes; it is reset on failure so a later unrelated
					// change shows no toast.
					wallpaperPending = true;
					try (InputStream inputStream = getResources().getAssets().open(photoPath))
					{
						WallpaperManager wpManager = WallpaperManager.getInstance(this);
						wpManager.setStream(inputStream);
					}

					getActivityTitleForAnalytics();
				}
				catch (IOException e)
				{
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
		else
		{
			if (!wallpaperEnabled)
			{
				return;
			}


			String photoPath = getPhotoPath(index);
			if (photoPath == "")
			{
				return;
			}

			Uri outfileUri = exportImageToPictures(index, wallpaperEnabled);
			File outfile = new File(outfileUri.getPath());
			String filePath = outfile.getAbsolutePath();
			ContentResolver cr = this.getContentResolver();
			// Finds the exported file in MediaStore by absolute path to get a content URI for the
			// chooser; if there is no row yet but the file exists, one is inserted below.
			Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI, new String[]{Media._ID}, Media.DATA + "=? ", new String[]{filePath}, null);
			Uri uri = null;
			if (cursor != null && cursor.moveToFirst())
			{
				int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
				uri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			}
			else if (outfile.exists())
			{
				ContentValues values = new ContentValues();
				values.put(Media.DATA, filePath);
				uri = this.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
			}
			if (cursor != null)
			{
				cursor.close();
			}
			if (uri != null)
			{
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("mimeType", "image/*");
				// The receiving app gets the content URI only through these grant flags.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				// Pop up an app-chooser dialog, complete with title
				Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				getActivityTitleForAnalytics();

				try
				{
					startActivity(chooser);
				}
				// If no activity found to handle action, then fallback to setting it ourselves
				catch (ActivityNotFoundException e)
				{
					// With no app to take the chooser, a custom handler is tried first and the
					// direct asset stream is the last resort.
					if (WallpaperHelper.hasFallback())
					{
						WallpaperHelper.showFallback(this);
					}
					else
					{
						if (photoPath == "")
						{
							return;
						}
						else
						{
							try
							{
								// Set the asset stream directly as wallpaper
								try
								{
									wallpaperPending = true;
									try (InputStream inputStream = getResources().getAssets().open(photoPath))
									{
										WallpaperManager wpManager = WallpaperManager.getInstance(this);
										wpManager.setStream(inputStream);
									}
									getActivityTitleForAnalytics();
								}
								catch (IOException ioe)
								{
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
							catch (NullPointerException npe)
							{
						}
						}
					}
				}

			}
		}

	}

	// ------------------------------------
	// Implement the onOptionsItemSelected
	// ------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.share:
				Intent shareIntent = createShareIntent(viewPager.getCurrentItem());
				startActivity(shareIntent);
				return true;
			case R.id.captions:
				// Toggle caption state
				captionsShown = !captionsShown;
				// Display or undisplay captions to show state
				int currentIdx = viewPager.getCurrentItem();
				updatePageState(currentIdx, captionsShown, true);
				// Ensure captions for off-screen items reflect new captions approach
				for (int idx = 0; idx < pagerAdapter.getCount(); idx++)
				{
					WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(idx);
					PhotoViewerFragment fragment = fragRef != null ? (PhotoViewerFragment) fragRef.get() : null;
					// References are cleared in destroyItem, so pages whose fragment is gone are
					// skipped.
					if (idx != currentIdx && fragment != null)
					{
						fragment.setCaptionVisible(captionsShown, false);
					}
				}
				return true;
			case R.id.set_as_wallpaper:
				requestWallpaperPermission();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null)
		{
			// Remove options that do not make sense
			// (caption toggler, set as wallpaper - if wallpaper not supported)
			if (!captionsDefault)
			{
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled)
		{
			// Added in code with group 0, so it never matches the context menu groups, and it
			// always shows in the toolbar.
			MenuItem shareButton = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareButton != null)
			{
				shareButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				int icon = R.drawable.ic_share_black_24dp;
				shareButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareButton.setIcon(icon);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}


// ----------------------------------
// Photo Pager classes and functions
// ----------------------------------

	// This extends FragmentStatePagerAdapter, which will destroy fragments that are not being used (to preven memory overflows when too many pages)
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		// Constructor (does nothing other than call superclass)
		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		/**
		 * Weak references by page position let the activity reach live fragments without keeping
		 * destroyed ones alive; destroyItem clears entries but leaves the keys.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		// Return number of photos this pager will be dealing with
		// (based on photo files resource array length)
		@Override
		public final int getCount()
		{
			// Read from the resource array on each call; getItem indexes the titles and captions
			// arrays at the same position, so they need at least this many entries.
			return getResources().getStringArray(R.array.Gallery99612_photo_files).length;
		}

		// This is called to make a fragment for the specified position
		@Override
		public final Fragment getItem(int position)
		{
			Resources res = getResources();
			if (res != null)
			{
				String[] fileNames = res.getStringArray(R.array.Gallery99612_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Gallery99612_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Gallery99612_photo_captions);

				// Set captions state and refresh
				if (fileNames != null && photoTitles != null && photoCaptions != null)
				{
					return PhotoViewerFragment.newInstance("Gallery99612/gallery_653354_221180_99612/" + fileNames[position], photoTitles[position], photoCaptions[position], captionsShown, imageCache);
				}
			}
			return null;
		}

		// This extends the base class to remove reference to fragment when being destroy
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			WeakReference<Fragment> fragRef = fragmentRefs.get(position);
			if (fragRef != null)
			{
				fragRef.clear();
			}
		}

		// This extends the base class to keep a reference to the new fragment
		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			Object fragment = super.instantiateItem(container, position);
			if (fragment != null)
			{
				PhotoViewerFragment f = (PhotoViewerFragment) fragment;
				WeakReference<Fragment> fragRef = fragmentRefs.get(position);
				if (fragRef != null)
				{
					// Any older reference for this position is cleared before it is replaced.
					fragRef.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(f));
				return f;
			}
			return fragment;
		}
	}

	// Keep the caption state across instance state save/restore
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null)
		{
			// Stored under the key read back in onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionsShown);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	// Handle destroy to unregister the wallpaper receiver
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Must match the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

}
