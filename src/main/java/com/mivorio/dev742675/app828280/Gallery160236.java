/*
 * Shows the gallery's asset photos as a grid of square thumbnails and lets each one open a detail
 * screen, become the wallpaper or be shared. Thumbnail holders send taps to onPhotoClick and build
 * context menus whose group id names the action and whose item id carries the adapter position,
 * which onContextItemSelected reads back. The wallpaper action checks storage permission first,
 * keeping the position in selectedPosition so onRequestPermissionsResult can resume it.
 * setAsWallpaper then streams the asset to WallpaperManager or copies it to public Pictures and
 * offers it to other apps, while wallpaperPending links direct writes to the receiver that toasts
 * on WALLPAPER_CHANGED.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

public class Gallery160236 extends MivorioActivity
        implements PhotoClickListener {
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * -1 marks the colour as unresolved; onCreate resolves it only in that case.
     */
    int themeColor = -1;
    /**
     * Read by the rationale dialog when it requests permission; the wallpaper action sets it to 2,
     * the code onRequestPermissionsResult handles.
     */
    int pendingRequestCode;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure, so the change
     * receiver toasts success only for a change this screen started.
     */
    private boolean wallpaperPending = false;
    /**
     * Position chosen from the context menu, kept so the wallpaper can still be set when the
     * asynchronous permission result arrives.
     */
    private int selectedPosition;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private static boolean shareEnabled = true;
    /**
     * Static, so evaluated once per process; it gates the menu entry, the context-menu listener
     * and setAsWallpaper itself.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private static MivorioActivity.MivorioActivityHelper checker = new MivorioActivity.MivorioActivityHelper();
    /**
     * Both are filled in onCreate from the display size; columnWidth then becomes the square
     * thumbnail size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    private int lastPosition = -1;

    /**
     * 1 selects a grid with spacing decoration; any other value gives a single-column list.
     */
    private int layoutType = 1;

    private Uri copyPhotoToPictures(int selectedPosition, boolean isWallpaper) {
        String assetPath = getPhotoAssetPath(selectedPosition);
        Uri uri = null;
        String filename = null;
        String extension = null;
        File targetFile = null;
        if (assetPath != "") {
            uri = Uri.parse(assetPath);
            if (uri != null) {
                filename = uri.getLastPathSegment();
                extension = filename.substring(filename.lastIndexOf("."));
                // For a wallpaper the base name is replaced while the extension is kept, e.g.
                // rose.png is written as wallpaper.png, or wallpaper1.png if that already exists.
                if (isWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }
                File picturesAppFolder;
                // Both branches resolve to the same app folder under Pictures; before Froyo the
                // public-directory call doesn't exist, so the path is built by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    picturesAppFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"Jardines Verticales");
                else
                    picturesAppFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator+"Jardines Verticales");
                // Creates the whole folder chain the first time anything is saved.
                if (!picturesAppFolder.exists())
                    picturesAppFolder.mkdirs();
                String targetPath = picturesAppFolder.getAbsolutePath();
                String pathname = null;
                if (targetPath != null) {
                    pathname = buildUniqueFileUri(targetPath, filename, extension);
                }
                if (pathname != null) {
                    uri = Uri.parse(pathname);
                    if (uri != null) {
                        targetFile = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }
                if (targetFile != null) {
                    try {
                        // openFd needs the asset stored uncompressed; an IOException here is only
                        // printed, so the method still returns the target URI.
                        copyStream(getResources().getAssets().openFd(assetPath), targetFile);
                        // The scan broadcast is asynchronous, so setAsWallpaper may not find a
                        // MediaStore row yet and then inserts one itself.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return uri;
    }

    /**
     * Streams the asset into the target file through an 8 KB buffer, closing both streams in the
     * finally block; an IOException is printed and rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor afd, File targetFile) throws IOException {
        InputStream stream = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            stream = new BufferedInputStream(afd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(targetFile));
            while (true) {
                // read returns -1 only at end of stream; otherwise only the first bytesRead bytes
                // of the buffer hold new data.
                int bytesRead = stream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                output.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw (e);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw (e);
            }
        }
    }

    // Appends a counter to the file name until no file with that name exists
    private static String buildUniqueFileUri(String targetPath, String filename, String extension) {
        // With base wallpaper and extension .jpg it tries wallpaper.jpg, then wallpaper1.jpg,
        // wallpaper2.jpg and so on, keeping the first name that doesn't exist.
        String baseName = filename;
        filename = baseName + extension;
        int i = 0;
        File targetFile = new File(targetPath, filename);
        while (targetFile.exists()) {
            i++;
            filename = baseName + i + extension;
            targetFile = new File(targetPath, filename);
        }
        return "file://" + targetPath + File.separator + filename;
    }

    /**
     * Maps a grid position to its full-size asset path from the photo_files array, or to an empty
     * string for an empty entry; positions come from the adapter, which counts the separate
     * photo_index_files array, so both arrays must list the photos in the same order.
     */
    private String getPhotoAssetPath(int position) {
        String assetPath;
        String[] assets = getResources().getStringArray(R.array.Gallery160236_photo_files);
        if ("".equals(assets[position])) {
            assetPath = "";
        } else {
            assetPath = "Gallery160236/gallery_828280_742675_160236/" + assets[position];
        }
        return assetPath;
    }

    /**
     * Sets the photo at a position as wallpaper, and does nothing when wallpaper support is
     * disabled.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) return;
        String assetPath;
        // Before Gingerbread, unless the helper forces the chooser, the asset is streamed straight
        // into WallpaperManager and the change broadcast confirms success.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()) {
            assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                try {
                    // Raised before setStream because the WALLPAPER_CHANGED broadcast it causes is
                    // what reads and clears the flag.
                    wallpaperPending = true;
                    try (InputStream wallpaperStream = getResources().getAssets().open(assetPath)) {
                        WallpaperManager.getInstance(this).setStream(wallpaperStream);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // Cleared so a later wallpaper change from elsewhere isn't reported as this
                    // one's success.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (wallpaperEnabled) {
                assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    // wallpaperEnabled is true on this branch, so the copy gets the wallpaper base
                    // name.
                    Uri uri = copyPhotoToPictures(position, wallpaperEnabled);
                    File mediaFile = new File(uri.getPath());
                    String filePath = mediaFile.getAbsolutePath();
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                                    MediaStore.Images.ImageColumns._ID
                            },
                            MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{
                                    filePath
                            }, null);
                    // An existing row yields EXTERNAL_CONTENT_URI plus its _ID, e.g. id 42 gives
                    // .../images/media/42.
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (mediaFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        uri = null;
                    }
                    if (cursor != null) cursor.close();
                    if (uri != null) {
                        // ACTION_ATTACH_DATA with an image type lets the chooser list apps that
                        // can use the image, such as a wallpaper setter; the grant flags let the
                        // chosen app open the URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(
                                Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // With no app to handle the chooser, the helper's fallback is
                            // preferred; otherwise the asset is written to WallpaperManager
                            // directly, as on the older-platform branch.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        try {
                                            wallpaperPending = true;
                                            try (InputStream stream = getResources().getAssets().open(assetPath)) {
                                                WallpaperManager.getInstance(this).setStream(stream);
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e2) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ex) {
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail screen for the tapped photo, passing its position as index_position, with
     * CLEAR_TOP closing anything above an existing copy of that screen in the task. The class is
     * looked up by name, so if it can't be found the tap does nothing.
     */
    @Override
    public final void onPhotoClick(final int position) {

        try {
            Intent intent;
            intent = new Intent(this, Class.forName("com.mivorio.dev742675.app828280.Gallery160236_Content"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            ActivityLauncher.start(this, intent);

        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery160236_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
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
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return checker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles context-menu picks from the thumbnail holders: the group id selects the action (1
     * wallpaper, 3 share, 2 nothing) and the item id is the adapter position.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int groupId = menuItem.getGroupId();
        final int position = menuItem.getItemId();
        String str;
        Intent intent;
        // -1 is RecyclerView.NO_POSITION, reported when the holder had no adapter position as the
        // menu was built.
        if (position == -1) {
            return super.onContextItemSelected(menuItem);
        }
        switch (groupId) {
            case 2:
                break;
            case 1:
                if (wallpaperEnabled) {
                    pendingRequestCode = 2;
                    selectedPosition = position;
                    // Copying to public Pictures needs write access to external storage, so the
                    // wallpaper call waits for that permission.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {


                        // When the platform asks for an explanation, a dialog shows it first, and
                        // only its OK button issues the request.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            str = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    switch (whichButton) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery160236.this,
                                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(str).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create().show();

                        } else {
                            // Request code 2 is the one onRequestPermissionsResult maps back to
                            // setAsWallpaper.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }

                    } else {
                        setAsWallpaper(selectedPosition);
                    }
                    // The menu pick counts as handled even while the permission request is still
                    // pending.
                    return true;
                }
                break;
            case 3:
                if (shareEnabled) {
                    if (shareEnabled) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        str = getPhotoAssetPath(position);
                        if (str != "") {
                            // The asset path becomes the URI path for FileAssetProvider, which
                            // strips the leading slash to find the same asset, e.g.
                            // .../FileAssetProvider/Gallery160236/.../x.jpg opens
                            // Gallery160236/.../x.jpg.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + str));
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    } else {
                        intent = null;
                    }
                    if (intent != null) {
                        startActivity(intent);
                        return true;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }
        // A share with an empty asset entry, a disabled wallpaper or share action, and group 2 all
        // land here and still report the pick as handled.
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
                // Registered here and unregistered in onDestroy, so the receiver lives exactly as
                // long as this activity instance.
                registerReceiver(wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        if (themeColor == -1) {
            themeColor = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery160236_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            // Columns are sized so the shorter screen side fits three, then the count is rounded
            // up to cover the width and the width is shared out evenly.
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // Rounds the count up when the width isn't a whole number of columns: at 1000x1700,
            // min(333, 566) gives 333, 1000 / 333 gives 3, 3 < 3.003 so 4 columns, and the width
            // is reset to 1000 / 4 = 250.
            if (columnCount < (display.getWidth() / (double) columnWidth)) {
                columnCount += 1;
            }
            columnWidth = display.getWidth() / columnCount;


            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // Thumbnails are columnWidth square, and this activity receives the holders' taps.
            adapter = new PhotoAdapter(this, columnWidth,this);
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // The ad container is looked up by id and handed to AdLoader; onDelayedAdLoad repeats the
        // same call.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    // Resumes the wallpaper request with the position saved before asking; a
                    // denial leaves the wallpaper unchanged.
                    setAsWallpaper(selectedPosition);

                }
                return;

            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * This layout supplies the recycler and contentAdLayout views that onCreate looks up; without
     * a recycler view the grid setup is skipped.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }


    /**
     * Binds one thumbnail per entry of the photo_index_files array, using the shared ImageCache
     * for drawables and passing holder clicks to the listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        int photoArrayId = R.array.Gallery160236_photo_index_files;
        private int thumbnailSize;
        private PhotoClickListener listener;
        private ImageCache imageLoader = null;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder photoViewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder) photoViewHolder;
            // Holders without a thumbnail view are left unbound.
            if (holder == null || holder.thumbnail == null) return;

            String assetPath = "Gallery160236/gallery_828280_742675_160236/" + photoFiles[position];

            ImageLoadTask task = new ImageLoadTask(holder.thumbnail, assetPath);
            ImageView imageView = holder.thumbnail;
            // The view is tagged with the path it should show; a cache hit below clears the tag
            // again.
            imageView.setTag(assetPath);


            // Only a cached drawable is set here; on a miss the view isn't changed in this method
            // and keeps its tag, with the load task handed to the cache.
            BitmapDrawable cachedDrawable = imageLoader.getDrawable(assetPath,task);
            if(cachedDrawable != null)
            {
                holder.thumbnail.setImageDrawable(cachedDrawable);
                holder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each entry inflates index_grid_entry, and the holder forces its thumbnail to the
            // square column size.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize,listener);
        }


        /**
         * Holds one grid entry's thumbnail and turns taps and long-press menus into calls keyed by
         * the current adapter position.
         */
        public static final class PhotoViewHolder
                extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;


            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The context menu is attached only when at least one of its actions is enabled,
                // so an empty menu is never built.
                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);
                thumbnail = itemView.findViewById(R.id.thumbnail);
                // LinearLayout params, so the thumbnail's parent in the entry layout is expected
                // to be a LinearLayout.
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, so it follows later adapter changes; it
                    // can be -1 when the holder no longer has an adapter position.
                    listener.onPhotoClick(getAdapterPosition());
                }
            }


            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu,
                                                  View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // Group ids 1 and 3 name the action and the item id carries this position, the
                // encoding onContextItemSelected reads back.
                final int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Shows a success toast for a wallpaper change only while this activity has a direct write
     * pending, then clears the flag.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery160236.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery160236.this.wallpaperPending = false;
            }
        }
    }

}
