/*
 * Shows a swipeable pager of photos that ship as app assets. Each page is a PhotoViewerFragment
 * built from three parallel string-array resources holding file names, titles and captions. One
 * captionsVisible flag is pushed into the fragments as pages scroll, settle or the captions menu
 * item toggles, and it is saved and restored when the activity is recreated. The context and
 * options menus offer sharing through a chooser around a content URI for the asset, and setting as
 * wallpaper. Wallpaper goes through a storage-permission check, copies the asset into the public
 * pictures directory and resolves or inserts a MediaStore row. It then offers an attach-data
 * chooser, with direct WallpaperManager streaming as a fallback; a receiver registered in onCreate
 * toasts only when that direct path left wallpaperPending set.
 */
package com.mivorio.dev742675.app828280;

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

/**
 * Implements the pager's page-change listener itself, so scrolling and selection can refresh
 * caption visibility on the pages involved.
 */
public class Gallery179026_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{

	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	int lastPosition = -1;

	/**
	 * Static, so every instance of this activity shares it; it is only used to answer
	 * isParentReachable.
	 */
	private static MivorioActivity.MivorioActivityHelper navHelper = new MivorioActivity.MivorioActivityHelper();

	/**
	 * The same code must reach both requestPermissions and the matching case in
	 * onRequestPermissionsResult, or the grant is passed to super and the wallpaper is never set.
	 */
	private static final int WRITE_STORAGE_PERMISSION_REQUEST_CODE = 2;

//region Options

	private boolean useIntentIndex = true;
	/**
	 * Read once per instance. When false, the wallpaper entry is left out of the context menu,
	 * removed from the options menu, and setAsWallpaper returns at once.
	 */
	private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	private boolean shareEnabled = true;
	/**
	 * Caption state used when there is no saved state; when false, the captions toggle is also
	 * removed from the options menu.
	 */
	private boolean captionsDefault = true;
//endregion

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Fetched in onCreate and handed to every fragment that getItem builds, so pages share one
	 * cache.
	 */
	private ImageCache imageCache = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery179026_activity_title);

		// A restored bundle without the key falls back to true, not to captionsDefault.
		captionsVisible = (savedInstanceState != null)
				? savedInstanceState.getBoolean(CAPTION_STATE_KEY, true)
				: captionsDefault;

		this.imageCache = ImageCache.getInstance(this);

		// Paired with unregisterReceiver in onDestroy; both calls must stay in place together.
		registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = this.findViewById(R.id.pager);
		// Converts 16 dp to pixels for the gap between pages; on a screen with density 2.0 this
		// gives 32 px.
		pager.setPageMargin((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

		this.pager.setAdapter(pagerAdapter);

		this.pager.setOnPageChangeListener(this);

		// The launching intent may carry "index_position" to open on a given photo; -1 or no
		// extras leaves the pager on page 0, and false jumps there without animation.
		if (this.useIntentIndex)
		{
			Bundle b = getIntent().getExtras();
			int index = -1;
			if (b != null)
				index = b.getInt("index_position",-1);
			if (index != -1)
				this.pager.setCurrentItem(index, false);
		}

		//noinspection ConstantConditions
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.AdConstants.CONTENT);
	}

	/**
	 * Maps the two unpinned style variants to their pinned counterparts; any other style id is
	 * returned unchanged.
	 */
	@Override
	protected int getDetailOverridesResId()
	{
		int resId = super.getDetailOverridesResId();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
			resId = R.style.DetailOverrides_PinnedNoImage;
		return resId;
	}

	@Override
	protected boolean isDetailActivity() {return true;}

	@Override
	protected boolean getHandleCustomWindowColor() {return false;}

	@Override
	protected boolean isParentReachable()
	{
		return navHelper.isParentReachable(this,
				"material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Loads the content ad again into the same layout once the base class triggers its delayed
	 * load.
	 */
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		//noinspection ConstantConditions
		AdLoader.loadAd(this,
				findViewById(R.id.contentAdLayout), AdPlacements.AdConstants.CONTENT);
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	/**
	 * fragmentRefs maps each position to a weak reference to the fragment last instantiated there,
	 * so the captions toggle can reach live pages without keeping destroyed ones in memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fragmentManager)
		{
			super(fragmentManager);
		}

		/**
		 * Reads the three arrays on each call, so photo_titles and photo_captions need at least as
		 * many entries as photo_files, which sets getCount. The asset path prefix must match the
		 * one in getPhotoPath.
		 */
		@Override
		public final Fragment getItem(int i)
		{
			Resources res = getResources();
			if (res != null)
			{
				String[] photoFiles = res.getStringArray(R.array.Gallery179026_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Gallery179026_photo_titles);
				String[] photoDescs = res.getStringArray(R.array.Gallery179026_photo_captions);
				if (photoFiles != null && photoTitles != null && photoDescs != null)
					return PhotoViewerFragment.newInstance(
							"Gallery179026/gallery_828280_742675_179026/" + photoFiles[i], photoTitles[i], photoDescs[i],
							captionsVisible, imageCache);
			}
			return null;
		}

		/**
		 * The page count is taken from the file-name array alone.
		 */
		@Override public final int getCount()
		{
			return getResources().getStringArray(R.array.Gallery179026_photo_files).length;
		}

		/**
		 * Clears the weak reference but leaves the map entry, so later lookups for this position
		 * get a reference whose get() returns null.
		 */
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			WeakReference<Fragment> wr = fragmentRefs.get(position);
			if (wr != null)
				wr.clear();
		}

		/**
		 * super returns the fragment already attached for this position or builds one through
		 * getItem. The cast assumes every page is a PhotoViewerFragment, and any older reference
		 * for the position is cleared before the new one is stored.
		 */
		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (fragment != null)
			{
				PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
				WeakReference<Fragment> wr = fragmentRefs.get(position);
				if (wr != null)
					wr.clear();
				fragmentRefs.put(position, new WeakReference<Fragment>(photoFragment));
			}
			return fragment;
		}
	}

