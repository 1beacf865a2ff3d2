/*
 * An activity that shows bundled photo assets as a grid of square thumbnails. Tapping a thumbnail
 * opens a detail activity at that position. Long-pressing it offers set-as-wallpaper and share.
 * Setting a wallpaper first needs the external-storage write permission. It then copies the asset
 * into a public Pictures subfolder, resolves a MediaStore content Uri for the copy and opens a
 * "Set as" chooser; if no chooser can start, or on old platforms, it writes the asset through
 * WallpaperManager. The shared fields selectedIndex and permissionRequestCode carry the chosen
 * photo across the asynchronous permission request, and wallpaperPending links the direct write to
 * the wallpaper-changed receiver.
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

public class Gallery179026 extends MivorioActivity implements PhotoClickListener {
    /**
     * Evaluated once when the class loads; it controls both whether the context menu offers the
     * wallpaper entry and whether setAsWallpaper does anything.
     */
    private final static boolean wallpaperEnabled    = !WallpaperSupport.isDisabled();
    private final static boolean shareEnabled        = true;

    /**
     * Static helper shared by all instances, consulted only by isParentReachable.
     */
    private static MivorioActivity.MivorioActivityHelper reachabilityChecker = new MivorioActivity.MivorioActivityHelper();

    /**
     * -1 is the sentinel for "not resolved yet"; onCreate fills it from ThemeResolver once per
     * instance.
     */
    int themeColor = -1;

    ThumbnailAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    
    /**
     * Position chosen in the context menu, kept so onRequestPermissionsResult can act on the same
     * photo after the asynchronous permission prompt returns.
     */
    private int selectedIndex;
    private int lastIndex        = -1;
    /**
     * True only between the start of a direct WallpaperManager write and the next
     * wallpaper-changed broadcast (or a failed write), so unrelated wallpaper changes produce no
     * toast.
     */
    private boolean wallpaperPending  = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * itemSize and spanCount are computed in onCreate from the display size; layoutType stays 1,
     * so the grid branch is the one used.
     */
    private int itemSize           = 0;
    private int spanCount          = 0;
    private int layoutType         = 1;    // 0=List, 1=Grid

    /**
     * Set to 2 before any permission request; onRequestPermissionsResult handles only that code
     * itself and passes others to the superclass.
     */
    int permissionRequestCode;

    private Uri copyAssetToPictures(int index, boolean savingWallpaper) {
        String path = getPhotoPath(index);
        Uri uri = null;
        File file = null;

        if (path != "") {
            uri = Uri.parse(path);

            if (uri != null) {
                String fileName = "";
                String fileExtension = "";

                // The extension keeps its leading dot: an asset ending in "leaf.png" gives
                // fileName "leaf.png" and fileExtension ".png".
                fileName = uri.getLastPathSegment();
                fileExtension = fileName.substring(fileName.lastIndexOf("."));

                // For a wallpaper the base name is replaced but the extension kept, so "leaf.png"
                // is saved as "wallpaper.png" (or "wallpaper1.png" and so on if taken); other
                // saves keep the original name.
                if (savingWallpaper == true) {
                    if ((fileName == null) || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";

                    }
                } else {
                    if ((fileName == null) || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                // Save into a subfolder of the public Pictures directory
                File savePath;
                // Both branches end in the same named subfolder of Pictures; the manual path
                // covers platforms without the public-directory API.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    savePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Jardines Verticales");    // API8+
                } else {
                    savePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jardines Verticales");     // Any device
                }

                // The folder must exist before uniqueFilePath probes it for taken names and before
                // the copy opens the file.
                if (!savePath.exists()) {
                    savePath.mkdirs();
                }

                String fileLocation = savePath.getAbsolutePath();

                if (fileLocation != null) {
                    fileLocation = uniqueFilePath(fileLocation, fileName, fileExtension);
                }

                if (fileLocation != null) {
                    uri = Uri.parse(fileLocation);

                    if (uri != null) {
                        file = new File(uri.getPath());
                    } else {
                        uri = null;
                    }
                } else {
                    uri = null;
                }

                if (file != null) {
                    try {
                        copyStream(getResources().getAssets().openFd(path), file);

                        // Notify the media scanner of the new file
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }                
            }
        }

        return uri;
    }


    private static String uniqueFilePath(String folderLocation, String namePart, String extension) {
        String part1;
        String part2;
        File testName;
        part1        = namePart;
        part2        = extension;
        testName    = new File(folderLocation, part1 + part2);

        // Each try appends the counter to the original namePart, so suffixes are not accumulated
        // (wallpaper2, not wallpaper12).
        for (int f = 1; testName.exists(); f++) {
            part1        = namePart + f;
            testName    = new File(folderLocation, part1 + part2);
        }

        return "file://" + folderLocation + File.separator + part1 + part2;
    }


    /**
     * Copies all bytes from the asset descriptor to dest through an 8 KB buffer. IOExceptions are
     * printed and rethrown, and the finally block closes both streams, which also flushes the
     * buffered output.
     */
    private static void copyStream(AssetFileDescriptor source, File dest) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] data = new byte[8192];

            inputStream = new BufferedInputStream(source.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(dest));

            // read returns -1 at end of stream; only bytesCopied bytes are written because the
            // last read usually fills the buffer partly.
            for (int bytesCopied = 0; (bytesCopied = inputStream.read(data)) != -1;) {
                outputStream.write(data, 0, bytesCopied);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns the asset path for index from the photo_files array, or "" when that entry is empty.
     * Positions from the thumbnail list are used as indexes here, so this array and the adapter's
     * index array must list photos in the same order; an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int index) {
        Resources wallpaperResources = this.getResources();

        String path = "";
        String[] photoFiles = wallpaperResources.getStringArray(R.array.Gallery179026_photo_files);
        if (!"".equals(photoFiles[index])) {
            path = "Gallery179026/gallery_828280_742675_179026/" + photoFiles[index];
        }

        return path;
    }    


    /**
     * Two routes: on Gingerbread and later, or when the chooser is forced, it copies the asset,
     * resolves a MediaStore content Uri and opens an ACTION_ATTACH_DATA chooser; on older
     * platforms it streams the asset straight into WallpaperManager.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.isChooserForced()) {
                if (wallpaperEnabled) {
                    String path = getPhotoPath(index);

                    if (path != "") {
                        // This branch runs only with wallpaperEnabled true, so the copy is always
                        // saved under the "wallpaper" base name.
                        Uri uri = copyAssetToPictures(index, wallpaperEnabled);

                        File file = new File(uri.getPath());
                        String filePath = file.getAbsolutePath();
                        String[] projection = { MediaStore.Images.Media._ID };

                        // Match on the file path to find the right image in the MediaStore
                        String selection = MediaStore.Images.Media.DATA + "=? ";
                        String[] selectionArgs = { filePath };
                        // If the scanner has already indexed the copy, its existing row is reused;
                        // otherwise a row holding only the DATA path is inserted, provided the
                        // file exists.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                        Uri mediaUri = null;
                        int id = -1;

                        if (cursor != null && cursor.moveToFirst()) {
                            id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

                            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                            // Append the ID to build the content URI
                            mediaUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                        } else {
                            if (file.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, filePath);

                                mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }      
                        // Closed after the id has been read, on both the found and not-found
                        // branches.
                        if (cursor != null) {
                            cursor.close();
                        }
                        
                        if (mediaUri != null) {             
                            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            
                            attachIntent.setDataAndType(mediaUri, "image/*");                                                       
                            attachIntent.putExtra("mimeType", "image/*");
                            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent wallpaperIntent = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                            wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            try {
                                // Returning on success skips the fallbacks;
                                // ActivityNotFoundException leads to WallpaperHelper's fallback if
                                // it has one, else to a direct write.
                                this.startActivity(wallpaperIntent);
                                return;
                            } catch (ActivityNotFoundException anf) {
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (path != "") {
                                            try {
                                                // Set before setStream so the wallpaper-changed
                                                // broadcast that follows finds it true and shows the
                                                // success toast.
                                                wallpaperPending = true;
                                                // try-with-resources closes the asset stream even
                                                // when setStream throws.
                                                try (InputStream is = this.getResources().getAssets().open(path)) {
                                                    WallpaperManager wm = WallpaperManager.getInstance(this); 
                                                    wm.setStream(is);            
                                                }
                                                
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                // Cleared on failure so a later unrelated wallpaper
                                                // change does not report success.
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
            } else {
                // Pre-Gingerbread route: the same direct WallpaperManager write with the same
                // pending-flag handling, without copying to storage.
                String path = getPhotoPath(index);

                if (path != "") {
                    try {
                        wallpaperPending = true;
                        try (InputStream is = this.getResources().getAssets().open(path)) {
                            WallpaperManager wm = WallpaperManager.getInstance(this); 
                            wm.setStream(is);            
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

    // Handle clicks on photo index items
    @Override
    public final void onPhotoClick(int position) {
        // Opens the detail activity, looked up by class name, with the tapped position in
        // "index_position"; CLEAR_TOP removes activities above an existing instance. If the class
        // cannot be found the tap does nothing.
        Intent intent;

        try {
            final Class target = Class.forName("com.mivorio.dev742675.app828280.Gallery179026_Content");
            intent = new Intent(this, target);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Only the string resource is read here; the other overrides below return fixed values
        // that configure the base activity.
        return getString(R.string.Gallery179026_activity_title);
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
        // Delegates to the shared helper with the fixed "material" argument.
        return reachabilityChecker.isParentReachable(this, "material");    
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // onCreateContextMenu stores the adapter position as the item id and the action as the
        // group id: 1 is wallpaper, 3 is share. An id of -1 goes to the superclass.
        int index = item.getItemId();
        if (index != -1) {
            switch (item.getGroupId()) {
            case 1:    // Set as wallpaper
                if (wallpaperEnabled == true) {
                    // Code and index are stored before the request so the later permission
                    // callback knows which photo to use.
                    permissionRequestCode = 2;

                    selectedIndex = index;

                    // Without the permission it either shows a rationale dialog or requests it
                    // directly, and onRequestPermissionsResult continues; with it already granted
                    // the wallpaper is set at once.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            final String requestFileSavePermissionMsg = getString(R.string.file_save_permission_request);
                            // Cancel does nothing, so the wallpaper request is dropped; OK issues
                            // the permission request with the stored code.
                            final DialogInterface.OnClickListener questionClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                    case DialogInterface.BUTTON_NEGATIVE: {
                                        break;
                                    }
                                    case DialogInterface.BUTTON_POSITIVE: {
                                        // The user accepted the explanation, so request the permission.
                                        ActivityCompat.requestPermissions(Gallery179026.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        break;
                                    }
                                    }
                                }
                            };

                            // Display alert dialog for explanation
                            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                            // Set up an OK/Cancel dialog for the user to grant permission to write to external storage
                            alertDialogBuilder
                            .setMessage(requestFileSavePermissionMsg)
                            .setPositiveButton(android.R.string.ok, questionClickListener)
                            .setNegativeButton(android.R.string.cancel, questionClickListener);

                            final AlertDialog alert = alertDialogBuilder.create();
                            alert.show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(Gallery179026.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }

                        // onRequestPermissionsResult is called by Android upon denial or approval
                    } else {
                        // Permission already granted
                        setAsWallpaper(selectedIndex);
                    }
                }

                return true;
            // No group-2 item is ever added to the menu; the case only consumes such an event.
            case 2:
                return true;
            case 3:    // Share image
                if (shareEnabled == true) {
                    if (shareEnabled) {
                        Intent shareIntent = null;

                        // Shares through a content Uri built from the app's asset provider
                        // authority plus the asset path, so the receiving app reads the asset
                        // without a copy in storage. With an empty path no chooser opens, but the
                        // event is still reported as handled.
                        Intent i = new Intent(android.content.Intent.ACTION_SEND);
                        i.setType("image/jpeg");
                        String path = getPhotoPath(index);

                        if (path != "") {
                            i.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + path));
                            shareIntent = Intent.createChooser(i, this.getString(R.string.share_using));
                        }

                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                            return true;
                        }
                    }
                }

                return true;
            default:
                return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's whole lifetime and paired with the unregister in
        // onDestroy.
        this.registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        if (themeColor == -1) {
            themeColor = ThemeResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery179026_activity_title);

        this.recyclerView = this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // determine number of columns by the smaller dimension
            itemSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            spanCount = display.getWidth() / itemSize;
            if (spanCount < (double)display.getWidth()/ (double)itemSize) {
                spanCount++;
            }

            // re-measure item size
            itemSize = display.getWidth() / spanCount;

            // improve performance for fixed size list
            this.recyclerView.setHasFixedSize(true);

            // Grid with spanCount columns for layoutType 1; 0 or any other value gives a
            // single-column list.
            switch (layoutType) {
            case 0:
                layoutManager = new LinearLayoutManager(this);
                break;
            case 1:
                layoutManager = new GridLayoutManager(this, spanCount);
                break;
            default:
                layoutManager = new LinearLayoutManager(this);
                break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // Each cell gets the square itemSize, and this activity receives the taps; spacing is
            // added only in grid mode.
            adapter = new ThumbnailAdapter(this, itemSize, this);
            if (layoutType == 1) {
                // Add spacings
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);            
        }

        // The same ad load runs again from onDelayedAdLoad.
        LinearLayout contentAdLayout = this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate so the receiver does not outlive the
        // activity.
        this.unregisterReceiver(wallpaperReceiver);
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {        
        case 2: {    // If request is cancelled, the result arrays are empty.
            // Uses the selectedIndex stored in onContextItemSelected; a denial or a cancelled
            // request does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(selectedIndex);
            }

            return;
        }

        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

    @Override
    protected void setContentView() {
        // Supplies the layout whose recycler and contentAdLayout views onCreate looks up.
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * An inner, non-static receiver, so it reads and clears the activity's wallpaperPending. It
     * fires on every wallpaper change but toasts only when this activity has a direct write
     * pending.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
          @Override
          public final void onReceive(Context context, Intent intent) {
              if (wallpaperPending) {
                  Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                  wallpaperPending = false;
              }
          }
      }

    /**
     * Supplies one thumbnail per entry of the photo_index_files array. Each cell loads its image
     * through the shared ImageCache and is sized to thumbSize, and taps and long presses go to the
     * listener.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {
        String[] photoFiles;
        private int thumbSize;
        private PhotoClickListener listener;

        private ImageCache imageCache                = null;

        Resources resources;

        private final LayoutInflater inflater;
        /**
         * Thumbnail names come from this array, while full images come from photo_files; both are
         * addressed by the same position.
         */
        int photoFilesArrayId = R.array.Gallery179026_photo_index_files;

        public ThumbnailAdapter(Context context, int itemSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);

            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(photoFilesArrayId);
            this.thumbSize = itemSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(ThumbnailHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = holder;
            if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null)) {
                // The tag is set to the expected file before the cache lookup; when the cache
                // returns a drawable at once it is shown and the tag cleared, otherwise the load
                // task handles it and the tag keeps the expected file name.
                String filename = "Gallery179026/gallery_828280_742675_179026/" + this.photoFiles[position];
                ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail, filename);

                thumbnailHolder.thumbnail.setTag(filename);
                BitmapDrawable cacheDrawable = imageCache.getDrawable(filename, imageLoadTask);

                if (cacheDrawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(cacheDrawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Holds one cell's ImageView, sizes it square, forwards taps by adapter position and
         * builds the long-press menu.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private PhotoClickListener listener;

            public ThumbnailHolder(View itemView, int thumbSize, PhotoClickListener listener) {
                super(itemView);

                this.listener = listener;

                itemView.setOnClickListener(this);
                // The context menu is registered only when at least one action is enabled; with
                // shareEnabled fixed true it always is.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail to a thumbSize × thumbSize square.
                    LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(itemLayoutParams);
                }
            }

            // Callback when user selects a photo from the index
            @Override public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is
                    // being changed; the value is passed on unchanged.
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            // Callback when user long clicks a photo in the index
            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The group ids 1 and 3 and the position-as-item-id are the encoding that
                // onContextItemSelected decodes.
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled == true) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            // create a new instance
            return new ThumbnailHolder(itemView, thumbSize,  listener);
        }
    }
}
