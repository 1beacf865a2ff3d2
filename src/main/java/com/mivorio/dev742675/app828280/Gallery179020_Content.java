/*
 * Shows the photos bundled as app assets in a swipeable full-screen pager, with captions that can
 * be toggled, and lets the user share the current photo or set it as wallpaper. The file names,
 * titles and captions come from parallel string-array resources. PhotoPagerAdapter builds one
 * PhotoViewerFragment per file name and keeps weak references by position, so the activity-wide
 * captionsVisible flag can be pushed into live fragments on page changes and on the captions menu
 * toggle. The wallpaper flow runs from a menu item through checkStoragePermission, and possibly
 * onRequestPermissionsResult, into setAsWallpaper. setAsWallpaper copies the asset to public
 * storage and hands a MediaStore URI to an attach-data chooser, falling back to WallpaperManager.
 * The wallpaperPending flag is shared with WallpaperSetReceiver so that a success toast follows
 * only a wallpaper change made directly by this activity.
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
import android.support.v4.content.ContextCompat;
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
 * The activity also listens for its own page changes, so swiping keeps each fragment's caption
 * visibility in step with captionsVisible.
 */
public class Gallery179020_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares one helper; it is only consulted by
     * isParentReachable.
     */
    private static MivorioActivity.MivorioActivityHelper themeHelper = new MivorioActivity.MivorioActivityHelper();
    private static final String CAPTION_STATE_KEY = "CaptionState";
    /**
     * Set to 2 in checkStoragePermission; onRequestPermissionsResult matches the literal 2, so
     * both values must change together.
     */
    private int permissionRequestCode;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" intent extra instead of the
     * first page.
     */
    private boolean restoreSavedIndex = true;
    /**
     * Evaluated once when the instance is constructed; it gates the context menu, the options menu
     * and every branch of setAsWallpaper.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    private boolean captionsByDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before WallpaperManager.setStream and cleared by WallpaperSetReceiver or on
     * IOException, so a wallpaper change made elsewhere does not produce a success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsByDefault but is overwritten in onCreate and onRestoreInstanceState from
     * saved state.
     */
    private boolean captionsVisible = captionsByDefault;
    /**
     * Obtained in onCreate before the adapter exists, because getItem hands it to every new
     * fragment.
     */
    private ImageCache imageCache = null;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery179020_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    /**
     * Maps the two unpinned detail styles from the base class to their pinned counterparts, for
     * example UnpinnedNoImage becomes PinnedNoImage; any other style id is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        final int origScheme = super.getDetailOverridesResId();
        if (origScheme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (origScheme == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return origScheme;
    }

    /**
     * captionsVisible is restored before the adapter is attached, so the first fragments created
     * by getItem already get the right caption state.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initial title
        setToolbarTitle(R.string.Gallery179020_activity_title);

        // Restore state, if applicable
        // Instead of the "if !null load" paradigm, this uses the "load based on defaults" paradigm
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean(CAPTION_STATE_KEY,
                 true) : captionsByDefault;

        // Get the image cache
        imageCache = ImageCache.getInstance(this);

        // Register intent receiver
        // Registered for the whole activity lifetime and unregistered in onDestroy. Register and
        // unregister must stay in this pairing, or the receiver leaks or the unregister throws.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        // Set up pager
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; on a screen with density 2.0 that is
        // a 32 pixel margin.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                .getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        // A missing extra reads as -1 and leaves the pager on page 0; a present index is applied
        // without smooth scrolling, so the pager opens directly on that photo.
        if (restoreSavedIndex) {
            Bundle extras = getIntent().getExtras();
            final int noIndex = -1;
            int startIndex = noIndex;
            if (extras != null) {
                startIndex = extras.getInt("index_position", noIndex);
            }
            if (startIndex != noIndex) {
                pager.setCurrentItem(startIndex, false);
            }
        }

        // Initialize ads
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.AdConstants.CONTENT);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        super.onDestroy();
        // Unregister intent receiver
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * While dragging, page i is the left page and i + 1 the one coming into view; both get the
     * current caption state without animation so the incoming page already matches.
     * refreshFragment ignores i + 1 when it is past the last page.
     */
    public void onPageScrolled(int i, float v, int positionOffsetPixels) {
        refreshFragment(i, captionsVisible, false);
        refreshFragment(i + 1, captionsVisible, false);
    }

    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Clears the pager's pendingItem, then re-applies the caption flag to the newly selected page
     * without animation.
     */
    public void onPageSelected(int i) {
        pager.pendingItem = null;
        // Change fragment look
        refreshFragment(i, captionsVisible, false);
    }

    @Override
    protected boolean isParentReachable() {
        return themeHelper.isParentReachable(this, "material");
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreateContextMenu(android.view.ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Group 2 is accepted but does nothing. The wallpaper case does not pass index on:
     * checkStoragePermission reads the pager's current item itself, possibly later, after a
     * permission prompt.
     */
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;

        // Get the selected photo index from the pager
        int index = pager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1: // Set as wallpaper
                    if (wallpaperEnabled) {
                        checkStoragePermission();
                    }
                    break;
                case 2:
                    break;
                case 3: // Share image
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(index);
                        // createShareIntent returns null when sharing is off or the photo has no
                        // file name, so the activity is only started for a real intent.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * The menu is inflated first, then items are removed according to captionsByDefault and
     * wallpaperEnabled; the share item is added in code under R.id.share so onOptionsItemSelected
     * can handle it.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsByDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (menuItem != null) {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        if (menu != null) {
            return super.onCreateOptionsMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Items handled here return true; everything else, including the toolbar's up navigation, goes
     * to the base class.
     */
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                checkStoragePermission();
                return true;
            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;
            case R.id.captions:
                // The current page is toggled with animation; the other pages are updated without
                // animation because they are off screen.
                captionsVisible = !captionsVisible;
                // Update current visible view first
                int currentItem = pager.getCurrentItem();
                refreshFragment(currentItem, captionsVisible, true);
                // Update remaining views
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment found = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        found = ref.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) found;
                    if (i != currentItem && fragment != null) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The saved flag is read back with a default of true in both onCreate and
     * onRestoreInstanceState.
     */
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        if (state != null) {
            state.putBoolean(CAPTION_STATE_KEY, captionsVisible);
        }
    }

    /**
     * captionsVisible is assigned before super.onRestoreInstanceState runs.
     */
    protected void onRestoreInstanceState(Bundle savedState) {
        if (savedState != null) {
            captionsVisible = savedState.getBoolean(CAPTION_STATE_KEY, true);
        }
        super.onRestoreInstanceState(savedState);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Initialize ads
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.AdConstants.CONTENT);
    }

    /**
     * instantiateItem returns the fragment the FragmentManager already holds for the position or
     * creates one through getItem, and also refreshes the adapter's weak reference. Positions
     * outside 0 to count - 1, such as -1 or count, are ignored.
     */
    private void refreshFragment(int position, boolean visible, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * Copies one asset photo into a subfolder of the public Pictures directory and returns a file
     * URI for the copy, or null when the index has no file name. In wallpaper mode the name is
     * "wallpaper" plus the source extension, so "Folder/photo.png" becomes wallpaper.png, or
     * wallpaper1.png if that name is taken.
     */
    private Uri copyPhotoToStorage(int index, boolean wallpaper) {
        String path = getPhotoPath(index);
        if (path != "") {
            Uri source = Uri.parse(path);
            if (source != null) {
                String lastSegment = source.getLastPathSegment();
                String extension = lastSegment.substring(lastSegment.lastIndexOf("."));
                String prefix;
                if (wallpaper) {
                    if (lastSegment == null || "".equals(lastSegment)) {
                        prefix = "wallpaper";
                        extension = ".jpg";
                    } else {
                        prefix = "wallpaper";
                        extension = lastSegment.substring(lastSegment.lastIndexOf("."));
                    }
                } else {
                    if (lastSegment == null || "".equals(lastSegment)) {
                        prefix = "image";
                        extension = ".jpg";
                    } else {
                        prefix = lastSegment;
                    }
                }
                File targetFolder;
                // Older platforms have no public-directory lookup, so the Pictures path is built
                // by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Jardines Verticales");
                } else {
                    targetFolder = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures"
                            + File.separator + "Jardines Verticales");
                }
                // The target folder is created on first use, together with any missing parent
                // directories.
                if (!targetFolder.exists()) {
                    targetFolder.mkdirs();
                }
                String foldername = targetFolder.getAbsolutePath();
                String uri = null;
                if (foldername != null) {
                    // Picks a name that does not exist yet in the folder, so earlier copies are
                    // never overwritten.
                    uri = uniqueFileUri(foldername, prefix, extension);
                }
                File targetFile = null;
                Uri outUri = null;
                if (uri != null) {
                    // Return a uri
                    outUri = Uri.parse(uri);
                    if (outUri != null) {
                        // Return a file
                        targetFile = new File(outUri.getPath());
                    }
                }
                if (targetFile != null) {
                    try {
                        // openFd opens the asset by its path inside the APK's assets. The scanner
                        // broadcast after the copy makes the new file visible to gallery apps and
                        // to the MediaStore lookup in setAsWallpaper.
                        copyAssetToFile(getResources().getAssets().openFd(path), targetFile);

                        // Once the copy is done, tell the phone's media scanner
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return outUri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String path, String prefix, String extension) {
        String filename = prefix + extension;
        int count = 0;
        File existingFile = new File(path, filename);
        while (existingFile.exists()) {
            count++;
            filename = prefix + count + extension;
            existingFile = new File(path, filename);
        }
        return "file://" + path + File.separator + filename;
    }

    /**
     * With write permission already granted, the current page goes straight to setAsWallpaper.
     * Otherwise the user is shown an explanation dialog whose OK button requests the permission,
     * or the request is made directly. The outcome arrives in onRequestPermissionsResult under
     * code 2; Cancel ends the flow.
     */
    private void checkStoragePermission() {
        permissionRequestCode = 2;
        final int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery179020_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.file_save_permission_request));
                builder.setPositiveButton(android.R.string.ok, listener);
                builder.setNegativeButton(android.R.string.cancel, listener);
                builder.create().show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Only request code 2 is consumed; a denial is dropped without feedback. On a grant the
     * pager's current item is read again, so the photo on screen at that moment is used.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        boolean consumed = false;
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                consumed = true;
                break;
        }
        if (!consumed) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Streams the asset to destFile in 8 KB chunks; read returning -1 marks the end. The finally
     * block closes both streams, and closing the buffered output also flushes its last bytes. IO
     * errors are printed and then rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File destFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8 * 1024];
            inputStream = new BufferedInputStream(asset.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            // Transfer bytes from in to out
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }

        }
    }

    /**
     * Builds an ACTION_SEND intent whose stream extra is a content URI under the app's file-asset
     * provider authority, followed by the asset path, and wraps it in a chooser. It returns null
     * when sharing is disabled or getPhotoPath yields no path.
     */
    private Intent createShareIntent(int index) {
        if (shareEnabled) {
            Intent shareIntent = null;
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String path = getPhotoPath(index);
                if (path != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + path));
                } else {
                    // Invalid path
                    shareIntent = null;
                }
            } else {
                shareIntent = null;
            }
            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
            return shareIntent;
        }
        return null;
    }

    /**
     * Maps a pager index to the asset path of its photo. An index of -1, an index equal to the
     * array length or a blank array entry yields the empty string, which callers treat as "no
     * photo".
     */
    private String getPhotoPath(int index) {
        Resources res = getResources();
        String[] filenames = res.getStringArray(R.array.Gallery179020_photo_files);
        if (index >= 0 && index < filenames.length && !"".equals(filenames[index])) {
            return "Gallery179020/gallery_828280_742675_179020/" + filenames[index];
        }
        return "";
    }

    /**
     * On newer platforms, or when the chooser is forced, the asset is copied to storage and its
     * MediaStore entry is offered to a set-as chooser. When no activity can handle that, a helper
     * fallback is shown, or the wallpaper is set directly from the asset stream. Older platforms
     * always take the direct WallpaperManager route.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserForced()) {
                if (wallpaperEnabled) {
                    // First create a copy of the image, since we're operating from the assets folder
                    String path = getPhotoPath(index);
                    if (path != "") {
                        Uri uri = null;
                        uri = copyPhotoToStorage(index, wallpaperEnabled);
                        // Look the copy up in the media store, or add an entry for it if it is missing
                        File file = new File(uri.getPath());
                        String filename = file.getAbsolutePath();
                        ContentResolver cr = getContentResolver();
                        // Looks up the copied file by its absolute path in the DATA column, the
                        // only column requested being the row id.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filename},
                                null
                        );

                        Uri url = null;
                        // An existing row gives a content URI built from its id; otherwise a row
                        // is inserted, but only when the copy exists on disk. If neither applies,
                        // url stays null and nothing is launched.
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            url = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            // Add a content provider entry
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filename);
                            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (url != null) {
                            // If we got a url then we can use the ATTACH intent to set the image
                            Intent intent = null;
                            intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(url, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The chooser target needs read and write access to the MediaStore
                            // URI, and NEW_TASK on the chooser lets it start as a separate task.
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException anf) {
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (wallpaperEnabled) {
                                            if (path != "") {
                                                try {
                                                    // Set before setStream so that the
                                                    // ACTION_WALLPAPER_CHANGED broadcast this triggers
                                                    // finds the flag already on and shows the success
                                                    // toast.
                                                    wallpaperPending = true;
                                                    // Try-with-resources closes the asset stream once
                                                    // WallpaperManager has read it, even when setStream
                                                    // fails.
                                                    try (InputStream inputStream = getResources().getAssets().open(path)) {
                                                        WallpaperManager.getInstance(this).setStream(inputStream);
                                                    }
                                                    getActivityTitleForAnalytics();
                                                } catch (IOException e) {
                                                    wallpaperPending = false;
                                                    Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                            Toast.LENGTH_LONG);
                                                    toast.show();
                                                }
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                        // Nothing more to try
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct path for older platforms: the asset stream is written as the wallpaper
                // with no copy and no chooser; failures show the same toast as the fallback
                // branch.
                if (wallpaperEnabled) {
                    String path = getPhotoPath(index);
                    if (path != "") {
                        try {
                            wallpaperPending = true;
                            try (InputStream inputStream = getResources().getAssets().open(path)) {
                                WallpaperManager.getInstance(this).setStream(inputStream);
                            }
                            getActivityTitleForAnalytics();
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast toast = Toast
                                    .makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                            toast.show();
                        }

                    }
                }
            }
        }
    }

    /**
     * Registered in onCreate for ACTION_WALLPAPER_CHANGED. Only the direct setStream paths set
     * wallpaperPending, so a wallpaper applied through the chooser shows no toast here. The flag
     * is reset after one toast, so each request produces at most one toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG);
                toast.show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * The state-preserving adapter may destroy off-screen fragments; fragmentRefs maps a position
     * to a weak reference, so this map never keeps a destroyed fragment alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
            fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        /**
         * Any older reference stored for the same position is cleared before the new one replaces
         * it, so a position always refers to at most one fragment.
         */
        @Override
        public final Object instantiateItem(final ViewGroup vg, final int position) {
            Object key = super.instantiateItem(vg, position);
            if (key != null) {
                // Keep a reference so we can access the fragment, as needed
                Fragment frag = (PhotoViewerFragment) key;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }
            return key;
        }

        // Drop the reference to a destroyed fragment
        @Override
        public final void destroyItem(final ViewGroup vg, final int position, final Object key) {
            super.destroyItem(vg, position, key);
            // The map entry stays in place but its referent is cleared, so callers reading
            // fragmentRefs see null and skip that position.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        /**
         * The array is read on every call, and the page count always equals the number of file
         * names.
         */
        @Override
        public final int getCount() {
            Resources resources = getResources();
            String[] filenames = resources.getStringArray(R.array.Gallery179020_photo_files);
            return filenames.length;
        }

        /**
         * The titles and captions arrays are indexed with the same i as the file names, so they
         * must be at least as long as the file-name array. Each new fragment receives the caption
         * flag current at creation time.
         */
        @Override
        public final Fragment getItem(final int i) {
            Fragment fragment = null;
            Resources resources = getResources();
            String titles[] = null;
            String filenames[] = null;
            String captions[] = null;
            if (resources != null) {
                filenames = resources.getStringArray(R.array.Gallery179020_photo_files);
                titles = resources.getStringArray(R.array.Gallery179020_photo_titles);
                captions = resources.getStringArray(R.array.Gallery179020_photo_captions);
                if (filenames != null && titles != null && captions != null) {
                    fragment = PhotoViewerFragment.newInstance(
                            "Gallery179020/gallery_828280_742675_179020/" + filenames[i], titles[i], captions[i],
                            captionsVisible, imageCache);
                }
            }
            return fragment;
        }
    }
}
