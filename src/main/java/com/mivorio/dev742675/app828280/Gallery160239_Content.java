/*
 * Shows a fixed set of photos, listed in a string-array resource and stored as app assets, in a
 * swipeable pager with one viewer fragment per photo, and lets the user toggle captions, share a
 * photo or set it as wallpaper. The photo name at the pager's current position becomes an asset
 * path that all three actions build on. Captions are tracked in one flag, which is saved across
 * restarts and pushed into live fragments through the adapter's weak references. Setting a
 * wallpaper first passes a storage-permission check. A receiver that lives from onCreate to
 * onDestroy turns the resulting wallpaper-changed broadcast into a success toast.
 */
package com.mivorio.dev742675.app828280;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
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

public class Gallery160239_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Both the adapter and the pager are created in onCreate, so the menu, context-menu and
	 * page-listener callbacks rely on onCreate having run.
	 */
	PhotoPagerAdapter pagerAdapter;
        PhotoViewPager pager;
        int pendingIndex = -1;

        /**
         * When true, onCreate jumps to the page given by the "index_position" intent extra.
         */
        private boolean scrollToIntentIndex = true;
        /**
         * Read once when the activity is constructed; it decides whether the wallpaper menu items
         * are offered and whether setWallpaper does anything.
         */
        private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
        /**
         * Listens for ACTION_WALLPAPER_CHANGED; registered in onCreate and unregistered in
         * onDestroy.
         */
        private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
        /**
         * Set just before a direct WallpaperManager write, so that the broadcast the write
         * triggers shows a success toast; the receiver or a failed write clears it again.
         */
        private boolean wallpaperPending = false;
        /**
         * Caption visibility shared by every page; onCreate replaces this initial value with the
         * saved state or captionsEnabled, and it is saved under the "CaptionState" key.
         */
        private boolean captionState = captionsEnabled;

        /**
         * Obtained in onCreate and handed to every fragment the adapter creates.
         */
        private ImageCache imageCache = null;

        @Override
        public String[] getParentClassNamesArray() {
            return getResources().getStringArray(R.array.activity_000_classes);
        }

	/**
	 * A single static helper, shared by every instance of this activity, answers the
	 * parent-reachability check.
	 */
	private static MivorioActivity.MivorioActivityHelper parentHelper = new MivorioActivity.MivorioActivityHelper();
	@Override
	protected boolean isParentReachable() {
            return parentHelper.isParentReachable(this, "material");
	}

        @Override
        protected boolean isDetailActivity() {
            return true;
        }

        @Override
        protected String getActivityTypeForAnalytics() {
            return "Photo";
        }

        @Override
        protected boolean getHandleCustomWindowColor() {
            return false;
        }

	@Override
        protected int getDetailOverridesResId() {
            // Swaps each of the two unpinned detail styles for its pinned counterpart, e.g.
            // DetailOverrides_UnpinnedNoImage becomes DetailOverrides_PinnedNoImage; any other
            // style passes through unchanged.
            int resId = super.getDetailOverridesResId();
            switch(resId) {
                case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
                    resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
                    break;
                case R.style.DetailOverrides_UnpinnedNoImage:
                    resId = R.style.DetailOverrides_PinnedNoImage;
                    break;
                default:
                    break;
            }
            return resId;
        }

        @Override
        protected boolean isToolbarEnabled() {
            return true;
        }

	/**
	 * Turns a pager position into an asset path by prefixing the gallery folder to the file name
	 * at that position. It returns an empty string when the position is outside the array or the
	 * entry is empty, and callers check for that value to skip their work.
	 */
	private String getPhotoPath(int position) {
            Resources resources = getResources();
            String[] photoFiles = resources.getStringArray(R.array.Gallery160239_photo_files);
            if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])) {
                return "Gallery160239/gallery_828280_742675_160239/" + photoFiles[position];
            } else {
                return "";
            }
	}

        /**
         * Checks WRITE_EXTERNAL_STORAGE. If it is already granted, the current page is set as
         * wallpaper at once. Otherwise the permission is requested, either directly or after an
         * explanation dialog whose OK button makes the request. The answer comes back in
         * onRequestPermissionsResult under code 2, which resumes setWallpaper. Cancelling the
         * dialog ends the flow with nothing done.
         */
        private void ensureStoragePermission() {
            java.lang.String[] permissions = new java.lang.String[1];
            permissions[0] = "android.permission.WRITE_EXTERNAL_STORAGE";
            // Stored before the dialog is built, so the dialog's listener requests the permission
            // with the same code, 2, that the direct request and onRequestPermissionsResult use.
            permissionRequestCode = 2;
            switch (ContextCompat.checkSelfPermission(this, permissions[0])) {
                case android.content.pm.PackageManager.PERMISSION_GRANTED: {
                    setWallpaper(pager.getCurrentItem());
                    break;
                }
                default: {
                    // We don't have permission at this time.
                    if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        String message = getString(R.string.file_save_permission_request);
                        android.content.DialogInterface.OnClickListener onClickListener = new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(android.content.DialogInterface dialog, int which) {
                                switch (which) {
                                    case android.content.DialogInterface.BUTTON_POSITIVE:
                                        // Go ahead and request the permission.
                                        android.support.v4.app.ActivityCompat.requestPermissions(Gallery160239_Content.this, new java.lang.String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, permissionRequestCode);
                                        break;
                                    default:
                                        // Don't request permission, give up.
                                        break;
                                }
                            }
                        };
                        new android.support.v7.app.AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, onClickListener)
                                .setNegativeButton(android.R.string.cancel, onClickListener)
                                .create()
                                .show();
                    } else {
                        android.support.v4.app.ActivityCompat.requestPermissions(this, new java.lang.String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
                    }
                    break;
                }
            }
        }

        // Request code used when asking for the storage permission.
        private int permissionRequestCode;

	/**
	 * Has two paths. Below GINGERBREAD, unless WallpaperHelper forces the chooser, the asset
	 * stream goes straight into WallpaperManager. Otherwise the asset is copied to public storage,
	 * given a MediaStore content URI, and offered to other apps through an ACTION_ATTACH_DATA
	 * chooser. If no activity can take the chooser, WallpaperHelper's fallback is shown when one
	 * exists, and the asset is written directly when it does not.
	 */
	private void setWallpaper(int index) {
            if (wallpaperEnabled) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()) {
                    // Older Androids: set the wallpaper directly from the asset
                    String current_photo = getPhotoPath(index);
                    if (current_photo != "") {
                        try {
                            // Raised before setStream because the write itself fires the
                            // wallpaper-changed broadcast that the receiver reports.
                            wallpaperPending = true;
                            try (InputStream stream = getResources().getAssets().open(current_photo)) {
                                WallpaperManager manager = WallpaperManager.getInstance(Gallery160239_Content.this);
                                manager.setStream(stream);
                            }
                            getActivityTitleForAnalytics();
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                    return;
                }
                if (wallpaperEnabled) {
                    String current_photo = getPhotoPath(index);
                    if (current_photo != "") {
                        Uri result = exportImageUri(index, wallpaperEnabled);
                        File outputFile = new File(result.getPath());
                        String filePath = outputFile.getAbsolutePath();
                        ContentResolver cr = getContentResolver();
                        // Looks for an existing MediaStore image row whose DATA column equals the
                        // copy's absolute path and turns the ID from the first match into a
                        // content URI.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{filePath}, null);
                        Uri uri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            // When no row matches, a new one holding just the file path is
                            // inserted, but only if the copy really exists on disk. If neither
                            // step yields a URI, no chooser is started.
                            if (outputFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, filePath);
                                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        // The cursor is closed only after the URI has been worked out, in both
                        // branches.
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags let whichever app the user picks open the media URI.
                            // NEW_TASK is added to the chooser intent that wraps it.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // A fallback provided by WallpaperHelper takes priority over
                                // writing the wallpaper directly.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                    return;
                                }
                                try {
                                    if (current_photo != "") {
                                        try {
                                            wallpaperPending = true;
                                            try (InputStream stream = getResources().getAssets().open(current_photo)) {
                                                WallpaperManager manager = WallpaperManager.getInstance(Gallery160239_Content.this);
                                                manager.setStream(stream);
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e2) {
                                            wallpaperPending = false;
                                            Toast.makeText(Gallery160239_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e3) {
                                    // ignored
                                }
                            }
                        }
                    }
                }
            }
        }

        private Uri exportImageUri(int index, boolean forWallpaper) {
            String strUri = getPhotoPath(index);
            Uri result = null;
            File targetFile = null;
            if (strUri != "") {
                Uri uri = Uri.parse(strUri);
                if (uri != null) {
                    String segmentName = uri.getLastPathSegment();
                    String extension = segmentName.substring(segmentName.lastIndexOf("."));
                    String basename = segmentName;
                    if (forWallpaper) {
                        basename = "wallpaper";
                        if (segmentName != null && !"".equals(segmentName)) {
                            extension = segmentName.substring(segmentName.lastIndexOf("."));
                        } else {
                            extension = ".jpg";
                        }
                    } else {
                        if (segmentName == null || "".equals(segmentName)) {
                            basename = "image";
                            extension = ".jpg";
                        }
                    }
                    File directory;
                    // From FROYO on, the platform's public Pictures directory is used. Older
                    // builds build the same Pictures path by hand under the external storage root,
                    // so both end in the same named subfolder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        String directoryName = File.separator + "Jardines Verticales";
                        directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), directoryName);
                    } else {
                        directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jardines Verticales");
                    }
                    // Creates the folder together with any missing parent folders before a free
                    // file name is looked for inside it.
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }

                    String dirPath = directory.getAbsolutePath();
                    String targetPath = null;
                    if (dirPath != null) {
                        targetPath = uniqueFilePath(dirPath, basename, extension);
                    }

                    if (targetPath != null) {
                        result = Uri.parse(targetPath);
                        if (result != null) {
                            targetFile = new File(result.getPath());
                        }
                    }

                    if (targetFile != null) {
                        try {
                            // AssetManager.openFd works only for assets stored uncompressed in the
                            // package. Any IOException from the copy is only logged, and the URI
                            // is still returned.
                            copyStream(getResources().getAssets().openFd(strUri), targetFile);
                            // The scan request makes the new file visible to gallery apps and the
                            // MediaStore.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
            return result;
        }

        /**
         * Copies the asset's byte range into the file in 8 KB chunks through buffered streams and
         * closes both streams in the finally block. IOExceptions are logged and rethrown to the
         * caller.
         */
        private static final void copyStream(AssetFileDescriptor input, File outputFile) throws IOException {
            InputStream is = null;
            OutputStream os = null;
            try {
                byte[] buffer = new byte[8192];
                is = new BufferedInputStream(input.createInputStream());
                os = new BufferedOutputStream(new FileOutputStream(outputFile));

                int count;
                while ((count = is.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                }
            } catch(IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }

        private static String uniqueFilePath(String dirPath, String basename, String fileExt) {
            int numTries = 0;
            String filePath = basename + fileExt;
            File file = new File(dirPath, filePath);
            while (file.exists()) {
                numTries = numTries + 1;
                filePath = basename + numTries + fileExt;
                file = new File(dirPath, filePath);
            }
            return "file://" + dirPath + File.separator + filePath;
        }

	/**
	 * Builds an ACTION_SEND intent of type image/jpeg whose stream is a content URI made by
	 * appending the asset path to the app's FileAssetProvider authority, and wraps it in a
	 * chooser. It returns null when sharing is off or the index has no asset path.
	 */
	private Intent createShareIntent(int index) {
            Intent shareIntent = null;
            if (shareEnabled) {
                shareIntent = null;
                if (shareEnabled) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("image/jpeg");
                    String strUri = getPhotoPath(index);
                    if (strUri != "") {
                        Uri contentUri = Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + strUri);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        shareIntent = sendIntent;
                    }
                }
                if (shareIntent != null) {
                    return Intent.createChooser(shareIntent, getString(R.string.share_using));
                }
            }
            return null;
	}

        /**
         * Positions outside the adapter's range are ignored, so callers can pass page+1 on the
         * last page. instantiateItem returns the fragment the adapter already holds for the
         * position, or builds one, before the caption state is applied.
         */
        private void updateFragment(int currentPosition, boolean captionState, boolean animate) {
            if (currentPosition >= 0 && currentPosition < pagerAdapter.getCount()) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, currentPosition);
                if (fragment != null) {
                    fragment.setCaptionVisible(captionState, animate);
                }
            }
        }

        @Override
	protected String getActivityTitleForAnalytics () {
            // The same string is also used as the toolbar title in onCreate.
            return getString(R.string.Gallery160239_activity_title);
	}

        @Override
        public void onBackPressed() {
            super.onBackPressed();
        }

            /**
             * Supplies one viewer fragment per entry in the photo-files array. It also keeps a
             * weak reference per position, so the caption toggle can reach fragments that still
             * exist without holding on to ones the pager has dropped.
             */
            public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

            /**
             * Maps each position to its latest fragment. destroyItem clears a reference but leaves
             * its entry in place, so get() on a stored reference can return null.
             */
            Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();
            public PhotoPagerAdapter(FragmentManager fragmentManager) {
                super(fragmentManager);
            }

            @Override
            public int getCount() {
                // The count is read from resources on every call. getItem indexes the titles and
                // captions arrays at the same position, so those arrays need at least this many
                // entries.
                return getResources().getStringArray(R.array.Gallery160239_photo_files).length;
            }

            @Override
            public Fragment getItem(int index) {
                Resources resources = getResources();
                if (resources != null) {
                    String[] photos = resources.getStringArray(R.array.Gallery160239_photo_files);
                    String[] titles = resources.getStringArray(R.array.Gallery160239_photo_titles);
                    String[] captions = resources.getStringArray(R.array.Gallery160239_photo_captions);
                    if (photos != null && titles != null && captions != null) {
                        // Uses captionState as it is at creation time, so pages built after a
                        // toggle already match it.
                        return PhotoViewerFragment.newInstance("Gallery160239/gallery_828280_742675_160239/" + photos[index], titles[index], captions[index], captionState, imageCache);
                    }
                }
                return null;
            }

            @Override
            public Object instantiateItem(ViewGroup containerView, int index) {

                // The superclass returns either the fragment it already has for this position or a
                // new one from getItem. Any older reference stored for the position is cleared
                // before being replaced.
                Object currentObject = super.instantiateItem(containerView, index);
                if (currentObject != null) {
                    PhotoViewerFragment fragment = (PhotoViewerFragment) currentObject;
                    WeakReference<Fragment> ref = fragments.get(index);
                    if (ref != null) {
                        ref.clear();
                    }
                    fragments.put(index, new WeakReference<Fragment>(fragment));
                }
                return currentObject;
            }

            @Override
            public void destroyItem(ViewGroup containerView, int index, Object currentObject) {
                // Only the weak reference is cleared, so its map entry remains for later lookups
                // to skip.
                super.destroyItem(containerView, index, currentObject);
                WeakReference<Fragment> ref = fragments.get(index);
                if (ref != null) {
                    ref.clear();
                }
            }
        }

	@Override
        public boolean onOptionsItemSelected (MenuItem item) {
            int id = item.getItemId();
            switch (id) {
                case R.id.captions:
                    // The toggle animates only the visible page and switches the others at once.
                    // Pages not yet created pick up the new value in getItem.
                    captionState = !captionState;
                    int currentItem = pager.getCurrentItem();
                    // Animate the caption change on the current page only.
                    updateFragment(currentItem, captionState, true);
                    // Walks every position but updates only fragments whose weak reference is
                    // still live.
                    for (int i = 0; i < pagerAdapter.getCount(); i++) {
                        Fragment cached = null;
                        WeakReference<Fragment> reference = pagerAdapter.fragments.get(i);
                        if (reference != null) {
                            cached = reference.get();
                        }
                        PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                        if (i != currentItem && fragment != null) {
                            fragment.setCaptionVisible(captionState, false);
                        }
                    }
                    return true;
                case R.id.set_as_wallpaper:
                    // The wallpaper action always goes through the permission check, which calls
                    // setWallpaper itself once access is granted.
                    ensureStoragePermission();
                    return true;
                case R.id.share:
                    startActivity(createShareIntent(pager.getCurrentItem()));
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            if (outState != null) {
                // onCreate and onRestoreInstanceState both read this key back, defaulting to true
                // when it is missing.
                outState.putBoolean("CaptionState", captionState);
            }
        }

        @Override
        protected void onRestoreInstanceState(Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                // onRestoreInstanceState runs after onStart, so this repeats the value onCreate
                // already restored.
                captionState = savedInstanceState.getBoolean("CaptionState", true);
            }
            super.onRestoreInstanceState(savedInstanceState);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setToolbarTitle(R.string.Gallery160239_activity_title);
            // A saved value takes precedence over the captionsEnabled default.
            captionState = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
            imageCache = ImageCache.getInstance(this);

            // Paired with the unregisterReceiver call in onDestroy.
            this.registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

            pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
            pager = findViewById(R.id.pager);
            // Converts a 16 dp page gap into pixels for the screen's density, e.g. 32 px at a
            // density of 2.0.
            pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
            pager.setAdapter(pagerAdapter);
            // This activity receives the page callbacks, which keep the captions of visible pages
            // in step with captionState.
            pager.setOnPageChangeListener(Gallery160239_Content.this);

            // A value of -1 means the intent named no page, and the pager stays on its first page.
            final int[] mIndex = new int[1];
            if (scrollToIntentIndex) {
                 Intent intent = getIntent();
                 android.os.Bundle extras = intent.getExtras();
                 mIndex[0] = -1;
                 if (extras != null) {
                     mIndex[0] = extras.getInt("index_position", -1);
                 }

                 if (mIndex[0] != -1) {
                     final PhotoViewPager currentPager = pager;
                     // Jumps without animation, so the requested photo is on screen from the
                     // start.
                     currentPager.setCurrentItem(mIndex[0], false);
                 }
            }
            // onDelayedAdLoad loads the same ad placement into the same layout again.
            AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.AdConstants.CONTENT);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            super.onCreateContextMenu(menu, v, menuInfo);

            menu.setHeaderTitle(R.string.photo_context_menu_title);

            // Items are told apart by group ID (1 for wallpaper, 3 for share), since they all
            // share item ID 0; onContextItemSelected switches on the group.
            if (wallpaperEnabled) {
                menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
            }
            if (shareEnabled) {
                menu.add(3, 0, 0, R.string.photo_context_menu_share);
            }
        }

        @Override
	public boolean onContextItemSelected(MenuItem item) {
            // Every context action applies to the page currently shown.
            int index = pager.getCurrentItem();
            if (index != -1) {
                switch (item.getGroupId()) {
                    case 1:
                        if (wallpaperEnabled) {
                            ensureStoragePermission();
                        }
                        return true;
                    // No item in this group is added here, but it is consumed if one arrives.
                    case 2:
                        // Handled, nothing to do for this group.
                        return true;
                    case 3:
                        if (shareEnabled) {
                            Intent shareIntent = createShareIntent(index);
                            if (shareIntent != null) {
                                startActivity(shareIntent);
                                return true;
                            }
                        }
                        // The event is consumed even when no share intent could be built.
                        return true;
                    default:
                        return super.onContextItemSelected(item);
                }
            }
            return super.onContextItemSelected(item);
	}

        @Override
	public boolean onCreateOptionsMenu(Menu menu) {
            // Items for disabled features are removed from the inflated menu. Share is added in
            // code under group 0 and shown as an action with an icon.
            getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

            if (menu != null) {
                if (!this.captionsEnabled) {
                    menu.removeItem(R.id.captions);
                }
                if (!this.wallpaperEnabled) {
                    menu.removeItem(R.id.set_as_wallpaper);
                }
            }

            if (this.shareEnabled) {
                MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);

                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }

            return super.onCreateOptionsMenu(menu);
	}

        /**
         * Reads and clears the outer wallpaperPending flag, so the toast appears only for a
         * wallpaper change that followed this activity's own direct write.
         */
        private final class WallpaperReceiver extends BroadcastReceiver {
            @Override
            public final void onReceive(Context context, Intent intent) {
                if (wallpaperPending) {
                    Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                    toast.show();
                    wallpaperPending = false;
                }
            }
        }

        @Override
        public final void onPageScrollStateChanged(int state) {}

        /**
         * While the pager is being dragged, both pages that can be on screen, page and page+1, are
         * kept in step with captionState.
         */
        @Override
        public final void onPageScrolled(int page, float offset, int positionOffsetPixels) {
            updateFragment(page, captionState,false);
            updateFragment(page + 1, captionState, false);
        }

        @Override
        public final void onPageSelected(int page) {
            // Clears pager.pendingItem before refreshing the caption on the given page.
            pager.pendingItem = null;
            updateFragment(page, captionState, false);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
            switch (requestCode) {
                case 2:
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Set as wallpaper request
                        setWallpaper(pager.getCurrentItem());
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }



        @Override
	protected void onPause() {
            super.onPause();
        }

        @Override
	protected void onResume() {
            super.onResume();
        }

        @Override
        public void onDelayedAdLoad() {
            super.onDelayedAdLoad();
            AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacements.AdConstants.CONTENT);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Balances the registerReceiver call in onCreate.
            this.unregisterReceiver(wallpaperReceiver);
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
}
