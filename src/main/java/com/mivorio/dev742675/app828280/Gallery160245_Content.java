/*
 * Shows a fixed set of bundled asset photos in a swipeable pager, one fragment per entry of a
 * resource string array, with parallel arrays supplying titles and captions. Caption visibility is
 * one activity-wide flag that a menu item toggles for every cached page, and it is kept across
 * recreation through the saved instance state. Sharing builds a content URI from the asset path,
 * while setting a wallpaper first passes through a storage-permission check and then either
 * streams the asset into WallpaperManager or copies it to public Pictures and hands a MediaStore
 * URI to an attach-data chooser. A broadcast receiver registered in onCreate and unregistered in
 * onDestroy shows a toast when a wallpaper change this activity started is reported.
 */
package com.mivorio.dev742675.app828280;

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
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery160245_Content extends MivorioActivity
	implements ViewPager.OnPageChangeListener
{
	/**
	 * Static, so one helper is shared by every instance of this activity; here it is only
	 * consulted by isParentReachable.
	 */
	private static MivorioActivityHelper appHelper = new MivorioActivityHelper();
	
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	int currentIndex = -1;
	/**
	 * When true, onCreate jumps the pager to the page given by the "index_position" intent extra.
	 */
	private boolean restoreIndex = true;
	/**
	 * Evaluated once per instance at construction; it gates the wallpaper menu entries and
	 * setImageAs.
	 */
	private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	/**
	 * Set to 2 before each request; onRequestPermissionsResult matches the literal 2, so the two
	 * values must stay equal.
	 */
	private int permissionRequestCode;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Raised just before WallpaperManager.setStream and cleared on failure or after the toast, so
	 * the receiver only reacts to wallpaper changes made directly by this activity.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Current caption visibility applied to every page; onCreate and onRestoreInstanceState
	 * overwrite this initial value.
	 */
	private boolean captionState = captionsEnabled;
    /**
     * Obtained in onCreate and handed to each new fragment by the adapter's getItem.
     */
    private ImageCache imageCache = null;

    private final class WallpaperSetReceiver extends BroadcastReceiver
	{
		/**
		 * Any other wallpaper change, including one made through the chooser path, arrives with
		 * the flag false and is ignored.
		 */
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
						.show();
				wallpaperPending = false;
			}
		}
	}

	private Uri saveToPictures(int itemId, boolean isWallpaper)
	{
		Uri result = null;
		final File targetFile;
		String photoPath = getPhotoPath(itemId);
		if (photoPath != "")
		{
			Uri uri = Uri.parse(photoPath);
			if (uri != null)
			{
				String baseFileName;
				String extension;
				baseFileName = uri.getLastPathSegment();
				// Takes everything from the last dot of the last path segment, so ".../rose.png"
				// gives ".png".
				extension = baseFileName.substring(baseFileName.lastIndexOf("."));
				// Wallpaper copies are always named "wallpaper" plus the original extension, so
				// repeated saves give wallpaper.png, wallpaper1.png, and so on.
				if (isWallpaper)
				{
					if (baseFileName == null || "".equals(baseFileName))
					{
						baseFileName = "wallpaper";
						extension = ".jpg";
					}
					else
					{
						extension = baseFileName.substring(baseFileName.lastIndexOf("."));
						baseFileName = "wallpaper";
					}
				}
				else
				{
					if (baseFileName == null || "".equals(baseFileName))
					{
						baseFileName = "image";
						extension = ".jpg";
					}
				}
				File picturesDir;
				// From API 8 the platform's public Pictures directory is used; older releases
				// build the same path by hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Jardines Verticales");
				}
				else
				{
					picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jardines Verticales");
				}
				if (!picturesDir.exists())
				{
					picturesDir.mkdirs();
				}
				String imagePict = picturesDir.getAbsolutePath();
				if (imagePict != null)
				{
					imagePict = uniqueFileUri(imagePict, baseFileName, extension);
				}
				if (imagePict != null)
				{
					result = Uri.parse(imagePict);
					if (result != null)
					{
						targetFile = new File(result.getPath());
					}
					else
					{
						targetFile = null;
					}
				}
				else
				{
					targetFile = null;
				}
				if (targetFile != null)
				{
					try
					{
						// Reads the asset through a file descriptor from the APK's assets and
						// streams its bytes into the new file.
						copyAssetToFile(getResources().getAssets().openFd(photoPath),
								targetFile);
						// Make sure the picture appears in the Gallery
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Starts with base plus extension and appends an increasing counter with no separator until
	 * the name is free; if image.jpg and image1.jpg exist, image2.jpg is chosen.
	 */
	private static String uniqueFileUri(String imagePict, String baseFileName, String extension)
	{
		String resultFileName;
		resultFileName = baseFileName + extension;
		int unique = 0;
		File f = new File(imagePict, resultFileName);
		while (f.exists())
		{
			unique++;
			resultFileName = baseFileName + unique + extension;
			f = new File(imagePict, resultFileName);
		}
		return "file://" + imagePict + File.separator + resultFileName;
	}

	/**
	 * If write access is already granted the wallpaper is set at once for the current page;
	 * otherwise the permission is requested, preceded by a rationale dialog when the platform asks
	 * for one, and the outcome continues in onRequestPermissionsResult.
	 */
	private void ensureStoragePermission()
	{
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				final String permissionRequestMessage = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
				{
					@Override
					public final void onClick(DialogInterface dialog, int which)
					{
						// Cancel only closes the dialog, so no request is made and no wallpaper is
						// set.
						switch (which)
						{
							case AlertDialog.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery160245_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;
							case AlertDialog.BUTTON_NEGATIVE:
								break;
						}
					}
				};

				AlertDialog confirmPermissionRequestDialog = new AlertDialog.Builder(this).
						setMessage(permissionRequestMessage).
						setPositiveButton(android.R.string.ok, onClickListener).
						setNegativeButton(android.R.string.cancel, onClickListener).
						create();
				confirmPermissionRequestDialog.show();
				return;
			}
			else
			{
				// Request the needed permission.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
				return;
			}
		}
		else
		{
			setImageAs(pager.getCurrentItem());
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	/**
	 * While a drag is in progress both the page at position and the one after it are visible, so
	 * both get the current caption state; doForce stays false.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// Set current fragments as right active fragment
		refreshFragment(position, captionState, false);
		// On the last page position + 1 is out of range and refreshFragment ignores it.
		refreshFragment(position + 1, captionState, false);
	}

	/**
	 * Clears the pager's pendingItem before applying the caption state to the page that ended up
	 * selected.
	 */
	@Override
	public final void onPageSelected(int position)
	{
		// Final active fragment
		pager.pendingItem = null;
		refreshFragment(position, captionState, false);
	}

	/**
	 * Out-of-range positions are skipped. instantiateItem hands back the fragment the adapter
	 * already holds for that position, or creates one through getItem, so this can build a page
	 * just to update its caption.
	 */
	private void refreshFragment(int position, boolean captionState, boolean doForce)
	{
		if (position >= 0 && position < pagerAdapter.getCount())
		{
			PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(
					pager, position);
			if (frag != null)
			{
				frag.setCaptionVisible(captionState, doForce);

			}
		}
	}

	public final class PhotoPagerAdapter
			extends FragmentStatePagerAdapter
	{
		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		/**
		 * Only the weak reference is cleared; the map entry stays, so later lookups for this
		 * position find a reference whose target is null.
		 */
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			// Help the garbage collection -- release the cached fragment reference.
			WeakReference<Fragment> fragRef = pageFragments.get(position);
			if (fragRef != null)
			{
				fragRef.clear();
			}
		}

		/**
		 * Re-reads the file-name array on every call, so the page count always follows the
		 * resource.
		 */
		@Override
		public final int getCount()
		{
			Resources r = getResources();
			return r.getStringArray(R.array.Gallery160245_photo_files).length;
		}

		/**
		 * The title and caption arrays are indexed with the same position as the file names, so
		 * they need at least as many entries or this throws. The asset prefix must match the one
		 * in getPhotoPath.
		 */
		@Override
		public final Fragment getItem(int position)
		{
			Resources r = getResources();
			if (r != null)
			{
				String[] fileNames = r.getStringArray(R.array.Gallery160245_photo_files);
				String[] titles = r.getStringArray(R.array.Gallery160245_photo_titles);
				String[] captions = r.getStringArray(R.array.Gallery160245_photo_captions);
				if (fileNames != null && titles != null && captions != null)
				{
					return PhotoViewerFragment.newInstance("Gallery160245/gallery_828280_742675_160245/" + fileNames[position], titles[position],
							captions[position], captionState, imageCache);
				}
			}
			return null;
		}

		/**
		 * Records the fragment under its position, clearing any older reference first, so the
		 * caption toggle can reach every page that is currently cached.
		 */
		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			PhotoViewerFragment createdFragment = (PhotoViewerFragment) super.instantiateItem(
					container, position);
			if (createdFragment != null)
			{
				WeakReference<Fragment> fragRef = pageFragments.get(position);
				if (fragRef != null)
				{
					fragRef.clear();
				}
				pageFragments.put(Integer.valueOf(position), new WeakReference<Fragment>(
						createdFragment));
			}
			return createdFragment;
		}

		/**
		 * Weak references let fragments that the FragmentManager has released be garbage-collected
		 * despite this map.
		 */
		Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<Integer, WeakReference<Fragment>>();

	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery160245_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	/**
	 * Swaps each unpinned detail style for its pinned counterpart; any other style is returned
	 * unchanged.
	 */
	@Override
	protected int getDetailOverridesResId()
	{
		int detailOverridesResId;
		detailOverridesResId = super.getDetailOverridesResId();
		if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage)
		{
			detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
		}
		return detailOverridesResId;
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected boolean isParentReachable()
	{
		return appHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Dispatches on the group IDs given in onCreateContextMenu: 1 sets the wallpaper and 3 shares.
	 * Group 2 is reported as handled but does nothing.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean handled;
		int currentItem = pager.getCurrentItem();
		if (currentItem != -1)
		{
			handled = true;

			switch (item.getGroupId())
			{
				case 1:
				{
					if (wallpaperEnabled)
					{
						ensureStoragePermission();
					}
					break;
				}

				case 2:
				{
					break;
				}

				case 3:
				{
					if (shareEnabled)
					{
						Intent shareIntent = createShareIntent(currentItem);
						if (shareIntent != null)
						{
							startActivity(shareIntent);
						}
					}
					break;
				}

				default:
					handled = super.onContextItemSelected(item);
			}
		}
		else
		{
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery160245_activity_title);

		Resources r = getResources();
		// The caption state is settled before the adapter is created, so fragments built by
		// getItem start with the right value.
		if (savedInstanceState != null)
		{
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		}
		else
		{
			captionState = captionsEnabled;
		}

		imageCache = ImageCache.getInstance(this);

		registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = findViewById(R.id.pager);
		// 16 dp is converted to pixels for the current density, for example 32 px at density 2.0.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f,
				r.getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (restoreIndex)
		{
			int index = -1;
			Intent activityIntent = getIntent();
			Bundle params = activityIntent.getExtras();
			if (params != null)
			{
				// A missing extra leaves -1, and the pager stays on its first page.
				index = params.getInt("index_position", -1);
			}
			if (index != -1)
			{
				pager.setCurrentItem(index, false);
			}
		}
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.AdConstants.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled)
		{
			// Every item uses item ID 0; only the group ID tells them apart in
			// onContextItemSelected.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled)
		{
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);
		// Remove the options that are disabled
		if (menu != null)
		{
			// The captions and wallpaper entries come from the inflated menu and are removed when
			// disabled, while the share entry is added in code and always shown as an action.
			if (!captionsEnabled)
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
            MenuItem shareItem;
            shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null)
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null)
				{
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
            }
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.AdConstants.CONTENT);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;
		switch (item.getItemId())
		{
			// The visible page is refreshed with force, and every other page still held in
			// pageFragments gets the new state without force; pages not yet built pick it up from
			// captionState in getItem.
			case R.id.captions:
			{
				// Toggle captions
				captionState = !captionState;

				int currentItem = pager.getCurrentItem();
				refreshFragment(currentItem, captionState, true);

				for (int i = 0; i < pagerAdapter.getCount(); i++)
				{
					Fragment fragment = null;
					WeakReference<Fragment> fragRef = pagerAdapter.pageFragments.get(i);
					if (fragRef != null)
					{
						fragment = fragRef.get();
					}
					PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
					if (i != currentItem && frag != null)
					{
						frag.setCaptionVisible(captionState, false);
					}
				}
				result = true;
				break;
			}

			case R.id.set_as_wallpaper:
			{
				ensureStoragePermission();
				result = true;
				break;
			}

			case R.id.share:
			{
				// Opens the share chooser for the page currently shown.
				startActivity(createShareIntent(pager.getCurrentItem()));
				result = true;
				break;
			}

			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] permissionResults)
	{
		switch (requestCode)
		{
			case 2:
			{
				// Only a grant continues to setImageAs for the current page; a denial leaves the
				// activity unchanged without a message.
				if (permissionResults.length > 0 && permissionResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setImageAs(pager.getCurrentItem());
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, permissionResults);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Reads the same "CaptionState" key written in onSaveInstanceState, defaulting to visible
		// when it is absent.
		if (savedInstanceState != null)
		{
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null)
		{
			outState.putBoolean("CaptionState", captionState);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Copies in 8 KB chunks. Errors are printed and rethrown, and the finally block closes both
	 * buffered streams whether or not the copy succeeded.
	 */
	private static void copyAssetToFile(AssetFileDescriptor inputAsset, File targetFile)
			throws IOException
	{
		byte[] buffer;
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		try
		{
			buffer = new byte[8192];

			inputStream = new BufferedInputStream(inputAsset.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
			int len;
			while ((len = inputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, len);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
				if (outputStream != null)
				{
					outputStream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Builds an ACTION_SEND intent of type image/jpeg whose stream is a content URI from the app's
	 * file-asset provider with the asset path appended, wrapped in a chooser. Returns null when
	 * sharing is disabled or the position has no file.
	 */
	private Intent createShareIntent(int position)
	{
		Intent shareIntent = null;
		if (shareEnabled)
		{
			if (shareEnabled)
			{
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				String photoPath;
				photoPath = getPhotoPath(position);
				if (photoPath != "")
				{
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + photoPath));
				}
				else
				{
					shareIntent = null;
				}
			}
		}
		if (shareIntent != null)
		{
			shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
		}
		return shareIntent;
	}

	/**
	 * Maps a pager position to its asset path, or "" when the position is out of range or the
	 * array entry is empty; with three files, position 3 gives "".
	 */
	private String getPhotoPath(int position)
	{
		String path = "";
		Resources res = getResources();
		String[] fileNames = res.getStringArray(R.array.Gallery160245_photo_files);

		if (position >= 0 && position < fileNames.length && !"".equals(fileNames[position]))
		{
			path = "Gallery160245/gallery_828280_742675_160245/" + fileNames[position];
		}
		return path;
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	/**
	 * Two routes: below API 9, unless WallpaperHelper forces the chooser, the asset is streamed
	 * directly into WallpaperManager. Otherwise the photo is saved to Pictures, given a MediaStore
	 * URI and offered to apps through an ACTION_ATTACH_DATA chooser.
	 */
	private void setImageAs(int position)
	{
		if (wallpaperEnabled)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced())
			{
				String photoPath = getPhotoPath(position);
				if (photoPath != "")
				{
					try
					{
						// Raised before the call so that the wallpaper-changed broadcast finds it
						// set; the catch below lowers it again.
						wallpaperPending = true;
						try (InputStream in = getResources().getAssets().open(photoPath))
						{
							WallpaperManager.getInstance(this).setStream(in);
						}
						getActivityTitleForAnalytics();
					}
					catch (IOException ie)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
								.show();
					}
				}
			}
			else
			{
				if (wallpaperEnabled)
				{
					String photoPath = getPhotoPath(position);
					if (photoPath != "")
					{
						// Save the file
						Uri fileUri = saveToPictures(position, wallpaperEnabled);
						File file = new File(fileUri.getPath());

						// We need a content type URI to set on the wallpaper
						final String absolutePath = file.getAbsolutePath();
						Uri contentUri;
						// Looks up an existing MediaStore row whose DATA column equals the saved
						// file's path, because the scanner broadcast sent by saveToPictures may
						// not have indexed the file yet.
						Cursor c = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath},
								null);
						if (c != null && c.moveToFirst())
						{
							// The row ID becomes the last segment of the content URI, for example
							// ID 42 gives .../images/media/42.
							int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
							contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									id + "");
						}
						else
						{
							// A row is inserted only for a file that exists; otherwise contentUri
							// stays null and no chooser is opened.
							if (file.exists())
							{
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, absolutePath);

								// Insert it into the database
								contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										values);
							}
							else
							{
								contentUri = null;
							}
						}
						if (c != null)
						{
							c.close();
						}

						if (contentUri != null)
						{
							final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

							intent.setDataAndType(contentUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// Lets the chosen app read, and write, the MediaStore item behind the
							// URI.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooser = Intent.createChooser(intent,
									getString(R.string.set_as_chooser_title));
							// The chooser is started as a new task.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();
							try
							{
								startActivity(chooser);
							}
							catch (ActivityNotFoundException anfe)
							{

								// With no app able to handle the attach-data intent,
								// WallpaperHelper's fallback is shown if it has one; otherwise the
								// asset is streamed directly into WallpaperManager, as on older
								// releases.
								if (WallpaperHelper.hasFallback())
								{
									WallpaperHelper.showFallback(this);
								}
								else
								{
									try
									{
										if (photoPath != "")
										{
											try
											{
												wallpaperPending = true;
												try (InputStream in = getResources().getAssets().open(photoPath))
												{
													WallpaperManager.getInstance(this).setStream(in);
												}
												getActivityTitleForAnalytics();
											}
											catch (IOException ie)
											{
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException npe)
									{
										// Don't set
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
