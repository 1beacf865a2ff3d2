/*
 * Shows a swipeable series of photos stored as app assets, whose file names, titles and captions
 * come from three parallel string arrays. onCreate builds a PhotoPagerAdapter that makes one
 * PhotoViewerFragment per file entry, keeps weak references to the live fragments by position, and
 * opens the pager at the index passed in the launching intent. The caption visibility flag is
 * shared state: it is saved across recreation and pushed into fragments when the menu toggles it
 * and on every page scroll or selection. Setting a wallpaper always goes through a storage
 * permission check first, then either streams the asset to WallpaperManager or copies it into the
 * public Pictures folder and offers a chooser.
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
 * The pager reports page events back through this activity. The captions menu and the context menu
 * both act on the pager's current item.
 */
public class Gallery179028_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static helper shared by every instance of this activity; here it only answers
     * isParentReachable.
     */
    private static MivorioActivity.MivorioActivityHelper moduleChecker = new MivorioActivity.MivorioActivityHelper();
    /**
     * Set in onCreate; its fragmentRefs map is read directly by the captions menu handler.
     */
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    private boolean captionsAvailable = true;
    /**
     * Field initializers run in order, so this starts equal to captionsAvailable (true); onCreate
     * then replaces it with the saved value or captionsAvailable again.
     */
    private boolean captionsVisible = this.captionsAvailable;
    /**
     * Filled in onCreate before the adapter is attached, because getItem hands this cache to every
     * new fragment.
     */
    private ImageCache imageCache = null;
    private BroadcastReceiver wallpaperReceiver;
    /**
     * True only between starting a direct setStream call and the WALLPAPER_CHANGED broadcast, so
     * the success toast appears for changes made from this screen and not for changes made
     * elsewhere.
     */
    private boolean wallpaperPending = false;
    int currentIndex = -1;
    /**
     * While true, onCreate honours the "index_position" extra of the launching intent.
     */
    private boolean useIntentIndex = true;
    /**
     * Evaluated once when the activity object is built; it controls both the options menu item and
     * the context menu entry.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    /**
     * ensureStoragePermission sets this to 2, which is the case onRequestPermissionsResult
     * handles.
     */
    private int permissionRequestCode;

    /**
     * Registered for WALLPAPER_CHANGED in onCreate and unregistered in onDestroy; it clears the
     * pending flag after one toast so later broadcasts stay silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery179028_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery179028_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * FragmentStatePagerAdapter drops fragments that move off screen, so live fragments are
     * tracked here through weak references keyed by position for the captions toggle to reach.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keys stay in the map once added; only the referent is cleared, so readers must check
         * get() for null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The page count comes from the file array alone, so the titles and captions arrays
            // need at least as many entries or getItem indexes past their end.
            return Gallery179028_Content.this.getResources().getStringArray(R.array.Gallery179028_photo_files).length;
        }

        @Override
        public final Fragment getItem(int i) {
            Resources res = Gallery179028_Content.this.getResources();
            if (res != null) {
                // The three arrays are read in parallel: entry i of each describes page i.
                String[] photoFiles = res.getStringArray(R.array.Gallery179028_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery179028_photo_titles);
                String[] photoCaption = res.getStringArray(R.array.Gallery179028_photo_captions);
                if (!(photoFiles == null || photoTitles == null || photoCaption == null)) {
                    // For a file entry "a.jpg" the fragment gets the asset path
                    // "Gallery179028/gallery_828280_742675_179028/a.jpg"; the current
                    // captionsVisible value is passed in, so pages created after a toggle start in
                    // the right state.
                    return PhotoViewerFragment.newInstance("Gallery179028/gallery_828280_742675_179028/" + photoFiles[i], photoTitles[i], photoCaption[i], Gallery179028_Content.this.captionsVisible, Gallery179028_Content.this.imageCache);
                }
            }
            // Reached when resources or any of the arrays are unavailable.
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already attached for this position or builds one
            // through getItem; the cast below assumes getItem's type.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment) obj;
                WeakReference<Fragment> existingFrag = this.fragmentRefs.get(Integer.valueOf(position));
                // An earlier reference for the same position is cleared before being replaced, so
                // anything still holding it sees null rather than a stale fragment.
                if (existingFrag != null) {
                    existingFrag.clear();
                }
                this.fragmentRefs.put(Integer.valueOf(position), new WeakReference(frag));
            }
            return obj;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // After the superclass removes the fragment, clearing its reference makes the captions
            // loop skip this position until it is instantiated again.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> existingFrag = this.fragmentRefs.get(Integer.valueOf(position));
            if (existingFrag != null) {
                existingFrag.clear();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the same "CaptionState" key as onCreate, defaulting to true; Android calls this
        // after onCreate, so this value is the one kept.
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under the key read back by onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected int getDetailOverridesResId() {
        // Maps each unpinned detail style to its pinned counterpart, for example UnpinnedNoImage
        // to PinnedNoImage; any other style id passes through unchanged.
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
        return moduleChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery179028_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery179028_activity_title);
        // A saved bundle wins; a fresh start falls back to captionsAvailable, so captions begin
        // visible.
        this.captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsAvailable;
        // Must precede setAdapter, since attaching the adapter can make it create fragments that
        // take this cache.
        this.imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        this.wallpaperReceiver = new WallpaperReceiver();
        // Paired with unregisterReceiver in onDestroy; removing either side leaves the receiver
        // registered or makes the unregister call throw IllegalArgumentException.
        registerReceiver(this.wallpaperReceiver, filter);
        this.adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // A 16 dp gap between pages converted to pixels; on a density of 2.0 this gives 32 px.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.adapter);
        // The activity itself listens, so scrolls and selections keep caption visibility in sync
        // on neighbouring pages.
        this.pager.setOnPageChangeListener(this);
        if (this.useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            // -1 stands for no extra; in that case the pager stays on its default first page.
            int startPosition = -1;
            if (extras != null) {
                startPosition = extras.getInt("index_position", -1);
            }
            if (startPosition != -1) {
                // No smooth scroll, so the screen opens directly on the requested photo instead of
                // sliding past earlier ones.
                this.pager.setCurrentItem(startPosition, false);
            }
        }
        // onDelayedAdLoad repeats this same call into the same layout.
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
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Items from the XML menu are removed when their feature is off, rather than hidden.
            if (!this.captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // The share item is added in code with a fixed id so onOptionsItemSelected can match it,
        // and is always shown as a toolbar icon.
        if (this.shareEnabled) {
            MenuItem menuItemShare = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (menuItemShare != null) {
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
                // Flip the shared flag first, so both the animated current page and the loop below
                // use the new value.
                this.captionsVisible = !this.captionsVisible;
                int currentIndex = this.pager.getCurrentItem();
                // The current page animates; applyCaptionState can create its fragment if it is
                // not yet attached.
                applyCaptionState(currentIndex, this.captionsVisible, true);
                // Remaining live pages switch without animation; pages with no live fragment get
                // the new value from getItem when they are built.
                for (int i = 0; i < this.adapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> fragRef = this.adapter.fragmentRefs.get(Integer.valueOf(i));
                    if (fragRef != null) {
                        fragment = fragRef.get();
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    // The current index is skipped because it was already updated with animation
                    // above.
                    if (i != currentIndex && photoFragment != null) {
                        photoFragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // The wallpaper is set only after the storage permission check, possibly in a
                // later callback.
                ensureStoragePermission();
                return true;
            case R.id.share:
                // Shares the photo on the page showing at the moment of the tap.
                startActivity(buildShareIntent(this.pager.getCurrentItem()));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // Entries are told apart by group id (1 wallpaper, 3 share) since both use item id 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentIndex = this.pager.getCurrentItem();
        // -1 is passed on to the superclass instead of being acted on.
        if (currentIndex == -1) {
            return super.onContextItemSelected(item);
        }
        // Dispatch is on group id because every entry added by onCreateContextMenu shares item id
        // 0.
        switch (item.getGroupId()) {
            case 1:
                if (this.wallpaperEnabled) {
                    ensureStoragePermission();
                    break;
                }
                return true;
            case 2:
                // onCreateContextMenu adds no entry in group 2; such an item is consumed with
                // true.
                break;
            case 3:
                if (this.shareEnabled) {
                    Intent share = buildShareIntent(currentIndex);
                    // A null intent, which happens when the page has no asset path, is consumed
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
     * Before Gingerbread, unless the helper forces a chooser, the asset is streamed straight into
     * WallpaperManager; otherwise it is exported to Pictures, matched to a MediaStore row, and
     * offered through an ATTACH_DATA chooser, falling back to the helper dialog or the direct
     * stream when no app handles it.
     */
    private void setAsWallpaper(int index) {
        if (this.wallpaperEnabled) {
            String source;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()) {
                source = getPhotoAssetPath(index);
                if (source != "") {
                    try {
                        // Set before setStream so the WALLPAPER_CHANGED receiver, which can fire
                        // as soon as the wallpaper changes, sees the flag and shows the toast.
                        this.wallpaperPending = true;
                        try (InputStream wallpaperStream = getResources().getAssets().open(source)) {
                            WallpaperManager.getInstance(this).setStream(wallpaperStream);
                        }
                        getActivityTitleForAnalytics();
                        return;
                    } catch (IOException e) {
                        // Reset on failure so a later wallpaper change made elsewhere does not
                        // show a success toast.
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            } else if (this.wallpaperEnabled) {
                source = getPhotoAssetPath(index);
                if (source != "") {
                    // Passing true names the copy "wallpaper" with the asset's extension.
                    Uri exportedUri = exportPhotoToPictures(index, this.wallpaperEnabled);
                    File destFile = new File(exportedUri.getPath());
                    Uri destination = null;
                    String location = destFile.getAbsolutePath();
                    // Looks for an existing MediaStore row whose _data column equals the exported
                    // file's absolute path, so a known file reuses its row instead of getting a
                    // second one.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{location}, null);
                    // With no matching row, a new row holding only the path is inserted, but only
                    // if the file exists on disk; otherwise destination stays null and no chooser
                    // is launched.
                    if (cursor == null || !cursor.moveToFirst()) {
                        if (destFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put("_data", location);
                            destination = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    } else {
                        // An existing row's _id is appended to the images content URI; an id of 42
                        // gives that URI followed by "/42".
                        destination = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (destination != null) {
                        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                        intent.setDataAndType(destination, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Read and write grants let the receiving app open the content URI; the
                        // chooser gets NEW_TASK before it is started.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                            return;
                        } catch (ActivityNotFoundException activityNotFoundException) {
                            // If no app handles ATTACH_DATA, the helper's fallback screen is
                            // preferred over setting the wallpaper directly.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                                return;
                            }
                            try {
                                if (source != "") {
                                    try {
                                        // Last resort: the same direct stream path as on older
                                        // releases, with the same pending flag handling.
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
                // For "…/a.jpg" the last segment is "a.jpg" and the extension becomes ".jpg".
                fileName = imageUri.getLastPathSegment();
                fileExt = fileName.substring(fileName.lastIndexOf("."));
                // Wallpaper exports keep the extension but are renamed, so "a.png" becomes
                // "wallpaper.png", or "wallpaper1.png" if that name is taken.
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
                // Froyo and later ask the system for the public Pictures directory; older releases
                // build the same path under the external storage root, and both append the same
                // fixed subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Jardines Verticales");
                } else {
                    path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jardines Verticales");
                }
                // mkdirs creates the subfolder and any missing parents on first export.
                if (!path.exists()) {
                    path.mkdirs();
                }
                Uri exportedUri = null;
                String exportImagePath = path.getAbsolutePath();
                if (exportImagePath != null) {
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
                        // openFd gives a descriptor over the asset inside the package; an
                        // IOException here is only logged, and the URI is still returned.
                        copyAssetToFile(getResources().getAssets().openFd(source), destFile);
                        // The scan broadcast makes the new file visible to the MediaStore and
                        // gallery apps.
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

    /**
     * If the permission is already granted the wallpaper is set at once; if no rationale is needed
     * the system request is made directly; otherwise a dialog explains first. Any grant that
     * arrives later is handled in onRequestPermissionsResult.
     */
    private void ensureStoragePermission() {
        this.permissionRequestCode = 2;
        boolean hasPermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            setAsWallpaper(this.pager.getCurrentItem());
            return;
        }
        boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (!shouldShowRationale) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, this.permissionRequestCode);
            return;
        }
        // OK starts the system request with the same code; Cancel and any other button leave
        // things as they are.
        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(Gallery179028_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery179028_Content.this.permissionRequestCode);
                        return;
                    default:
                        return;
                }
            }
        };
        new AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, buttonListener).setNegativeButton(android.R.string.cancel, buttonListener).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty results array is treated as not granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page showing when the result arrives, which may differ from the one
                    // showing when the request began.
                    setAsWallpaper(this.pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Copies the asset in 8 KiB chunks, logging and rethrowing any IOException; both streams are
     * closed in finally, and a failure while closing is rethrown too.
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
                if (bytesRead == -1) {
                    break;
                }
                // Writes only the bytes actually read, so a 10000-byte asset is written as 8192
                // and then 1808 bytes.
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
     * Returns a chooser around an ACTION_SEND intent of type image/jpeg whose stream extra is a
     * content URI from the app's file asset provider, or null when sharing is off or the position
     * has no asset path.
     */
    private Intent buildShareIntent(int position) {
        Intent shareIntent = null;
        boolean isShareActionSupported = this.shareEnabled;
        if (isShareActionSupported) {
            shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("image/jpeg");
            String photoPath = getPhotoAssetPath(position);
            if (photoPath != "") {
                // The provider URI path is the asset path itself, for example the authority
                // followed by "/Gallery179028/gallery_828280_742675_179028/a.jpg".
                shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + photoPath));
            } else {
                shareIntent = null;
            }
        }
        // Both a disabled share feature and a missing path end here with null.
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
     * Returns the asset path for a valid index with a non-empty entry, and "" otherwise; with
     * three entries, index 3 or -1 yields "". Callers test for "" before using the result.
     */
    private String getPhotoAssetPath(int index) {
        String photoLocation = "";
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery179028_photo_files);
        if (index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index])) {
            return "Gallery179028/gallery_828280_742675_179028/" + photoFiles[index];
        }
        return photoLocation;
    }

    private void applyCaptionState(int idx, boolean captionsVisible, boolean animate) {
        // Indexes outside 0..count-1 are ignored, which covers the position past the last page
        // that onPageScrolled passes.
        if (idx >= 0 && idx < this.adapter.getCount()) {
            // instantiateItem returns the attached fragment or builds one, so the target page
            // always exists before its caption is set.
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
        // During a drag both page i and page i+1 are on screen; dragging from page 4 towards 5
        // reports i = 4, so pages 4 and 5 are updated, while on the last page i+1 falls out of
        // range and is skipped.
        applyCaptionState(i, this.captionsVisible, false);
        applyCaptionState(i + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int i) {
        this.pager.pendingItem = null;
        // The newly selected page is set without animation to match the shared flag.
        applyCaptionState(i, this.captionsVisible, false);
    }
}
