/*
 * Shows a swipeable viewer over a fixed set of bundled photo assets, one fragment per page, built
 * from parallel string arrays of files, titles and captions. The pager adapter creates the
 * fragments and keeps weak references to them by position, so the caption toggle and the
 * page-change callbacks can push the shared captionsVisible flag to pages that are already alive.
 * Sharing wraps a content URI for the asset in a chooser. Setting a wallpaper either streams the
 * asset straight to WallpaperManager, or first checks the storage permission, copies the asset
 * into the public Pictures folder, finds or inserts its MediaStore row and opens an "attach data"
 * chooser. A receiver for wallpaper-changed broadcasts shows a success toast only while
 * wallpaperSetPending is set.
 */
package com.mivorio.dev742675.app828280;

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

public class Gallery160242_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Static, so every instance shares it; here it is only used by isParentReachable.
	 */
	private static MivorioActivity.MivorioActivityHelper themeHelper = new MivorioActivity.MivorioActivityHelper();

	/**
	 * Gates the jump to the "index_position" extra in onCreate; nothing in this class sets it to
	 * false.
	 */
	private boolean shouldRestorePosition = true;
	/**
	 * Read once when the activity is constructed; it hides both wallpaper menu entries and makes
	 * setAsWallpaper return at once.
	 */
	private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	private boolean shareEnabled = true;
	/**
	 * Starting caption state for a fresh launch; when false, onCreateOptionsMenu also removes the
	 * captions toggle.
	 */
	private boolean captionsEnabledByDefault = true;

	// Life cycle
	// ===================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery160242_activity_title);

		// Restore instance state
		if (savedInstanceState != null)
			captionsVisible = savedInstanceState.getBoolean(STATE_CAPTIONS, true);
		else
			captionsVisible = captionsEnabledByDefault;

		// The same cache is handed to every page fragment in getItem.
		imageCache = ImageCache.getInstance(this);

		// Registered here and unregistered in onDestroy; the two calls must stay paired, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);

		// Initialize pager adapter and view
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		// The result is typed as PhotoViewPager, because onPageSelected uses its pendingItem
		// field.
		viewPager = findViewById(R.id.pager);

		// Set margin (gap) between pages
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
				.getDisplayMetrics());

		// The 16dp gap is converted to pixels for the current screen; for example, a density of
		// 2.0 gives 32 px, and the cast truncates any fraction.
		viewPager.setPageMargin(margin);
		viewPager.setAdapter(pagerAdapter);
		// Makes onPageScrolled and onPageSelected refresh caption visibility as the user swipes.
		viewPager.setOnPageChangeListener(this);

		// Jump to the page index passed in by the launching activity
		if (shouldRestorePosition) {
			// Check to see if we have a view page index
			int viewPageIndex = -1;
			// The launching activity may pass no extras at all; -1 serves as the "no index"
			// sentinel in both cases.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				viewPageIndex = bundle.getInt("index_position", -1);
			}
			if (viewPageIndex != -1) {
				// The adapter is already set, so the jump happens without animation; ViewPager
				// clamps an index past the last page to the last page.
				viewPager.setCurrentItem(viewPageIndex, false);
			}
		}

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		// The same placement is loaded again from onDelayedAdLoad.
		AdLoader.loadAd(this, adLayout, AdPlacements.AdConstants.CONTENT);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * One key is shared by onCreate, onSaveInstanceState and onRestoreInstanceState; a bundle
	 * without it reads as true.
	 */
	static final String STATE_CAPTIONS = "CaptionState";

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout, AdPlacements.AdConstants.CONTENT);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save custom values into the bundle
		if (outState != null)
			outState.putBoolean(STATE_CAPTIONS, captionsVisible);
	}

	/**
	 * This repeats the restore done in onCreate, so the flag is right even after this later
	 * callback.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restore state members from saved instance
		if (savedInstanceState != null)
			captionsVisible = savedInstanceState.getBoolean(STATE_CAPTIONS, true);

		// Always call the superclass so it can restore the view hierarchy
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	// Options menu
	// =====================================

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			// Both menu items come from the inflated XML, so they are pruned after inflation;
			// removing an id that is absent does nothing.
			if (!captionsEnabledByDefault)
				menu.removeItem(R.id.captions);
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}

		if (shareEnabled) {
			// The share item is added in code, not XML, and is pinned to the action bar with its
			// own icon.
			MenuItem shareMenu = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareMenu != null) {
				shareMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareMenu != null) {
					shareMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareMenu.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		if (itemId == R.id.captions) {
			// Flips the shared flag that getItem and refreshFragment read for every page.
			captionsVisible = !captionsVisible;

			int currentPosition = viewPager.getCurrentItem();
			// The visible page is refreshed with recreateLayout true, going through
			// instantiateItem so that it gets the existing fragment.
			refreshFragment(currentPosition, captionsVisible, true);

			// We need to update all of the other opened fragments
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Fragment fragment = null;
				// Pages that were destroyed or collected give a null reference or referent and are
				// skipped. Pages created later read the new flag in getItem.
				WeakReference<Fragment> ref = pagerAdapter.fragmentReferences.get(i);
				if (ref != null)
					fragment = ref.get();
				PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
				if ((i != currentPosition) && (photoFragment != null)) {
					photoFragment.setCaptionVisible(captionsVisible, false);
				}
			}

			return true;
		}

		if (itemId == R.id.set_as_wallpaper) {
			// The wallpaper is only set after the storage permission check, because the chooser
			// path writes a copy to shared storage.
			checkPermissionThenSetWallpaper();
			return true;
		}

		if (itemId == R.id.share) {
			int currentPosition = viewPager.getCurrentItem();
			startActivity(createShareIntent(currentPosition));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void checkPermissionThenSetWallpaper() {

		// This code must match case 2 in onRequestPermissionsResult, which finishes the job once
		// permission is granted.
		storagePermissionRequestCode = 2;

		// There are three outcomes: already granted sets the wallpaper now; a rationale case shows
		// a dialog whose OK button requests the permission; otherwise the permission is requested
		// directly. Requests finish in onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					permission.WRITE_EXTERNAL_STORAGE)) {

				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						// OK and Cancel share this listener; only OK requests the permission, and
						// Cancel just closes the dialog.
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat.requestPermissions(Gallery160242_Content.this,
									new String[] {permission.WRITE_EXTERNAL_STORAGE},
									storagePermissionRequestCode);
							break;

						default:
							break;
						}
					}
				};

				AlertDialog ad = new AlertDialog.Builder(this)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, listener)
						.setNegativeButton(android.R.string.cancel, listener)
						.create();
				ad.show();

			} else {

				// No explanation needed, we can request the permission.

				ActivityCompat.requestPermissions(this,
						new String[] {permission.WRITE_EXTERNAL_STORAGE},
						storagePermissionRequestCode);
			}
		} else {
			// Permission has already been granted
			setAsWallpaper(viewPager.getCurrentItem());
		}
	}

	// Context menu
	// ========================================

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// Every item uses id 0, so onContextItemSelected tells them apart by group: 1 is wallpaper
		// and 3 is share.
		if (wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int groupId = item.getGroupId();

		int currentPosition = viewPager.getCurrentItem();
		// Group 2 is consumed with no action; an unknown group goes to the superclass.
		if (currentPosition != -1) {
			switch (groupId) {
			case 1:
				if (wallpaperEnabled) {
					checkPermissionThenSetWallpaper();
				}
				return true;
			case 2:
				return true;
			case 3:
				if (shareEnabled) {
					Intent intent = createShareIntent(currentPosition);

					if (intent != null)
						startActivity(intent);
				}
				return true;
			}
		}

		return super.onContextItemSelected(item);
	}

	// Photo exporting methods
	// ============================================

	private Uri exportPhotoToPictures(int position, boolean isWallpaper) {

		String photoName = getPhotoPath(position);
		if (photoName != "") {

			// Get the file type from the photo path
			Uri photoUri = Uri.parse(photoName);
			if (photoUri != null) {
				String fileName = photoUri.getLastPathSegment();
				// The extension keeps its dot; for example, "a.jpg" gives ".jpg".
				String fileType = fileName.substring(fileName.lastIndexOf("."));
				if (isWallpaper) {
					if ((fileName != null) && (!"".equals(fileName))) {
						fileType = fileName.substring(fileName.lastIndexOf("."));
						// Wallpaper copies keep the extension but are renamed, so repeated exports
						// become wallpaper.jpg, wallpaper1.jpg and so on.
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						fileType = ".jpg";
					}
				} else {
					if ((fileName == null) || ("".equals(fileName))) {
						fileName = "image";
						fileType = ".jpg";
					}
				}

				// Get the software environment path to the pictures folder
				File wallpaperDirectory;
				// getExternalStoragePublicDirectory exists from API 8, above ECLAIR_MR1; older
				// releases build the same Pictures path by hand.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
					wallpaperDirectory = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Jardines Verticales");
				} else {
					wallpaperDirectory = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures" + File.separator + "Jardines Verticales");
				}

				// Create the folder if needed
				if (!wallpaperDirectory.exists()) {
					// mkdirs also creates any missing parent folders.
					wallpaperDirectory.mkdirs();
				}

				// Get or create a unique filename
				String photoPath = wallpaperDirectory.getAbsolutePath();
				if (photoPath != null) {
					photoPath = uniqueFilePath(photoPath, fileName, fileType);
				}

				// Get the destination file
				Uri fileUri = null;
				File destFile = null;
				if (photoPath != null) {
					fileUri = Uri.parse(photoPath);
					if (fileUri != null) {
						destFile = new File(fileUri.getPath());
					}
				}

				// Copy the file
				if (destFile != null) {
					try {
						// openFd works only on assets stored uncompressed in the package;
						// otherwise it throws, and that lands in the IOException handler below.
						copyAssetToFile(getResources().getAssets().openFd(photoName), destFile);
						// Update the media provider
						Intent mediaScan = new Intent(
								"android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri);
						sendBroadcast(mediaScan);

						return fileUri;

					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// Reached after a failed copy; the caller then tells success from failure by
				// whether MediaStore has the file or the file exists.
				return fileUri;
			}
		}

		return null;

	}

	/**
	 * Generates a unique file path with the given path, name and extension
	 */
	private static String uniqueFilePath(String path, String name, String extension) {
		String fileName;
		int count = 0;
		fileName = name + extension;
		File destFile = new File(path, fileName);
		while (destFile.exists()) {
			count++;
			fileName = name + count + extension;
			destFile = new File(path, fileName);
		}

		return "file://" + path + File.separator + fileName;
	}

	/**
	 * Copies the contents of an asset file to the given destination file
	 */
	private static void copyAssetToFile(AssetFileDescriptor fi, File dest) throws IOException {

		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(fi.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));

			// Copy the bits from input stream to output stream
			byte[] buf = new byte[8192];

			int read;
			// read returns -1 at end of stream, and only the bytes actually read are written from
			// each 8 KB chunk.
			while ((read = in.read(buf)) != -1) {
				out.write(buf, 0, read);
			}
		} catch (IOException e) {
			// The exception is logged and rethrown, so exportPhotoToPictures sees the failure and
			// skips the scanner broadcast.
			e.printStackTrace();
			throw e;
		} finally {
			try {
				// Closing the buffered output also flushes its last partial buffer to the file.
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	// Helper methods
	// ==========================================

	private int storagePermissionRequestCode;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// Permission was granted, so set the wallpaper now
				setAsWallpaper(viewPager.getCurrentItem());

			}
			return;
		}

		default: {
			// Any other request code goes to the superclass unchanged.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		}
	}

	/**
	 * Returns null when sharing is off or the position has no photo. Otherwise it returns a
	 * chooser wrapping ACTION_SEND of type image/jpeg, whose stream is a content URI ending in the
	 * asset path.
	 */
	private Intent createShareIntent(int position) {

		if (!shareEnabled)
			return null;

		Intent sharingIntent = null;

		if (shareEnabled) {
			// Set up
			sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("image/jpeg");

			// Add the photo as a stream
			String photoPath = getPhotoPath(position);
			if (photoPath != "") {
				Uri photoUri = Uri.parse(
						"content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/"
								+ photoPath);
				sharingIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
			} else
				sharingIntent = null;

		} else {
			sharingIntent = null;
		}

		// Send the intent off to the chooser
		Intent chooserIntent = null;
		if (sharingIntent != null)
			chooserIntent = Intent
					.createChooser(sharingIntent, getString(R.string.share_using));

		return chooserIntent;
	}

	/**
	 * This projection and selection find the MediaStore row whose DATA column equals the exported
	 * file's absolute path, bound to the "?".
	 */
	private static final String[] PHOTO_PROJECTION = new String[] {
																   MediaStore.Images.Media._ID
	};

	private static final String PHOTO_SELECTION = MediaStore.Images.Media.DATA + "=? ";

	/**
	 * Returns the asset path under the gallery folder, or "" when the position is out of range or
	 * its array entry is empty; for example, position 3 in a 3-entry array gives "".
	 */
	private String getPhotoPath(int position) {
		String[] photoFiles_arr = null;
		Resources resources = getResources();
		photoFiles_arr = resources.getStringArray(R.array.Gallery160242_photo_files);

		String file = "";
		if (position >= 0 && position < photoFiles_arr.length && !"".equals(photoFiles_arr[position]))
			file = "Gallery160242/gallery_828280_742675_160242/" + photoFiles_arr[position];
		return file;
	}

	private void setAsWallpaper(int position) {
		if (!wallpaperEnabled)
			return;

		// Set the wallpaper directly through the WallpaperManager API
		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.isChooserForced())) {
			String photoPath = getPhotoPath(position);
			if (photoPath != "") {
				try {
					// Set before setStream, so that the WALLPAPER_CHANGED broadcast the change
					// causes triggers the success toast; it is cleared again on failure.
					wallpaperSetPending = true;
					try (InputStream inputStream = getResources().getAssets().open(photoPath)) {
						WallpaperManager wallpaperManager = WallpaperManager
								.getInstance(Gallery160242_Content.this);
						wallpaperManager.setStream(inputStream);
					}

					getActivityTitleForAnalytics();

				} catch (IOException e) {
					wallpaperSetPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
							.show();
				}
			}
		} else if (wallpaperEnabled) {
			String photoPath = getPhotoPath(position);
			if (photoPath != "") {

				// Save the photo to the Pictures folder so that we can use it
				// to set the wallpaper
				Uri photoUri = exportPhotoToPictures(position, wallpaperEnabled);

				File photoFile = new File(photoUri.getPath());
				String absolutePath = photoFile.getAbsolutePath();

				Uri uri = null;
				// The scanner may not have indexed the file yet, so an existing row is used if
				// there is one; otherwise a row holding only the path is inserted. If neither
				// works, uri stays null and nothing is launched.
				Cursor cursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_PROJECTION,
						PHOTO_SELECTION, new String[] {absolutePath}, null);

				if ((cursor != null) && (cursor.moveToFirst())) {
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
					uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							String.valueOf(id));
				} else if (photoFile.exists()) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, absolutePath);
					uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
				}
				if (cursor != null) cursor.close();

				if (uri != null) {
					// ACTION_ATTACH_DATA with an image type lists "set as" handlers; the grant
					// flags let the chosen app open the MediaStore Uri.
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooserIntent = Intent.createChooser(intent,
							getString(R.string.set_as_chooser_title));

					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();

					// Use the intent to open the Set As Wallpaper dialog
					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException e) {
						if (WallpaperHelper.hasFallback()) {
							WallpaperHelper.showFallback(this);
						} else {

							// No app can handle the chooser, so set the wallpaper directly
							try {
								if (photoPath != "") {
									try {
										wallpaperSetPending = true;
										try (InputStream inputStream = getResources().getAssets()
												.open(photoPath)) {
											WallpaperManager wallpaperManager = WallpaperManager
													.getInstance(Gallery160242_Content.this);
											wallpaperManager.setStream(inputStream);
										}

										getActivityTitleForAnalytics();
									} catch (IOException ioException) {
										wallpaperSetPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException ignored) {
								// Ignored
							}
						}
					}
				}
			}
		}

	}

	private final WallpaperChangeReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * Shared between setAsWallpaper and the receiver; it is true only between a set attempt and
	 * the next wallpaper-changed broadcast.
	 */
	private boolean wallpaperSetPending = false;

	/**
	 * Being an inner class, the receiver reads and clears the activity's pending flag, so each
	 * request produces at most one toast.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
						.show();
				wallpaperSetPending = false;
			}

		}
	}

	private void refreshFragment(int position, boolean captionsVisible, boolean recreateLayout) {
		// The bounds check drops positions such as position+1 on the last page. instantiateItem
		// returns the live fragment when one exists and also records it in fragmentReferences.
		if ((position >= 0) && (position < pagerAdapter.getCount())) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(
					viewPager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(captionsVisible, recreateLayout);
			}
		}
	}

	// Paged viewer code
	// ==========================================
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Maps page position to a weak reference, so the map never keeps a destroyed fragment
		 * alive.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentReferences = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			Resources resources = getResources();
			if (resources != null) {
				// The title and caption arrays are indexed at the same position as the file array,
				// so they must be at least as long as photo_files, which sets getCount.
				String[] photoFiles = resources.getStringArray(R.array.Gallery160242_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Gallery160242_photo_titles);
				String[] photoCaptions = resources
						.getStringArray(R.array.Gallery160242_photo_captions);

				if (photoFiles != null && photoTitles != null && photoCaptions != null) {

					String fullPhotoPath = "Gallery160242/gallery_828280_742675_160242/"
							+ photoFiles[position];

					// New pages take the current caption state, so pages created after a toggle
					// are already right.
					return PhotoViewerFragment.newInstance(fullPhotoPath, photoTitles[position],
							photoCaptions[position], captionsVisible, imageCache);
				}
			}

			return null;
		}

		@Override
		public int getCount() {
			// The page count is re-read from resources on every call.
			return getResources().getStringArray(R.array.Gallery160242_photo_files).length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object object = super.instantiateItem(container, position);

			if (object != null) {

				PhotoViewerFragment fragment = (PhotoViewerFragment) object;

				// Associate the fragment with a specific position
				WeakReference<Fragment> ref = fragmentReferences.get(position);
				// Any older reference for this position is cleared before the new fragment
				// replaces it.
				if (ref != null)
					ref.clear();
				fragmentReferences.put(position, new WeakReference<Fragment>(fragment));
			}

			return object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			// The key stays in the map with a cleared reference, so the caption loop sees null for
			// it.
			WeakReference<Fragment> ref = fragmentReferences.get(position);
			if (ref != null)
				ref.clear();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a swipe, both the current page and the one sliding in from the right get the
		// current caption state without rebuilding their layout.
		refreshFragment(position, captionsVisible, false);
		refreshFragment(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		viewPager.pendingItem = null;
		// The newly selected page is synced without rebuilding its layout.
		refreshFragment(position, captionsVisible, false);
	}

	// Members
	// =========================================

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	/**
	 * Field initializers run in textual order, so captionsEnabledByDefault is already true when
	 * this runs; onCreate then overwrites the value from saved state.
	 */
	private boolean captionsVisible = captionsEnabledByDefault;

	@Override
	protected void setContentView() {
		// Supplies the layout that contains the pager and the ad container.
		setContentView(R.layout.photo_main);
	}

	// Name of this screen for analytics tagging
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery160242_activity_title);
	}

	// Type of this screen for analytics tagging
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	// Use the pinned variants of the detail styling overrides
	@Override
	protected int getDetailOverridesResId() {
		// Unpinned detail styles are swapped for their pinned versions, and any other style is
		// returned unchanged.
		int resId = super.getDetailOverridesResId();

		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
			return R.style.DetailOverrides_PinnedNoImage;
		else
			return resId;
	}

	// Toolbar is enabled for this activity
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	// This is a detail activity
	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	// Does the parent category act as a container for this activity
	@Override
	protected boolean isParentReachable() {
		// Asks the shared theme helper whether the parent screen is reachable for the "material"
		// theme.
		return themeHelper.isParentReachable(this, "material");
	}

	// Return the array resource containing details concerning parent activities
	@Override
	public String[] getParentClassNamesArray() {
		// Names the parent activity classes used for navigation.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	int pendingIndex = -1;

	/**
	 * Set in onCreate before the adapter exists, so every fragment it creates receives a non-null
	 * cache reference.
	 */
	private ImageCache imageCache = null;

}