//region Handlers

	private boolean wallpaperPending = false;

	/**
	 * Fires on every system wallpaper change, but only toasts while wallpaperPending is set, then
	 * resets it so one attempt yields at most one toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * While dragging, the page at position and the one to its right are both partly visible, so
	 * both get the current caption state without animation. updateFragment ignores position + 1
	 * past the last page.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		updateFragment(position, captionsVisible, false);
		updateFragment(position + 1, captionsVisible, false);
	}

	@Override
	public final void  onPageSelected(int position)
	{
		pager.pendingItem = null;
		updateFragment(position, captionsVisible, false);
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	/**
	 * Its initializer reads captionsDefault, which is declared earlier in the class and so is
	 * already assigned when this runs; onCreate and onRestoreInstanceState overwrite it
	 * afterwards.
	 */
	private boolean captionsVisible = captionsDefault;

	private final String CAPTION_STATE_KEY = "CaptionState";

	/**
	 * Set in checkStoragePermission before the rationale dialog appears, because the dialog's
	 * click listener reads it later to issue the request.
	 */
	private int permissionRequestCode = 0;

	/**
	 * Out-of-range positions are ignored. instantiateItem returns the existing fragment or creates
	 * one, and in both cases records it in fragmentRefs.
	 */
	private void updateFragment(int position, boolean visible, boolean animate)
	{
		if (position >= 0 && position < pagerAdapter.getCount())
		{
			PhotoViewerFragment frag =
					(PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);

			if (frag != null)
				frag.setCaptionVisible(visible, animate);
		}
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. Errors are printed and rethrown to the caller,
	 * and closing out flushes the buffered output to dst.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File dst) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			byte[] buf = new byte[8192];

			in = new BufferedInputStream(assetFileDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dst));

			int len;
			while ((len = in.read(buf)) != -1)
				out.write(buf, 0, len);
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			throw ioe;
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}

	private static String uniqueFileUri(String path, String fileName, String fileExt)
	{
		String candidateName = fileName + fileExt;
		File candidateFile = new File(path, candidateName);

		int i = 0;

		while (candidateFile.exists())
		{
			i += 1;
			candidateName = fileName + i + fileExt;
			candidateFile = new File(path, candidateName);
		}

		return "file://" + path + File.separator + candidateName;
	}

