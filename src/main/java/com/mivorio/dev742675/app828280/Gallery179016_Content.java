/*
 * Shows a swipeable, full-screen viewer for photos bundled as app assets, listed by three parallel
 * string arrays of file names, titles and captions. A ViewPager fed by PhotoPagerAdapter creates
 * PhotoViewerFragment pages, and the activity pushes one shared caption-visibility flag into live
 * pages as they scroll or when the captions menu item toggles it. Sharing builds a chooser around
 * a content URI for the asset. Setting a wallpaper first checks the external storage write
 * permission, then copies the asset into the public Pictures folder, registers it with MediaStore
 * and offers an attach-data chooser, falling back to WallpaperManager. A wallpaper-change receiver
 * lives from onCreate to onDestroy and shows a success toast only after a direct wallpaper set.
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the pager's own page-change listener, so scrolling and settling keep each page's caption
 * visibility in line with captionState.
 */
public class Gallery179016_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int selectedPosition = -1;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean restoreIndex = true;
    /**
     * Read once when the activity is constructed; it gates the options menu item, the context menu
     * entry and setAsWallpaper itself.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
/**
 * Serves both as the caption state for a fresh start and as the switch that keeps or removes the
 * captions menu item.
 */
private boolean captionsDefault = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream and cleared on IOException or by the
     * receiver, so the success toast appears only for wallpapers this activity set itself, not for
     * chooser results or outside changes.
     */
    private boolean wallpaperPending = false;

    /**
     * Caption visibility shared by every page; saved under "CaptionState" so it survives
     * recreation.
     */
    private boolean captionState = captionsDefault;
    /**
     * Fetched in onCreate and handed to every fragment the adapter creates.
     */
    private ImageCache imageCache = null;

        /**
         * Static, so one helper is shared by all instances; only isParentReachable uses it.
         */
        private static MivorioActivity.MivorioActivityHelper navigationHelper = new MivorioActivity.MivorioActivityHelper();
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery179016_activity_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

setToolbarTitle(R.string.Gallery179016_activity_title);

        // A saved bundle without the key restores true, not captionsDefault.
        if (savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionState = captionsDefault;
        }
        imageCache = ImageCache.getInstance(this);

        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);

        // Converts 16dp to pixels for the gap between pages; on a screen with density 2.0 this
        // gives 32 px.
        final float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin((int)padding);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // An extra of -1 or no extras at all leaves the pager on page 0; otherwise it jumps to the
        // requested page without animation.
        if (restoreIndex) {
            Bundle bundle = getIntent().getExtras();
            int optIndex = -1;
            if (bundle != null) {
                optIndex = bundle.getInt("index_position", -1);
            }
            if (optIndex != -1) {
                pager.setCurrentItem(optIndex, false);
            }
        }

            // Fills contentAdLayout; onDelayedAdLoad repeats the same call when the base class
            // signals a later load.
            AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.AdConstants.CONTENT);

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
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
    public void onBackPressed() {
        super.onBackPressed();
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
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate; the receiver is removed only after the base class
        // finishes its own teardown.
        unregisterReceiver(wallpaperReceiver);
    }

@Override
public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.AdConstants.CONTENT);
}



    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart, with or without background
     * image; any other style passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {

        int resid = super.getDetailOverridesResId();
        if (resid == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (resid == R.style.DetailOverrides_UnpinnedNoImage) {
return R.style.DetailOverrides_PinnedNoImage;
        }

        return resid;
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
    protected boolean isParentReachable() {
        // Delegates to the shared helper with the fixed "material" key.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the caption flag is saved; the pager's page is restored by the pager and its
        // adapter, not here.
        if (outState != null) {
            outState.putBoolean("CaptionState", captionState);
        }    }

        @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the flag a second time after onCreate, using the same default of true.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }        super.onRestoreInstanceState(savedInstanceState);
    }

