/*
 * Shows a swipeable gallery of photos bundled as app assets, building one PhotoViewerFragment per
 * entry of the photo file string array, with captions that the options menu toggles and that
 * survive recreation through the saved state. Sharing hands other apps a chooser intent whose
 * stream is a content URI built from the asset path. Setting a wallpaper first checks storage
 * write permission, copies the asset into a public Pictures subfolder, registers it with the media
 * store and offers an attach-data chooser, falling back to streaming the asset into
 * WallpaperManager. The adapter keeps weak references to live fragments by position, so caption
 * changes can reach pages that are already built. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast only for wallpaper changes this activity
 * started.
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
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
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

public class Gallery160236_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Created in onCreate; the captions menu handler also walks its fragmentRefs map to reach
     * pages that are already built.
     */
    Gallery160236_Content.PhotoPagerAdapter adapter;
    PhotoViewPager viewPager;

    /**
     * Static, so every instance of this activity shares one helper; here it only answers
     * isParentReachable.
     */
    private static MivorioActivity.MivorioActivityHelper helper = new MivorioActivity.MivorioActivityHelper();

    /**
     * Listens for ACTION_WALLPAPER_CHANGED between onCreate and onDestroy, and reads
     * wallpaperPending to decide whether to show the success toast.
     */
    private final BroadcastReceiver wallpaperReceiver = new Gallery160236_Content.WallpaperReceiver();
    /**
     * Set just before WallpaperManager.setStream and cleared on failure or by the receiver, so a
     * wallpaper change made by another app shows no toast here.
     */
    private boolean wallpaperPending = false;
    /**
     * Set to 2 before a permission request; the rationale dialog passes it to requestPermissions,
     * and onRequestPermissionsResult acts only on code 2.
     */
    private int pendingRequestCode;
    private ImageCache imageLoader = null;

    int configValue = -1;

    /**
     * When true, onCreate reads the index_position extra to choose the first page shown.
     */
    private boolean useIntentIndex = true;
    /**
     * Evaluated once per instance; when false, the wallpaper menu item and context entry are left
     * out and the wallpaper handlers do nothing.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    /**
     * Fallback caption state for a fresh start; when false, onCreateOptionsMenu removes the
     * captions toggle entirely.
     */
    private boolean defaultCaptionState = true;
    private boolean captionsVisible = this.defaultCaptionState;

    @Override public void onPageScrollStateChanged(int position)
    {
    }

    /**
     * While a swipe is in progress, the page at position and the one to its right are both on
     * screen, so both get the current caption state. On the last page position + 1 is out of
     * range, and updatePageCaption ignores it.
     */
    @Override public void onPageScrolled(int position, float offset, int positionOffsetPixels)
    {
        this.updatePageCaption(position, this.captionsVisible, false);
        this.updatePageCaption(position + 1, this.captionsVisible, false);
    }

    /**
     * Clears the custom pager's pendingItem, then applies the caption state to the newly selected
     * page without animation.
     */
    @Override public void onPageSelected(int position)
    {
        this.viewPager.pendingItem = null;
        this.updatePageCaption(position, this.captionsVisible, false);
    }

    @Override protected String getActivityTitleForAnalytics()
    {
        return this.getString(R.string.Gallery160236_activity_title);
    }

    @Override protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart, so this photo screen always
     * uses a pinned toolbar variant; any other style passes through unchanged.
     */
    @Override protected int getDetailOverridesResId()
    {
        int theme = super.getDetailOverridesResId();

        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (theme == R.style.DetailOverrides_UnpinnedNoImage)
            theme = R.style.DetailOverrides_PinnedNoImage;

        return theme;
    }

    @Override protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override public String[] getParentClassNamesArray()
    {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override protected boolean isDetailActivity()
    {
        return true;
    }

    @Override protected boolean isParentReachable()
    {
        return Gallery160236_Content.helper.isParentReachable(this, "material");
    }

    @Override protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group ids set in onCreateContextMenu: group 1 sets the wallpaper and group
     * 3 shares the current page. Group 2 is consumed with no action, and any other group goes to
     * the superclass. Sharing starts nothing when createShareIntent returns null, for example when
     * the current position has no asset entry.
     */
    @Override public boolean onContextItemSelected(android.view.MenuItem item)
    {
        int curItem = this.viewPager.getCurrentItem();

        if (curItem == -1)
        {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId())
        {
            case 1:
                if (this.wallpaperEnabled)
                    this.setWallpaperWithPermission();
                break;
            case 2:
                break;
            case 3:
                if (this.shareEnabled)
                {
                    Intent intentShare = this.createShareIntent(curItem);

                    if (intentShare != null)
                    {
                        this.startActivity(intentShare);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * The caption flag is restored before the adapter is created because getItem copies
     * captionsVisible into each new fragment.
     */
    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setToolbarTitle(R.string.Gallery160236_activity_title);

        if (savedInstanceState != null)
        {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else
        {
            this.captionsVisible = this.defaultCaptionState;
        }

        this.imageLoader = ImageCache.getInstance(this);

        // Registered here and unregistered in onDestroy, so the receiver lives for the whole life
        // of the activity.
        this.registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        this.adapter = new Gallery160236_Content.PhotoPagerAdapter(this.getSupportFragmentManager());
        this.viewPager = this.findViewById(R.id.pager);

        // 16 dp between pages; at a density of 2.0, applyDimension turns this into 32 screen
        // pixels.
        int dpSize = 16;

        // Convert from density-independent pixels to actual screen pixels
        dpSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpSize, this.getResources().getDisplayMetrics());

        this.viewPager.setPageMargin(dpSize);
        this.viewPager.setAdapter(this.adapter);
        this.viewPager.setOnPageChangeListener(this);

        // Set current index from intent
        if (this.useIntentIndex)
        {
            // A missing extra or a value of -1 leaves the pager on page 0. Otherwise it jumps to
            // the given page without a smooth scroll, so no intermediate pages are animated
            // through.
            Intent intent = this.getIntent();
            int indexPosition = -1;

            Bundle extras = intent.getExtras();
            if (extras != null)
                indexPosition = extras.getInt("index_position", -1);

            if (indexPosition != -1)
                this.viewPager.setCurrentItem(indexPosition, false);
        }

        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdPlacements.AdConstants.CONTENT);
    }

    /**
     * The group ids 1 and 3 used here must match the cases in onContextItemSelected; the item ids
     * are all 0 and are not used.
     */
    @Override public void onCreateContextMenu(ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (this.wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);

        if (this.shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    /**
     * Inflates the menu resource, then removes the entries for disabled features. The share action
     * is added in code and always shown in the toolbar with its icon.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
        {
            if (this.defaultCaptionState == false)
                menu.removeItem(R.id.captions);

            if (this.wallpaperEnabled == false)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (this.shareEnabled)
        {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

            if (shareItem != null)
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (shareItem != null)
                {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdPlacements.AdConstants.CONTENT);
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * Share and wallpaper both act on the page currently shown. The captions toggle flips the flag
     * and animates only the visible page; the other pages change at once. Pages whose fragments
     * have been destroyed or collected are skipped, because their weak references are cleared or
     * empty, and they pick up the new flag from getItem when rebuilt.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        int curItem;

        switch (item.getItemId())
        {
            case R.id.share:
                this.startActivity(this.createShareIntent(this.viewPager.getCurrentItem()));

                return true;

            case R.id.set_as_wallpaper:
                this.setWallpaperWithPermission();
                return true;

            case R.id.captions:
                this.captionsVisible = !this.captionsVisible;

                curItem = this.viewPager.getCurrentItem();

                this.updatePageCaption(curItem, this.captionsVisible, true);

                // Show/hide the caption for all the other pages as well
                for (int i = 0; i < this.adapter.getCount(); ++i)
                {
                    Fragment fragment = null;

                    WeakReference<Fragment> refFragment = this.adapter.fragmentRefs.get(i);
                    if (refFragment != null)
                    {
                        fragment = refFragment.get();
                    }

                    // Each adapter fragment is a PhotoViewerFragment, so the cast holds, and a
                    // null reference casts to null.
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;

                    if (i != curItem && photoFragment != null)
                    {
                        photoFragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override protected void onPause()
    {
        super.onPause();
    }

    /**
     * Request code 2 comes from setWallpaperWithPermission. A cancelled request delivers empty
     * arrays, which the length check treats as a denial. On a grant, the wallpaper is taken from
     * the page shown when the result arrives.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == 2)
        {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                this.setAsWallpaper(this.viewPager.getCurrentItem());
            }
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reads the same "CaptionState" key that onSaveInstanceState writes, defaulting to visible
     * when it is absent.
     */
    @Override protected void onRestoreInstanceState(Bundle state)
    {
        if (state != null)
        {
            this.captionsVisible = state.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(state);
    }

    @Override protected void onResume()
    {
        super.onResume();
    }

    /**
     * Stores the caption toggle so onCreate and onRestoreInstanceState can bring it back after
     * recreation.
     */
    @Override public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if (outState != null)
        {
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override protected void onStart()
    {
        super.onStart();
    }

    @Override protected void onStop()
    {
        super.onStop();
    }

    @Override protected void setContentView()
    {
        this.setContentView(R.layout.photo_main);
    }

    private Uri copyPhotoToPictures(int photoPosition, boolean isForWallpaper)
    {
        String asset = this.getPhotoAssetPath(photoPosition);

        if (asset == "")
        {
            return null;
        }

        Uri assetUri = Uri.parse(asset);

        if (null == assetUri)
        {
            return null;
        }

        String fileName = assetUri.getLastPathSegment();

        String extension = fileName.substring(fileName.lastIndexOf("."));
        String fileNamePrefix = fileName;

        if (isForWallpaper)
        {
            if (null != fileName && !"".equals(fileName))
            {
                extension = fileName.substring(fileName.lastIndexOf("."));
            }
            else
            {
                extension = ".jpg";
            }

            fileNamePrefix = "wallpaper";
        }
        else
        {
            if (null == fileName || "".equals(fileName))
            {
                fileNamePrefix = "image";
                extension = ".jpg";
            }
        }

        // We'll save the wallpaper file in the public pictures folder
        String basePath = "";

        // From API 8 the platform supplies the public Pictures directory; older releases build the
        // same path under the external storage root. Either way, missing folders are created with
        // mkdirs.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
        {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Jardines Verticales");

            if (!dir.exists()) dir.mkdirs();

            basePath = dir.getAbsolutePath();
        }
        else
        {
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jardines Verticales");
            if (!dir.exists()) dir.mkdirs();

            basePath = dir.getAbsolutePath();
        }

        String resolvedPath = null;
        if (basePath != null)
        {
            resolvedPath = Gallery160236_Content.buildUniqueFileUri(basePath, fileNamePrefix, extension);
        }

        Uri result = null;
        if (resolvedPath != null)
        {
            result = Uri.parse(resolvedPath);
        }

        File file = null;

        if (result != null)
        {
            file = new File(result.getPath());
        }

        if (file != null)
        {
            try
            {
                // openFd gives an AssetFileDescriptor for the bundled file; copyStream writes its
                // bytes to the target file.
                Gallery160236_Content.copyStream(this.getResources().getAssets().openFd(asset), file);

                // The scan broadcast lets the media store index the new file, so setAsWallpaper
                // can then find it by path.
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
            }
            catch (IOException e)
            {
                // A failed copy is only logged, and the URI of the intended file is still returned
                // to the caller.
                e.printStackTrace();
            }
        }

        return result;
    }

    private static String buildUniqueFileUri(String basePath, String filePrefix, String fileExtension)
    {
        int similarCount = 0;
        String fileName = filePrefix + fileExtension;

        File file = new File(basePath, fileName);

        while (file.exists())
        {
            similarCount++;
            fileName = filePrefix + similarCount + fileExtension;
            file = new File(basePath, fileName);
        }

        return "file://" + basePath + File.separator + fileName;
    }

    /**
     * Builds an ACTION_SEND intent for a JPEG whose EXTRA_STREAM is the provider authority
     * followed by the asset's relative path, then wraps it in a chooser titled share_using.
     * Returns null when sharing is disabled or the position has no asset.
     */
    private Intent createShareIntent(int photoPosition)
    {
        Intent shareIntent = null;

        if (this.shareEnabled)
        {
            if (this.shareEnabled)
            {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                // Respect the current photo selection
                String asset = this.getPhotoAssetPath(photoPosition);

                if (asset != "")
                {
                    Uri uri = Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + asset);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                else
                {
                    shareIntent = null;
                }
            }

            if (shareIntent != null)
            {
                shareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    /**
     * Returns "" when the position is outside the file array or its entry is empty. Otherwise it
     * prefixes the gallery's asset folder, so an entry "a.jpg" becomes
     * Gallery160236/gallery_828280_742675_160236/a.jpg.
     */
    private String getPhotoAssetPath(int photoPosition)
    {
        Resources resources = this.getResources();
        String[] files = resources.getStringArray(R.array.Gallery160236_photo_files);

        String asset = "";

        // Respect the current photo selection
        if (photoPosition >= 0 && photoPosition < files.length && !"".equals(files[photoPosition]))
            asset = "Gallery160236/gallery_828280_742675_160236/" + files[photoPosition];

        return asset;
    }

    /**
     * From API 9, or when the helper forces the chooser, the asset is copied to shared storage and
     * offered to "set as" handlers through a media store URI. If no activity can handle that, the
     * helper's fallback is shown, or else the asset is streamed straight into WallpaperManager.
     * Older releases take that direct stream path from the start.
     */
    private void setAsWallpaper(int photoPosition)
    {
        if (this.wallpaperEnabled)
        {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserForced())
            {
                if (this.wallpaperEnabled)
                {
                    String asset = this.getPhotoAssetPath(photoPosition);

                    if (asset != "")
                    {
                        // Copy the asset to a folder and use the image set as wallpaper API
                        Uri uri = this.copyPhotoToPictures(photoPosition, this.wallpaperEnabled);
                        File file = new File(uri.getPath());

                        String filePath = file.getAbsolutePath();
                        // Looks up the media store row whose DATA column equals the copied file's
                        // absolute path, fetching only its _ID.
                        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { BaseColumns._ID },
                                                                        MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
                        Uri contentUri = null;

                        // A found row gives a URI of the form EXTERNAL_CONTENT_URI/<id>. With no
                        // row yet, for example before the scanner has indexed the file, a row is
                        // inserted for the path when the file exists on disk.
                        if (cursor != null && cursor.moveToFirst())
                        {
                            int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else
                        {
                            if (file.exists())
                            {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, filePath);
                                contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        // The cursor is closed on both branches, after its id has been read.
                        if (cursor != null) cursor.close();

                        if (contentUri != null)
                        {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags let the chosen handler open the media store URI,
                            // which it could not do with this app's permissions alone.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                            // The chooser is launched as a new task, separate from this activity's
                            // back stack.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            this.getActivityTitleForAnalytics();

                            try
                            {
                                this.startActivity(chooser);
                            }
                            catch (final android.content.ActivityNotFoundException ex)
                            {
                                if (WallpaperHelper.hasFallback())
                                {
                                    WallpaperHelper.showFallback(this);
                                }
                                else
                                {
                                    // Attempt to set wallpaper in older or fallback mode
                                    if (asset != "")
                                    {
                                        try
                                        {
                                            // The flag is raised before setStream so that the
                                            // wallpaper-changed broadcast, which can arrive after
                                            // this call returns, finds it set.
                                            this.wallpaperPending = true;
                                            // try-with-resources closes the asset stream whether
                                            // or not setStream succeeds.
                                            try (InputStream stream = this.getResources().getAssets().open(asset))
                                            {
                                                WallpaperManager.getInstance(this).setStream(stream);
                                            }

                                            this.getActivityTitleForAnalytics();
                                        }
                                        catch (IOException ex2)
                                        {
                                            // Clearing the flag on failure keeps a later wallpaper
                                            // change from showing a success toast for this
                                            // attempt.
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                        catch (NullPointerException ex3)
                                        {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                try
                {
                    String asset = this.getPhotoAssetPath(photoPosition);

                    // Older devices: set the wallpaper directly from the asset
                    if (asset != "")
                    {
                        // Same ordering as the fallback above: the flag is raised before the
                        // stream is applied so the receiver can match the broadcast.
                        this.wallpaperPending = true;
                        try (InputStream stream = this.getResources().getAssets().open(asset))
                        {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }

                        this.getActivityTitleForAnalytics();
                    }
                }
                catch (IOException ex)
                {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Copying the photo writes to public storage, so write permission is checked first; when it is
     * already held, the current page is set at once. When the platform advises an explanation, a
     * dialog is shown and only OK sends the request; Cancel returns with nothing pending. Either
     * request is answered in onRequestPermissionsResult with code 2.
     */
    private void setWallpaperWithPermission()
    {
        this.pendingRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                String message = this.getString(R.string.file_save_permission_request);

                android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch (which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery160236_Content.this,
                                                                  new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                  Gallery160236_Content.this.pendingRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                return;
                        }
                    }
                };

                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            }
            else
            {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                  2);
            }
        }
        else
        {
            this.setAsWallpaper(this.viewPager.getCurrentItem());
        }
    }

    /**
     * A state-saving pager adapter tears down fragments that scroll far off screen. fragmentRefs
     * maps each position to a weak reference so the activity can reach live pages without keeping
     * destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        @SuppressWarnings("deprecation") public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * The map entry stays after destruction, but its cleared reference yields null, so callers
         * skip that page.
         */
        @Override public void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);

            WeakReference<Fragment> refFragment = this.fragmentRefs.get(position);
            if (refFragment != null)
            {
                refFragment.clear();
            }
        }

        /**
         * The page count is the length of the file array; the title and caption arrays are indexed
         * by the same position in getItem, so they must be at least as long.
         */
        @Override public int getCount()
        {
            return Gallery160236_Content.this.getResources().getStringArray(R.array.Gallery160236_photo_files).length;
        }

        /**
         * Each new page gets its asset path, title and caption at the same index, the current
         * caption flag and the shared image cache.
         */
        @Override public Fragment getItem(int position)
        {
            Resources resources = Gallery160236_Content.this.getResources();

            if (resources != null)
            {
                String[] photoFiles = resources.getStringArray(R.array.Gallery160236_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery160236_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery160236_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null)
                {
                    String relativePhotoPath = "Gallery160236/gallery_828280_742675_160236/" + photoFiles[position];
                    return PhotoViewerFragment.newInstance(relativePhotoPath, photoTitles[position], photoCaptions[position],
                                                 Gallery160236_Content.this.captionsVisible, Gallery160236_Content.this.imageLoader);
                }
            }

            return null;
        }

        /**
         * The superclass returns the fragment already attached for this position, or builds one
         * through getItem. The old weak reference is cleared and replaced so the map always points
         * at the latest instance. updatePageCaption calls this too, to reach a page's fragment.
         */
        @Override public Object instantiateItem(ViewGroup container, int position)
        {
            Object object = super.instantiateItem(container, position);

            if (object != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                final WeakReference<Fragment> refFragment = this.fragmentRefs.get(position);

                if (refFragment != null)
                {
                    refFragment.clear();
                }

                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return object;
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1, writing only the n bytes each read filled. Both
     * streams are closed in finally; errors are logged and rethrown, and an error while closing is
     * thrown in place of any earlier one.
     */
    private static void copyStream(AssetFileDescriptor asset, File destinationFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try
        {
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));

            for (int n; (n = in.read(buffer)) != -1;)
            {
                out.write(buffer, 0, n);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }

                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Out-of-range indices are ignored. This is what makes position + 1 harmless on the last page
     * and a current item of -1 harmless. The fragment comes from instantiateItem, which returns
     * the existing page or builds one.
     */
    private void updatePageCaption(int photoIdx, boolean captionsVisible, boolean animate)
    {
        if (photoIdx >= 0 && photoIdx < this.adapter.getCount())
        {
            // Show/hide the caption on the fragment at this position
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.adapter.instantiateItem(this.viewPager, photoIdx);

            if (fragment != null)
            {
                fragment.setCaptionVisible(captionsVisible, animate);
            }
        }
    }

    /**
     * Shows the toast once per wallpaper this activity applied, then clears the flag so later
     * changes from elsewhere stay silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override public void onReceive(Context context, Intent intent)
        {
            if (Gallery160236_Content.this.wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery160236_Content.this.wallpaperPending = false;
            }
        }
    }
}
