/*
 * Shows the gallery's bundled photos in a swipeable pager and lets the user toggle captions, share
 * the current photo, or set it as wallpaper. onCreate builds a PhotoPagerAdapter over the
 * gallery's resource string arrays and jumps to the page index passed in the intent. The
 * page-change callbacks and the captions menu item push captionState to live fragments through
 * updatePageCaption. Share requests become an ACTION_SEND chooser. Wallpaper requests go through
 * checkStoragePermission to setAsWallpaper, which either streams the asset to WallpaperManager or
 * exports it, looks it up in MediaStore and offers an ACTION_ATTACH_DATA chooser. The
 * wallpaperPending flag links those calls to the broadcast receiver that shows the success toast.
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

/**
 * Detail screen for one gallery; it listens to its own pager so captions follow the visible pages.
 */
public class Gallery179018_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    // Layout holding the user's photos
    PhotoViewPager pager;
    // Pager adapter for the photo pager
    PhotoPagerAdapter adapter;
    // Activity state saving members
    int selectedPosition = -1;
    /**
     * Bundle key under which captionState survives activity recreation; onCreate,
     * onRestoreInstanceState and onSaveInstanceState all use it.
     */
    private final static String CaptionStateKey = "CaptionState";
    private final static boolean captionsEnabledDefault = true;
    /**
     * Static, so one helper is shared by every instance of this activity; only isParentReachable
     * uses it.
     */
    private static MivorioActivity.MivorioActivityHelper parentChecker = new MivorioActivity.MivorioActivityHelper();
    /**
     * Not reassigned anywhere in this class, so onCreate honours the "index_position" extra
     * whenever one is present.
     */
    private boolean restoreIndex = true;
    /**
     * Read once when the instance is constructed; a later change in WallpaperSupport does not
     * reach an activity that already exists.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    /**
     * Starts from the default and is then overwritten from the saved Bundle in onCreate and
     * onRestoreInstanceState; every fragment built afterwards gets this value.
     */
    private boolean captionState = captionsEnabledDefault;
    private ImageCache imageCache = null;
    /**
     * Set to 2 by checkStoragePermission, which is the case value that onRequestPermissionsResult
     * handles.
     */
    private int permissionRequestCode;
    /**
     * Final, so the same receiver object registered in onCreate is the one unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    
    /**
     * Raised just before WallpaperManager.setStream and cleared on failure or after the toast.
     * Because of it, wallpaper changes made elsewhere while this screen is open produce no toast.
     */
    private boolean wallpaperPending = false;

    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_WALLPAPER_CHANGED fires for any wallpaper change. The flag limits the toast
            // to changes this activity started, and resetting it means one toast per request.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    
    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery179018_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected int getDetailOverridesResId() {
        // Maps the two unpinned theme overrides to their pinned counterparts. Any other style id
        // the parent returns passes through unchanged.
        int appThemeOverride = super.getDetailOverridesResId();
        if (appThemeOverride == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            appThemeOverride = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (appThemeOverride == R.style.DetailOverrides_UnpinnedNoImage) {
            appThemeOverride = R.style.DetailOverrides_PinnedNoImage;
        }
        return appThemeOverride;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    // Listeners required by OnPageChangeListener
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, both the page at position and the one to its right are partly visible, so
        // both are updated. On the last page, position + 1 is out of range and updatePageCaption
        // ignores it.
        updatePageCaption(position, captionState, false);
        updatePageCaption(position + 1, captionState, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.pendingItem = null;
        // Runs without animation. The page may still have a stale caption state if it was rebuilt
        // while captions were toggled.
        updatePageCaption(position, captionState, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
    
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery179018_activity_title);
        // A saved Bundle without the key also falls back to the default, so a fresh launch and an
        // old saved state behave the same.
        captionState = (savedInstanceState != null) ? savedInstanceState.getBoolean(CaptionStateKey, captionsEnabledDefault) : captionsEnabledDefault;

        imageCache = ImageCache.getInstance(this);

        // Registered for the whole life of the activity, not just while visible, so a wallpaper
        // set from the chooser still produces the toast when the user comes back; onDestroy
        // unregisters it.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        
        // Create the pager adapter
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // Initialize and configure pager
        pager = findViewById(R.id.pager);
        // Converts a 16 dp gap between pages to pixels; for example, at density 2.0 that is 32 px,
        // and the cast truncates any fraction.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        // Retrieve the index of the selected photo from the passed intent
        // and set the pager to display the photo at that index.
        if (restoreIndex) {
            Bundle data = getIntent().getExtras();
            // Missing extras or a missing key both give -1, which leaves the pager on its first
            // page.
            int index = (data != null) ? data.getInt("index_position", -1) : -1;
    
            if (index != -1) {
                // false skips the scroll animation, so the chosen photo appears directly instead
                // of sliding in from page 0.
                pager.setCurrentItem(index, false);
            }
        }

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.AdConstants.CONTENT);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the load done in onCreate into the same ad container when the parent signals a
        // delayed ad load.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.AdConstants.CONTENT);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        this.unregisterReceiver(wallpaperReceiver);
    }

    /*
     * Activity menu configuration implementation follows
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        
        // Remove menu items that are disabled, based on configuration settings,
        // regardless of the devie they're running on
        if (menu != null) {
            // With captionsEnabledDefault declared true, the captions item stays; the check only
            // matters if that constant changes.
            if (!captionsEnabledDefault) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        
        if (shareEnabled) {
            // The share item is added in code, not from the menu resource, under the id R.id.share
            // so onOptionsItemSelected can route it.
            MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (shareMenuItem != null) {
                    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.captions:
                // Toggles the shared state, then animates only the current page and switches the
                // others instantly. Fragments already released by the adapter return null and are
                // skipped; they pick up captionState from getItem when rebuilt.
                captionState = !captionState;
                int p = pager.getCurrentItem();
                updatePageCaption(p, captionState, true);
                for (int i=0; i < adapter.getCount(); i++) {
                    PhotoViewerFragment fragment = (PhotoViewerFragment)adapter.getRegisteredFragment(i);
                    if (i != p && fragment != null) {
                        fragment.setCaptionVisible(captionState, false);
                    }
                }
                handled = true;
                break;

            case R.id.share:
                // createShareIntent wraps the photo at the current page in a chooser.
                startActivity(createShareIntent(pager.getCurrentItem()));
                handled = true;
                break;
                
            case R.id.set_as_wallpaper:
                // Setting a wallpaper first needs external storage write access;
                // checkStoragePermission either proceeds at once or defers until the permission
                // result arrives.
                checkStoragePermission();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Builds an ACTION_SEND of type image/jpeg whose EXTRA_STREAM is a content URI on the app's
     * file-asset provider, with the asset path from getPhotoPath appended. It returns a chooser
     * wrapping it, or null when sharing is off or the position has no file. For example, a file
     * entry "a.jpg" yields the provider URI ending in the gallery folder path plus "/a.jpg".
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
        }
        
        if (shareEnabled) {
            String photoFilePath = getPhotoPath(position);
            if (photoFilePath != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + photoFilePath));
            } else {
                shareIntent = null;
            }
        }
    
        if (shareIntent != null) {
            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return shareIntent;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Items are told apart by group id (1 wallpaper, 3 share); every item id is 0, so
        // onContextItemSelected must switch on the group, not the item id.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }
    
    public boolean onContextItemSelected (MenuItem item) {
        int position = pager.getCurrentItem();
        if (position != -1) {
            Intent intent;
            boolean handled;
            // Group 2 is consumed as handled, though onCreateContextMenu adds no item in that
            // group.
            switch (item.getGroupId()) {
                case 1:
                    // Set as wallpaper
                    if (wallpaperEnabled) {
                        checkStoragePermission();
                    }
                    handled = true;
                    break;
                case 2:
                    handled = true;
                    break;
                case 3:
                    // Content share
                    if (shareEnabled) {
                        // Here a null intent is skipped, so a position with no file shows nothing.
                        intent = createShareIntent(position);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    handled = true;
                    break;
                default:
                    handled = super.onContextItemSelected (item);
                    break;
            }
            return handled;
        } else {
            return super.onContextItemSelected (item);
        }
    }
    
    /**
     * Returns the asset-relative path of the photo at position, built as the gallery's asset
     * folder plus the file name from the photo_files array. For example, entry "c.jpg" at index 2
     * gives ".../c.jpg" under that folder. An out-of-range position or a blank entry gives "".
     */
    private String getPhotoPath(int position) {
        String result = "";

        // Get a reference to the application's resources
        Resources resources = getResources();

        String photoFiles[] = resources.getStringArray(R.array.Gallery179018_photo_files);
        
        if (position >= 0 && position < photoFiles.length) {
            if (!"".equals(photoFiles[position])) {
                result = "Gallery179018/gallery_828280_742675_179018/" + photoFiles[position];
            }
        }
        return result;
    }

    /**
     * Sets up the request code before asking. If WRITE_EXTERNAL_STORAGE is already granted, it
     * sets the current page as wallpaper at once. Otherwise it shows a rationale dialog (when the
     * system advises one) or asks directly. The result then arrives in onRequestPermissionsResult
     * with code 2.
     */
    private void checkStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            boolean showRationale = false;

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showRationale = true;
            }

            if (showRationale) {
                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Only the OK button reaches the system permission request; Cancel
                            // just dismisses, so no wallpaper is set.
                            ActivityCompat.requestPermissions(Gallery179018_Content.this, new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    }, permissionRequestCode);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            // Do nothing
                            break;
                        }
                    }
                };

                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok,
                        listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this, new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, permissionRequestCode);
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Case 2 matches permissionRequestCode. A denied or cancelled request, where grantResults
        // is empty, ends here without touching the wallpaper.
        switch (requestCode) {
            case 2: { // Storage permission request
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page shown when the result arrives, which can differ from the page
                    // shown when the request started.
                    setAsWallpaper(pager.getCurrentItem());
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private Uri exportPhoto(int position, boolean wallpaperExport) {
        Uri exportedFileUri = null;
        
        String photoFilePath = "";

        photoFilePath = getPhotoPath(position);
        if (photoFilePath != "") {
            Uri photoUri = Uri.parse(photoFilePath);
            if (photoUri != null) {
                String name = photoUri.getLastPathSegment();
                String ext = name.substring(name.lastIndexOf("."));
                if (wallpaperExport) {
                    if (name != null && !"".equals(name)) {
                        ext = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        ext = ".jpg";
                    }
                } else {
                    if (name == null || "".equals(name)) {
                        name = "image";
                        ext = ".jpg";
                    }
                }

                File baseStoragePath = null;
                // From Froyo on, the public Pictures directory comes from the platform API; older
                // releases build the same path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    baseStoragePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            , File.separator + "Jardines Verticales");
                } else {
                    baseStoragePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jardines Verticales");
                }
                if (!baseStoragePath.exists()) {
                    baseStoragePath.mkdirs();
                }
                String filePath = baseStoragePath.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFileUri(filePath, name, ext);
                }
                if (filePath != null) {
                    exportedFileUri = Uri.parse(filePath);
                }
                
                File exportedFile = null;
                if (exportedFileUri != null) {
                    exportedFile = new File(exportedFileUri.getPath());
                }

                if (exportedFileUri != null && exportedFile != null) {
                    try {
                        // AssetManager.openFd throws an IOException for assets stored compressed
                        // in the package. That lands in the catch below, and the Uri is still
                        // returned for a file that was not written.
                        copyAssetToFile(getResources().getAssets().openFd(photoFilePath), exportedFile);
                        
                        // The media scan makes the new file visible to gallery apps and to the
                        // MediaStore lookup in setAsWallpaper.
                        // Trigger media scan
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedFileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return exportedFileUri;
    }

    private static String uniqueFileUri(String folderName, String name, String ext) {
        String tempName = name + ext;
        File file = new File(folderName, tempName);
        int index = 0;

        while (file.exists()) {
            index++;
            tempName = name + index + ext;
            file = new File(folderName, tempName);
        }

        return "file://" + folderName + File.separator + tempName;
    }

    /**
     * Streams the asset into targetFile through an 8 KB buffer until read returns -1. Errors are
     * logged and rethrown to the caller. The finally block closes both streams even when the copy
     * fails.
     */
    private static void copyAssetToFile (AssetFileDescriptor sourceFileAFD, File targetFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buff = new byte[8192];
            is = new BufferedInputStream(sourceFileAFD.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(targetFile));
            
            int n;
            while ((n = is.read(buff)) != -1) { 
                os.write(buff, 0, n);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

	/**
	 * Does nothing when wallpapers are disabled. It takes one of two paths: streaming the asset
	 * straight to WallpaperManager on old releases, or exporting the file and offering a "set as"
	 * chooser. In both paths wallpaperPending is raised before any direct setStream so the
	 * receiver can confirm success.
	 */
	private void setAsWallpaper(int position) {
	    if (wallpaperEnabled) {
	        String photoFilePath = "";

            // Before Gingerbread, set the wallpaper directly unless a chooser can be used
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()) {
                photoFilePath = getPhotoPath(position);
                if (photoFilePath != "") {
                    try {
                        // Set the pending flag so the receiver shows a confirmation toast
                        wallpaperPending = true;
                        // try-with-resources closes the asset stream whether setStream succeeds or
                        // throws.
                        try (InputStream is = getResources().getAssets().open(photoFilePath)) {
                            WallpaperManager manager = WallpaperManager.getInstance(this);
                            // Set the stream to be the next wallpaper
                            manager.setStream(is);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        // Failed to set the wallpaper, show a toast
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
	        } else {        
	            if (wallpaperEnabled) {
                    photoFilePath = getPhotoPath(position);
                    if (photoFilePath != "") {
                        // The export must finish before the MediaStore lookup below, because the
                        // lookup matches on the exported file's absolute path.
                        Uri photoFileUri = exportPhoto(position, wallpaperEnabled);
                        Uri imageContentUri = null;
            
                        File imageFile = new File(photoFileUri.getPath());
                        String filePath = imageFile.getAbsolutePath();
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, 
                                MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
                        // The media scan started in exportPhoto runs asynchronously, so the row
                        // may not exist yet. In that case a row is inserted with just the DATA
                        // path, provided the file was written.
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            imageContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
                        } else {
                            if (imageFile.exists()) {
                                // Add image and return Uri
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, filePath);
                                imageContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            } 
                        }
                        if (cursor != null) cursor.close();
                        
                        if (imageContentUri != null) {
                            // ACTION_ATTACH_DATA lets apps that accept images, such as wallpaper
                            // pickers, receive the content Uri. The grant flags let the chosen app
                            // read it, and NEW_TASK starts the chooser in its own task.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageContentUri, "image/*"); 
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                  | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                // When no app handles the chooser, a configured fallback screen
                                // takes precedence. Only without one does the code stream the
                                // asset directly to WallpaperManager, as the old-release path
                                // does.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                    return;
                                }
                                try {
                                    if (photoFilePath != "") {
                                        try {
                                            // Set the pending flag so the receiver shows a confirmation toast
                                            wallpaperPending = true;
                                            try (InputStream is = getResources().getAssets().open(photoFilePath)) {
                                                WallpaperManager manager = WallpaperManager.getInstance(this);
                                                // Set the stream to be the next wallpaper
                                                manager.setStream(is);
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ex1) {
                                            // Failed to set the wallpaper, show a toast
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ex2) {
                                    // Ignored
                                }
                            }
                        }
                    }
	            }
	        }
	    }
	}

	@Override
    protected void onResume()
    {
        // Call the inherited method
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        // Call the inherited method
        super.onPause();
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

    // User invoked the "Back" button,
    // invoke iniherited method
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    // Restore the caption state
    @Override
    protected void onRestoreInstanceState(Bundle b) {
        
        if (b != null) {
            // The default here is the literal true, which matches captionsEnabledDefault as
            // declared.
            captionState = b.getBoolean(CaptionStateKey, true);
        }
        
        super.onRestoreInstanceState(b);
    }

    // Save the caption state
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Written after the parent has saved its state; onCreate and onRestoreInstanceState
            // read it back.
            savedInstanceState.putBoolean(CaptionStateKey, captionState);
        }
    }
    
    /**
     * FragmentStatePagerAdapter over the gallery's photos. It also records a weak reference to
     * each instantiated fragment by position, so the activity can reach live fragments for caption
     * updates without keeping released ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }
        
        @Override
        public Fragment getItem(int i) {
            final Resources resources = getResources();
            Fragment fragment = null;
            if (resources != null) {
                // The files, titles and captions arrays are parallel. Each must have at least
                // getCount entries, otherwise indexing by i throws ArrayIndexOutOfBoundsException.
                final String[] photoFiles = resources.getStringArray(R.array.Gallery179018_photo_files);
                final String[] photoTitles = resources.getStringArray(R.array.Gallery179018_photo_titles);
                final String[] photoCaptions = resources.getStringArray(R.array.Gallery179018_photo_captions);
                
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // This will return an instance of 'PhotoViewerFragment'
                    fragment = PhotoViewerFragment.newInstance("Gallery179018/gallery_828280_742675_179018/" + photoFiles[i], photoTitles[i], photoCaptions[i], 
                            captionState, Gallery179018_Content.this.imageCache);
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Return the number of images embedded in the XML, the assumption is
            // that the title array and description array have the same number of elements
            final Resources resources = getResources();
            String photoFiles[] = resources.getStringArray(R.array.Gallery179018_photo_files);
            // The page count comes only from the files array; the titles and captions arrays must
            // be at least this long for getItem to work.
            return photoFiles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {    
            // The support FragmentStatePagerAdapter returns the fragment it already holds for this
            // position when there is one, and otherwise builds it through getItem.
            // updatePageCaption relies on this to reach the live page.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)object;
                
                // Remove an existing reference, if any
                WeakReference<Fragment> weakRef = fragmentRefs.get(position);
                // Clears the old reference before replacing it, so a stale entry cannot hand back
                // a fragment for the wrong page.
                if (weakRef != null) {
                    weakRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {    
            super.destroyItem(container, position, object);
            // Release the fragment
            WeakReference<Fragment> weakRef = fragmentRefs.get(position);
            if (weakRef != null) {
                weakRef.clear();
            }
        }

        public Fragment getRegisteredFragment(int position) {
            Fragment fragment = null;
            WeakReference<Fragment> weakRef = fragmentRefs.get(position);
            if (weakRef != null) {
                fragment = weakRef.get();
            }
            return fragment;
        }
    }
    
    private void updatePageCaption(int position, boolean captionState, boolean animate) {
        // The bounds check drops out-of-range positions, such as position + 1 on the last page
        // during a scroll. For a page the adapter does not hold yet, instantiateItem builds it
        // with the new caption state.
        if (position >= 0 && position < adapter.getCount()) {
            final PhotoViewerFragment f = ((PhotoViewerFragment) adapter.instantiateItem(pager, position));
            if (f != null) {
                f.setCaptionVisible(captionState, animate);
            }
        }
    }
}
