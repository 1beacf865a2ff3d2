package com.mivorio.dev742675.app828280;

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

public class Gallery160238_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	private static MivorioActivity.MivorioActivityHelper themeHelper = new MivorioActivity.MivorioActivityHelper();

	/** Pager we use to slide-transition between photos. */
	PhotoViewPager pager;

	/** Adapter which provides views to the pager. */
	PhotoPagerAdapter pagerAdapter;

	/**
	 * Index of the selected photo. A value of -1 means nothing was selected.
	 */
	int selectedIndex = -1;

	/** Request code used by Android M+ */
	private int permissionRequestCode;

	/**
	 * Should we read the initial selected index from the intent sent to this
	 * Activity. You might want to disable this to stop your photo viewer
	 * opening on a particular index by default.
	 */
	private boolean restoreIndexFromIntent = true;
	
	// module specific options
	private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabledByDefault = true;

	/** Receiver which is used to show Toast when wallpaper is completed. */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();

	/**
	 * If we are in the process of changing the wallpaper this is set to
	 * true. When we receive a wallpaper changed intent, we use this to decide
	 * whether to display the wallpaper set confirmation toast.
	 */
	private boolean wallpaperPending = false;
	private boolean captionsVisible = captionsEnabledByDefault;
        private ImageCache imageCache = null;

	/**
	 * Receives the wallpaper changed broadcast and shows the success toast if
	 * the completions was because of us.
	 */
	private final class WallpaperChangedReceiver extends BroadcastReceiver {
		/*
		 * (non-Javadoc)
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
		 * android.content.Intent)
		 */
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Change pending?
			if (wallpaperPending) {
				// The toast appears only for changes this activity started. Clearing the flag
				// keeps later wallpaper changes from other sources silent.
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Live fragments are held weakly, keyed by position, so the captions toggle can reach them
     * without keeping destroyed pages in memory. Entries are never removed; after destroyItem they
     * simply return null.
     */
    Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public final int getCount() {
      // get the photo list from resources
      return getResources().getStringArray(R.array.Gallery160238_photo_files).length;
    }

    @Override
    public final Fragment getItem(int position) {
      // get the photo details from resources for the given position
      Resources resources = getResources();
      if (null != resources) {
        String[] files = resources.getStringArray(R.array.Gallery160238_photo_files);
        String[] titles = resources.getStringArray(R.array.Gallery160238_photo_titles);
        String[] captions = resources.getStringArray(R.array.Gallery160238_photo_captions);
        if (null != files && null != titles && null != captions) {
          // we have photo details OK so create the fragment
          return PhotoViewerFragment.newInstance("Gallery160238/gallery_828280_742675_160238/" + files[position], titles[position], captions[position],
              captionsVisible, imageCache);
        }
      }

      // no photo details available
      return null;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container,position,object);
        WeakReference<Fragment> wr = fragments.get(position);
        if (wr!=null) {
            wr.clear();
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // The super call returns the already attached fragment for this position if there is one,
        // and only otherwise calls getItem. The cast relies on getItem producing
        // PhotoViewerFragment instances only.
        Object obj = super.instantiateItem(container,position);
        if (obj != null) {
            PhotoViewerFragment pvf = (PhotoViewerFragment)obj;
            WeakReference<Fragment> wr = fragments.get(position);
            if (wr!=null) {
                wr.clear();
            }
            fragments.put(position,new WeakReference<Fragment>(pvf));
        }
        return obj;
    }

  }

  private Uri exportPhotoToPictures(int selectedIndex, boolean isWallpaper) {

    File f = null;
    Uri uri = null;
    String assetUrl = getPhotoPath(selectedIndex);
    if (assetUrl != "") {
      uri = Uri.parse(assetUrl);
      if (uri != null) {
        String fileName = uri.getLastPathSegment();
        // The extension keeps the dot: "Gallery160238/.../sunset.png" gives ".png".
        String fileExtension = fileName.substring(fileName.lastIndexOf("."));
        if (isWallpaper) {
          if (fileName == null || "".equals(fileName)) {
            fileName = "wallpaper";
            fileExtension = ".jpg";
          } else {
            fileExtension = fileName.substring(fileName.lastIndexOf("."));
            // For wallpapers only the extension is kept and the base name becomes "wallpaper".
            // Repeated exports therefore land as wallpaper.png, wallpaper1.png, and so on.
            fileName = "wallpaper";
          }
        } else {
          if (fileName == null || "".equals(fileName)) {
            fileName = "image";
            fileExtension = ".jpg";
          }
        }

        File dir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Jardines Verticales");
        } else {
          dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jardines Verticales");
        }
        if (!dir.exists()) {
          dir.mkdirs();
        }

        String publicFileName = null;
        String publicUrl = dir.getAbsolutePath();
        if (publicUrl != null) {
          publicFileName = buildUniqueFileUrl(publicUrl, fileName, fileExtension);
        }
        // From here on, uri refers to the exported copy rather than the asset. It is null when no
        // public file name could be built, and the copy is skipped.
        if (publicFileName != null) {
          uri = Uri.parse(publicFileName);
          if (uri != null) {
            f = new File(uri.getPath());
          }
        } else {
          uri = null;
        }

        if (f != null) {
          try {
            // openFd works only for assets stored uncompressed in the package. Otherwise it throws
            // an IOException, which is caught below, and no copy or scan happens.
            copyAssetToFile(getResources().getAssets().openFd(assetUrl), f);
            // notify android of the new file
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return uri;
  }

  /**
   * Builds a file URL to a file that doesn't exist in the given dir with the
   * given name or post-fixed with a number
   * 
   * @return the file:// URL of the unused file name
   */
  private static String buildUniqueFileUrl(String sPublicUrl, String sFileName, String sFileExt) {
    // sFileExt must include its leading dot, e.g. ".jpg", because it is appended directly to the
    // base name.
    String safeFileName = sFileName + sFileExt;

    // ensure the file name is unique
    File testFile = new File(sPublicUrl, safeFileName);
    // check if filename in use
    for (int i = 0; testFile.exists();) {
      // in use then set file name to be filename+index
      safeFileName = sFileName + ++i + sFileExt;
      testFile = new File(sPublicUrl, safeFileName);
    }

    safeFileName = "file://" + sPublicUrl + File.separator + safeFileName;
    return safeFileName;
  }

  /**
   * Request for the permission we need to save file
   */
  private void requestStoragePermission() {
    // This value must match the case in onRequestPermissionsResult, which runs applyWallpaper once
    // the permission is granted.
    permissionRequestCode = 2;
    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

      // Should we show an explanation?
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

        // Show an expanation to the user *asynchronously* -- don't block
        // this thread waiting for the user's response! After the user
        // sees the explanation, try again to request the permission.
        String sMessage = getString(R.string.file_save_permission_request);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
              // the user accepted the explanation, so request the permission
              ActivityCompat.requestPermissions(Gallery160238_Content.this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                  permissionRequestCode);
              break;

            // Cancel only dismisses the dialog. No permission request is made and no wallpaper is
            // set.
            case DialogInterface.BUTTON_NEGATIVE:
              break;
            }
          }

        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(sMessage);
        builder.setPositiveButton(android.R.string.ok, listener);
        builder.setNegativeButton(android.R.string.cancel, listener);
        builder.create().show();

      } else {

        // No explanation needed, we can request the permission.
        ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);

      }
    } else {
      // We already have permission anyway
      applyWallpaper(pager.getCurrentItem());
    }
  }

  /**
   * Refreshes the fragment at a given position. We are mostly used to dealing
   * with fragments by position rather than being directly interested the
   * instance, so it makes things simple to centralise the code down here.
   * 
   * @param fragmentIndex
   *          Which fragment to refresh.
   * @param captionsEnabled
   *          State of captions visibility
   * @param andTheView
   *          Whether the fragment's view should be updated right away too.
   */
  private void refreshFragment(int fragmentIndex, boolean captionsEnabled, boolean andTheView) {
    // if it is a valid index and the fragment exists
    if ((fragmentIndex >= 0) && (fragmentIndex < pagerAdapter.getCount())) {
      // instantiateItem is used as a lookup here. It returns the existing fragment and creates one
      // through getItem only if none is attached.
      PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, fragmentIndex);
      if (f != null) {
        // update the captions, and the view if requested
        f.setCaptionVisible(captionsEnabled, andTheView);
      }
    }
  }

  private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destinationFile) throws IOException {
    InputStream in = null;
    OutputStream out = null;

    try {
      // Copies in 8 KB chunks until read returns -1 at end of stream.
      byte[] buffer = new byte[8192];
      in = new BufferedInputStream(assetFileDescriptor.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(destinationFile));

      int len;
      while ((len = in.read(buffer)) != -1) {
        out.write(buffer, 0, len);
      }

    } catch (IOException e) {
      e.printStackTrace();
      // The exception is rethrown after logging so the caller's catch still sees the failure.
      throw e;
    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Creates an intent for sharing current photo.
   * 
   * @param selectedIndex
   *          The selected picture.
   * @return Intent for photo sharing.
   */
  private Intent createShareIntent(int selectedIndex) {
    // do we support sharing right now?
    Intent shareIntent = null;
    if (shareEnabled) {
      // if so we generate one using resources as the source of data
      if (shareEnabled) {
        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        String asset = getPhotoPath(selectedIndex);
        if (asset != "") {
          // The receiving app gets a content URI under the FileAssetProvider authority with the
          // asset path appended, rather than a file path. The MIME type is always image/jpeg,
          // whatever the file's extension.
          shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + asset));
        } else {
          shareIntent = null;
        }
      }
    }
    if (shareIntent != null) {
        return Intent.createChooser(shareIntent, getString(R.string.share_using));
    }
    return null;
  }

  /**
   * Get the photo path of a given photo within the asset folder.
   * 
   * @param selectedIndex
   *          Index of the photo.
   * @return The path or an empty string if invalid index.
   */
  private String getPhotoPath(int selectedIndex) {
    // return empty string if index is not in valid bounds
    String path = "";
    String[] photoFiles = getResources().getStringArray(R.array.Gallery160238_photo_files);
    if ((selectedIndex >= 0) && (selectedIndex < photoFiles.length) && (!"".equals(photoFiles[selectedIndex]))) {
      // This is where gallery images are placed
      path = "Gallery160238/gallery_828280_742675_160238/" + photoFiles[selectedIndex];
    }
    return path;
  }

  /**
   * Applies the given photo as the wallpaper.
   * 
   * @param selectedIndex
   *          Index of the photo you wish to apply.
   */
  private void applyWallpaper(int selectedIndex) {

    // are we allowed?
    if (wallpaperEnabled) {
      // before API 9, unless the helper supports 'Set as', set the wallpaper directly from the asset
      if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.isChooserForced())) {
        String asset = getPhotoPath(selectedIndex);
        if (asset != "") {
          try {
            // yes so set some state so we can see the confirm toast
            wallpaperPending = true;

            // set the wallpaper
            try (InputStream is = getResources().getAssets().open(asset)) {
              WallpaperManager manager = WallpaperManager.getInstance(this);
              manager.setStream(is);
            }
            getActivityTitleForAnalytics();
          } catch (IOException e) {
            // we failed to set the wallpaper
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      } else {
        // otherwise use the built-in 'Set as..' chooser through the ACTION_ATTACH_DATA intent
        if (wallpaperEnabled) {
          String asset = getPhotoPath(selectedIndex);
          if (asset != "") {
            // for this we need to export to the gallery first
            Uri path = exportPhotoToPictures(selectedIndex, wallpaperEnabled);
            File imageFile = new File(path.getPath());
            // get the absolute path of image
            String filePath = imageFile.getAbsolutePath();
            // get the file uri from file path
            Uri pictureUri = null;

            // first try to get uri from media store
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" },
                "_data=? ", new String[] { filePath }, null);
            if (cursor != null && cursor.moveToFirst()) {
              int imageId = cursor.getInt(cursor.getColumnIndex("_id"));
              pictureUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
            } else {
              // create the content uri if it's missing
              if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                pictureUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
              }
            }
            if (cursor != null) {
              cursor.close();
            }

            // if the file has a content uri
            if (pictureUri != null) {
              // create the set as Intent
              Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
              attachIntent.setDataAndType(pictureUri, "image/*");
              // we have a file so add the Mime type to the intent
              attachIntent.putExtra("mimeType", "image/*");
              // The grant flags let the app chosen in the chooser open the content URI.
              attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
              attachIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

              // create intent
              Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
              chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              getActivityTitleForAnalytics();
              try {
                startActivity(chooser);
              } catch (final android.content.ActivityNotFoundException ex) {
                // no 'Set as..' chooser, use the helper's fallback if it has one
                if (WallpaperHelper.hasFallback()) {
                  WallpaperHelper.showFallback(this);
                } else {
                  // otherwise set the wallpaper directly from the asset
                  try {
                    if (asset != "") {
                      try {
                        wallpaperPending = true;
                        try (InputStream is = getResources().getAssets().open(asset)) {
                          WallpaperManager manager = WallpaperManager.getInstance(this);
                          manager.setStream(is);
                        }
                        getActivityTitleForAnalytics();
                      } catch (IOException e) {
                        // we failed to set the wallpaper
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                      }
                    }
                  } catch (NullPointerException e) {
                    // nothing more we can do
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    /*
     * Update the current view (position) and the view we are sliding to
     * (position+1) so the captions follow the swipe.
     */
    refreshFragment(position, captionsVisible, false);
    // position + 1 can equal the page count on the last page; refreshFragment ignores indices
    // outside 0..count-1.
    refreshFragment(position + 1, captionsVisible, false);
  }

  @Override
  public final void onPageSelected(int position) {
    this.pager.pendingItem = null;

    // The argument is used as a page index. Values outside 0..count-1 are ignored by
    // refreshFragment.
    refreshFragment(position, captionsVisible, false);
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery160238_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  @Override
  protected int getDetailOverridesResId() {
    // switch unpinned styles to their pinned counterparts
    int resId = super.getDetailOverridesResId();
    // Detail screens always use the pinned variant of the inherited style; any other style is
    // returned unchanged.
    if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
      resId = R.style.DetailOverrides_PinnedNoImage;
    }
    return resId;
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected boolean isParentReachable() {
    // The parent is reachable only when the "material" theme module is active.
    return themeHelper.isParentReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onBackPressed()
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    int index = pager.getCurrentItem();

    if (index != -1) {

      // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2
      // is consumed without any action.
      switch (item.getGroupId()) {

      case 3:
        // sharing the photo?
        // is sharing allowed?
        if (shareEnabled) {
          // yes so generate a share intent for the selected photo
          Intent sendIntent = createShareIntent(index);
          if (sendIntent != null) {
            startActivity(sendIntent);

          }
        }
        break;

      case 1:
        // is wallpaper allowed?
        if (wallpaperEnabled) {
          requestStoragePermission();
        }
        break;

      case 2:
        break;

      default:
        return super.onContextItemSelected(item);
      }
      return true;
    } else {
      return super.onContextItemSelected(item);
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    setToolbarTitle(R.string.Gallery160238_activity_title);

    // use from state if non-null otherwise use default
    captionsVisible = (bundle != null ? bundle.getBoolean("CaptionState", true) : captionsEnabledByDefault);

    imageCache = ImageCache.getInstance(this);

    // listen for set wallpaper complete
    // Registered here and unregistered in onDestroy; the two calls must stay paired.
    registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

    // create the adapter that we use to provide content for the pager
    pagerAdapter = new Gallery160238_Content.PhotoPagerAdapter(getSupportFragmentManager());

    // setup the pager and it's adapter
    pager = findViewById(R.id.pager);
    // set a margin around each photo
    pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

    // apply the adapter to the pager
    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(this);

    if (restoreIndexFromIntent) {
      // get the selected photo position from the extra bundle
      int pageIndex = -1;
      Intent startingIntent = getIntent();
      Bundle extras = startingIntent.getExtras();
      if (extras != null) {
        // A missing extra leaves the pager on page 0. Passing false jumps to the page without a
        // scroll animation.
        pageIndex = extras.getInt("index_position", -1);
      }

      // make sure its one we can show
      if (pageIndex != -1) {
        // and move to it immediately
        pager.setCurrentItem(pageIndex, false);
      }
    }

    // load and show an ad into the content layout
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.AdConstants.CONTENT);
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View,
   * android.view.ContextMenu.ContextMenuInfo)
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (wallpaperEnabled) {
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null) {
      // remove the captions menu if not required
      if (!captionsEnabledByDefault) {
        menu.removeItem(R.id.captions);
      }

      // remove the set as wallpaper menu if wallpaper is not enabled
      if (!wallpaperEnabled) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }

    // add the share menu item if sharing is enabled
    if (shareEnabled) {
      // Added in code with id R.id.share, which onOptionsItemSelected handles.
      MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if (menuItem != null) {
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        if (menuItem != null) {
          menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          menuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    // load and show an ad into the content layout
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.AdConstants.CONTENT);
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onDestroy()
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    // destroy the photo wallpaper set listener
    unregisterReceiver(wallpaperReceiver);
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {

    case R.id.set_as_wallpaper:
      requestStoragePermission();
      return true;

    case R.id.share:
      startActivity(createShareIntent(pager.getCurrentItem()));
      return true;

    case R.id.captions:
      // flip the captions visibility
      captionsVisible = !captionsVisible;

      // update the current page
      int currentPageIndex = pager.getCurrentItem();
      // Only the visible page has its view updated immediately. The other live pages below get the
      // new state without a view update.
      refreshFragment(currentPageIndex, captionsVisible, true);

      // update all the live fragments that aren't the currently visible one
      for (int i = 0; i < pagerAdapter.getCount(); i++) {
          // A position may have no entry, or its fragment may already have been collected. Both
          // cases give null and are skipped.
          WeakReference<Fragment> ref = pagerAdapter.fragments.get(i);
          Fragment f = ref!=null?ref.get():null;
          PhotoViewerFragment fragment = (PhotoViewerFragment) f;
        if ((i != currentPageIndex) && (fragment != null)) {
          fragment.setCaptionVisible(captionsVisible, false);
        }
      }

      // swallow the event
      return true;

    default:
      return super.onOptionsItemSelected(item);

    }
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onPause()
   */
  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
    case 2: {
      // If request is cancelled, the result arrays are empty.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        applyWallpaper(pager.getCurrentItem());
      }
      break;
    }
    default:
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      break;
    }
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
   */
  @Override
  protected void onRestoreInstanceState(Bundle bundle) {
    if (bundle != null) {
      // restore the state
      captionsVisible = bundle.getBoolean("CaptionState", true);
    }
    super.onRestoreInstanceState(bundle);
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onResume()
   */
  @Override
  protected void onResume() {
    super.onResume();
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
   */
  @Override
  public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    if (bundle != null) {
      // save the caption state
      bundle.putBoolean("CaptionState", captionsVisible);
    }
  }

  /*
   * (non-Javadoc)
   * @see android.support.v4.app.FragmentActivity#onStart()
   */
  @Override
  protected void onStart() {
    super.onStart();
  }

  /*
   * (non-Javadoc)
   * @see android.support.v4.app.FragmentActivity#onStop()
   */
  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_main);
  }

}