//endregion

//region Context Menu

	private Uri copyAssetToPictures(int position, boolean isWallpaper)
	{
		// Copies the asset for a position into a pictures subfolder under a free name, asks the
		// media scanner to index it, and returns the file URI. It returns null when the position
		// has no photo path, and if the copy throws, the error is printed and the URI is still
		// returned.
		String photoFilename = getPhotoPath(position);
		String fileName = null;
		String fileExt = null;
		File dstFile = null;
		Uri uri = null;

		if (photoFilename != "")
		{
			Uri photoFileUri = Uri.parse(photoFilename);
			if (photoFileUri != null)
			{
				String lastPathSegment = photoFileUri.getLastPathSegment();
				// Takes everything from the last dot, dot included; "photo_01.png" gives ".png".
				fileExt = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
				// In wallpaper mode the copy is always named wallpaper plus the asset's extension,
				// so repeated saves become wallpaper.png, wallpaper1.png and so on.
				if (isWallpaper)
				{
					if (lastPathSegment != null && !"".equals(lastPathSegment))
					{
						fileName = "wallpaper";
						fileExt = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
					}
					else
					{
						fileName = "wallpaper";
						fileExt = ".jpg";
					}
				}
				else {
					if (lastPathSegment != null && !"".equals(lastPathSegment)) {
						fileName = lastPathSegment;
					}
					else
					{
						fileName = "image";
						fileExt = ".jpg";
					}
				}

				File picturesDir;
				// getExternalStoragePublicDirectory exists from API 8; older platforms build the
				// Pictures path by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					picturesDir = new File(
							Environment.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES), File.separator + "Jardines Verticales");
				else
					picturesDir = new File(
							Environment.getExternalStorageDirectory() +
									File.separator + "Pictures" +
									File.separator + "Jardines Verticales");

				// Creates the folder and any missing parents on first use.
				if (!picturesDir.exists())
					picturesDir.mkdirs();

				String picturesPath = picturesDir.getAbsolutePath();

				if (picturesPath != null)
					picturesPath = uniqueFileUri(picturesPath, fileName, fileExt);

				if (picturesPath != null)
				{
					uri = Uri.parse(picturesPath);

					if (uri != null)
						dstFile = new File(uri.getPath());
				}

				if (dstFile != null)
				{
					try
					{
						copyAssetToFile(getResources().getAssets().openFd(photoFilename), dstFile);
						// Triggers indexing so the copy gets a MediaStore row, which
						// setAsWallpaper later looks up by path.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return uri;
	}

	/**
	 * Returns null when sharing is off or the position has no photo. The stream URI points at the
	 * app's asset provider with the asset-relative path appended, and the MIME type is always
	 * image/jpeg whatever the extension.
	 */
	private Intent createShareIntent(int position)
	{
		Intent resultIntent = null;
		if (shareEnabled)
		{
			Intent shareIntent = null;
			if (shareEnabled)
			{
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");

				String photoFilename = getPhotoPath(position);

				if (photoFilename != "")
					shareIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + photoFilename));

				else
					shareIntent = null;
			}
			if (shareIntent != null)
				resultIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
		}
		return resultIntent;
	}

	/**
	 * Returns "" for a position outside the array or an empty entry. Otherwise it returns the
	 * asset-relative path with the same folder prefix that getItem uses, so the two must stay in
	 * step.
	 */
	private String getPhotoPath(int position)
	{
		String photoFilename = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery179026_photo_files);
		if (position < 0 || position >= photoFiles.length)
			photoFilename = "";
		else
			if (!"".equals(photoFiles[position]))
				photoFilename = "Gallery179026/gallery_828280_742675_179026/" + photoFiles[position];
		return photoFilename;
	}

	/**
	 * Items are told apart by group id (1 wallpaper, 3 share) because both use item id 0;
	 * onContextItemSelected switches on the group.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);

		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Acts on the page currently shown rather than on the view that opened the menu.
		int pos = this.pager.getCurrentItem();
		Intent intent;
		if (pos == -1)
			return super.onContextItemSelected(item);
		switch (item.getGroupId())
		{
			case 1:
				if (wallpaperEnabled)
					checkStoragePermission();
				return true;
			// Group 2 is consumed with no action; this activity adds no item to that group.
			case 2:
				return true;
			case 3:
				if (shareEnabled)
				{
					intent = createShareIntent(pos);
					if (intent != null)
						startActivity(intent);
				}
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

	/**
	 * With the permission already granted it goes straight to setAsWallpaper. Otherwise it shows a
	 * rationale dialog first or requests directly, and the outcome arrives in
	 * onRequestPermissionsResult.
	 */
	private void checkStoragePermission()
	{
		permissionRequestCode = WRITE_STORAGE_PERMISSION_REQUEST_CODE;

		int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (permissionCheck != PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				String message = getString(R.string.file_save_permission_request);

				// Only the positive button requests the permission; cancel matches no case, so the
				// dialog just closes.
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
				{
					public final void onClick(DialogInterface dialog, int which)
					{
						//noinspection SwitchIntDef
						switch (which)
						{
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery179026_Content.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;
						}
					}
				};

				android.support.v7.app.AlertDialog.Builder aDialog = new android.support.v7.app.AlertDialog.Builder(this);

				aDialog
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, onClickListener)
						.setNegativeButton(android.R.string.cancel, onClickListener)
						.create()
						.show();
			} else
			{
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE_PERMISSION_REQUEST_CODE);
			}
		} else
			setAsWallpaper(this.pager.getCurrentItem());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case WRITE_STORAGE_PERMISSION_REQUEST_CODE:
			{
				// Only one permission is requested, so the first result decides. The page used is
				// the one current when the result arrives.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					setAsWallpaper(this.pager.getCurrentItem());
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

//endregion

//region Options Menu

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Captions and wallpaper items are removed when disabled. Share is added here with
		// R.id.share so the share case in onOptionsItemSelected matches it, and is always shown as
		// an action.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null)
		{
			if (!captionsDefault)
				menu.removeItem(R.id.captions);

			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}

		if (shareEnabled)
		{
			MenuItem item;
			item = menu.add(0, R.id.share, 0, R.string.options_menu_share);

			if (item != null)
			{
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (item != null)
				{
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					item.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();
		int pos;
		Intent intent;

		switch (itemId)
		{
			case R.id.captions:

				// Flips the shared flag and animates the current page, then applies the flag
				// without animation to every other fragment still reachable through its weak
				// reference. Pages rebuilt later by getItem receive the new value.
				this.captionsVisible = !this.captionsVisible;

				pos = this.pager.getCurrentItem();
				updateFragment(pos, this.captionsVisible, true);

				for (int i = 0; i < pagerAdapter.getCount(); i++)
				{
					Fragment frag = null;
					WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
					if (ref != null)
						frag = ref.get();
					PhotoViewerFragment pFrag = (PhotoViewerFragment) frag;

					if (i != pos && pFrag != null)
						pFrag.setCaptionVisible(this.captionsVisible, false);
				}
				return true;
			case R.id.share:
				// Unlike the context menu path, the intent is started without a null check.
				pos = this.pager.getCurrentItem();
				intent = createShareIntent(pos);
				startActivity(intent);
				return true;
			case R.id.set_as_wallpaper:
				checkStoragePermission();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
//endregion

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

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stored under the key that onCreate and onRestoreInstanceState read back.
		if (outState != null)
			outState.putBoolean(CAPTION_STATE_KEY, this.captionsVisible);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Set before super so the flag is already restored when the base class restores view
		// state.
		if (savedInstanceState != null)
			this.captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE_KEY, true);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery179026_activity_title);
	}

//region WallPaper

	private void setAsWallpaper(int position)
	{
		// On API 9 and above, or when the chooser is forced, it copies the asset out, finds or
		// creates a MediaStore entry and offers an attach-data chooser. On older platforms it
		// streams the asset straight into WallpaperManager.
		if (!wallpaperEnabled)
			return;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserForced())
		{
			if (wallpaperEnabled)
			{
				Intent intent;
				String photoFilename = getPhotoPath(position);
				File wallpaperFile;
				Uri wallpaperUri = null;

				if (photoFilename != "")
				{
					// Passing true names the copy wallpaper plus the asset's extension, so it does
					// not collide with shared or saved copies.
					wallpaperUri = copyAssetToPictures(position, wallpaperEnabled);
					wallpaperFile = new File(wallpaperUri.getPath());

					String filePath = wallpaperFile.getAbsolutePath();
					ContentResolver cr = this.getContentResolver();
					// Looks for an existing row whose DATA column equals the copy's absolute path,
					// which is how a row from the media scan is reused.
					Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Images.Media._ID},
							MediaStore.Images.Media.DATA + "=? ",
							new String[]{filePath},
							null
					);

					Uri contentMediaUri = null;

					if (cursor != null && cursor.moveToFirst())
					{
						int id = cursor.getInt(cursor
								.getColumnIndex(MediaStore.MediaColumns._ID));
						// Builds the row's content URI from its id; id 42 gives the external
						// images URI followed by /42.
						contentMediaUri = Uri.withAppendedPath(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

					} else if (wallpaperFile.exists())
					{
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, filePath);
						contentMediaUri = this.getContentResolver().insert(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null)
						cursor.close();

					if (contentMediaUri != null)
					{
						// ACTION_ATTACH_DATA with an image type lets wallpaper and contact apps
						// offer "set as"; the grant flags let the chosen app read the media URI.
						intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(contentMediaUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
								Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						Intent chooserIntent = Intent.createChooser(intent,
								getString(R.string.set_as_chooser_title));
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						getActivityTitleForAnalytics();

						try
						{
							startActivity(chooserIntent);
						}
						catch (ActivityNotFoundException e)
						{
							// Reached only when no activity handles the chooser; WallpaperHelper's
							// fallback takes precedence over streaming directly.
							if (WallpaperHelper.hasFallback())
								WallpaperHelper.showFallback(this);
							else
							{
								try
								{
									if (photoFilename != "")
									{
										try
										{
											// Set before setStream so the receiver's toast fires
											// for this change, and reset if opening or streaming
											// the asset fails.
											wallpaperPending = true;
											// try-with-resources closes the asset stream whether
											// or not setStream throws.
											try (InputStream is = getResources().getAssets().open(photoFilename))
											{
												WallpaperManager wm = WallpaperManager.getInstance(this);
												wm.setStream(is);
											}
											getActivityTitleForAnalytics();
										}
										catch (IOException ioe)
										{
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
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
		} else
		{
			// Pre-API-9 path: the asset is streamed straight to WallpaperManager with no copy or
			// MediaStore entry.
			String photoFilename = getPhotoPath(position);
			if (photoFilename != "")
			{
				try
				{
					wallpaperPending = true;
					try (InputStream is = getResources().getAssets().open(photoFilename))
					{
						WallpaperManager wm = WallpaperManager.getInstance(this);
						wm.setStream(is);
					}
					getActivityTitleForAnalytics();
				}
				catch (IOException ioe)
				{
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

//endregion

}
