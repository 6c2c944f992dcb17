/*
 * Shows a swipeable viewer over a fixed list of bundled asset photos, each with a title and
 * caption, and offers caption toggling, sharing and setting a photo as wallpaper. The pager
 * adapter builds one fragment per index from three parallel string arrays and keeps weak
 * references to the fragments it has created, so a caption toggle can also reach pages that are
 * not on screen. Wallpaper requests go through a storage-permission check first. Once the
 * permission is held, the photo is copied from the assets into a public Pictures subfolder, looked
 * up or added in the media database, and handed to an ATTACH_DATA chooser; on older devices, or
 * when no chooser target exists, it is written straight to the WallpaperManager instead. A
 * receiver registered in onCreate and unregistered in onDestroy shows a success toast when a
 * wallpaper-changed broadcast arrives while wallpaperPending is set, and captionState survives
 * recreation through the saved instance state.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class Gallery99547_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Context-menu entries are told apart by group id alone: onCreateContextMenu adds every entry
     * with item id 0, and onContextItemSelected switches on getGroupId().
     */
    private static final int MENU_GROUP_SET_AS_WALLPAPER = 1;
    private static final int MENU_GROUP_SAVE_TO_CAMERA_ROLL = 2;
    private static final int MENU_GROUP_SHARE = 3;

    /**
     * Both are assigned in onCreate, and the menu handlers and page-change callbacks dereference
     * them, so none of those may run before onCreate.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    /**
     * Static, so one helper is shared by every instance; isParentReachable passes it this activity
     * and the key "material".
     */
    private static MivorioActivity.ParentChecker navigationHelper =
			new MivorioActivity.ParentChecker();

    int currentPosition = -1;
    /**
     * While true, onCreate honours an "index_position" extra in the launching intent and opens the
     * pager at that page.
     */
    private boolean jumpToIntentIndex = true;
	/**
	 * Evaluated once, when the activity object is constructed; it gates the wallpaper menu
	 * entries, the context-menu handler and setAsWallpaper itself.
	 */
	private boolean wallpaperEnabled = true && !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Besides seeding captionState, this decides whether onCreateOptionsMenu keeps the captions
     * item at all.
     */
    private boolean captionsEnabledByDefault = true;
    private boolean captionState = captionsEnabledByDefault;
    /**
     * requestStoragePermission sets this to 2, and onRequestPermissionsResult matches the literal
     * 2, so the two values must be changed together.
     */
    private int permissionRequestCode;
    /**
     * Fetched in onCreate and passed to every fragment that getItem creates.
     */
    private ImageCache imageCache = null;

	/**
	 * Builds the asset-relative path of a photo by prefixing the gallery folder to the entry at
	 * this index in the photo file array. For example, an entry "x.jpg" gives
	 * "Gallery99547/gallery_653354_221180_99547/x.jpg". For an index below 0 or at or past the
	 * array length it returns "", and the callers read "" as "no photo here" and stop.
	 */
	private String getPhotoPath(int index) {
        Resources resources = getResources();
        String[] files = resources.getStringArray(R.array.Gallery99547_photo_files);

		String result = "";
		if (index >= 0 && index < files.length) {
			if (files[index] != "") {
				result = "Gallery99547/gallery_653354_221180_99547/" + files[index];
			}
		}

		return result;
	}

	private void setAsWallpaper(int index) {
	    if (wallpaperEnabled) {

			// Older devices set the wallpaper directly through the WallpaperManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserForced()) {

				if (wallpaperEnabled) {
					// Ask the system to set the saved image through an ATTACH_DATA chooser.

					String assetPath = getPhotoPath(index);
					if (assetPath != "") {

						// The returned file URI is turned back into a File so that its absolute
						// path can be matched against the media database's DATA column below.
						Uri fileUrl = copyAssetToPictures(index, wallpaperEnabled);
						File savedFile = new File(fileUrl.getPath());

						// Look up the saved file in the media database, adding it if it isn't there yet.
						String absolutePath = savedFile.getAbsolutePath();
						String[] pathName = new String[] { absolutePath };
						Uri wallpaperUri = null;

						// Finds an existing media row for the copied file. The first row's _ID is
						// appended to the external images URI; for example, id 42 gives the images
						// content URI ending in "/42".
						Cursor cursor = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { BaseColumns._ID }, MediaStore.MediaColumns.DATA + "=? ",
								pathName, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
							wallpaperUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(id));
						} else {
							// A row is inserted only when the copied file is really on disk. If
							// the copy failed and deleted the file, wallpaperUri stays null and no
							// chooser is shown.
							if (savedFile.exists()) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, absolutePath);
								wallpaperUri = getContentResolver().insert(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
						}
						// Closed on both branches, after the id has been read from it.
						if (cursor != null) {
							cursor.close();
						}

						if (wallpaperUri != null) {
							// ATTACH_DATA with an image type lets the user pick a wallpaper or
							// other "set as" handler, and the read and write grants let that app
							// open the media URI.
							Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							wallpaperIntent.setDataAndType(wallpaperUri, "image/*");
							wallpaperIntent.putExtra("mimeType", "image/*");
							wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent chooser = Intent.createChooser(wallpaperIntent,
									getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException e) {
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.showFallback(this);
									return;
								}
								try {
									setWallpaperDirectly(index);
								} catch (NullPointerException npe) {
									// The wallpaper simply stays unchanged.
								}
							}

						}
					}
				}

			} else {
				setWallpaperDirectly(index);
			}
	    }
	}

    // Set the wallpaper directly through the WallpaperManager.
    private void setWallpaperDirectly(int index) {
    	String assetPath;
    	try {
    	    assetPath = getPhotoPath(index);
    		if (assetPath != "") {
    		    wallpaperPending = true;
    			// try-with-resources closes the asset stream whether or not setStream throws.
    			try (InputStream assetStream = getResources().getAssets().open(assetPath)) {
    				WallpaperManager.getInstance(this).setStream(assetStream);
    			}
        		getActivityTitleForAnalytics();
    		}
    	} catch (IOException e) {
    		wallpaperPending = false;
    		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    	}
    }

	/**
	 * Builds an ACTION_SEND intent for a JPEG whose EXTRA_STREAM is a content URI under the app's
	 * provider authority, followed by the asset path, and wraps it in a chooser titled with
	 * share_using. It returns null when sharing is disabled or the index has no asset path;
	 * onContextItemSelected checks for null before starting it.
	 */
	private Intent createShareIntent(int inIndex) {
		Intent intent = null;

		if (shareEnabled) {
            if (shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");

                String assetPath = getPhotoPath(inIndex);
                if (assetPath != "") {
                    Uri uri = Uri.parse("content://com.mivorio.dev221180.app653354.provider"
									+ ".FileAssetProvider/" + assetPath);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    intent = null;
                }

            }
        }

		if (intent != null) {
			intent = Intent.createChooser(intent, getString(R.string.share_using));
		}

		return intent;
	}

	// Shows a confirmation once a pending wallpaper change has been broadcast.
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();
	/**
	 * Set only by setWallpaperDirectly and cleared by the receiver or by a failed write. The
	 * chooser path never sets it, so a wallpaper chosen through another app brings no toast from
	 * here.
	 */
	private boolean wallpaperPending = false;

	/**
	 * An inner class, so it reads and clears the activity's own wallpaperPending. Because it
	 * clears the flag, a second wallpaper-changed broadcast gives no second toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
		public void onReceive(Context context, Intent intent) {
        	if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
        	}
		}

	}

    @Override
    protected void setContentView() {
        // The photo_main layout has to provide the pager and contentAdLayout views that onCreate
        // looks up by id.
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery99547_activity_title);
        // A restored state defaults to true when the key is missing, while a fresh start takes
        // captionsEnabledByDefault.
        captionState = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabledByDefault;

        imageCache = ImageCache.getInstance(this);

		// Listen for wallpaper changes to confirm a pending wallpaper.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before the pager is set up, and matched by unregisterReceiver in onDestroy.
		registerReceiver(wallpaperChangedReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
		// The 16dp gap between pages is converted to pixels for the display's density; at a
		// density of 2.0 it becomes 32 px.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // The activity itself listens for page changes, so captions stay in step on each page as
        // the user swipes.
        pager.setOnPageChangeListener(this);

        // Check whether the activity has been started in order to jump to a specific index.
		if (jumpToIntentIndex) {
	        int indexPosition = -1;

	        Intent intent = getIntent();
	        Bundle extras = intent.getExtras();

	        if (extras != null) {
	            // Read the requested page index for the new intent (or -1 if none is specified).
	            indexPosition = extras.getInt("index_position", -1);
	        }

	        // The jump is made without smooth scrolling, so the activity opens directly on the
	        // requested page instead of sliding through the earlier ones.
	        if (indexPosition != -1) {
	            // Jump to the correct page if one was specified.
	            pager.setCurrentItem(indexPosition, false);
	        }
		}

		// Loads the banner into the layout's ad container; onDelayedAdLoad loads it there again
		// later.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.loadBanner(this, adLayout, AdConfig.AdPlacement.DETAIL_CONTENT_AD_LOCATION);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
		return false;
	}

    @Override
    protected String getActivityTypeForAnalytics() {
    	return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
    	return getString(R.string.Gallery99547_activity_title);
    }

    @Override
	public String[] getParentClassNamesArray() {
	    // Hands the class names from the activity_000_classes array to the base activity.
	    return getResources().getStringArray(R.array.activity_000_classes);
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
        // Pairs with registerReceiver in onCreate. Leaving the receiver registered past
        // destruction would keep the activity reachable through it.
        unregisterReceiver(wallpaperChangedReceiver);
	}

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
	 	return navigationHelper.isReachable(this, "material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Toggling captions first updates the page on screen with animation. It then walks the
        // weak-reference map for every other position and updates each fragment that is still
        // alive, without animation; with 5 pages and page 2 selected, page 2 animates and pages 0,
        // 1, 3 and 4 change at once. Pages not created yet pick up captionState in getItem.
        if (itemId == R.id.captions) {
            captionState = !captionState;

            int selectedPage = pager.getCurrentItem();

            // Update the visible fragment immediately.
            updateFragmentState(selectedPage, captionState, true);

            // Update the other fragments in the pager without animation.
            int pageCount = pagerAdapter.getCount();
            PhotoViewerFragment fragment;
            for (int i = 0; i < pageCount; ++i) {
                // Don't update the selected item again.
                if (i != selectedPage) {
                    Fragment stored = null;
                    WeakReference<Fragment> reference = pagerAdapter.fragments.get(i);
                    if (reference != null) {
                        stored = reference.get();
                    }
                    fragment = (PhotoViewerFragment) stored;
                    if (fragment != null) {
                        fragment.setCaptionVisible(captionState, false);
                    }
                }
            }

            return true;
        } else if (itemId == R.id.set_as_wallpaper) {
			requestStoragePermission();
            return true;
        } else if (itemId == R.id.share) {
            startActivity(createShareIntent(pager.getCurrentItem()));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context actions always apply to the page currently shown in the pager.
        int photoIndex = pager.getCurrentItem();
        if (photoIndex == -1) {
        	return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
	        case MENU_GROUP_SET_AS_WALLPAPER:
                if (wallpaperEnabled) {
					requestStoragePermission();
                }
	        	return true;
	        case MENU_GROUP_SAVE_TO_CAMERA_ROLL:
	        	return true;
	        case MENU_GROUP_SHARE:
                if (shareEnabled) {
                    Intent intent = createShareIntent(photoIndex);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
	        	return true;
        	default:
		        return super.onContextItemSelected(item);
        }
    }

    /**
     * Takes one of three paths. If the permission is already granted, the current page is set as
     * wallpaper at once. If a rationale should be shown, a dialog explains the request; OK asks
     * for the permission and Cancel does nothing. Otherwise the permission is requested directly.
     * A request's result arrives in onRequestPermissionsResult with code 2.
     */
    private void requestStoragePermission() {
		permissionRequestCode = 2;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				DialogInterface.OnClickListener onClickListener =
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery99547_Content.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;

							case DialogInterface.BUTTON_NEGATIVE:
								break;
						}
					}
				};

				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.file_save_permission_request))
						.setPositiveButton(android.R.string.ok, onClickListener)
						.setNegativeButton(android.R.string.cancel, onClickListener)
						.create()
						.show();
			} else {

				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						permissionRequestCode);
			}
		} else {
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// The page used is the one current when the result arrives, not when the request was made.
		// An empty grantResults array, as for an interrupted request, sets nothing.
		switch (requestCode) {
			case 2:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pager.getCurrentItem());
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // Entries are added only for the features that are enabled, each with item id 0 and order
        // 0.
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(MENU_GROUP_SET_AS_WALLPAPER, 0, 0,
					R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(MENU_GROUP_SHARE, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so it sets captionState again from the same key, before super
        // restores the view state.
        if (savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// The inflated menu is trimmed of disabled items. Share is then added in code under
    	// R.id.share, so onOptionsItemSelected matches it, and it is shown as an action with an
    	// icon.
    	MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
	        if (!captionsEnabledByDefault) {
	            menu.removeItem(R.id.captions);
	        }
	        if (!wallpaperEnabled) {
	        	menu.removeItem(R.id.set_as_wallpaper);
	        }
		}

        MenuItem item;

        if (shareEnabled) {
            item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

				if (item != null) {
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					item.setIcon(R.drawable.ic_share_black_24dp);
				}
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected int getDetailOverridesResId() {
    	// Swaps each unpinned detail style for its pinned counterpart, so UnpinnedNoImage becomes
    	// PinnedNoImage; any other style id comes back unchanged.
    	int overrides = super.getDetailOverridesResId();

    	if (overrides == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
    		overrides = R.style.DetailOverrides_PinnedWithBackgroundImage;
    	} else if (overrides == R.style.DetailOverrides_UnpinnedNoImage) {
    		overrides = R.style.DetailOverrides_PinnedNoImage;
    	}

    	return overrides;
    }

    /**
     * The state pager adapter destroys fragments for pages that go off screen and recreates them
     * on demand. The fragments map records, by position, a weak reference to the last fragment
     * handed out, and onOptionsItemSelected reads it.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared but the map entry stays, so lookups for this position find
            // a null referent and skip it.
            WeakReference<Fragment> reference = fragments.get(position);
            if (reference != null) {
                // Clear the stale reference.
                reference.clear();
            }
        }

        @Override
        public final Fragment getItem(int index) {
            Resources resources = getResources();
            if (resources == null) {
                return null;
            }
            String[] photoFiles = resources.getStringArray(R.array.Gallery99547_photo_files);
            String[] photoTitles = resources.getStringArray(R.array.Gallery99547_photo_titles);
            String[] photoCaptions = resources.getStringArray(R.array.Gallery99547_photo_captions);
            if (photoFiles == null || photoTitles == null || photoCaptions == null) {
                return null;
            }
            String assetPath = "Gallery99547/gallery_653354_221180_99547/" + photoFiles[index];
            String title = photoTitles[index];
            String caption = photoCaptions[index];
            return PhotoViewerFragment.newInstance(assetPath, title, caption, captionState, imageCache);
        }

        @Override
        public final int getCount() {
            Resources resources = getResources();
            String[] photoFiles = resources.getStringArray(R.array.Gallery99547_photo_files);
            return photoFiles.length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> reference = fragments.get(position);
                if (reference != null) {
                    // Clear the stale reference.
                    reference.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }

    }

	// implementation of ViewPager.OnPageChangeListener

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a drag, both the page at position and the one to its right are brought to the
		// current caption state, so the incoming page matches. On the last of 5 pages, position 5
		// is dropped by the range check in updateFragmentState.
		updateFragmentState(position, captionState, false);
		updateFragmentState(position + 1, captionState, false);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	@Override
	public final void onPageSelected(int position) {

		pager.activeView = null;

		updateFragmentState(position, captionState, false);

	}

	// end of implementation of ViewPager.OnPageChangeListener

	private void updateFragmentState(int position, boolean showCaption, boolean animated) {
		// Positions outside 0 to count minus 1 are ignored. instantiateItem may create the
		// fragment if it does not exist yet.
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(showCaption, animated);
			}
		}
	}

    @Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.loadBanner(this, adLayout, AdConfig.AdPlacement.DETAIL_CONTENT_AD_LOCATION);
	}

    /**
     * Copies in 8 KB chunks until read returns -1; a 20,000-byte asset is read as 8192, 8192 and
     * 3616 bytes. Errors are logged and rethrown to the caller. The finally block closes both
     * streams, and closing the buffered output stream flushes its last bytes to the file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8 * 1024];

            inputStream = new BufferedInputStream(assetFd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));

            int bytesRead;
            while (true) {
                bytesRead = inputStream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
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

	/** Creates a path for a file that doesn't already exist in a directory, using a filename
	 * derived from a default name and extension.
	 *
	 * @param directory		the full pathname of the directory
	 * @param defaultName	the default (base) filename
	 * @param extension		the default file extension
	 *
	 * @return 				the full URI of a file that does not already exist
	 */
	private static String uniqueFileUrl(String directory, String defaultName,
			String extension) {
		String filename = defaultName + extension;
		File file = new File(directory, filename);
		int count = 0;
		while (file.exists()) {
			filename = defaultName + (++count) + extension;
			file = new File(directory, filename);
		}

		return "file://" + directory + File.separator + filename;
	}

    /**
     * Copies the photo into a subfolder of the public Pictures directory under a name that does
     * not exist yet, then asks the media scanner to index it. Wallpaper copies are named
     * "wallpaper" plus the asset's extension. It returns null when the index has no asset path or
     * no target file could be derived.
     */
    private Uri copyAssetToPictures(final int inIndex, final boolean isWallpaper) {

        String assetPath = getPhotoPath(inIndex);

        if (assetPath != "") {
            Resources resources = getResources();
            AssetFileDescriptor assetFd = null;

            Uri assetUri = Uri.parse(assetPath);
            if (assetUri == null) {
                return null;
            }
            String filename = assetUri.getLastPathSegment();

            // The extension runs from the last dot of the file name, so "beach.jpg" gives ".jpg".
            String ext = filename.substring(filename.lastIndexOf("."));

            String defaultName;
            String defaultExtension;
            if (!isWallpaper) {

                if(filename == null || "".equals(filename)) {
                    defaultName = "image";
                    defaultExtension = ".jpg";
                }

                else {
                    defaultName = filename;
                    defaultExtension = ext;
                }
            } else {
                if(filename == null || "".equals(filename)) {
                    defaultName = "wallpaper";
                    defaultExtension = ".jpg";
                }

                else {
                    defaultName = "wallpaper";
                    defaultExtension = ext;
                }
            }

            File contentFile = null;
            File publicContentDirectory = null;
            Uri imageUri = null;

            // Both branches resolve to the same subfolder under the external Pictures directory,
            // which is created along with any missing parents.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

                String dir = File.separator + "Scenic u.k. and Australia";
                File path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES);
                publicContentDirectory = new File(path, dir);

            } else {
                String pathString = Environment.getExternalStorageDirectory() +
                        File.separator + "Pictures" + File.separator + "Scenic u.k. and Australia";
                publicContentDirectory = new File(pathString);
            }

            if (!publicContentDirectory.exists()) {
                publicContentDirectory.mkdirs();
            }

            // The unique file URL is parsed back into a Uri, and its path gives the File that the
            // asset is written to.
            String contentUrl = publicContentDirectory.getAbsolutePath();
            if (contentUrl != null) {

                contentUrl = uniqueFileUrl(contentUrl, defaultName, defaultExtension);

                if (contentUrl != null) {
                    imageUri = Uri.parse(contentUrl);
                    if (imageUri != null) {
                        contentFile = new File(imageUri.getPath());
                    }
                }
            }

            if (contentFile != null) {
                try {
                    // Open the asset content and copy it to the file.
                    assetFd = resources.getAssets().openFd(assetPath);
                    copyAssetToFile(assetFd, contentFile);

                    // Ask the media scanner to index the new file.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                    sendBroadcast(mediaScanIntent);

                } catch (IOException e) {
                    e.printStackTrace();
                    // Deleting the partly written file ensures that setAsWallpaper's exists()
                    // check fails, so no media row is made for a broken copy.
                    contentFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }

                // Returned whether or not the copy succeeded. After an IOException the file is
                // deleted, so callers find it missing.
                return imageUri;
            } else {
                // No target file could be created.
                return null;
            }
        } else {
            // No asset path for this index.
            return null;
        }
    }
}
