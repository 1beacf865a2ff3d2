/*
 * Shows a grid or list of bundled asset photos in an activity, and lets the user open one, share
 * it, or set it as wallpaper from a long-press context menu. GalleryAdapter builds thumbnail rows
 * from one string array of file names, and ThumbnailHolder sends taps to onPhotoClick and fills
 * the context menu with the adapter position as item id. onContextItemSelected turns those items
 * into a share intent, or into setAsWallpaper, which may first wait for a storage permission
 * result. Wallpaper setting either streams the asset straight to WallpaperManager or exports it to
 * public storage and offers it through an ATTACH_DATA chooser, with a broadcast receiver showing a
 * success toast.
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

public class Gallery160242 extends MivorioActivity implements PhotoClickListener {
    private int unusedIndex = -1;
    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }
    /**
     * Shared by every instance; isParentReachable passes it this activity and the "material" key.
     */
    private static MivorioActivity.MivorioActivityHelper themeChecker = new MivorioActivity.MivorioActivityHelper();
    @Override
    protected boolean isParentReachable() {
        return themeChecker.isParentReachable(this, "material");
    }
    
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }
    
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery160242_activity_title);
    }
    
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    protected boolean isDetailActivity() {
        return false;
    }
    
    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }
    
    /**
     * Both flags are static and read by ThumbnailHolder to decide which context menu entries
     * exist; canSetWallpaper is computed once, when the class loads.
     */
    private static boolean canShare = true;
    private static boolean canSetWallpaper = !WallpaperSupport.isDisabled();
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set in ThumbnailHolder.onCreateContextMenu, so
        // -1 means the item did not come from that menu.
        int pos = item.getItemId();
        if (pos == -1) {
            return super.onContextItemSelected(item);
        }
        // Group ids are the actions chosen in onCreateContextMenu: 1 is set as wallpaper and 3 is
        // share.
        switch (item.getGroupId()) {
            case 3: {
                if (canShare)
                {
                    // access via provider
                    Intent share = null;
                    // The share stream is a content URI made of the provider authority followed by
                    // the asset path, for example the provider prefix plus
                    // "Gallery160242/gallery_828280_742675_160242/" and the file name; an empty
                    // path leaves share null, so nothing is started.
                    if (canShare) {
                        share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/jpeg");
                        String path = getPhotoPath(pos);
                        if (path != "") {
                              Uri uri = Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + path);
                              share.putExtra(Intent.EXTRA_STREAM, uri);
                            share = Intent.createChooser(share, this.getString(R.string.share_using));
                        } else {
                            share = null;
                        }
                    }
                    if (share != null) {
                        startActivity(share);
                    }
                }
            
                return true;
            
            }
            case 1: {
                if (canSetWallpaper)
                {
                    // The request code and position are stored before asking, because the
                    // permission callback only receives the code and must know which photo to use.
                    this.permissionRequestCode = 2;
                    this.pendingItemId = pos;
                    // When the permission is already held, setAsWallpaper runs at once; otherwise
                    // it runs later from onRequestPermissionsResult, only if the user grants it.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // The rationale dialog uses one listener for both buttons; only the
                            // positive button goes on to the system permission request, so
                            // cancelling drops the pending wallpaper.
                            String dialogText = this.getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // permissionRequestCode is read when the button is
                                        // pressed, so it holds the value set just above, which is
                                        // 2.
                                        ActivityCompat.requestPermissions(Gallery160242.this,
                                                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                permissionRequestCode);
                                    }
                                }
                            };
                            AlertDialog dialog = new AlertDialog.Builder(this)
                                    .setMessage(dialogText)
                                    .setPositiveButton(android.R.string.ok, dialogListener)
                                    .setNegativeButton(android.R.string.cancel, dialogListener)
                                    .create();
    
                            dialog.show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    permissionRequestCode);
                        }
                        // The item is consumed here; the wallpaper is set asynchronously once the
                        // permission result arrives.
                        return true;
                    } else {
                        // Permission has already been granted
                        this.setAsWallpaper(pos);
                    }
                }
            
            }
            // Group 2 is consumed with no action; when case 1 sets the wallpaper directly it has
            // no return of its own, so control falls into this case and also returns true.
            case 2: {
                return true;
            }
        }
        
        return super.onContextItemSelected(item);
    }
    
    /**
     * Package-private and read inside the dialog listener; it is set to 2 before any request,
     * matching the case handled in onRequestPermissionsResult.
     */
    int permissionRequestCode; // defaults to 0
    /**
     * Adapter position remembered between the permission request and its result.
     */
    private int pendingItemId;
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 2, the wallpaper storage request, is handled here; empty or denied results
        // leave nothing to do.
        switch (requestCode) {
            case 2: {
    
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
    
                    // permission was granted
                    this.setAsWallpaper(pendingItemId);
                }
            
            } break;
            
            // Any other request code is passed to the parent activity.
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity lifetime.
        registerReceiver(wallpaperReceiver, wallpaperChangedFilter);
        
        RecyclerView.LayoutManager layoutManager;
        // -1 marks the colour as not yet resolved, so the theme is only read when no colour was
        // set.
        if (backgroundColor == -1) {
            backgroundColor = ThemeResolver.resolve(this);
        }
        this.setToolbarTitle(R.string.Gallery160242_activity_title);
        
        this.recyclerView = this.findViewById(R.id.recycler);
        // Without a recycler view in the layout, no adapter or layout manager is created.
        if(this.recyclerView != null){
            int columns;
            // Fit the thumbnail grid to the screen size
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay();
            // The column width starts at a third of the shorter side, and columns are rounded up
            // to fill the width; on a 1920x1080 screen this gives min(640, 360) = 360, 1920 / 360
            // = 5, and 5 < 5.33 so 6 columns.
            int columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columns = display.getWidth() / columnWidth;
            if (columns < (double) display.getWidth() / columnWidth) {
                columns = columns + 1;
            }
            
            // Width is then shared evenly: 1920 / 6 = 320 pixels per square thumbnail; on a
            // 1080x1920 screen it stays 3 columns of 360.
            columnWidth = display.getWidth() / columns;
            this.columnWidth = columnWidth;
            this.columnCount = columns;
            this.recyclerView.setHasFixedSize(true);
            // layoutType 1 gives a grid with the computed columns; 0 and any other value give a
            // single-column list.
            switch (this.layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:{
                   layoutManager = new GridLayoutManager(this, columns);
                    break;
                }
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.layoutManager = layoutManager;
            this.recyclerView.setLayoutManager(this.layoutManager);
            // The adapter receives this activity as its click listener, so taps end in
            // onPhotoClick.
            this.adapter = new GalleryAdapter(this, columnWidth, this);
            if(this.layoutType == 1){
                // Spacing is only added in grid mode.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        
        // The ad goes into the contentAdLayout container, and onDelayedAdLoad loads it into the
        // same container again.
        LinearLayout contentAdLinearLayout = this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLinearLayout);
        
    }
    
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLinearLayout = this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLinearLayout);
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
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    
    
    private final BroadcastReceiver wallpaperReceiver;
    {
        // Created in an instance initializer, so the receiver exists before onCreate registers it.
        wallpaperReceiver = new WallpaperReceiver();
    }
    /**
     * Set just before a direct WallpaperManager call and cleared on failure, so the toast below
     * only follows a change this activity started.
     */
    private boolean wallpaperPending = false;
    private final class WallpaperReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any wallpaper change broadcast is ignored unless this activity is waiting for one;
            // the flag is cleared so one request gives one toast.
            if (wallpaperPending) {
                Toast t = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                t.show();
                wallpaperPending = false;
            }
        }
    }
    
    
    /**
     * Copies a photo asset to the public pictures folder of the device.
     * @param index The index of the photo in our resource item array
     * @param isWallpaper If true, the exported file is named "wallpaper". Otherwise it keeps the asset's name, or "image" if there is none.
     * @return A URI of the exported file, or null if the photo has no asset path
     */
    private Uri exportPhoto(int index, boolean isWallpaper){
        String assetPath = "";
        // An empty result from getPhotoPath means the array entry is blank, so there is nothing to
        // export and null is returned.
        if((assetPath = this.getPhotoPath(index)) != "") {
            Uri assetUri = Uri.parse(assetPath);
            if(assetUri != null) {
                String filename = assetUri.getLastPathSegment();
                // The extension is everything from the last dot of the asset name, for example
                // ".jpg" for "photo.jpg".
                String fileExtension = filename.substring(filename.lastIndexOf("."));
                String suggestedFilename = "image";
                // Wallpaper exports always use the base name "wallpaper", so repeated exports get
                // "wallpaper.jpg", "wallpaper1.jpg" and so on from uniqueFilePath.
                if(isWallpaper){
                    if(filename != null && !"".equals(filename)){
                        suggestedFilename = "wallpaper";
                        fileExtension = filename.substring(filename.lastIndexOf("."));
                    }else{
                        suggestedFilename = "wallpaper";
                        fileExtension = ".jpg";
                    }
                }else{
                    if(filename != null && !"".equals(filename)){
                        suggestedFilename = filename;
                    }else{
                        suggestedFilename = "image";
                        fileExtension = ".jpg";
                    }
                }
                File directory;
                // From API 8 the public Pictures folder is used; before that the same "Pictures"
                // subfolder is built by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                    +  File.separator + "Jardines Verticales");
                } else {
                    directory = new File(
                            Environment.getExternalStorageDirectory()
                                    + File.separator + "Pictures" + File.separator
                                    + "Jardines Verticales");
                }
                
                // Creates the folder and any missing parents the first time a photo is exported.
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String finalPath = directory.getAbsolutePath();
                if(finalPath != null){
                    finalPath = Gallery160242.uniqueFilePath(finalPath, suggestedFilename, fileExtension);
                }
                Uri finalUri = null;
                if(finalPath != null){
                    finalUri = Uri.parse(finalPath);
                }
                File assetCopyFile = null;
                if(finalUri != null){
                    assetCopyFile = new File(finalUri.getPath());
                }
                if(assetCopyFile != null) {
                    try {
                        // The asset is opened by its asset path, not by the exported URI; openFd
                        // needs the asset to be stored uncompressed in the package.
                        AssetFileDescriptor assetDescriptor = this.getResources().getAssets().openFd(assetPath);
                        Gallery160242.copyAsset(assetDescriptor, assetCopyFile);
                        // Asks the media scanner to index the new file so galleries and the
                        // MediaStore lookup in setAsWallpaper can find it.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, finalUri);
                        sendBroadcast(scanIntent);
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
                // An IOException during the copy is only printed, and the URI is still returned.
                return finalUri;
            }
        }
        return null;
    }
    
    /**
     * Returns a file URI with given basic filename and file extension in given directory that does not exist yet
     * @param directory The absolute path of the directory as string where the files are intended to be copied
     * @param basicFilename The desired filename to be suggested to system if not already taken. If it is, a consecutive number will be appended to it to make it unique so it does not replace any other file
     * @param fileExtension Desired file extension for the files
     * @return The file URI as string
     */
    private static String uniqueFilePath(String directory, String basicFilename, String fileExtension){
        // Index 0 means the plain name without a number.
        int filenameIndex = 0;
        String finalFilename = basicFilename + fileExtension;
        File finalFile = new File(directory, finalFilename );
        // If the file in the path exists, loop to rename
        while (finalFile.exists()) {
            // Each taken name bumps the counter and builds the next candidate: "image.jpg", then
            // "image1.jpg", "image2.jpg", until one does not exist.
            filenameIndex++;
            finalFilename = basicFilename + filenameIndex + fileExtension;
            finalFile = new File(directory, finalFilename);
        }
        // Returns a file URI string rather than a path; the check is not atomic, so another writer
        // could still create the same name after the loop.
        return "file://" + directory + File.separator + finalFilename;
    }
    
    /**
     * Copies a bundle asset to an actual storage physical file
     * @param inputFd FileDescriptor for the asset in the APK file bundle
     * @param destFile File object that will receive the asset copy
     * @throws IOException If the operation fails for any reason
     */
    private static void copyAsset(AssetFileDescriptor inputFd, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(inputFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
        
            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8192-byte chunks until read returns -1 at end of stream; only the bytes
            // read in each pass are written.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }catch(IOException e){
            e.printStackTrace();
            throw e;
        }finally {
            // Both streams are closed even when the copy fails; closing the buffered output
            // flushes its last chunk to the file.
            try {
                if (in != null)in.close();
                if (out != null)out.close();
            }catch (IOException e){
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    private void setAsWallpaper(int index){
        if(!canSetWallpaper){
            return;
        }
        // Before API 9, unless the chooser is forced, the asset is streamed straight into
        // WallpaperManager and the method returns.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()){
            WallpaperManager myWallpaperManager;
            String path = "";
            if((path = this.getPhotoPath(index)) != "") {
                try {
                    // Set before the call so the change broadcast that follows shows the success
                    // toast.
                    this.wallpaperPending = true;
                    // try-with-resources closes the asset stream once setStream has read it.
                    try (InputStream assetStream = this.getResources().getAssets().open(path)) {
                        myWallpaperManager = WallpaperManager.getInstance(this);
                        myWallpaperManager.setStream(assetStream);
                    }
                    this.getActivityTitleForAnalytics();
                } catch (IOException e) {
                    this.wallpaperPending = false;
                    Toast t = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                    t.show();
                }
            }
            // This path never reaches the export and chooser steps below.
            return;
            
        }
    
        if(!canSetWallpaper){
            return;
        }
        
        String path = "";
        if((path = this.getPhotoPath(index)) != "") {
            Intent wallpaperIntent = null;
            // canSetWallpaper is true at this point, so the photo is exported under the
            // "wallpaper" name.
            Uri exportedUri = this.exportPhoto(index, canSetWallpaper);
            File file = new File(exportedUri.getPath());
            String fullFilePath = file.getAbsolutePath();
            ContentResolver resolver = this.getContentResolver();
            String[] projection = { MediaStore.Images.Media._ID };
            // Looks up an existing MediaStore row by its file path in the _data column, so the
            // chooser gets a content URI instead of a file URI.
            Cursor cur = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=? ", new String[] { fullFilePath }, null);
            Uri imageUri = null;
            // With no row found, a new one is inserted with just the file path, but only when the
            // export actually produced the file.
            if (cur != null && cur.moveToFirst()) {
                int imageId = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media._ID));
                imageUri = Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
            }else {
                if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, fullFilePath);
                    imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            }
            // The cursor is closed on both branches before the intent is built.
            if (cur != null) {
                cur.close();
            }
            // Without a MediaStore URI there is nothing to hand to other apps, so the method gives
            // up silently.
            if(imageUri == null){
                return;
            }
            wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            wallpaperIntent.setDataAndType(imageUri, "image/*");
            wallpaperIntent.putExtra("mimeType", "image/*");
            // Read and write grants let the app chosen in the chooser open the MediaStore image.
            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            wallpaperIntent = Intent.createChooser(wallpaperIntent, this.getString(R.string.set_as_chooser_title));
            // The chooser intent itself gets the new-task flag so it can be started outside this
            // activity's task.
            wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getActivityTitleForAnalytics();
            try {
                this.startActivity(wallpaperIntent);
            } catch (ActivityNotFoundException e) {
                // When no app handles ATTACH_DATA, the helper's fallback is shown if there is one;
                // otherwise the asset is set directly as in the old-API path.
                if (WallpaperHelper.hasFallback()) {
                    WallpaperHelper.showFallback(this);
                } else {
                    // No app can take the image, so set it directly
                    try {
                        WallpaperManager myWallpaperManager;
                        // The asset is opened again from its path instead of reusing the exported
                        // copy.
                        if ((path = this.getPhotoPath(index)) != "") {
                            try {
                                this.wallpaperPending = true;
                                try (InputStream assetStream = this.getResources().getAssets().open(path)) {
                                    myWallpaperManager = WallpaperManager.getInstance(this);
                                    myWallpaperManager.setStream(assetStream);
                                }
                                this.getActivityTitleForAnalytics();
                            } catch (IOException e2) {
                                this.wallpaperPending = false;
                                Toast t = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                t.show();
                            }
                        }
                    } catch (NullPointerException ignored) {
                    }
                }
            }
        }
    }
    
    /**
    Gets the path of the photo in our 'assets' folder
    @param index Index of the entry in our resource item array containing the name of this file
    @return The android Asset Path for the photo if successful, otherwise an empty string
     **/
    private String getPhotoPath(int index){
        String fileName = "";
        // The entry is read by position, so an index outside this array throws; an empty entry
        // yields "".
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery160242_photo_files);
        // Non-empty names are prefixed with the fixed asset folder used everywhere in this class.
        if(!"".equals(fileName = photoFiles[index])){
            return "Gallery160242/gallery_828280_742675_160242/" + fileName;
        }else{
            return "";
        }
    }
    
    @Override
    public final void onPhotoClick(int index) {
        try {
            // The detail activity is looked up by name at run time; if the class is not found, the
            // tap does nothing.
            final Class clazz = Class.forName("com.mivorio.dev742675.app828280.Gallery160242_Content");
            final Intent intent = new Intent(this, clazz);
            // CLEAR_TOP reuses an existing detail activity in the back stack instead of stacking
            // another; the position travels as "index_position".
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    
    }
    int backgroundColor = -1;
    GalleryAdapter adapter;
    /**
     * Binds each file name from the index array to a square thumbnail view, loading images through
     * the shared ImageCache.
     */
    public static final class GalleryAdapter
            extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        String[] photoFiles;
        /**
         * Thumbnails come from this index array, while getPhotoPath reads a different array; the
         * adapter position is used as the index into both.
         */
        int photoFilesArrayId = R.array.Gallery160242_photo_index_files;
        Resources resources;
        private int thumbnailSize;
        private PhotoClickListener listener;
        public GalleryAdapter(Context c, int thumbnailSize, PhotoClickListener listener) {
            this.inflater = LayoutInflater.from(c);
            this.imageCache = ImageCache.getInstance(c);
            this.resources = c.getResources();
            // The list is read once in the constructor, so getItemCount stays fixed for the
            // adapter's life.
            this.photoFiles = this.resources.getStringArray(this.photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }
        
        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }
        
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder th = (ThumbnailHolder)holder;
            if(th != null && th.thumbnail != null){
                    // Thumbnails use the same asset folder as getPhotoPath, with names from the
                    // index array.
                    String filename = "Gallery160242/gallery_828280_742675_160242/" + this.photoFiles[position];
                    final ImageLoadTask loadTask =
                            new ImageLoadTask(th.thumbnail, filename);
                    // The view is tagged with the file it should show while a load may still be
                    // pending.
                    th.thumbnail.setTag(filename);
                    // A non-null result is a cached drawable that can be shown at once.
                    final BitmapDrawable bitmap = imageCache.getDrawable(filename, loadTask);
                    // A cached drawable is shown at once and the tag is cleared; with null, the
                    // image is left to the load task passed to getDrawable.
                    if (bitmap != null) {
                        th.thumbnail.setImageDrawable(bitmap);
                        th.thumbnail.setTag(null);
                    }
            }
        }
    
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            // Inflates from the parent's context rather than the stored inflater; the second
            // argument is the view type, not a position.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, this.thumbnailSize, this.listener);
        }
    
        /**
         * Holds one thumbnail view and turns taps and long-presses into calls back to the activity
         * with the adapter position.
         */
        public final static class ThumbnailHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener,
                View.OnCreateContextMenuListener
        {
            private PhotoClickListener clickListener;
            ImageView thumbnail = null;
            public ThumbnailHolder(View v, int itemSize, PhotoClickListener clickListener){
                super(v);
                this.clickListener = clickListener;
                v.setOnClickListener(this);
                // With both actions disabled no context menu listener is set, so long-press shows
                // nothing.
                if(Gallery160242.canSetWallpaper || Gallery160242.canShare){
                     v.setOnCreateContextMenuListener(this);
                }
                // Square thumbnail of the given size
                this.thumbnail = v.findViewById(R.id.thumbnail);
                if(this.thumbnail != null){
                   // Forces each thumbnail to an itemSize square, for example 320 by 320 in the
                   // six-column case above.
                   this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize , itemSize));
                }
            }
    
            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can be -1 while the adapter is updating, and it is passed
                    // on as is.
                    int position = this.getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }
    
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
                // The position becomes the menu item id and the action becomes the group id, which
                // onContextItemSelected reads back.
                int pos = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery160242.canSetWallpaper){
                    // Group 1 is the wallpaper action; group 3 below is share.
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                }
                if(Gallery160242.canShare){
                   menu.add(3, pos, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    private int columnWidth = 0;
    private int columnCount = 0;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * 1 selects the grid layout in onCreate; columnWidth and columnCount are filled there from the
     * screen size.
     */
    private int layoutType = 1;

}
