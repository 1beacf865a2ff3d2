/*
 * Shows a set of photos stored as app assets in a swipeable pager, one fragment per photo, and
 * lets the user toggle captions, share the current photo or set it as wallpaper. Three parallel
 * string arrays of file names, titles and captions feed the adapter, and getPhotoPath turns a
 * pager index into the asset path that the share, export and wallpaper code all start from. The
 * captionsVisible flag is shared by the adapter, the page-change callbacks and the options menu,
 * and it is saved and restored when the activity is recreated. Setting a wallpaper goes through
 * ensureStoragePermission and then setAsWallpaper. That method copies the asset into public
 * storage, finds or adds its media-store row and hands it to a chooser, falling back to
 * WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy reports
 * success.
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

public class Gallery160240_Content extends MivorioActivity implements
        ViewPager.OnPageChangeListener {

    /**
     * Static, so one helper is shared by every instance of this activity; here it is used only by
     * isParentReachable.
     */
    private static MivorioActivity.MivorioActivityHelper activityHelper = new MivorioActivity.MivorioActivityHelper();

    /**
     * Both this and pager are assigned in onCreate; the menu, permission and page callbacks
     * dereference them, so they must not run before onCreate.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    /**
     * Set to 2 in ensureStoragePermission and matched by case 2 in onRequestPermissionsResult, so
     * the two values must stay equal.
     */
    private int permissionRequestCode;

    int selectedIndex = -1;

    /**
     * When true, onCreate opens the pager at the "index_position" extra of the launching intent
     * instead of page 0.
     */
    private boolean useIntentIndex = true;
    /**
     * Gates the wallpaper context-menu entry, the options-menu entry and both paths inside
     * setAsWallpaper.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    /**
     * Serves as the caption state when there is no saved state, and onCreateOptionsMenu removes
     * the captions toggle when it is false.
     */
    private boolean captionsDefault = true;

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy; the
     * receiver reads and resets wallpaperPending on the main thread.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set true just before WallpaperManager.setStream and reset on failure or by the receiver, so
     * the success toast appears only for a wallpaper change this activity started.
     */
    private boolean wallpaperPending = false;

    private boolean captionsVisible = captionsDefault;

    /**
     * Bundle key under which onSaveInstanceState stores captionsVisible, read back by onCreate and
     * onRestoreInstanceState.
     */
    private static final String BUNDLE_CAPTION_VISIBLE_KEY = "CaptionState";

    /**
     * Obtained in onCreate and handed to each new PhotoViewerFragment; it stays null if getItem
     * runs before onCreate.
     */
    private ImageCache imageCache = null;

    /**
     * Reacts to every wallpaper-changed broadcast but acts only while wallpaperPending is set, so
     * changes made by other apps raise no toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps page position to a weak reference to its live fragment, so onOptionsItemSelected
         * can reach off-screen pages without the map keeping a fragment alive after the pager
         * drops it.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The page count comes from the file-name array alone; getItem indexes the title and
            // caption arrays with the same position, so they need at least as many entries.
            return getResources().getStringArray(R.array.Gallery160240_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment f;
            Resources r = getResources();
            // Yields no fragment when the resources or any of the three arrays are unavailable.
            if (r != null) {
                String[] fileNames = r.getStringArray(R.array.Gallery160240_photo_files);
                String[] titles = r.getStringArray(R.array.Gallery160240_photo_titles);
                String[] captions = r
                        .getStringArray(R.array.Gallery160240_photo_captions);
                if (fileNames != null && titles != null && captions != null) {
                    // Prefixes the asset folder the same way getPhotoPath does, and passes the
                    // current captionsVisible so a newly built page matches the present toggle
                    // state.
                    f = PhotoViewerFragment.newInstance("Gallery160240/gallery_828280_742675_160240/"
                                    + fileNames[position], titles[position],
                            captions[position], captionsVisible, imageCache);
                } else
                    f = null;
            } else
                f = null;
            return f;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment already held for this position or builds one
            // through getItem; either way the map is pointed at that instance.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                /* only try to store references if an instance was created */
                PhotoViewerFragment f = (PhotoViewerFragment) obj;
                // Clears any older reference for this position before replacing it, so a stale
                // fragment cannot be reached through the map.
                WeakReference<Fragment> r = fragments.get(position);
                if (r != null)
                    r.clear();
                fragments.put(position, new WeakReference<Fragment>(f));
            }
            return obj;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position,
                                      Object object) {
            super.destroyItem(container, position, object);
            // Only clears the reference and leaves the map entry in place; later lookups then get
            // null from it, which the caption loop in onOptionsItemSelected skips.
            WeakReference<Fragment> r = fragments.get(position);
            if (r != null)
                r.clear();
        }
    }// PagerAdapter

    private Uri exportPhotoToGallery(int position, boolean isWallpaper) {
        Uri exportedUri = null;
        File destFile = null;
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            exportedUri = Uri.parse(photoPath);
            if (exportedUri != null) {
                String originalFileName = exportedUri.getLastPathSegment();
                // The extension keeps its dot, so "photo_01.jpg" gives ".jpg".
                String fileExtension = originalFileName.substring(originalFileName
                        .lastIndexOf("."));
                String baseName = "image";
                // For a wallpaper export the base name becomes "wallpaper", giving
                // "wallpaper.jpg", then "wallpaper1.jpg" and so on through uniqueFilePath.
                if (isWallpaper) {
                    baseName = "wallpaper";
                    if (originalFileName != null && !"".equals(originalFileName)) {
                        fileExtension = originalFileName.substring(originalFileName
                                .lastIndexOf("."));
                    } else
                        fileExtension = ".jpg";
                } else if (originalFileName != null && !"".equals(originalFileName))
                    baseName = originalFileName;
                else
                    fileExtension = ".jpg";

                File exportDir = null;
                // API level 8 and above use the platform's public Pictures directory; older
                // devices build the same folder path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    // Environment.getExternalStoragePublicDirectory() available
                    // since API Level 8
                    exportDir = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Jardines Verticales");
                else
                    exportDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator
                            + "Jardines Verticales");

                // Creates the folder and any missing parents on the first export.
                if (!exportDir.exists())
                    exportDir.mkdirs();

                String destFilePath = exportDir.getAbsolutePath();
                if (destFilePath != null)
                    destFilePath = uniqueFilePath(destFilePath, baseName,
                            fileExtension);
                if (destFilePath != null) {
                    exportedUri = Uri.parse(destFilePath);
                    if (exportedUri != null)
                        destFile = new File(exportedUri.getPath());
                } else
                    exportedUri = null;
                if (destFile != null) {
                    try {
                        // AssetManager.openFd opens only assets stored uncompressed in the
                        // package; for a compressed asset it throws a FileNotFoundException, which
                        // the catch below handles like any IOException.
                        AssetFileDescriptor assetFD = getResources().getAssets()
                                .openFd(photoPath);
                        copyAsset(assetFD, destFile);
                        // The scan broadcast is what gets the copy into the media store, which
                        // setAsWallpaper queries for this path right after the export.
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                exportedUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return exportedUri;
    }

    private static String uniqueFilePath(String filePath, String baseName, String extension) {
        String fileName = baseName + extension;
        File testFile = new File(filePath, fileName);
        int count = 0;
        while (testFile.exists()) {
            count++;
            fileName = baseName + count + extension;
            testFile = new File(filePath, fileName);
        }
        return "file://" + filePath + File.separator + fileName;
    }

    /**
     * Sets the wallpaper straight away when write-storage permission is already granted. Otherwise
     * it requests the permission, showing an explanation dialog first when the platform says one
     * should be shown, and onRequestPermissionsResult finishes the job once the user answers.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                // Only the positive button requests the permission; cancel or any other button
                // just dismisses the dialog, so no wallpaper is set.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery160240_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                listener)
                        .setNegativeButton(android.R.string.cancel,
                                listener)
                        .create().show();
            } else
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else
            // Permission has already been granted
            setAsWallpaper(pager.getCurrentItem());
    }

    /**
     * The bounds check lets callers pass position + 1 on the last page without harm. Going through
     * instantiateItem returns the existing fragment for the index or builds one, and also
     * refreshes its weak reference in the adapter map.
     */
    private void refreshFragment(int fragmentIndex, boolean visible, boolean showBanner) {
        if (fragmentIndex >= 0 && fragmentIndex < pagerAdapter.getCount()) {
            PhotoViewerFragment f = ((PhotoViewerFragment) pagerAdapter.instantiateItem(
                    pager, fragmentIndex));
            if (f != null)
                f.setCaptionVisible(visible, showBanner);
        }
    }

    /**
     * Streams the asset into destFile through 8 KB buffered reads and writes, overwriting any
     * existing file. Both streams are closed in the finally block, and any IOException is printed
     * and then rethrown to the caller.
     */
    private static void copyAsset(final AssetFileDescriptor assetFD, final File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(assetFD.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            // read returns -1 at end of stream; each pass writes exactly the number of bytes just
            // read, so the last, shorter chunk is copied without padding.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        /* keep the captions of the current and next page in sync while swiping */
        refreshFragment(position, captionsVisible, false);
        // On the last page position + 1 is out of range, and refreshFragment ignores it.
        refreshFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's pending item, then re-applies the caption state to the selected page
        // without the banner.
        pager.pendingItem = null;
        refreshFragment(position, captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery160240_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts; any other style from the
     * parent passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int ovrRes = super.getDetailOverridesResId();
        if (ovrRes == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            ovrRes = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (ovrRes == R.style.DetailOverrides_UnpinnedNoImage)
            ovrRes = R.style.DetailOverrides_PinnedNoImage;
        return ovrRes;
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
        return activityHelper.isParentReachable(this,
                "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // No specific logic in place to handle back key.
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 starts the wallpaper flow, 3 shares, 2
     * is consumed without action, and 0 or any other id goes to the parent.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        int index = pager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1: /* set as wallpaper */
                    if (wallpaperEnabled)
                        ensureStoragePermission();
                    break;
                case 2:
                    break;
                case 3: /* handle share */
                    if (shareEnabled) {
                        // createShareIntent returns null when sharing is off or the photo has no
                        // path, so nothing is started then.
                        Intent sharingIntent = createShareIntent(index);
                        if (sharingIntent != null)
                            startActivity(sharingIntent);
                    }
                    break;
                case 0: /* default menu handling */
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery160240_activity_title);
        // A saved bundle without the key falls back to true rather than to captionsDefault.
        captionsVisible = (savedInstanceState != null) ? savedInstanceState
                .getBoolean(BUNDLE_CAPTION_VISIBLE_KEY, true) : captionsDefault;
        imageCache = ImageCache.getInstance(this);

        // The receiver is registered before any wallpaper can be set from this screen, so the
        // broadcast caused by setStream is not missed.
        IntentFilter wallpaperFilter = new IntentFilter(
                Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; at a density of 2.0 this gives 32
        // px, and the cast truncates any fraction.
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                        .getDisplayMetrics()
        );
        pager.setPageMargin(px);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // An "index_position" extra of -1 or no extra leaves the pager on page 0; otherwise it
        // jumps to that page without a scroll animation.
        if (this.useIntentIndex) {
            int idx = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null)
                idx = extras.getInt("index_position", -1);
            if (idx != -1) {
                pager.setCurrentItem(idx, false);
            }
        }

        // Loads the content ad into the layout's ad container; onDelayedAdLoad repeats the same
        // call.
        AdLoader.loadAd(this,
                findViewById(R.id.contentAdLayout),
                AdPlacements.AdConstants.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // The group ids 1 and 3 used here are the ones onContextItemSelected switches on.
        if (wallpaperEnabled)
            menu.add(1, Menu.NONE, Menu.NONE,
                    R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3 /* share group */, Menu.NONE, Menu.NONE,
                    R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem mi;
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu,
                menu);
        if (menu != null) {
            // The inflated menu is trimmed to match the flags: no captions toggle when captions
            // are off by default, no wallpaper item when wallpaper is disabled.
            if (!captionsDefault)
                menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        // The share item is added in code with the R.id.share id, so onOptionsItemSelected can
        // match it, and is always shown in the action bar with a share icon.
        if (shareEnabled) {
            mi = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (mi != null) {
                mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (mi != null) {
                    mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    mi.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this,
                findViewById(R.id.contentAdLayout),
                AdPlacements.AdConstants.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // Flips the shared caption flag and shows it on the current page with the banner. The loop
        // then updates every other still-alive page quietly, and pages built later pick up the
        // flag through getItem.
        if (id == R.id.captions) {
            captionsVisible = !captionsVisible;
            int index = pager.getCurrentItem();
            refreshFragment(index, captionsVisible, true);

            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = null;
                // Positions never instantiated, or whose fragment was destroyed or collected, give
                // no fragment and are skipped.
                WeakReference<Fragment> r = pagerAdapter.fragments.get(i);
                if (r != null)
                    fragment = r.get();
                PhotoViewerFragment f = (PhotoViewerFragment) fragment;
                if (i != index && f != null)
                    f.setCaptionVisible(captionsVisible, false);
            }
            return true;
        } else if (id == R.id.set_as_wallpaper) {
            ensureStoragePermission();
            return true;
        } else if (id == R.id.share) {

            // Shares the photo on the page showing now, through the same chooser intent the
            // context menu uses.
            startActivity(createShareIntent(pager.getCurrentItem()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    setAsWallpaper(pager.getCurrentItem());
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the same value onCreate already read from the bundle, so both lifecycle paths
        // agree on the caption state.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean(BUNDLE_CAPTION_VISIBLE_KEY, true);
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
        // Stores the caption toggle so a recreated activity and its new fragments start in the
        // same state.
        if (outState != null)
            outState.putBoolean(BUNDLE_CAPTION_VISIBLE_KEY, captionsVisible);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Builds an ACTION_SEND intent of type image/jpeg whose stream is a content Uri under the
     * app's FileAssetProvider authority with the asset path appended, wrapped in a chooser. It
     * returns null when sharing is disabled or the position has no photo path.
     */
    private Intent createShareIntent(final int position) {
        if (shareEnabled) {
            Intent intent = null, result = null;
            if (shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    intent.putExtra(
                            Intent.EXTRA_STREAM,
                            Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/"
                                    + photoPath)
                    );
                } else
                    intent = null;
            }
            if (intent != null)
                result = Intent.createChooser(intent,
                        getString(R.string.share_using));
            return result;
        } else
            return null;
    }

    /**
     * Returns the asset path of the photo at this position, or an empty string when the position
     * is outside the file array or its entry is blank. With three files, position 3 or -1 gives
     * the empty string.
     */
    private String getPhotoPath(final int position) {
        String[] fileNames = getResources().getStringArray(R.array.Gallery160240_photo_files);

        if (position >= 0 && position < fileNames.length) {
            if (!"".equals(fileNames[position]))
                return "Gallery160240/gallery_828280_742675_160240/" + fileNames[position];
            else
                return "";
        } else
            return "";
    }

    /**
     * On API level 9 and above, or when the helper forces a chooser, it exports the photo, finds
     * or creates its media-store row and offers it to apps that accept ACTION_ATTACH_DATA, with
     * direct WallpaperManager use as the last resort. On older devices it feeds the asset straight
     * to WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                    || WallpaperHelper.isChooserForced()) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    // wallpaperEnabled is true on this path, so the copy is named wallpaper,
                    // wallpaper1 and so on.
                    Uri fileUri = exportPhotoToGallery(position, wallpaperEnabled);
                    File exportFile = new File(fileUri.getPath());

                    String filePath = exportFile.getAbsolutePath();
                    String[] projection = new String[]{MediaStore.Images.Media._ID};

                    // Looks up the media-store row whose DATA column equals the exported file's
                    // absolute path, which exists only once the media scanner has indexed the
                    // copy.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath},
                            null);

                    // A found row gives a content Uri built from its id, so id 42 gives
                    // EXTERNAL_CONTENT_URI with "/42" appended. Without a row the file is inserted
                    // into the store by path, and if the file is missing nothing is offered.
                    if (cursor != null && cursor.moveToFirst()) {
                        int imageId = cursor
                                .getInt(cursor
                                        .getColumnIndex(MediaStore.MediaColumns._ID));

                        fileUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(imageId));
                    } else if (exportFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);

                        fileUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values);

                    } else
                        fileUri = null;
                    if (cursor != null)
                        cursor.close();
                    if (fileUri != null) {
                        // The receiving app gets the image as ACTION_ATTACH_DATA data with read
                        // and write grants; the chooser is started with FLAG_ACTIVITY_NEW_TASK.
                        Intent wallpaperIntent = new Intent(
                                Intent.ACTION_ATTACH_DATA);
                        wallpaperIntent.setDataAndType(fileUri,
                                "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        wallpaperIntent.addFlags(
                                Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(
                                wallpaperIntent,
                                getString(R.string.set_as_chooser_title));
                        chooserIntent
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // When no app handles the chooser, the helper's fallback screen is
                            // shown if it has one. Otherwise the asset is streamed into
                            // WallpaperManager directly, with the success toast coming from the
                            // broadcast receiver.
                            if (WallpaperHelper.hasFallback())
                                WallpaperHelper
                                        .showFallback(this);
                            else {
                                try {
                                    if (photoPath != "") {
                                        try {
                                            // Marked pending before setStream, since the
                                            // platform's wallpaper-changed broadcast triggered by
                                            // that call is what shows the success toast.
                                            wallpaperPending = true;
                                            try (InputStream is = getResources()
                                                    .getAssets().open(photoPath)) {
                                                WallpaperManager wm = WallpaperManager
                                                        .getInstance(this);
                                                wm.setStream(is);
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ex) {
                                            wallpaperPending = false;
                                            Toast.makeText(
                                                    this,
                                                    R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }

                                    }
                                } catch (NullPointerException e2) {
                                }
                            }
                        }
                    }
                }
            } else {
                // Pre-API-9 path: no export or media-store step, the asset stream goes straight to
                // WallpaperManager, and a failure resets the pending flag and shows an error
                // toast.
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        try {
                            wallpaperPending = true;
                            try (InputStream is = getResources().getAssets()
                                    .open(photoPath)) {
                                WallpaperManager wm = WallpaperManager
                                        .getInstance(this);
                                wm.setStream(is);
                            }
                            getActivityTitleForAnalytics();
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this,
                                    R.string.failed_to_set_wallpaper,
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }
        }
    }
}
