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
 * Index activity of a photo gallery. Thumbnails of all images in the gallery are listed in a grid; clicking one
 * opens the detail activity, and a context menu offers setting the image as wallpaper or sharing it.
 */
public class Gallery160241 extends MivorioActivity implements PhotoClickListener {

    private static boolean shareEnabled = true;
    /**
     * This is evaluated once, at class initialization, and shared by all instances.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    /**
     * 0xffffffff marks the colour as not yet resolved, and onCreate then replaces it with the
     * theme colour.
     */
    int customColor = 0xffffffff;
    private static MivorioActivity.MivorioActivityHelper parentChecker = new MivorioActivity.MivorioActivityHelper();

    protected RecyclerView recyclerView;
    private int lastIndex = -1;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    int permissionRequestCode;
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid with spacing decoration; 0 or any other value gives a single-column list.
     */
    private int layoutType = 1;

    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private PhotoClickListener clickListener;
        private int thumbWidth;
        Resources resources;
        String[] photoFiles;
        private ImageCache imageLoader = null;
        int photoArrayRes;

        public PhotoAdapter(Context context, int columnWidth, PhotoClickListener clickListener){
            super();
            photoArrayRes = R.array.Gallery160241_photo_index_files;
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayRes);
            thumbWidth = columnWidth;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder vh = (PhotoViewHolder) holder;
            if (vh != null) {
                if (vh.thumbnail != null) {
                    // The adapter reads Gallery160241_photo_index_files, while getPhotoPath reads
                    // Gallery160241_photo_files. Both are indexed by the same position, so the two
                    // arrays must keep the same order and length.
                    String location = "Gallery160241/gallery_828280_742675_160241/" + photoFiles[position];
                    ImageLoadTask task = new ImageLoadTask(vh.thumbnail, location);
                    // The tag records which asset this recycled view is waiting for. It is cleared
                    // when the cache returns the drawable at once.
                    vh.thumbnail.setTag(location);
                    BitmapDrawable drawable = imageLoader.getDrawable(location, task);
                    if (drawable != null) {
                        vh.thumbnail.setImageDrawable(drawable);
                        vh.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbWidth, clickListener );
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener  {

            ImageView thumbnail = null;

            private PhotoClickListener listener;

            public PhotoViewHolder(View base, int thumbWidth, PhotoClickListener clickListener) {
                super(base);

                listener = clickListener;

                base.setOnClickListener(this);

                // The long-press menu is attached only when at least one of its actions is on.
                // Both flags are static, so every holder sees the same values.
                if (wallpaperEnabled || shareEnabled) {
                    base.setOnCreateContextMenuListener(this);
                }

                thumbnail = base.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Thumbnails are square, with one column width on each side.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, thumbWidth));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, because recycled holders change
                    // position.
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * We need to export images to an external directory so that they can be used by Share and Set As Wallpaper
     * @param position index of the image in the resource file list array
     * @return URI of the exported image
     */
    private Uri exportImage(int position, boolean forWallpaper) {

        Uri uri = null;
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            uri = Uri.parse(photoPath);
            if (uri != null) {
                // Filename parts to modify later if a file of the same name already exists
                String fileName = uri.getLastPathSegment();
                String fileExt = fileName.substring(fileName.lastIndexOf("."));
                // Wallpaper exports keep the source extension but are always named "wallpaper", so
                // repeated exports become wallpaper1, wallpaper2 and so on through uniqueFileUri.
                if (forWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                    else {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
                else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExt = ".jpg";
                    }
                }

                // Get the export path
                // Below API level 8 a different method is used to access the external storage directory
                File folder;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Jardines Verticales");
                }
                else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jardines Verticales");
                }

                if (!folder.exists()) {
                    folder.mkdirs();
                }
                String myPath = folder.getAbsolutePath();
                // Make sure we use a unique file name
                File newFile;
                if (myPath != null) {
                    myPath = uniqueFileUri(myPath, fileName, fileExt);
                }
                // Copy from the assets directory to the export directory
                if (myPath != null) {
                    uri = Uri.parse(myPath);
                    if (uri != null) {
                        newFile = new File(uri.getPath());
                    }
                    else {
                        newFile = null;
                    }
                }
                else {
                    newFile = null;
                    uri = null;
                }
                if (newFile != null) {
                    try {
                        copyStream(getResources().getAssets().openFd(photoPath), newFile);
                        // The scan broadcast asks the media scanner to index the copy, so
                        // setAsWallpaper can find it in MediaStore.
                        Intent mediaIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                        sendBroadcast(mediaIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The destination URI is returned even when the copy threw, so callers must check that the
        // file exists. Null comes back when no destination could be formed.
        return uri;
    }

    /**
     * Find an image file name that doesn't conflict with any existing file in the given directory by appending an
     * auto-incrementing number if necessary
     * @param dirPath full-path directory to save the file to
     * @param fileName base file name without extension
     * @param fileExt file extension
     * @return full-path file name that doesn't conflict with existing file system entries
     */
    private static String uniqueFileUri(String dirPath, String fileName, String fileExt) {
        String nameToCompare = fileName + fileExt;
        File filePtr = new File(dirPath, nameToCompare);
        int appendage = 0;
        // Loop through the file system in the export directory looking to see if a file
        // of the same name already exists.
        // If it does append a number after the fileName then test again
        while (filePtr.exists()) {
            // The number goes between name and extension. With wallpaper.jpg and wallpaper1.jpg
            // already present, the result ends in wallpaper2.jpg; a free name gets no number at
            // all.
            appendage++;
            nameToCompare = fileName + appendage + fileExt;
            filePtr = new File(dirPath, nameToCompare);
        }
        // Assemble the complete name
        return "file://" + dirPath + File.separator + nameToCompare;
    }

    /**
     * Copy an asset from the internal asset directory to another directory
     * @param fileToCopy asset file descriptor for input stream
     * @param newFile file for output stream
     * @throws IOException
     */
    private static void copyStream(AssetFileDescriptor fileToCopy, File newFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // The copy runs in 8 KB blocks until read returns -1. Errors are logged and rethrown,
            // so exportImage skips the scan broadcast when the copy fails.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(fileToCopy.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(newFile));
            int bytesRead;
            while((bytesRead = in.read(buffer)) != -1) {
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

    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery160241_photo_files);
        // An empty entry in the array means the photo has no file, and "" is returned.
        if (!"".equals(photoFiles[position])) {
            return "Gallery160241/gallery_828280_742675_160241/" + photoFiles[position];
        }
        else {
            return "";
        }
    }

    /**
     * Set this image as the system wallpaper, either directly through the WallpaperManager or by exporting it and
     * offering it to a 'Set as' chooser.
     *
     * @param position (index of image in resource array) The index of the photo as sequential values within its array. i.e. starting from 0.
     */
    private void setAsWallpaper(int position) {
        // Below API 9, unless the helper prefers the chooser, the asset stream goes straight to
        // WallpaperManager and nothing is exported. Every other case copies the image to shared
        // storage and offers a chooser, which is why write permission is checked before this is
        // called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()) {
            // Below API level 9 set the wallpaper directly
            if (wallpaperEnabled) {
                String wallpaperFile = getPhotoPath(position);
                if (wallpaperFile != "") {
                    try {
                        // Setting pending to true so that a Toast confirmation can be displayed once the
                        // wallpaper has actually been set.
                        wallpaperPending = true;

                        try (InputStream stream = getResources().getAssets().open(wallpaperFile)) {
                            WallpaperManager wm = WallpaperManager.getInstance(this);
                            wm.setStream(stream);
                        }

                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        // Update pending boolean since the wallpaper could not be set
                        wallpaperPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        else {
            // Export the image and offer it through a 'Set as' chooser

            if (wallpaperEnabled) {
                String wallpaperFile = getPhotoPath(position);
                if (wallpaperFile != "") {

                    // Ensure the image is copied onto the file system, using the forWallpaper parameter to
                    // change it's name slightly.
                    Uri uri = exportImage(position, wallpaperEnabled);
                    File file = new File(uri.getPath());

                    Uri theURI = null;

                    // Look the exported file up in the Media Content Provider
                    String filePath = file.getAbsolutePath();
                    String[] projection = { MediaStore.Images.Media._ID };

                    // Match on the file path
                    String selection = MediaStore.Images.Media.DATA + "=? ";
                    String[] selectionArgs = { filePath };

                    // Query for the ID of the media matching the file path
                    Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver contentResolver = getContentResolver();
                    Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
                    // The media scanner may already have indexed the exported file, so its row is
                    // reused by matching on the DATA path. A new row is inserted only when the
                    // exported file really exists on disk.
                    if (c != null && c.moveToFirst()) {
                        // The matched media item was found, so use the existing entry
                        int imageId = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                        theURI =  Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    }
                    else if (file.exists()) {
                        // No matched media item was found, so add a new entry
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        theURI = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (c != null) {
                        c.close();
                    }

                    // theURI is null if no media item could be found or added
                    if (theURI != null) {
                        // ACTION_ATTACH_DATA with a content URI lets "Set as" handlers in other
                        // apps take the image. The grant flags give them access to that URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(theURI, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            getActivityTitleForAnalytics();

                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // Handler for devices that don't support setting the wallpaper from a gallery or image viewer
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            }
                            else {

                                try {
                                    if (wallpaperFile != "") {
                                        try {
                                            // Setting pending to true so that a Toast confirmation can be displayed once the
                                            // wallpaper has actually been set.
                                            wallpaperPending = true;

                                            try (InputStream stream = getResources().getAssets().open(wallpaperFile)) {
                                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                                wm.setStream(stream);
                                            }

                                            getActivityTitleForAnalytics();

                                        } catch (IOException ex) {
                                            // Update pending boolean since the wallpaper could not be set
                                            wallpaperPending = false;

                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException eptr) {
                                    // Do nothing since the wallpaper was not actually set
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called from the photo click listener.
     *
     * Delegates to the detail activity.
     *
     * @param position the position of the clicked index entry
     */
    @Override
    public final void onPhotoClick(int position) {
        try {
            // The detail activity is looked up by name, and if the class is absent the click does
            // nothing.
            Class photoDetailActivityClass = Class.forName("com.mivorio.dev742675.app828280.Gallery160241_Content");
            Intent photoDetailIntent = new Intent(this, photoDetailActivityClass);
            // CLEAR_TOP brings an existing detail activity back and closes those above it. The
            // clicked position travels as "index_position".
            photoDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            photoDetailIntent.putExtra("index_position", position);

            ActivityLauncher.start(this, photoDetailIntent);

        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery160241_activity_title);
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
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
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
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Called from the context menu.
     *
     * @param item menu item selected
     * @return was the menu item handled?
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The item id carries the adapter position and the group id carries the action (1
        // wallpaper, 3 share), as set in PhotoViewHolder.onCreateContextMenu. A position of -1
        // means the holder was no longer bound, and the call falls through to the superclass.
        int position = item.getItemId();

        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    /* The context menu item under the "Wallpaper" heading has been selected.
                     * Attempt to set the photo's image as the device wallpaper.
                     * First check if the activity has permission to write to external storage because the image needs
                     * to be copied there so it can be passed to the wallpaper library.
                     * If the permission hasn't been granted, request it.
                     */

                    if (wallpaperEnabled) {
                        // The request code must stay 2 to match the case in
                        // onRequestPermissionsResult. pendingPosition is saved first because the
                        // permission result arrives later and carries no position of its own.
                        permissionRequestCode = 2;
                        pendingPosition = position;

                        // Check to see if the write external storage permission has been granted
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            // WRITE_EXTERNAL permission has been granted for this app
                            setAsWallpaper(pendingPosition);
                        }
                        else {
                            // Need a permission, we will set the data when the permission is granted in the handler
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                String msg = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery160241.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(msg).setPositiveButton(android.R.string.ok, dialogClickListener)
                                        .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();

                            }
                            else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                            return true;
                        }
                    }
                    break;
                case 2:

                    break;
                case 3:
                    Intent result = null;
                    /* The context menu item under the "Share" heading has been selected.
					 */
                    if (shareEnabled) {
                        result = null;
                        if (shareEnabled) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            // Add data to the intent, the receiving app will decide what to do with it.
                            // The image is served from the app's assets through its file asset provider.
                            String sharedFile = getPhotoPath(position);
                            if (sharedFile != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + sharedFile));

                                result = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }

                        // When the photo path is empty no chooser is built, and the case ends with
                        // break, which still reports the item as handled.
                        if (result != null) {
                            startActivity(result);
                            return true;
                        }
                    }

                    break;

                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        else {
            return super.onContextItemSelected(item);
        }
    }

    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The flag keeps the toast limited to wallpapers set by this activity. It is cleared
            // afterwards so later wallpaper changes made elsewhere stay silent.
            if (wallpaperPending) {
                // Wallpaper has been set so let the user know
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver stays registered for the whole life of the activity and is unregistered in
        // onDestroy, so these two calls must stay paired.
        registerReceiver(wallpaperReceiver, wallpaperChangeFilter);

        if (customColor == 0xffffffff) {
            customColor = ThemeResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery160241_activity_title);
        recyclerView = findViewById(R.id.recycler);

        // Work out column count and width
        if (recyclerView != null) {
            final WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            final Display display = windowManager.getDefaultDisplay();
            // Each column starts at a third of the shorter screen side, and the count is then
            // rounded up so the columns fill the width exactly. For 1920x1080: min(640, 360) =
            // 360, 1920 / 360 = 5, 5 < 5.33 so 6 columns, then 1920 / 6 = 320 px each. For
            // 1080x1920 the count stays at 3 columns of 360 px.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < display.getWidth() / (double) columnWidth) {
                columnCount++;
            }
            // The width is recomputed from the rounded-up count, so columns times width never
            // exceeds the display width.
            columnWidth = display.getWidth() / columnCount;

            // improve performance since the changes in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            switch (layoutType){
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
            adapter = new PhotoAdapter(this, columnWidth, this);

            // Spacing decoration is added only for the grid layout.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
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
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    private int pendingPosition;
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {

                    // Permission was granted
                    setAsWallpaper(pendingPosition);
                } else {
                    // Permission has been denied so just return
                    return;
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
