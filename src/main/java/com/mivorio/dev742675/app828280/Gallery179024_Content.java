/*
 * Shows a swipeable gallery of bundled asset photos, with one page per entry in the photo file
 * array and titles and captions taken from parallel string arrays. A ViewPager drives the pages,
 * and the activity pushes one shared caption-visibility flag into the visible page and its
 * neighbours, keeping that flag across recreation. Menu and context-menu actions can share the
 * current photo through a chooser, or set it as wallpaper. The wallpaper path checks storage
 * permission, copies the asset into the public Pictures folder, finds or creates a MediaStore row
 * for the copy, and offers an attach-data chooser, with WallpaperManager as a fallback. A
 * broadcast receiver registered in onCreate shows a success toast when the wallpaper changes while
 * a direct set is pending.
 */
package com.mivorio.dev742675.app828280;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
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

public class Gallery179024_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	PhotoPagerAdapter pagerAdapter;

	PhotoViewPager pager;
	int selectedPosition = -1;
	/**
	 * When true, onCreate moves the pager to the launching intent's "index_position" extra;
	 * nothing in this class assigns it.
	 */
	private boolean scrollToIntentIndex = true;

	/**
	 * Read once at construction. It gates the wallpaper menu item, the wallpaper context entry and
	 * all of setAsWallpaper.
	 */
	private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	private boolean shareEnabled = true;
	private boolean captionsDefault = true;

	private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
	/**
	 * Set true just before WallpaperManager.setStream and reset on IOException or by the receiver,
	 * so the toast appears only for a change that arrives while such a set is under way.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Starts from captionsDefault, is restored in onCreate and onRestoreInstanceState, is flipped
	 * by the captions menu item, and is passed to every fragment getItem creates.
	 */
	private boolean captionsVisible = captionsDefault;

	/**
	 * Assigned in onCreate before the adapter exists, so every fragment built by getItem receives
	 * the same non-null cache.
	 */
	private ImageCache imageCache = null;

	private static final String STATE_CAPTION_VISIBLE = "CaptionState";

	/**
	 * Set to 2 by checkStoragePermission for the rationale dialog's request;
	 * onRequestPermissionsResult matches the same literal 2.
	 */
	private int permissionRequestCode;

	/**
	 * Static, so all instances share one helper; here it is used only by isParentReachable.
	 */
	private static MivorioActivity.MivorioActivityHelper activityHelper = new MivorioActivity.MivorioActivityHelper();

	/**
	 * Builds photo fragments on demand and keeps weak references to instantiated ones, keyed by
	 * position, so the captions toggle can reach live fragments without keeping destroyed ones
	 * alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Entries are cleared but never removed, so a lookup can return a reference whose get() is
		 * null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentsByPosition = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count is the length of the file array; getItem indexes the title and
			// caption arrays with the same position, so they must be at least as long.
			return getResources().getStringArray(R.array.Gallery179024_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			Resources r = getResources();
			if (r != null) {
				String[] photoFiles = r
						.getStringArray(R.array.Gallery179024_photo_files);
				String[] titles = r
						.getStringArray(R.array.Gallery179024_photo_titles);
				String[] captions = r
						.getStringArray(R.array.Gallery179024_photo_captions);
				if ((photoFiles != null) && (titles != null)
						&& (captions != null)) {
					// The asset path is the fixed gallery folder prefix plus the file name, the
					// same prefix getPhotoPath uses. A new page starts with the current caption
					// state.
					return PhotoViewerFragment
							.newInstance("Gallery179024/gallery_828280_742675_179024/" + photoFiles[position],
									titles[position], captions[position],
									captionsVisible, imageCache);
				}
			}
			// Reached only when resources or one of the arrays are unavailable.
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Clearing the reference makes the captions loop skip a fragment the state adapter has
			// destroyed; the key stays in the map.
			WeakReference<Fragment> fragment = fragmentsByPosition.get(position);
			if (fragment != null) {
				fragment.clear();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the fragment the FragmentManager still holds for this position, or a new one
			// from getItem. The cast below relies on getItem always producing a
			// PhotoViewerFragment.
			Object obj = super.instantiateItem(container, position);
			if (obj != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
				// The old reference is cleared before it is replaced, so each position has at most
				// one live reference.
				WeakReference<Fragment> w = fragmentsByPosition.get(position);
				if (w != null)
					w.clear();
				fragmentsByPosition.put(position, new WeakReference<Fragment>( fragment ));
			}
			return obj;
		}
	}

	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Wallpaper-changed broadcasts are ignored unless a direct set from this activity is
			// pending. Clearing the flag means one set produces one toast.
			if (wallpaperPending) {
				Toast.makeText(context,
						R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private Uri copyImageToPictures(int position, boolean forWallpaper) {
		String item = getPhotoPath(position);
		if (item == "")
			return null;
		Uri uri = Uri.parse(item);
		if (uri == null)
			return null;

        String filename = uri.getLastPathSegment();
        // The extension keeps its dot: for example, "beach.png" gives ".png".
        String extension = filename.substring(filename.lastIndexOf("."));
        String defaultName = "image";

        // Wallpaper copies replace the base name with "wallpaper" but keep the extension, so
        // "beach.png" becomes "wallpaper.png", or "wallpaper1.png" if that name is taken.
        if (forWallpaper != false) {
            defaultName = "wallpaper";
            if ((filename != null) && (filename.equals("") == false)) {
				extension = filename.substring(filename.lastIndexOf("."));
				filename = defaultName;
			}
            else {
				filename = defaultName;
				extension = ".jpg";
			}
        }
        else if ((filename == null) || (filename.equals("") == true))
		{
			// Non-wallpaper copies keep the original name; "image.jpg" is used only when the URI
			// has no last segment.
			filename = defaultName;
			extension = ".jpg";
		}

		File myDir = null;
		// From API 8 the public Pictures directory is used; older versions build the same path by
		// hand under the external storage root, so both end in the same subfolder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					File.separator + "Jardines Verticales");
		} else {
			myDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jardines Verticales");
		}
		if (!myDir.exists()) {
			myDir.mkdirs();
		}

		String contentPath = myDir.getAbsolutePath();
		if (contentPath != null) {
			contentPath = buildUniqueFileUri(contentPath, filename, extension);
		}
		Uri result = null; File outFile = null;
		if (contentPath != null) {
			result = Uri.parse( contentPath );
			if (result != null) {
				outFile = new File(result.getPath());
			}
		}

		if (outFile != null) {
			try {
				copyAssetToFile(getResources().getAssets().openFd(item), outFile);

				// The scan lets the MediaStore index the new file, so the lookup in setAsWallpaper
				// can find its row.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private static String buildUniqueFileUri(String folderPath, String filename, String extension)
	{
		String result = filename + extension;
		int iteration = 0;
		File file = new File(folderPath, result);
		if (file != null) {
			while (file.exists()) {
				result = filename + (++iteration) + extension;
				file = new File(folderPath, result);
			}
		}

		StringBuilder sb = new StringBuilder();
		sb.append("file://");
		sb.append(folderPath);
		sb.append(File.separator);
		sb.append(result);
		return sb.toString();
	}

	/**
	 * Entry point for both wallpaper actions. With write permission granted, it sets the current
	 * page as wallpaper at once. Otherwise it requests the permission, with a rationale dialog
	 * when the system asks for one, and onRequestPermissionsResult continues.
	 */
	private void checkStoragePermission() {
		permissionRequestCode = 2;
		int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck != android.content.pm.PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				String message = getString(R.string.file_save_permission_request);
				// Only the positive button requests the permission; Cancel just dismisses the
				// dialog and no wallpaper is set.
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery179024_Content.this,
										new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
										permissionRequestCode);
								break;
						}
					}
				};

				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
				android.support.v7.app.AlertDialog dlg=builder
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, listener)
						.setNegativeButton(android.R.string.cancel, listener)
						.create();

				dlg.show();
			} else {
				// Uses the literal 2, the code that onRequestPermissionsResult handles.
				ActivityCompat.requestPermissions(Gallery179024_Content.this,
						new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
						2);
			}
		} else {
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// On grant, the page that is current when the result arrives is used, not the page from
		// the request time. A denial does nothing, and other codes go to super.
		switch (requestCode) {
			case 2: {
				if (grantResults.length > 0
						&& grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper( pager.getCurrentItem() );
				}
				return;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
			}
		}
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The page left of the scroll and the one after it both get the current caption state
		// without saving, so a page sliding in already matches the toggle. At the last page,
		// position+1 is out of range and is skipped.
		setFragmentCaptionState(position, captionsVisible, false);
		setFragmentCaptionState(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageScrollStateChanged(int position) { }

	@Override
	public void onPageSelected(int position) {
		pager.pendingItem = null;
		// Reapplies the flag to the settled page without saving it.
		setFragmentCaptionState(position, captionsVisible, false);
	}

	/**
	 * Ignores out-of-range positions. instantiateItem returns the held fragment or creates one,
	 * and also refreshes its weak-reference entry. Only the captions toggle passes save=true.
	 */
	private void setFragmentCaptionState( int position, boolean visible, boolean save) {
		if ((position >= 0) && (position < pagerAdapter.getCount())) {
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(visible, save);
			}
		}
	}

	/**
	 * Copies in 8 KB chunks and closes both streams in finally. Errors are printed and rethrown,
	 * so copyImageToPictures sees them.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File outFile) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			byte[] buffer = new byte[8192];
			is = new BufferedInputStream(afd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(outFile));
			int count;
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} //catch
		finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} //catch
		} //finally
    }

	private Intent createShareIntent(int photoIndex) {
		Intent shareIntent = null;

		if (shareEnabled) {
		    if (shareEnabled) {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				String photoRes = getPhotoPath(photoIndex);
				if (photoRes != "")
				{
					shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
							Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + photoRes));
				}
				else
				{
					shareIntent = null;
				}
			}

			if (shareIntent != null) {
				shareIntent = Intent.createChooser(shareIntent,
						getString(R.string.share_using));
			}
		} else {
			shareIntent = null;
		}
		return shareIntent;
	}

	/**
	 * Returns the prefixed asset path, or "" when the index is out of range or the entry is empty;
	 * callers test for "".
	 */
	private String getPhotoPath(int index)
	{
		String result = "";

		String[] photoNames = getResources().getStringArray(R.array.Gallery179024_photo_files);

		if ((index >= 0) && (index < photoNames.length))
		{
			if (!"".equals(photoNames[index]))
				result = "Gallery179024/gallery_828280_742675_179024/" + photoNames[index];
		}
		return result;
	}

	/**
	 * On API 9+, or when WallpaperHelper forces the chooser, it copies the asset to Pictures,
	 * resolves a MediaStore URI and launches an ACTION_ATTACH_DATA chooser. If nothing handles
	 * that chooser, it shows the helper's fallback or sets the wallpaper stream directly. Older
	 * versions always set the stream directly from the asset.
	 */
	private void setAsWallpaper(int index) {

		if (wallpaperEnabled) {

			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.isChooserForced())) {
				if (wallpaperEnabled) {
					String photoRes = getPhotoPath(index);
					if (photoRes != "") {
                        // wallpaperEnabled is true here, so the copy is named "wallpaper" plus the
                        // original extension.
                        Uri newUri = copyImageToPictures(index, wallpaperEnabled);
                        File file = new File(newUri.getPath());
                        String filePath = file.getAbsolutePath();

                        // Looks up the row whose DATA column equals the copy's absolute path. If
                        // the scanner has not indexed it yet, the else branch inserts a row, so
                        // the chooser still gets a content URI.
                        String whereClause = MediaStore.Images.ImageColumns.DATA + "=? ";
                        String[] selectionArgs = new String[]{filePath};
                        ContentResolver resolver = getContentResolver();

                        Cursor cur = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID}, whereClause,
                                selectionArgs, null);
                        Uri contentUri = null;
                        if (cur != null && cur.moveToFirst()) {
                            int id = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            // The content URI is the external images collection with the row id
                            // appended.
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed on both branches before any activity is launched.
                        if (cur != null)
                            cur.close();

                        if (contentUri != null) {

                            // ACTION_ATTACH_DATA with an image MIME type, plus read and write
                            // grants, lets the chosen app open the MediaStore URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                                // wallpaperPending stays false on this path, so the receiver shows
                                // no toast for a wallpaper set through the chooser.
                                return;
                            } catch (ActivityNotFoundException e) {
                                // No activity could take the chooser: the helper's fallback wins,
                                // otherwise the wallpaper is set directly from the asset.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                    return;
                                }
                                try {
                                    //else fall through and use old method
                                    String photoRes2 = getPhotoPath(index);
                                    if (photoRes2 != "") {
                                        try {
                                            // Set before setStream so the wallpaper-changed
                                            // broadcast it causes passes the receiver's check; it
                                            // is reset if the set fails.
                                            wallpaperPending = true;

                                            // try-with-resources closes the asset stream once
                                            // WallpaperManager has read it.
                                            try (InputStream in = getResources().getAssets().open(photoRes2)) {
                                                WallpaperManager.getInstance(this).setStream(in);
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e1) {
                                            wallpaperPending = false;
                                            //Error setting default wallpaper
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ne) {
                                }
                            }
                        }
					}
                }
			}
			else {
				String photoRes = getPhotoPath(index);
				// Pre-Gingerbread path, used unless the chooser is forced; same direct set and
				// pending-flag handling as the fallback above.
				if (photoRes != "") {
					try {
						wallpaperPending = true;

						try (InputStream in = getResources().getAssets().open(photoRes)) {
							WallpaperManager.getInstance(this).setStream(in);
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						//Error setting default wallpaper
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected boolean isParentReachable() {
		return Gallery179024_Content.activityHelper.isParentReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}


	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery179024_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected void onStop() {
		super.onStop();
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
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected int getDetailOverridesResId() {
		// Maps each unpinned detail style to its pinned counterpart; any other style is returned
		// unchanged.
		int result = super.getDetailOverridesResId();
		if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			result = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else {
		    if (result == R.style.DetailOverrides_UnpinnedNoImage) {
				result = R.style.DetailOverrides_PinnedNoImage;
			}
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery179024_activity_title);

		if (savedInstanceState != null) {
			// Defaults to true when the saved bundle lacks the key.
			captionsVisible = savedInstanceState.getBoolean(STATE_CAPTION_VISIBLE, true);
		}
		else
		{
			captionsVisible = captionsDefault;
		}

		imageCache = ImageCache.getInstance(this);

		//register wallpaper set receiver
		// Paired with unregisterReceiver in onDestroy. Both calls must stay, or the receiver leaks
		// or unregistering throws.
		registerReceiver(wallpaperSetReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

		pager = findViewById(R.id.pager);
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		// Converts 16dp to pixels, for example 32 px at a density of 2.0.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(this.pagerAdapter);
		// The activity receives page events to keep caption state in step with scrolling.
		pager.setOnPageChangeListener(this);

		if (scrollToIntentIndex) {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			int inputIndex = -1;
			if (bundle != null) {
				inputIndex = bundle.getInt("index_position", -1);
			}
			// -1 means no extra was given. false jumps to the page without a scroll animation.
			if (inputIndex != -1) {
				pager.setCurrentItem(inputIndex, false);
			}
		}

		// Loads the content ad into its layout; onDelayedAdLoad repeats the same call.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.AdConstants.CONTENT);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		if (savedState != null) {
			// The flag is read before super, which restores view state; it mirrors the read in
			// onCreate.
			captionsVisible = savedState.getBoolean(STATE_CAPTION_VISIBLE, true);
		}
		super.onRestoreInstanceState(savedState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null) {
			// Saved under the same key that onCreate and onRestoreInstanceState read back.
			outState.putBoolean(STATE_CAPTION_VISIBLE, captionsVisible);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		//unregister wallpaper set receiver
		unregisterReceiver(wallpaperSetReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		switch(item.getItemId())
		{
			case R.id.set_as_wallpaper:
				// After the permission check, this leads to setAsWallpaper for the current page.
				checkStoragePermission();
				return true;
			case R.id.captions:
				// The current page is updated with save=true and the other live fragments with
				// save=false, so only the current one persists the change.
				captionsVisible = captionsVisible == true ? false : true;
				int currentPosition = this.pager.getCurrentItem();
				setFragmentCaptionState(currentPosition, captionsVisible, true);
				int childCount = pagerAdapter.getCount();
				for (int i=0; i < childCount; ++i){
					// only fragments the adapter currently holds are updated
					android.support.v4.app.Fragment fragment = null;
					WeakReference<Fragment> reference = pagerAdapter.fragmentsByPosition.get(i);
					if (reference != null) {
						fragment = reference.get();
					}
					PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
					if ((i != currentPosition) && (photoFragment != null)){
						photoFragment.setCaptionVisible(captionsVisible, false);
					}
				}
				return true;

			case R.id.share:
				// Shares the photo shown on the current page.
				startActivity(createShareIntent(this.pager.getCurrentItem()));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.AdConstants.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu optionsMenu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, optionsMenu);

		if (optionsMenu != null) {
			// captionsDefault is true here, so the captions item stays; it is removed only if that
			// default is false.
			if (captionsDefault == false) {
				optionsMenu.removeItem(R.id.captions);
			}

			if (wallpaperEnabled == false) {
				optionsMenu.removeItem(R.id.set_as_wallpaper);
			}


		}
		if (shareEnabled) {
			// The share item is added in code rather than from the menu resource, and is always
			// shown as an action.
			android.view.MenuItem shareItem = optionsMenu.add(Menu.NONE,
					R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareItem != null) {
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(optionsMenu);
	}

	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, android.view.View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			// Group ids select the action in onContextItemSelected: 1 for wallpaper, 3 for share.
			// Every item id is 0.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		int currentItemIndex = this.pager.getCurrentItem();
		// Group 2 is consumed with no action; any other group goes to super.
		if (currentItemIndex != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						checkStoragePermission();
					}
					return true;
				case 2:
					return true;
				case 3:
					if (shareEnabled) {
						Intent share = createShareIntent(currentItemIndex);
						if (share != null) {
							startActivity(share);
						}
					}
					return true;
			}
			return super.onContextItemSelected(item);
		}
		else {
			return super.onContextItemSelected(item);
		}
	}
}
