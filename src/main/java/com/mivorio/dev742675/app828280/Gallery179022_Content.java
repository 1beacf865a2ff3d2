/*
 * Shows the photos bundled in the app's assets as a swipeable pager, one PhotoViewerFragment per
 * page, built from three string arrays (file, title, caption) that share one index. The activity
 * keeps one caption-visibility flag, captionsVisible, and pushes it to pages as they are created,
 * scrolled or toggled; the flag is also saved across recreation. Options and context menus let the
 * user share the current photo or set it as wallpaper. A wallpaper request first passes a
 * storage-permission check, then either streams the asset to WallpaperManager or copies it to
 * public Pictures, registers it with MediaStore and opens a "set as" chooser. A receiver
 * registered in onCreate and unregistered in onDestroy toasts success when a wallpaper change
 * arrives while one is pending.
 */
package com.mivorio.dev742675.app828280;

import android.Manifest;
import android.annotation.TargetApi;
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery179022_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static helper shared by all instances; here it is only consulted by isParentReachable.
     */
    private static MivorioActivity.MivorioActivityHelper navigationHelper = new MivorioActivity.MivorioActivityHelper();

    /**
     * Builds one photo fragment per entry of the files array and keeps weak references to them by
     * position, so the activity can reach live pages without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position. Destroyed pages have their reference cleared but the entry
         * stays, so a lookup can return a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null and is returned as such if resources or any of the three arrays are
            // unavailable.
            PhotoViewerFragment currentFragment = null;

            Resources res = getResources();
            if(res != null) {
                // The arrays are read fresh on every call and indexed by the same position, so
                // titles and captions must have at least as many entries as files.
                String[] files = res.getStringArray(R.array.Gallery179022_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery179022_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery179022_photo_captions);

                if(files != null && titles != null && captions != null) {
                    // The asset path is this folder prefix plus the array entry, e.g. an entry
                    // "leaf.jpg" gives prefix + "leaf.jpg"; getPhotoPath builds the same path for
                    // menu actions.
                    final String filePrefix = "Gallery179022/gallery_828280_742675_179022/";
                    final String path = filePrefix + files[position];

                    // New pages start with the activity's current caption flag and share its
                    // single image cache.
                    currentFragment = PhotoViewerFragment.newInstance(path, titles[position], captions[position], captionsVisible, imageCache);
                }
            }

            return currentFragment;
        }

        @Override
        public int getCount() {
            // The page count is the length of the files array alone.
            return getResources().getStringArray(R.array.Gallery179022_photo_files).length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position){
            // The base class returns the fragment it already holds for this position or creates
            // one, which is why applyCaptionState can call this just to look a page up.
            final Object object = super.instantiateItem(container, position);
            if(object != null) {
                final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)object;

                // Any earlier reference for this position is cleared before being replaced, so no
                // old holder keeps pointing at a stale fragment.
                final WeakReference<Fragment> previousFragment = pageFragments.get(position);
                if(previousFragment != null) {
                    previousFragment.clear();
                }

                pageFragments.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return object;
        }

        /**
         * Clearing the reference makes the caption pre-cache loop in onOptionsItemSelected skip
         * this destroyed page.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            final WeakReference<Fragment> fragment = pageFragments.get(position);
            if(fragment != null) {
                fragment.clear();
            }
        }
    }

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int pendingIndex = -1;

// CUSTOM > START

    private boolean scrollToIndexOnStart = true;
    /**
     * These flags gate both the menu entries that are shown and the actions that run; wallpaper
     * support can be turned off through WallpaperSupport.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

// CUSTOM > END

    private boolean captionsVisible = captionsEnabled;

    /**
     * Set in onCreate before the adapter is created, so every fragment receives the same cache.
     */
    private ImageCache imageCache = null;

    /**
     * Toasts only when this activity started the change, so wallpaper changes made elsewhere show
     * no message; the pending flag is reset either way.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            }
            wallpaperPending = false;
        }
    }

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to true just before WallpaperManager.setStream and back to false on an IOException or
     * when the change broadcast arrives.
     */
    private boolean wallpaperPending = false;

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery179022_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/**
	 * Maps each unpinned detail style to its pinned counterpart, so this screen always uses a
	 * pinned layout; any other style passes through unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int configVariation = super.getDetailOverridesResId();

		if( configVariation == R.style.DetailOverrides_UnpinnedWithBackgroundImage ) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if( configVariation == R.style.DetailOverrides_UnpinnedNoImage ) {
			return R.style.DetailOverrides_PinnedNoImage;
		}

		return configVariation;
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
		return navigationHelper.isParentReachable(this, "material");
	}

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

    /**
     * If the permission is already granted this goes straight to setAsWallpaper for the current
     * page; otherwise the grant comes back through onRequestPermissionsResult, which calls
     * setAsWallpaper itself.
     */
    private void ensureStoragePermission() {
        // Request code 2 must match the case handled in onRequestPermissionsResult.
        permissionRequestCode = 2;
        final int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(result != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String permissionRequestMessage = getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // Only the positive button issues the request; cancelling leaves
                                // the wallpaper unset and nothing further happens.
                                ActivityCompat.requestPermissions(Gallery179022_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                // No button clicked
                                break;
                        }
                    }
                };

                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage(permissionRequestMessage)
                        .setPositiveButton(android.R.string.ok, dialogClickListener)
                        .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
            }
            else {
                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            // Permission granted
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * The bounds check lets onPageScrolled pass position + 1 on the last page without creating a
     * page that does not exist.
     */
    private void applyCaptionState(int index, boolean visible, boolean animate) {
        if(index >= 0 && index < pagerAdapter.getCount()) {
            // instantiateItem is used as a lookup: it returns the live fragment for the index, or
            // creates one if the pager holds none.
            PhotoViewerFragment targetFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(this.viewPager, index);
            if(targetFragment != null) {
                targetFragment.setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1. IOExceptions are logged and rethrown to the
     * caller, and both streams are closed in the finally block.
     */
    private static void copyAsset(AssetFileDescriptor in, File targetFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            int read;
            is = new BufferedInputStream(in.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(targetFile));

            while((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(is != null) is.close();
                if(os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private Uri copyAssetToPictures(int index, boolean forWallpaper) {
        Uri copiedFileUri = null;

        String assetPath = getPhotoPath(index);
        if(assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if(assetUri != null) {
                String baseName = assetUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "leaf.png" gives ".png".
                String extension = baseName.substring(baseName.lastIndexOf("."));
                // For wallpaper the name becomes "wallpaper" with the asset's extension, e.g.
                // "wallpaper.png"; for other use the asset's own name is kept.
                if(forWallpaper) {
                    if(baseName == null || "".equals(baseName)) {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                    else {
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    }
                } else {
                    if(baseName == null || "".equals(baseName)) {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }

                File extDir;
                // From Froyo on, the platform's public Pictures directory is used; earlier
                // versions build the same path from the external storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    extDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Jardines Verticales");
                else
                    extDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jardines Verticales");

                if (!extDir.exists())
                {
                    extDir.mkdirs();
                }

                String picturesDir = extDir.getAbsolutePath();
                if(picturesDir != null) {
                    picturesDir = uniqueFileUri(picturesDir, baseName, extension);
                }
                if(picturesDir != null) {
                    copiedFileUri = Uri.parse(picturesDir);
                }

                File targetFile = null;
                if(copiedFileUri != null) {
                    targetFile = new File(copiedFileUri.getPath());
                }
                if(targetFile != null) {
                    try {
                        copyAsset(getResources().getAssets().openFd(assetPath), targetFile);
                        // The scan broadcast lets MediaStore index the new file, which
                        // setAsWallpaper's lookup by path relies on.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copiedFileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return copiedFileUri;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;

        final int currentPhoto = viewPager.getCurrentItem();
        if(currentPhoto != -1) {
            handled = true;
            switch(item.getGroupId()) {
                case 1: // Set as Wallpaper...
                {
                    if(wallpaperEnabled) {
                        ensureStoragePermission();
                    }
                }
                break;

                case 2:
                {
                }
                break;

                case 3: // Share...
                {
                    if(shareEnabled) {
                        final Intent shareIntent = createShareIntent(currentPhoto);
                        if(shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                }
                break;

                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        }
        else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    private static String uniqueFileUri(String path, String fileNameBase, String ext) {
        String fullFilePath = fileNameBase + ext;
        File testFile = new File(path, fullFilePath);

        int fileNumber = 0;
        while(testFile.exists()) {
            fileNumber++;
            fullFilePath = fileNameBase + String.valueOf(fileNumber) + ext;
            testFile = new File(path, fullFilePath);
        }

        return "file://" + path + File.separator + fullFilePath;
    }

    /**
     * Returns a chooser around an ACTION_SEND image/jpeg intent whose stream is a content Uri made
     * by appending the asset path to the app's FileAssetProvider authority. It returns null when
     * sharing is off or the index has no asset path.
     */
    private Intent createShareIntent(int index) {
        Intent shareIntent = null;
	    if(shareEnabled)
	    {
		    shareIntent = null;

		    if(shareEnabled) {
			    shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			    shareIntent.setType("image/jpeg");

			    String assetPath = getPhotoPath(index);
			    if(assetPath != "") {
				    shareIntent.putExtra(Intent.EXTRA_STREAM,
						    Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + assetPath));
			    }
			    else {
				    shareIntent = null;
			    }
		    }

		    if(shareIntent != null) {
			    shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
		    }
	    }

        return shareIntent;
    }

    /**
     * Returns the folder prefix plus the files entry for an index in range with a non-empty entry;
     * in every other case it returns "".
     */
    private String getPhotoPath(int index) {
        String assetPath = "";

        final Resources res = getResources();
        final String[] files = res.getStringArray(R.array.Gallery179022_photo_files);

        if(index >= 0 && index < files.length) {
            String filePrefix = "Gallery179022/gallery_828280_742675_179022/";
            if(!"".equals(files[index]))
            {
                assetPath = filePrefix + files[index];
            }
        }

        return assetPath;
    }

    /**
     * Two ways to set the wallpaper: before Gingerbread, unless WallpaperHelper forces the
     * chooser, the asset is streamed directly to WallpaperManager; otherwise the photo is copied
     * out, given a MediaStore Uri and offered to a "set as" chooser.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void setAsWallpaper(int index) {
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced() ) {
            if(wallpaperEnabled) {
                final String assetPath = getPhotoPath(index);
                if(assetPath != "") {
                    try {
                        // Open input stream to file in assets
                        wallpaperPending = true;
                        try (final InputStream imageStream = getResources().getAssets().open(assetPath)) {

                            //Apply stream
                            final WallpaperManager wm = WallpaperManager.getInstance(this);
                            wm.setStream(imageStream);
                        }

	                    // Analytics
	                    getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if(wallpaperEnabled) {
            final String assetPath = getPhotoPath(index);
            if(assetPath != "") {
                // The copy is named "wallpaper" plus the asset's extension and numbered if that
                // name is taken.
                Uri copiedFileUri = copyAssetToPictures(index, wallpaperEnabled);
                final File imageFile = new File(copiedFileUri.getPath());

                final String imageFilePath = imageFile.getAbsolutePath();

                // Looks up an existing MediaStore row whose DATA column equals the copied file's
                // absolute path.
                final Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.Media._ID },
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[] { imageFilePath }, null);

                Uri imageFileUri = null;
                // A found row gives a content Uri ending in its id, e.g. id 42 gives
                // EXTERNAL_CONTENT_URI + "/42"; with no row but an existing file, a new row is
                // inserted for that path instead.
                if(cursor != null && cursor.moveToFirst()){
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    imageFileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if(imageFile.exists()){
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, imageFilePath);
                    imageFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if(cursor != null) cursor.close();

                if(imageFileUri != null){
                    // ACTION_ATTACH_DATA with an image type lets the user pick any app that can
                    // use the image, such as a wallpaper setter; the flags grant the chosen app
                    // access to the content Uri.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageFileUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	                // Analytics
	                getActivityTitleForAnalytics();

                    try {
                        startActivity(chooserIntent);
                    }
                    catch(ActivityNotFoundException e) {
                        // When no app can handle the chooser, a WallpaperHelper fallback is shown
                        // if one exists; otherwise the asset is streamed to WallpaperManager as on
                        // older devices.
                        if(WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        }
                        else {
                            // Fallback to legacy code...
		                    try {
			                    if (assetPath != "") {
				                    try {
					                    // Open input stream to file in assets
					                    wallpaperPending = true;
					                    try (final InputStream imageStream = getResources().getAssets().open(assetPath)) {

						                    //Apply stream
						                    final WallpaperManager wm = WallpaperManager.getInstance(this);
						                    wm.setStream(imageStream);
					                    }

					                    // Analytics
					                    getActivityTitleForAnalytics();
				                    } catch (IOException ioe) {
					                    wallpaperPending = false;
					                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				                    }
			                    }
		                    }
		                    catch(NullPointerException npe) {
			                    // Ignored
		                    }
                        }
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery179022_activity_title);

        // A recreated activity keeps the user's caption choice (true if the key is missing); a
        // fresh start uses captionsEnabled.
        captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean(CaptionState, true) : captionsEnabled;

        imageCache = ImageCache.getInstance(this);
        // Registration here is paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.pager);

        // Converts 16 dp to pixels for the screen density, e.g. 32 px at density 2.0.
        final int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(margin);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // Opens on the page given by the "index_position" extra without animation; a missing extra
        // or -1 keeps the first page.
        if(scrollToIndexOnStart) {
            final Bundle extras = getIntent().getExtras();
            int indexToLoad = -1;

            if(extras != null) {
                indexToLoad = extras.getInt("index_position", -1);
            }

            if(indexToLoad != -1) {
                viewPager.setCurrentItem(indexToLoad, false);
            }
        }

        // The content ad is loaded on creation and loaded again from onDelayedAdLoad.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.AdConstants.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
	    // Group ids 1 and 3 are the values onContextItemSelected switches on.
	    if(wallpaperEnabled) menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
	    if(shareEnabled) menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if(menu != null) {
            // The inflated menu's caption and wallpaper items are removed when those features are
            // off; the share item is added in code instead and always shown as an action.
            if(!captionsEnabled) menu.removeItem(R.id.captions);
            if(!wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
        }

        if(shareEnabled) {
            MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

            if(shareMenuItem != null){
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareMenuItem != null) {
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.AdConstants.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch(item.getItemId()) {
            case R.id.share:
                // Sharing uses the page showing right now.
                startActivity(createShareIntent(viewPager.getCurrentItem()));
                break;

            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                break;

            case R.id.captions:
                // Toggle visibility state
                captionsVisible = !captionsVisible;
                final int currentIndex = viewPager.getCurrentItem();

                applyCaptionState(currentIndex, captionsVisible, true);

                // Pre-cache visibility state...
                for(int i = 0; i < pagerAdapter.getCount(); ++i) {
                    Fragment fragment = null;
                    final WeakReference<Fragment> reference = pagerAdapter.pageFragments.get(i);
                    if(reference != null) {
                        fragment = reference.get();
                    }
                    final PhotoViewerFragment activeFragment = (PhotoViewerFragment)fragment;
                    if(i != currentIndex && activeFragment != null)
                        activeFragment.setCaptionVisible(captionsVisible, false);
                }
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Set to 2 by ensureStoragePermission when it asks for storage access.
     */
    private int permissionRequestCode;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Case 2 is the storage request from ensureStoragePermission; a cancelled request arrives
        // with an empty result array, so the wallpaper is only set on an explicit grant.
        switch(requestCode) {
            case 2:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(viewPager.getCurrentItem());
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Bundle key for the caption flag, shared by onCreate, onRestoreInstanceState and
     * onSaveInstanceState.
     */
    private static final String CaptionState = "CaptionState";

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Defaults to true when the key is absent.
            captionsVisible = savedInstanceState.getBoolean(CaptionState, true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            // Saved so onCreate and onRestoreInstanceState can bring back the caption choice after
            // recreation.
            outState.putBoolean(CaptionState, captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // V4 ViewPager.OnPageChangeListener...

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Update caption visibility of current AND next page...
        applyCaptionState(position, captionsVisible, false);
        // While dragging, both the page at position and the one coming into view can be on screen;
        // on the last page position + 1 is out of range and applyCaptionState ignores it.
        applyCaptionState(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Resets the pager's pendingItem on each selection before the selected page's caption
        // state is applied.
        viewPager.pendingItem = null;
        applyCaptionState(position, captionsVisible, false);
    }
}
