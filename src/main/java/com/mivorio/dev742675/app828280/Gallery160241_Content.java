/*
 * Shows a swipeable pager of photos stored as assets, where the page count, file names, titles and
 * captions come from parallel string-array resources and each page is a PhotoViewerFragment.
 * Caption visibility is one activity-wide flag: it is saved and restored with the instance state
 * and pushed into live fragments through the adapter's weak-reference map. Setting a wallpaper
 * always starts with the storage-permission check, which leads to setAsWallpaper either at once or
 * after the permission result. setAsWallpaper either streams the asset to WallpaperManager or
 * exports a copy to the public pictures folder, registers it in MediaStore and offers an
 * ATTACH_DATA chooser. Sharing sends a content Uri built from the same asset path that
 * getPhotoAssetPath produces.
 */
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

/**
 * Acting as the pager's page-change listener lets the activity reapply the caption flag to pages
 * as they scroll into view.
 */
public class Gallery160241_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared by all instances; used only by isParentReachable.
     */
    private static MivorioActivity.MivorioActivityHelper moduleChecker = new MivorioActivity.MivorioActivityHelper();
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    /**
     * Controls whether the captions menu item is kept; it is declared before captionsVisible so
     * the next initializer copies its value.
     */
    private boolean captionsAvailable = true;
    /**
     * Replaced in onCreate and onRestoreInstanceState from the "CaptionState" key; the captions
     * menu item toggles it.
     */
    private boolean captionsVisible = this.captionsAvailable;
    /**
     * Set in onCreate before the adapter is attached, so getItem always passes every fragment the
     * same cache.
     */
    private ImageCache imageCache = null;
    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    private BroadcastReceiver wallpaperReceiver;
    /**
     * Set true just before a direct WallpaperManager.setStream call and reset on failure; the
     * receiver shows its toast only while it is true, so wallpaper changes made elsewhere, or
     * through the chooser path, show no toast.
     */
    private boolean wallpaperPending = false;
    int currentIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Read once at construction; hides the wallpaper menu and context items and guards
     * setAsWallpaper.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    /**
     * Always 2 when a request is made, matching the literal case 2 in onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    /**
     * Listens for the system WALLPAPER_CHANGED broadcast and reports success only for a change
     * this activity started.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery160241_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared so a later, unrelated wallpaper change does not repeat the toast.
                Gallery160241_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Builds one fragment per photo and tracks the fragment last instantiated at each position so
     * the caption toggle can reach pages that are alive without keeping them from being collected.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keys are pager positions; a value whose referent is cleared or collected marks a page no
         * longer attached.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The titles and captions arrays are read at the same index in getItem, so each needs
            // at least as many entries as this array.
            return Gallery160241_Content.this.getResources().getStringArray(R.array.Gallery160241_photo_files).length;
        }

        @Override
        public final Fragment getItem(int i) {
            Resources res = Gallery160241_Content.this.getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery160241_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery160241_photo_titles);
                String[] photoCaption = res.getStringArray(R.array.Gallery160241_photo_captions);
                // If any array is missing the method returns null instead of a fragment.
                if (!(photoFiles == null || photoTitles == null || photoCaption == null)) {
                    // The asset folder prefix is the same one getPhotoAssetPath adds, so page i
                    // and the wallpaper and share actions refer to the same file.
                    return PhotoViewerFragment.newInstance("Gallery160241/gallery_828280_742675_160241/" + photoFiles[i], photoTitles[i], photoCaption[i], Gallery160241_Content.this.captionsVisible, Gallery160241_Content.this.imageCache);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base adapter returns the fragment already held for this position or creates one
            // through getItem.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment) obj;
                WeakReference<Fragment> existingFrag = this.fragmentRefs.get(Integer.valueOf(position));
                if (existingFrag != null) {
                    // Clears the old reference before replacing it, so a stale entry can never be
                    // reached through a saved copy.
                    existingFrag.clear();
                }
                this.fragmentRefs.put(Integer.valueOf(position), new WeakReference(frag));
            }
            return obj;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays after removal, but its cleared referent makes the caption loop
            // skip this position.
            WeakReference<Fragment> existingFrag = this.fragmentRefs.get(Integer.valueOf(position));
            if (existingFrag != null) {
                existingFrag.clear();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the same key and default as onCreate, so the flag agrees whichever method runs
        // last.
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // This key must match the one read in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected int getDetailOverridesResId() {
        // Maps each of the two unpinned detail styles to its pinned counterpart, so this screen
        // always uses a pinned style; any other style passes through unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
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
        // Passes a fixed module name to the shared helper to decide whether the parent screen can
        // be opened.
        return moduleChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery160241_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery160241_activity_title);
        // With no saved state the flag falls back to captionsAvailable, which is true here, so a
        // first launch shows captions.
        this.captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsAvailable;
        this.imageCache = ImageCache.getInstance(this);
        // The receiver is registered here and unregistered in onDestroy; the two calls must stay
        // paired, one per activity instance.
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        this.wallpaperReceiver = new WallpaperReceiver();
        registerReceiver(this.wallpaperReceiver, filter);
        // imageCache must already be set before the adapter is attached, because the pager can
        // call getItem as soon as setAdapter runs.
        this.adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // The margin is 16dp in pixels. For example, at density 2.0 it is 32px.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.adapter);
        this.pager.setOnPageChangeListener(this);
        if (this.useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            // -1 marks "no extra given", which leaves the pager on its first page.
            int startPosition = -1;
            if (extras != null) {
                startPosition = extras.getInt("index_position", -1);
            }
            if (startPosition != -1) {
                // false jumps straight to the page without a scroll animation; ViewPager clamps a
                // position past the end to the last page.
                this.pager.setCurrentItem(startPosition, false);
            }
        }
        // onDelayedAdLoad makes the same call again into the same layout.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.AdConstants.CONTENT);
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
        // Without this the receiver registered in onCreate would outlive the activity.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        // Items are removed after inflation, so the menu resource must define both the captions
        // and set_as_wallpaper ids.
        if (menu != null) {
            if (!this.captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // The share item is added in code with the R.id.share id, so onOptionsItemSelected
            // handles it just like an inflated item.
            MenuItem menuItemShare = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (menuItemShare != null) {
                // Shows the share item in the toolbar at all times.
                menuItemShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItemShare.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // Toggles the activity-wide flag first, so pages built later by getItem read the
                // new value.
                this.captionsVisible = !this.captionsVisible;
                int currentIndex = this.pager.getCurrentItem();
                // Only the visible page animates; the loop below updates the other live pages
                // without animation and skips the current index so it is not changed twice.
                applyCaptionState(currentIndex, this.captionsVisible, true);
                for (int i = 0; i < this.adapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> fragRef = this.adapter.fragmentRefs.get(Integer.valueOf(i));
                    if (fragRef != null) {
                        // A collected or cleared reference yields null, and that page is skipped;
                        // it picks up the flag when getItem rebuilds it.
                        fragment = fragRef.get();
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if (i != currentIndex && photoFragment != null) {
                        photoFragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // Wallpaper requests always pass through the storage-permission check, which calls
                // setAsWallpaper when the permission is held or later granted.
                ensureStoragePermission();
                return true;
            case R.id.share:
                // Shares the photo on the current page.
                startActivity(buildShareIntent(this.pager.getCurrentItem()));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Every item uses item id 0, so onContextItemSelected tells the actions apart only by
        // group id: 1 for wallpaper and 3 for share.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentIndex = this.pager.getCurrentItem();
        // -1 means the pager has no current page, so the base class handles the item.
        if (currentIndex == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                // Disabled wallpaper still consumes the item by returning true.
                if (this.wallpaperEnabled) {
                    ensureStoragePermission();
                    break;
                }
                return true;
            // Group 2 is not added by onCreateContextMenu; it is consumed with no action.
            case 2:
                break;
            case 3:
                if (this.shareEnabled) {
                    Intent share = buildShareIntent(currentIndex);
                    // A null intent, from an empty asset path or disabled sharing, is consumed
                    // without starting anything.
                    if (share != null) {
                        startActivity(share);
                        break;
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Sets the photo at index as wallpaper in one of two ways: below Gingerbread, unless the
     * chooser is forced, it streams the asset straight to WallpaperManager; otherwise it exports a
     * copy, gets a MediaStore Uri for it and lets the user pick an app through an ATTACH_DATA
     * chooser.
     */
    private void setAsWallpaper(int index) {
        if (this.wallpaperEnabled) {
            String source;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()) {
                source = getPhotoAssetPath(index);
                if (source != "") {
                    try {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast that the call
                        // causes finds the flag true and shows the success toast.
                        this.wallpaperPending = true;
                        try (InputStream wallpaperStream = getResources().getAssets().open(source)) {
                            WallpaperManager.getInstance(this).setStream(wallpaperStream);
                        }
                        getActivityTitleForAnalytics();
                        return;
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            } else if (this.wallpaperEnabled) {
                source = getPhotoAssetPath(index);
                if (source != "") {
                    Uri exportedUri = exportPhotoToPictures(index, this.wallpaperEnabled);
                    File destFile = new File(exportedUri.getPath());
                    Uri destination = null;
                    String location = destFile.getAbsolutePath();
                    // Looks for an existing MediaStore row whose _data column equals this path;
                    // only _id is needed to build a content Uri.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{location}, null);
                    // No matching row: a new row holding just the path is inserted, but only when
                    // the copy really exists, since a failed copy still returns a Uri.
                    if (cursor == null || !cursor.moveToFirst()) {
                        if (destFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put("_data", location);
                            destination = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    } else {
                        // For example, an _id of 42 gives EXTERNAL_CONTENT_URI with "/42"
                        // appended.
                        destination = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                    }
                    // The cursor is closed on both branches once the id has been read.
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Without a content Uri nothing is launched and no message is shown.
                    if (destination != null) {
                        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                        intent.setDataAndType(destination, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // These flags grant the receiving app read and write access to the URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // The chooser is started in a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                            return;
                        } catch (ActivityNotFoundException activityNotFoundException) {
                            // A registered fallback takes priority over setting the stream
                            // directly.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                                return;
                            }
                            // Nothing handles ATTACH_DATA: set the wallpaper directly
                            try {
                                if (source != "") {
                                    try {
                                        // Same direct path as the pre-Gingerbread branch,
                                        // including the pending flag for the toast.
                                        this.wallpaperPending = true;
                                        try (InputStream wallpaperSource = getResources().getAssets().open(source)) {
                                            WallpaperManager.getInstance(this).setStream(wallpaperSource);
                                        }
                                        getActivityTitleForAnalytics();
                                        return;
                                    } catch (IOException e2) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                return;
                            } catch (NullPointerException e3) {
                                return;
                            }
                        }
                    }
                    return;
                }
                return;
            } else {
                return;
            }
        }
    }

    private Uri exportPhotoToPictures(int index, boolean bWallpaper) {
        String source = getPhotoAssetPath(index);
        String fileName = "image";
        String fileExt = ".jpg";
        if (source != "") {
            Uri imageUri = Uri.parse(source);
            if (imageUri != null) {
                fileName = imageUri.getLastPathSegment();
                fileExt = fileName.substring(fileName.lastIndexOf("."));
                if (bWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    } else {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileExt = ".jpg";
                }
                File path;
                // API 8 and later use the platform pictures directory; older builds join the same
                // folder names onto the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Jardines Verticales");
                } else {
                    path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jardines Verticales");
                }
                // Creates the folder and any missing parents when they are absent.
                if (!path.exists()) {
                    path.mkdirs();
                }
                Uri exportedUri = null;
                String exportImagePath = path.getAbsolutePath();
                if (exportImagePath != null) {
                    // Picks a name not yet taken in the folder, so an earlier export is never
                    // overwritten.
                    exportImagePath = uniqueFileUrl(exportImagePath, fileName, fileExt);
                }
                if (exportImagePath != null) {
                    exportedUri = Uri.parse(exportImagePath);
                }
                File destFile = null;
                if (exportedUri != null) {
                    destFile = new File(exportedUri.getPath());
                }
                if (destFile != null) {
                    try {
                        // On a copy failure the trace is printed and the Uri is still returned;
                        // setAsWallpaper checks that the file exists before registering it.
                        copyAssetToFile(getResources().getAssets().openFd(source), destFile);
                        // Asks the media scanner to index the new file so it shows up in gallery
                        // apps.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", exportedUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return exportedUri;
            }
        }
        return null;
    }

    private static String uniqueFileUrl(String dir, String name, String ext) {
        String fileName = name + ext;
        File file = new File(dir, fileName);
        int fileNum = 0;
        while (file.exists()) {
            fileNum++;
            fileName = name + fileNum + ext;
            file = new File(dir, fileName);
        }
        return "file://" + dir + File.separator + fileName;
    }

    private void ensureStoragePermission() {
        // Set before any request so the result callback sees the code it routes on.
        this.permissionRequestCode = 2;
        // With the permission already held, the wallpaper is set at once.
        boolean hasPermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            setAsWallpaper(this.pager.getCurrentItem());
            return;
        }
        // True when the user has refused before without asking not to be asked again; then a
        // dialog explains the need before the system prompt.
        boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (!shouldShowRationale) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, this.permissionRequestCode);
            return;
        }
        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Only OK goes on to the permission request; cancel
                    // does nothing.
                    case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(Gallery160241_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery160241_Content.this.permissionRequestCode);
                        return;
                    default:
                        return;
                }
            }
        };
        // Both buttons share one listener, which tells them apart by the which argument.
        new AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, buttonListener).setNegativeButton(android.R.string.cancel, buttonListener).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // One permission is requested, so only the first result matters; an empty array,
                // as from a cancelled request, or a refusal leaves the wallpaper unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(this.pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Copies the asset behind src into dest in 8 KB chunks and closes both streams in finally.
     * Read and close errors are printed and rethrown, so the caller sees every IOException.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            while (true) {
                int bytesRead = in.read(buffer);
                // read returns -1 only at end of stream; any other count, even zero, is written as
                // is.
                if (bytesRead == -1) {
                    break;
                }
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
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
     * Returns a chooser wrapping a SEND intent for the photo at position, or null when sharing is
     * off or the position has no asset file.
     */
    private Intent buildShareIntent(int position) {
        Intent shareIntent = null;
        boolean isShareActionSupported = this.shareEnabled;
        if (isShareActionSupported) {
            shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("image/jpeg");
            String photoPath = getPhotoAssetPath(position);
            if (photoPath != "") {
                // The content Uri path is the same prefixed asset path used for the pager pages,
                // appended after the provider authority.
                shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + photoPath));
            } else {
                shareIntent = null;
            }
        }
        if (shareIntent == null || !isShareActionSupported) {
            return null;
        }
        return Intent.createChooser(shareIntent, getString(R.string.share_using));
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.AdConstants.CONTENT);
    }

    /**
     * Returns the prefixed asset path, or "" when index is outside the array or its entry is
     * empty. For example, index 3 with a three-entry array returns "".
     */
    private String getPhotoAssetPath(int index) {
        String photoLocation = "";
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery160241_photo_files);
        if (index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index])) {
            return "Gallery160241/gallery_828280_742675_160241/" + photoFiles[index];
        }
        return photoLocation;
    }

    /**
     * instantiateItem returns the fragment already attached at idx or builds one through getItem,
     * and it also refreshes that position in fragmentRefs; indexes outside the adapter are
     * ignored.
     */
    private void applyCaptionState(int idx, boolean captionsVisible, boolean animate) {
        if (idx >= 0 && idx < this.adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.adapter.instantiateItem(this.pager, idx);
            if (fragment != null) {
                fragment.setCaptionVisible(captionsVisible, animate);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float v, int positionOffsetPixels) {
        // While dragging, page i and the next page are both on screen, so both get the flag; i + 1
        // past the last page fails the bounds check.
        applyCaptionState(i, this.captionsVisible, false);
        applyCaptionState(i + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int i) {
        // Clears the pager's pendingItem, then applies the caption state to page i without
        // animation.
        this.pager.pendingItem = null;
        applyCaptionState(i, this.captionsVisible, false);
    }
}