@Override
public final void onPageScrollStateChanged(int state) {
        }

    @Override
    public final void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the page at position and the one to its right can both be visible, so
        // both get the caption state; at position 3 with offset 0.4, pages 3 and 4 are refreshed.
        // position + 1 past the last page is dropped by refreshPage's bounds check.
        refreshPage(position, captionState, false);
        refreshPage(position + 1, captionState, false);
    }

    @Override
    public final void onPageSelected(int cur) {
        // Clears the custom pager's pendingItem once a page has settled.
        pager.pendingItem = null;
        refreshPage(cur, captionState, false);
    }

    /**
     * Bounds-checks the index and then calls instantiateItem, which hands back the live fragment
     * for that position or builds one through getItem, and also records it in fragmentRefs; the
     * animate flag is passed on to the fragment unchanged.
     */
    private void refreshPage(int page, boolean showCaption, boolean animateCaption) {
        if (page >= 0 && page < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, page);
            if (fragment != null) {
                fragment.setCaptionVisible(showCaption, animateCaption);
            }
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

        @Override
    public boolean onCreateOptionsMenu(Menu menu) {
                MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Without default captions the toggle item is removed from the inflated menu
            // altogether.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
    }

        // Share is added in code rather than from the menu resource and is always shown as a
        // toolbar action with its icon.
        if (shareEnabled) {
            MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (share != null) {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                share.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

        @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // The current page is refreshed with animation; every other live page is updated
                // without it. Pages whose fragment has been destroyed or collected are skipped,
                // and they pick up captionState when getItem rebuilds them.
                captionState = !captionState;
                int cur = pager.getCurrentItem();
                refreshPage(cur, captionState, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // Only pages that are currently alive are updated
                    Fragment page = null;
                    // The map is keyed by pager position and is filled only through the adapter's
                    // instantiateItem.
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        page = ref.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) page;
                    if (i != cur && fragment != null) {
                        fragment.setCaptionVisible(captionState, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // The wallpaper runs at once if the permission is already granted; otherwise it
                // runs from onRequestPermissionsResult after the user grants it.
                ensureStoragePermission();
                return true;
            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

        @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                                // Entries are told apart by group id, 1 for wallpaper and 3 for
                                // share, and all use item id 0, so onContextItemSelected switches
                                // on getGroupId.
                                if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

        }

        @Override
    public boolean onContextItemSelected(MenuItem item) {
        // -1 as the current item passes the selection on to the base class untouched.
        final int selectedItemPosition = pager.getCurrentItem();
        if (selectedItemPosition == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                                if (wallpaperEnabled) {
                    ensureStoragePermission();
                }
                return true;
            // Group 2 is consumed with no action.
            case 2:
                                return true;
            case 3:
                final Intent shareIntent = createShareIntent(selectedItemPosition);
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Returns null when sharing is off or the position has no file; otherwise wraps an image/jpeg
     * ACTION_SEND, whose stream is the FileAssetProvider content URI followed by the asset path,
     * in a chooser titled with share_using.
     */
    private Intent createShareIntent(int selectedItemPosition) {
        if (!shareEnabled) {
            return null;
        }

        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String photoPath = getPhotoPath(selectedItemPosition);
            // An empty path from getPhotoPath drops the intent, so the method falls through to
            // return null.
            if (photoPath != "") {
                Uri uri = Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + photoPath);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            else {
                shareIntent = null;
            }
        }

        if (shareIntent != null) {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Maps a pager position to the asset path under the gallery folder; a position outside the
     * array or an empty file entry yields the empty string. If entry 0 is "p1.jpg", position 0
     * gives "Gallery179016/gallery_828280_742675_179016/p1.jpg".
     */
    private String getPhotoPath(int selectedItemPosition) {
        String path = "";

        final String[] photo_file_list = getResources().getStringArray(R.array.Gallery179016_photo_files);
        if (selectedItemPosition >= 0 && selectedItemPosition < photo_file_list.length) {
            final String filename = photo_file_list[selectedItemPosition];
            if (!"".equals(filename)) {
                path = "Gallery179016/gallery_828280_742675_179016/" + filename;
            }
        }

        return path;
    }

        /**
         * Has two routes: on Gingerbread and later, or when WallpaperHelper forces it, an
         * attach-data chooser over a MediaStore URI; on older builds, a direct
         * WallpaperManager.setStream from the asset.
         */
        private void setAsWallpaper(int selectedItemPosition) {
        if (!wallpaperEnabled) {
            return;
        }

        // The chooser route is used from Gingerbread on, or whenever
        // WallpaperHelper.isChooserForced() returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserForced()) {
            if (wallpaperEnabled) {
                String path = getPhotoPath(selectedItemPosition);
                if (path != "") {
                    // Copies the asset to external storage first, because MediaStore can only
                    // index a real file, not an asset inside the package.
                    Uri file = exportPhotoFile(selectedItemPosition, wallpaperEnabled);

                    File f = new File(file.getPath());
                    String fullPath = f.getAbsolutePath();

                    Uri mediaUri = null;
                    String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};

                    // Looks up an existing MediaStore row by the file's absolute path in the DATA
                    // column; when none is found but the file exists, it inserts a new row, and
                    // the returned URI becomes the one passed to the chooser.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{fullPath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int photoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
                    } else if (f.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.ImageColumns.DATA, fullPath);
                        mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed on both the found and the not-found paths.
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (mediaUri != null) {
                        final String mimeType = "image/*";

                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(mediaUri, mimeType);
                        intent.putExtra("mimeType", mimeType);
                        // The grant flags let whichever app the user picks open the MediaStore
                        // URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chooser in a task of its own.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();

                        try {
                            // wallpaperPending stays false on this route, so a later change
                            // broadcast shows no toast for it.
                            startActivity(chooser);
                            return;
                        } catch (ActivityNotFoundException ex) {
                            // No activity handles the intent; attempt to set it directly
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                try {
                                    if (path != "") {
                                        // Raised before setStream so the broadcast fired by the
                                        // change finds the flag already set.
                                        wallpaperPending = true;

                                        // try-with-resources closes the asset stream even when
                                        // setStream throws.
                                        try (InputStream imageData = getResources().getAssets().open(path)) {
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            manager.setStream(imageData);
                                        }

                                        getActivityTitleForAnalytics();
                                    }
                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                } catch (NullPointerException npe) {
                                    // ignore
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Older builds without a forced chooser write the asset straight to the wallpaper,
            // with no export or permission use of the copied file.
            String path = getPhotoPath(selectedItemPosition);
            if (path != "") {
                try {
                    wallpaperPending = true;

                    try (InputStream imageData = getResources().getAssets().open(path)) {
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(imageData);
                    }

                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * An inner class so it can read and clear the activity's wallpaperPending flag.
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

        /**
         * Set to 2 by ensureStoragePermission, while onRequestPermissionsResult compares against a
         * literal 2, so both must change together.
         */
        private int permissionRequestCode;
    private void ensureStoragePermission() {
        permissionRequestCode = 2;

        // When the permission is missing and Android suggests a rationale, a dialog explains it
        // first; OK starts the request and Cancel simply closes it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery179016_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, callback).setNegativeButton(android.R.string.cancel, callback).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        } else {
            // Already granted, so the wallpaper is set for the page on screen right now.
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses the page current when the result arrives, which can differ from the page
                // current when the request started.
                setAsWallpaper(pager.getCurrentItem());
            }
        } else {
            // Any other request code goes to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private Uri exportPhotoFile(int selectedItemPosition, boolean forWallpaper) {
        final String path = getPhotoPath(selectedItemPosition);
        if (path != "") {
            final Uri sourceUri = Uri.parse(path);
            if (sourceUri != null) {
                final String sourceFileName = sourceUri.getLastPathSegment();
                // The substring starts at the last dot and keeps it, so "p1.png" gives ".png".
                String sourceExtension = sourceFileName.substring(sourceFileName.lastIndexOf("."));

                String fileName = "image";
                String extension = ".jpg";
                if (forWallpaper) {
                    fileName = "wallpaper";
                    extension = ".jpg";
                    if (sourceFileName != null && !"".equals(sourceFileName)) {
                        extension = sourceFileName.substring(sourceFileName.lastIndexOf("."));
                    }
                }
                else if (sourceFileName != null && !"".equals(sourceFileName)) {
                    fileName = sourceFileName;
                    extension = "";
                    if (sourceExtension != null && !"".equals(sourceExtension)) {
                        extension = sourceExtension;
                    }
                }

                File exportDirectory = null;
                // From Froyo on, the Pictures folder comes from getExternalStoragePublicDirectory;
                // older builds compose the same path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Jardines Verticales"); }
                else {
                    exportDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jardines Verticales"); }

                                // Creates the folder and any missing parents on the first export.
                                if (!exportDirectory.exists()) {
                    exportDirectory.mkdirs();
                }

                final String exportPath = exportDirectory.getAbsolutePath();

                String exportURIString = null;
                if (exportPath != null) {
                    exportURIString = uniqueFileUri(exportPath, fileName, extension);
                }
                Uri exportUri = null;
                File processedFile = null;
                if (exportURIString != null) {
                    exportUri = exportURIString == null ? null : Uri.parse(exportURIString);
                    if (exportUri != null) {
                        processedFile = new File(exportUri.getPath());
                    }
                }

                if (processedFile != null) {
                    AssetFileDescriptor afd = null;
                    try {
                        // openFd works only for assets stored uncompressed in the package; a
                        // failure here or in the copy is logged and not rethrown.
                        afd = getResources().getAssets().openFd(path);
                        copyAssetToFile(afd, processedFile);

                        // Tells the media scanner about the new file so gallery apps and the
                        // MediaStore query can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return exportUri;
            }
        }

        return null;
    }

    private static String uniqueFileUri(String folder, String fileName, String sourceExtension) {
        String currentFileName = fileName + sourceExtension;
        File newFile = new File(folder, currentFileName);

        int i = 0;
        while (newFile.exists()) {
            ++i;
            currentFileName = fileName + i + sourceExtension;
            newFile = new File(folder, currentFileName);
        }

        return "file://" + folder + File.separator + currentFileName;
    }

    /**
     * Streams the asset into the file in 8 KB chunks; read or write errors are logged and
     * rethrown, and both streams are closed in finally.
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceFileAssetDescriptor, File toFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

                                try
        {
            byte[] buffer = new byte[8192];
            int length;
            in = new BufferedInputStream(sourceFileAssetDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(toFile));
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            // The input is closed before the output; an error while closing is logged and rethrown
            // too.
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
 * Page count comes from the file array, and each page is a PhotoViewerFragment built from the
 * matching file, title and caption; fragmentRefs mirrors the live fragments by position through
 * weak references so the activity can reach them without keeping them alive.
 */
public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Entries are cleared but never removed, so a position can map to a reference whose get()
     * returns null.
     */
    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

    public PhotoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {

        Fragment result = null;

        Resources r = getResources();
        if (r != null) {
            String[] photo_file_list = r.getStringArray(R.array.Gallery179016_photo_files);
            String[] photo_title_list = r.getStringArray(R.array.Gallery179016_photo_titles);
            String[] photo_caption_list = r.getStringArray(R.array.Gallery179016_photo_captions);

            if (photo_file_list != null
                && photo_title_list != null
                && photo_caption_list != null) {
                // The title and caption arrays are indexed with the same index as the file array,
                // so each needs at least as many entries as there are files.
                String photoName = "Gallery179016/gallery_828280_742675_179016/" + photo_file_list[index];
                String title = photo_title_list[index];
                String caption = photo_caption_list[index];

                // Passing the current captionState means a page rebuilt after being destroyed
                // starts with the visibility chosen by the latest toggle.
                result = PhotoViewerFragment.newInstance(photoName, title, caption, captionState, imageCache);
            }
        }

        return result;
    }

    @Override
    public int getCount() {
        Resources r = getResources();
        String[] photo_file_list = r.getStringArray(R.array.Gallery179016_photo_files);
        // Only the file array sets the count; titles and captions are not checked here.
        return photo_file_list.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

        // Clears the weak reference once the superclass has removed the fragment, so the caption
        // loop stops reaching it.
        WeakReference<Fragment> ref = fragmentRefs.get(position);
        if (ref != null) {
            ref.clear();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        if (obj != null) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)obj;

            // Any older reference for this position is cleared and replaced, so the map always
            // points at the fragment the pager now holds there.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
            fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
        }
        return obj;
    }
    }

}
