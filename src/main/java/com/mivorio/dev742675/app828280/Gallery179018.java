/*
 * Shows the app's bundled asset photos in a grid, opens a detail screen when one is tapped, and
 * offers a long-press context menu to set a photo as wallpaper or share it. The adapter reads the
 * thumbnail index array and loads each image through the image cache; each holder sends taps to
 * onPhotoClick and builds the context menu, where the group id picks the action and the item id
 * carries the adapter position. The wallpaper route first checks the storage-write permission and
 * stores the position in pendingItemPosition so onRequestPermissionsResult can resume it. It then
 * either writes the asset straight to WallpaperManager or copies it into public Pictures, resolves
 * a MediaStore Uri and offers an attach-data chooser. wallpaperPending is set before each direct
 * write, and the receiver registered in onCreate and unregistered in onDestroy turns the next
 * wallpaper-changed broadcast into one success toast.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity hosting the grid; it is also the PhotoClickListener handed to the adapter, so taps on
 * thumbnails come back to onPhotoClick here.
 */
public class Gallery179018 extends MivorioActivity implements
        PhotoClickListener {

    PhotoGridAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means not resolved yet; onCreate replaces it with the ThemeResolver result the first
     * time.
     */
    int backgroundColor = -1;
    private int lastIndex = -1;
    /**
     * Set true just before a direct WallpaperManager write and reset on IOException; the receiver
     * toasts only while it is true and then clears it, so wallpaper changes made elsewhere produce
     * no toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Both are computed in onCreate from the display size, and columnWidth also sets each
     * thumbnail's square size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * Read in onCreate: VERTICAL gives a grid plus spacing decoration, and any other value gives a
     * plain single-column list.
     */
    private int layoutType = GridLayoutManager.VERTICAL;

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Group ids of the photo context menu; onContextItemSelected switches on the group id, while
     * the item id holds the photo's adapter position.
     */
    static final int PHOTO_CONTEXT_MENU_WALLPAPER_ID = 1;
    static final int PHOTO_CONTEXT_MENU_UNUSED_ID = 2;
    static final int PHOTO_CONTEXT_MENU_SHARE_ID = 3;
    /**
     * Storage-permission request code; onRequestPermissionsResult matches it to resume
     * setAsWallpaper for pendingItemPosition.
     */
    static final int WALLPAPER_REQUEST_CODE = 2;
    /**
     * Stored together with pendingItemPosition before a permission prompt; the rationale dialog's
     * OK button passes it as the request code.
     */
    private int pendingRequestCode;
    private final static boolean shareEnabled = true;
    /**
     * Fixed once when the class loads; when false the wallpaper menu entry is never added and
     * setAsWallpaper returns at once.
     */
    private final static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private final static MivorioActivityHelper parentChecker = new MivorioActivityHelper();
    private int pendingItemPosition;

    private Uri copyAssetToPictures(final int itemId, final boolean isWallpaper) {
        String path = getPhotoPath(itemId);
        Uri uri;
        String title = "";
        String fileExtension = ".jpg";

        if (path == "") {
            return null;
        }

        uri = Uri.parse(path);

        if (uri == null)
            return null;

        String filename = null;
        File destFile = null;

        title = uri.getLastPathSegment();
        // The extension runs from the last dot, so for a wallpaper copy of an asset named rose.png
        // the base becomes "wallpaper" and the extension ".png".
        fileExtension = title.substring(title.lastIndexOf("."));

        if (isWallpaper) {
            if (title != null && "".equals(title) == false) {
                fileExtension = title.substring(title.lastIndexOf("."));
                title = "wallpaper";
            } else {
                title = "wallpaper";
                fileExtension = ".jpg";
            }
        } else {
            if (title == null || "".equals(title) == true) {
                title = "image";
                fileExtension = ".jpg";
            }
        }

        File folder;
        // Froyo and later use the standard public Pictures directory; older releases build the
        // same path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Jardines Verticales");
        } else {
            folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jardines Verticales");
        }

        // mkdirs also creates missing parent folders.
        if (!folder.exists()) {
            File wallpaperDirectory = folder;
            wallpaperDirectory.mkdirs();
        }

        filename = folder.getAbsolutePath();

        // Turns the folder, base name and extension into a name that no existing file uses.
        if (filename != null)
            filename = buildUniqueFileUri(filename, title, fileExtension);

        if (filename != null) {
            Uri fileUri = Uri.parse(filename);

            if (fileUri != null) {
                destFile = new File(fileUri.getPath());
            }

            uri = fileUri;
        } else {
            uri = null;
        }

        if (destFile != null) {
            try {
                copyStream(this.getResources().getAssets().openFd(path), destFile);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return uri;
    }

    private static String buildUniqueFileUri(String path, String fileName, String extension) {
        String originalUri = fileName + extension;
        File file = new File(path, originalUri);
        int count = 0;
        while (file.exists()) {
            count++;
            originalUri = fileName + count + extension;
            file = new File(path, originalUri);

        }
        return "file://" + path + File.separator + originalUri;
    }

    /**
     * Copies the asset into outFile in 8 KB chunks until read returns -1; both streams are closed
     * in finally, and any IOException is printed and then rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor input, File outFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;


        try {
            in = new BufferedInputStream(input.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            int read;
            byte[] buffer = new byte[8192];
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to an asset-relative path inside the gallery's asset folder, or "" when that
     * entry in the full-size file array is blank. The index must lie inside the array. The adapter
     * shows thumbnails from a separate index array, so both arrays must list photos in the same
     * order for a position to reach the right file.
     */
    private String getPhotoPath(int index) {
        String[] photo_files = getResources().getStringArray(R.array.Gallery179018_photo_files);

        if (!"".equals(photo_files[index])) {
            return "Gallery179018/gallery_828280_742675_179018" + "/" + photo_files[index];
        } else {
            return "";
        }
    }

    /**
     * Takes one of two routes. Before Gingerbread, unless the helper forces the chooser, the asset
     * is streamed straight into WallpaperManager. Otherwise the asset is copied to Pictures, a
     * MediaStore content Uri is found or created, and an ACTION_ATTACH_DATA chooser lets another
     * app apply it. If no app handles that intent, the helper's fallback message is shown, or the
     * direct write is used instead.
     */
    private void setAsWallpaper(int itemId) {
        if (!wallpaperEnabled)
            return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()) {
            String path = getPhotoPath(itemId);
            if (path != "") {
                try {
                    wallpaperPending = true;
                    // try-with-resources closes the asset stream even when setStream throws.
                    try (InputStream inputStream = this.getResources().getAssets().open(path)) {
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    }
                    getActivityTitleForAnalytics();
                }
                catch (IOException e) {
                    // Cleared on failure so a later unrelated wallpaper change does not trigger a
                    // success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }

        if (!wallpaperEnabled)
            return;

        String path = getPhotoPath(itemId);
        if (path != "") {
            // wallpaperEnabled is true at this point, so the copy is saved under the base name
            // "wallpaper".
            Uri photoUri = copyAssetToPictures(itemId, wallpaperEnabled);
            File fWallpaper = new File(photoUri.getPath());
            String readPath = fWallpaper.getAbsolutePath();
            String where = MediaStore.Images.Media.DATA + "=? ";
            String[] params = new String[]{readPath};
            Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, where, params, null);
            // If a row exists, its _ID gives the content Uri. Otherwise, if the file exists, a row
            // holding only DATA is inserted and its Uri is used. If neither applies, photoUri
            // becomes null and no chooser is shown.
            if (c != null && c.moveToFirst()) {
                int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (fWallpaper.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, readPath);
                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                photoUri = null;
            }
            if (c != null) c.close();

            if (photoUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(photoUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // Lets the app picked in the chooser read and write the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                this.getActivityTitleForAnalytics();
                try {
                    startActivity(chooser);

                } catch (ActivityNotFoundException e) {
                    // No "Set As..." handler: attempt to set as static wallpaper
                    if (WallpaperHelper.hasFallback()) {
                        // Present a message instead
                        WallpaperHelper.showFallback(this);
                    } else {
                        try {
                            if (path != "") {
                                try {
                                    // Same direct write as the pre-Gingerbread route, so the
                                    // receiver's success toast works the same way here.
                                    wallpaperPending = true;
                                    try (InputStream inputStream = this.getResources().getAssets().open(path)) {
                                        WallpaperManager.getInstance(this).setStream(inputStream);
                                    }
                                    getActivityTitleForAnalytics();
                                }
                                catch (IOException e1) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any wallpaper action can run; the matching unregister is in onDestroy.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        if (-1 == backgroundColor) {
            backgroundColor = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery179018_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            // Width is the smaller of a third of the display's width and height; the column count
            // is rounded up to cover the width, and the width is then spread evenly. Example:
            // 1920×1080 gives min(640, 360)=360; 1920/360=5 but 5.33>5, so 6 columns of
            // 1920/6=320. A 1080×1920 display gives 3 columns of 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < ((double) display.getWidth()) / columnWidth) {
                columnCount++;
            }
            columnWidth = display.getWidth() / columnCount;

            // Item changes never resize the RecyclerView itself, so it can skip relayout of its
            // own bounds.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case GridLayoutManager.HORIZONTAL:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case GridLayoutManager.VERTICAL:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter passes columnWidth to each holder, so every thumbnail is a columnWidth
            // square.
            adapter = new PhotoGridAdapter(this, columnWidth, this);
            if (layoutType == GridLayoutManager.VERTICAL) {
                // Spacing is only added in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The group id picks the action, and the item id is the adapter position set in
     * onCreateContextMenu. Items with id -1, which is the holder's NO_POSITION, skip the switch
     * and go to the superclass, as do unknown groups.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        Intent itemintent = null;
        int itemId = item.getItemId();
        if (itemId != -1) {
            int groupId = item.getGroupId();
            switch (groupId) {
                case PHOTO_CONTEXT_MENU_WALLPAPER_ID:
                    if (wallpaperEnabled) {
                        // Both values are stored before any prompt so that the asynchronous
                        // permission result can resume the same photo.
                        pendingRequestCode = WALLPAPER_REQUEST_CODE;
                        pendingItemPosition = itemId;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                            // After an earlier denial the user sees an explanation first; only OK
                            // sends the request, and Cancel drops this wallpaper request.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        switch(i) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery179018.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingRequestCode);
                                                break;
                                        }
                                    }
                                };
                                AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
                                AlertDialog alertDialog;

                                aBuilder.setMessage(getString(R.string.file_save_permission_request))
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener);
                                alertDialog = aBuilder.create();
                                alertDialog.show();

                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        WALLPAPER_REQUEST_CODE);
                            }
                        } else {
                            // Permission is already held, so the wallpaper is set at once.
                            setAsWallpaper(itemId);
                        }
                    }
                    // Marked as handled even when wallpaper is disabled, so the superclass never
                    // sees this group.
                    handled = true;
                    break;
                // The unused entry is consumed without any action so it does not fall through to
                // the superclass.
                case PHOTO_CONTEXT_MENU_UNUSED_ID:
                    handled = true;
                    break;
                case PHOTO_CONTEXT_MENU_SHARE_ID:
                    if (shareEnabled) {
                        // Returns null for a blank entry, in which case nothing is started.
                        itemintent = getShareIntent(itemId);
                        if (itemintent != null) {
                            startActivity(itemintent);
                        }
                    }
                    handled = true;
                    break;
                default:
                    break;
            }
        }

        // Falls back to the superclass only for groups not consumed above.
        if (!handled)
            handled = super.onContextItemSelected(item);

        return handled;
    }

    /**
     * Builds a SEND intent typed image/jpeg whose stream Uri is the app's file-asset content
     * provider authority followed by the asset path, so no copy to storage is made. It is wrapped
     * in a chooser, and null is returned for a blank entry.
     */
    private Intent getShareIntent(final int itemId) {
        if (!shareEnabled)
            return null;

        Intent shareItemIntent = null;

        shareItemIntent = new Intent(Intent.ACTION_SEND);
        shareItemIntent.setType("image/jpeg");
        final String path = getPhotoPath(itemId);
        if (path != "") {
            shareItemIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + path));
            shareItemIntent = Intent.createChooser(shareItemIntent, getString(R.string.share_using));
        } else {
            shareItemIntent = null;
        }

        return shareItemIntent;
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must stay paired with the registration in onCreate, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the helper whether the "material" parent can be reached from this activity.
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    public void onDelayedAdLoad() {
        // Ads are requested in onCreate and again here when the delayed load fires.
        super.onDelayedAdLoad();

        // Load Ads for this page
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery179018_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }


    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Finds the detail activity class by name at run time and starts it with the tapped position
     * under "index_position". CLEAR_TOP removes any activities above an existing instance in the
     * task. If the class is missing, the tap does nothing.
     */
    @Override
    public final void onPhotoClick(int position) {
        try {
            Class<?> activityClass = Class.forName("com.mivorio.dev742675.app828280.Gallery179018_Content");
            Intent intent = new Intent(this, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            // Ignored
        }
    }

    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Only reacts while a direct write is pending, then resets the flag so one write gives
            // one toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case WALLPAPER_REQUEST_CODE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setAsWallpaper(pendingItemPosition);

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * One item for each entry of the thumbnail index array; it builds each item's asset path and
     * gets the drawable from the shared image cache.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private int columnWidth;
        private PhotoClickListener clickListener;
        private ImageCache imageCache = null;
        Resources resources;
        String[] photoFiles;
        int photoArrayId = R.array.Gallery179018_photo_index_files;

        public PhotoGridAdapter(Context context, int width, PhotoClickListener listener) {
            super();
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoArrayId);
            this.columnWidth = width;
            this.clickListener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View photoGridView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry,
                    parent, false);
            return new ThumbnailHolder(photoGridView, columnWidth, clickListener);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
            if (thumbHolder != null) {
                if (thumbHolder.thumbnail != null) {
                    String path = "Gallery179018/gallery_828280_742675_179018" + "/" + photoFiles[position];
                    ImageLoadTask loader = new ImageLoadTask(thumbHolder.thumbnail, path);
                    thumbHolder.thumbnail.setTag(path);
                    BitmapDrawable cachedImage = this.imageCache.getDrawable(path, loader);
                    if (cachedImage != null) {
                        thumbHolder.thumbnail.setImageDrawable(cachedImage);
                        thumbHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from the thumbnail index array, whose positions are also used to
            // index the full-size array in getPhotoPath.
            return photoFiles.length;
        }

        /**
         * Holds one grid cell; it forwards taps to the listener and builds the long-press menu for
         * its own position.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            private PhotoClickListener listener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView, int columnWidth, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one entry can appear.
                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (null != thumbnail) {
                    // Forces a square cell of columnWidth on both sides.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));
                }
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the adapter is changing,
                    // and it is passed on unchanged.
                    listener.onPhotoClick(getAdapterPosition());
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // This position becomes each entry's item id, which onContextItemSelected reads
                // back as the photo index.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(PHOTO_CONTEXT_MENU_WALLPAPER_ID, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(PHOTO_CONTEXT_MENU_SHARE_ID, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

}
