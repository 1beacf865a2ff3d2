/*
 * Shows the photos bundled under one assets folder as a grid of square thumbnails, opens a detail
 * screen on tap, and offers set-as-wallpaper and share from a long-press context menu. onCreate
 * sizes the thumbnails from the display and hands them to PhotoAdapter, whose view holders report
 * taps back through onPhotoClick and build the context menu with the photo position as the item
 * id. onContextItemSelected reads that id back; wallpaper goes through a storage-permission check,
 * then setAsWallpaper, which exports the asset to public storage, registers it with MediaStore and
 * opens a set-as chooser, or writes the asset straight to WallpaperManager. The wallpaperPending
 * flag is shared between those direct writes and WallpaperReceiver, which shows a success toast
 * when the system reports that the wallpaper changed. The receiver is registered in onCreate and
 * unregistered in onDestroy.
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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

public class Gallery160238 extends MivorioActivity implements PhotoClickListener {

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    int backgroundColor = -1;
    private int lastIndex = -1;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or once
     * WallpaperReceiver has shown its toast, so a wallpaper change started elsewhere produces no
     * toast while it is false.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Side length in pixels of each square thumbnail, computed in onCreate so that columnCount
     * cells fill the display width exactly.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 0 selects a single-column list, 1 a grid with columnCount columns and spacing, and any other
     * value falls back to the list.
     */
    private int layoutType = 1;

    private Uri exportPhoto(int index, boolean forWallpaper) {
        String assetPath = getPhotoPath(index);
        Uri exportedPhotoUri = null;
        File exportedPhotoFile = null;
        if (assetPath != "") {
            Uri photoUri = Uri.parse(assetPath);
            if (photoUri != null) {
                String uriLastPathSegment = photoUri.getLastPathSegment();
                String fileExtension = uriLastPathSegment.substring(uriLastPathSegment.lastIndexOf("."));
                String fileNameBase = uriLastPathSegment;
                if (forWallpaper) {
                    fileNameBase = "wallpaper";
                    if (uriLastPathSegment != null && !"".equals(uriLastPathSegment)) {
                        fileExtension = uriLastPathSegment.substring(uriLastPathSegment.lastIndexOf("."));
                    } else {
                        fileExtension = ".jpg";
                    }
                } else if (uriLastPathSegment == null || "".equals(uriLastPathSegment)) {
                    fileNameBase = "image";
                    fileExtension = ".jpg";
                }
                File sharedImagesDir;
                // FROYO (API 8) added getExternalStoragePublicDirectory; older systems get the
                // same Pictures path built by hand from the storage root.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    sharedImagesDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Jardines Verticales");
                } else {
                    sharedImagesDir = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "Jardines Verticales");
                }
                if (!sharedImagesDir.exists()) {
                    sharedImagesDir.mkdirs();
                }
                String sharedImagesDirPath = sharedImagesDir.getAbsolutePath();
                if (sharedImagesDirPath != null) {
                    String fileUriStr = buildUniqueFileUri(sharedImagesDirPath, fileNameBase, fileExtension);
                    if (fileUriStr != null) {
                        exportedPhotoUri = Uri.parse(fileUriStr);
                    }
                    if (exportedPhotoUri != null) {
                        exportedPhotoFile = new File(exportedPhotoUri.getPath());
                    }
                }
            }
        }
        // The copy runs only when a destination file was named; openFd takes the asset path
        // relative to the assets root, in the form getPhotoPath builds.
        if (exportedPhotoFile != null) {
            try {
                AssetManager assetManager = getResources().getAssets();
                AssetFileDescriptor input = assetManager.openFd(assetPath);
                copyAssetToFile(input, exportedPhotoFile);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedPhotoUri));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return exportedPhotoUri;
    }

    private static String buildUniqueFileUri(String directory, String baseFileName, String extension) {
        String fileUriStr = null;
        File file = null;
        int count = 0;
        String fileName = baseFileName + extension;
        do {
            file = new File(directory, fileName);
            if (file.exists()) {
                count++;
                fileName = baseFileName + count + extension;
                // Clearing file keeps the do-while going, so the loop exits only once a name that
                // does not exist has been found.
                file = null;
            }
        } while (file == null);

        if (file != null) {
            fileUriStr = "file://" + directory + File.separator + fileName;
        }
        return fileUriStr;
    }

    /**
     * Streams the asset into output through buffered streams in 8 KB chunks; FileOutputStream
     * truncates an existing file. Errors are logged and rethrown so exportPhoto can catch them,
     * and the streams are closed in the finally block whether or not the copy succeeded.
     */
    private static void copyAssetToFile(AssetFileDescriptor input, File output) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(input.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(output));
            // read returns -1 only at end of stream, and only the bytes actually read are written,
            // so a short last chunk is copied exactly.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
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
     * Maps a grid position to an asset path under the gallery folder using the photo_files array;
     * an empty entry yields an empty string, which every caller treats as no photo. Positions come
     * from the adapter, which lists photo_index_files, so the two arrays must keep the same order,
     * and a position past the end of photo_files throws.
     */
    private String getPhotoPath(int index) {
        String photoAssetPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery160238_photo_files);
        if (!"".equals(photoFiles[index])) {
            photoAssetPath = "Gallery160238/gallery_828280_742675_160238/" + photoFiles[index];
        }
        return photoAssetPath;
    }

    /**
     * Sets the photo at photoIndex as wallpaper and does nothing unless wallpaper support is
     * enabled. From Gingerbread (API 9) on, or when WallpaperHelper forces it, the photo is
     * exported and offered to a set-as chooser so another app applies it; below that, the asset
     * stream is written straight to WallpaperManager. If no activity can handle the chooser,
     * WallpaperHelper's fallback is shown when one exists, and otherwise the direct write is used.
     */
    private void setAsWallpaper(int photoIndex) {
        if (wallpaperEnabled) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserForced()) {
                if (wallpaperEnabled) {
                    String srcPath = getPhotoPath(photoIndex);

                    if (srcPath != "") {
                        // wallpaperEnabled is true on this path, so the export is named wallpaper
                        // rather than after the asset.
                        Uri displayDataUri = exportPhoto(photoIndex, wallpaperEnabled);
                        File dstFile = new File(displayDataUri.getPath());

                        Uri imageFileUri = null;

                        // The exported file's absolute path is matched against the MediaStore DATA
                        // column to find whether the image is already indexed.
                        String absolutePath = dstFile.getAbsolutePath();
                        ContentResolver resolver = getContentResolver();

                        Uri imageUri = MediaStore. Images.Media. EXTERNAL_CONTENT_URI;
                        String[] columns = { MediaStore.Images.Media._ID };

                        String selection = MediaStore.Images.ImageColumns. DATA + "=? ";
                        String[] selectionArgs = new String[]{ absolutePath};

                        Cursor cursor = resolver.query(imageUri, columns, selection, selectionArgs, null);

                        // A matching row gives a content URI of the images base URI plus the row
                        // id, so row 42 becomes that URI followed by /42. With no match, a row is
                        // inserted for the file if it exists, since the scan requested in
                        // exportPhoto runs separately and may not have indexed it yet.
                        if ((cursor != null) && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri baseUri = MediaStore. Images.Media. EXTERNAL_CONTENT_URI;
                            imageFileUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                        } else {
                            if (dstFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.ImageColumns. DATA, absolutePath);
                                imageFileUri = getContentResolver().insert(MediaStore.Images.Media. EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        // The cursor is closed whether or not a row was found, before the chooser
                        // is started.
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (imageFileUri != null) {
                            // ACTION_ATTACH_DATA with an image type lists apps that can take the
                            // image, such as a wallpaper picker, and the read and write grants let
                            // the chosen app open the content URI.
                            Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            setAsIntent.setDataAndType(imageFileUri, "image/*");
                            setAsIntent.putExtra("mimeType", "image/*");
                            setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                boolean hasFallback = WallpaperHelper.hasFallback();
                                if (hasFallback) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        String photoAssetPath = getPhotoPath(photoIndex);
                                        if (photoAssetPath != "") {
                                            try {
                                                // Set before the write so the
                                                // ACTION_WALLPAPER_CHANGED broadcast it triggers
                                                // finds the flag and shows the success toast; an
                                                // IOException clears it and shows a failure toast
                                                // instead.
                                                wallpaperPending = true;
                                                Resources r = getResources();
                                                AssetManager mgr = r.getAssets();
                                                // try-with-resources closes the asset stream once
                                                // setStream has read it, also when setStream throws.
                                                try (InputStream stream = mgr.open(photoAssetPath)) {
                                                    WallpaperManager manager = WallpaperManager.getInstance(this);
                                                    manager.setStream(stream);
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e2) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e3) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Below API 9 without a forced chooser, the asset is written straight to
                // WallpaperManager, as in the chooser fallback above.
                String photoAssetPath = getPhotoPath(photoIndex);
                if (photoAssetPath != "") {
                    try {
                        wallpaperPending = true;
                        Resources r = getResources();
                        AssetManager mgr = r.getAssets();
                        try (InputStream stream = mgr.open(photoAssetPath)) {
                            WallpaperManager manager = WallpaperManager.getInstance(this);
                            manager.setStream(stream);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity for the tapped photo, passing its position as the index_position
     * extra; CLEAR_TOP closes activities above an existing instance of it rather than stacking
     * another. The class is looked up by name, and if it cannot be found the tap does nothing.
     */
    @Override
    public final void onPhotoClick(int index) {
        try {
            Intent intent = new Intent(this, Class.forName("com.mivorio.dev742675.app828280.Gallery160238_Content"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Static so the static nested PhotoViewHolder can read it when deciding whether to offer a
     * context menu.
     */
    private static boolean shareEnabled = true;

    /**
     * Evaluated once when the class is loaded, so later changes in WallpaperSupport are not picked
     * up by this screen.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();

    private static MivorioActivity.MivorioActivityHelper navHelper = new MivorioActivity.MivorioActivityHelper();

    /**
     * Turns ACTION_WALLPAPER_CHANGED into a success toast only when this screen started the
     * change, clearing the flag so one write yields one toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

    /**
     * Supplies one square thumbnail cell per entry of the photo_index_files array, read once at
     * construction, so the item count stays fixed; positions are the same ones getPhotoPath and
     * the context menu use with photo_files.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private int thumbnailSize;
        private ImageCache imageLoader = null;
        Resources resources;
        int photoArrayRes = R.array.Gallery160238_photo_index_files;
        String[] photoFiles;
        private PhotoClickListener listener;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayRes);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Every cell gets the same thumbnailSize and the activity's listener, so holders need
            // no reference back to the adapter.
            return new PhotoViewHolder(itemView, this.thumbnailSize, listener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if ((photoHolder != null) && (photoHolder.thumbnail != null)) {
                // The asset path is stored as the view's tag and an ImageLoadTask for the view is
                // handed to the cache with it; when getDrawable returns a drawable it is shown at
                // once and the tag cleared, otherwise the tag stays set and the task is left with
                // the cache.
                String assetPath = "Gallery160238/gallery_828280_742675_160238/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, assetPath);
                photoHolder.thumbnail.setTag(assetPath);
                BitmapDrawable b = imageLoader.getDrawable(assetPath, task);
                if (b != null) {
                    photoHolder.thumbnail.setImageDrawable(b);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Makes a whole cell clickable and forces its thumbnail to a thumbnailSize square.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            private PhotoClickListener listener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // With neither wallpaper nor share enabled there is nothing to offer, so no
                // context menu listener is attached and long-press does nothing.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                int index;
                if (listener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is
                    // being removed or rebound; the value is passed on unchanged.
                    index = getAdapterPosition();
                    listener.onPhotoClick(index);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The item id carries the photo position and the group id the action, 1 for
                // wallpaper and 3 for share; onContextItemSelected reads both back and hands an id
                // of -1 to the superclass.
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }

        }

    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // A fixed label for the kind of screen, while the title comes from the localized activity
        // title string.
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery160238_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Photo position kept across the asynchronous permission request so onRequestPermissionsResult
     * can set the same photo once access is granted.
     */
    private int selectedPosition;
    /**
     * Request code the rationale dialog passes when it asks for permission; it is always set to
     * 0x02, the code onRequestPermissionsResult handles.
     */
    int permissionRequestCode;

    /**
     * Handles the context menu built by PhotoViewHolder: the item id is the photo position and the
     * group picks the action. Wallpaper needs write access to external storage because the export
     * copies the photo there; if access is already granted the wallpaper is set now, otherwise a
     * rationale dialog or a direct request is shown and the work resumes in
     * onRequestPermissionsResult.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        Intent intent;
        int index = menuItem.getItemId();
        String url;
        if (index != -1) {
            switch (menuItem.getGroupId()) {
                case 1:
                    //Set as wallpaper
                    if (wallpaperEnabled) {
                        boolean permissionGranted = false;
                        permissionRequestCode = 0x02;
                        selectedPosition = index;
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // shouldShowRequestPermissionRationale is true after the user has
                            // declined once without opting out of further prompts; the dialog then
                            // explains why and requests only if they press OK.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Prompt the user once explanation has been shown
                                                ActivityCompat.requestPermissions(Gallery160238.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                //user rejected permissions to store files on device
                                                //do nothing, can't set wallpaper
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, clickListener)
                                        .setNegativeButton(android.R.string.cancel, clickListener)
                                        .create()
                                        .show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        0x02);
                            }
                        } else {
                            permissionGranted = true;
                        }
                        // Only the already-granted path continues here; the request paths return
                        // at once and rely on the permission callback.
                        if (permissionGranted) {
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    return true;
                // Shares through a content URI under the app's FileAssetProvider authority with
                // the asset path appended, so the receiving app reads the photo from the assets
                // without an exported copy.
                case 3:
                    //Share, export then share
                    intent = null;
                    if (shareEnabled) {
                        url = null;
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String photoAssetPath = getPhotoPath(index);
                        if (photoAssetPath != "") {
                            url = "content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + photoAssetPath;
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            intent = shareIntent;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                        return true;
                    }
                    return true;
                // Group 2 is consumed without action; PhotoViewHolder adds no items to it.
                case 2:
                    return true;
                default:
                    return super.onContextItemSelected(menuItem);
            }
        } else {
            return super.onContextItemSelected(menuItem);
        }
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The receiver registered in onCreate is unregistered here; the two calls must stay paired,
     * since unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Registers for wallpaper-changed broadcasts before any wallpaper can be set, then sizes the
     * thumbnail grid from the default display and attaches the adapter. Registration must happen
     * here because onDestroy always unregisters the receiver.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        // The theme background colour is resolved only while it still holds the -1 default.
        if (this.backgroundColor == -1) {
            this.backgroundColor = ThemeResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery160238_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display
                    = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnails start at a third of the shorter display side, the column count is rounded
            // up so whole cells span the width, and the size is recomputed to fill it exactly. On
            // 1080x1920: min(360, 640) = 360 and 1080 / 360 = 3 exactly, so 3 columns of 360 px.
            // On 1000x1500: min(333, 500) = 333, 1000 / 333 = 3 but 1000 / 333.0 is about 3.003,
            // so 4 columns of 250 px.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;
            // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size,
            // letting it skip a relayout of the view.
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
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            // The 4.0 spacing decoration is added only for the grid; list layouts get none.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // Loads an ad into contentAdLayout; onDelayedAdLoad repeats the same call later.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes a wallpaper request made with code 0x02 by setting the photo remembered in
     * selectedPosition. An empty grantResults array, which the system delivers when the request is
     * interrupted, counts as denied, so nothing is set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0x02:
                boolean permissionGranted = false;
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                }
                if (permissionGranted) {
                    setAsWallpaper(selectedPosition);
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    protected boolean isParentReachable() {
        return navHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Inflates photo_index_main, whose recycler and contentAdLayout views onCreate looks up.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }
}
