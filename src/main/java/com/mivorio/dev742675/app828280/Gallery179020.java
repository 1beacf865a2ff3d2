/*
 * Shows a grid of photos bundled as assets and lets the user open a photo's detail screen, share
 * it, or set it as wallpaper from a long-press context menu. onCreate sizes square cells from the
 * display and passes that size to PhotoAdapter, whose view holders send taps to onPhotoClick and
 * build the context menu. Menu choices reach onContextItemSelected, which may ask for the storage
 * permission first and keeps the chosen position in selectedPosition so onRequestPermissionsResult
 * can resume setAsWallpaper. Setting a wallpaper either writes the asset straight to
 * WallpaperManager or copies it to public storage, registers it with MediaStore and offers a
 * chooser. The wallpaperPending flag ties a direct write to the broadcast receiver that confirms
 * success.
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
 * Acts as its own PhotoClickListener, so the adapter's view holders call back into onPhotoClick on
 * this activity.
 */
public class Gallery179020 extends MivorioActivity implements PhotoClickListener {

    /**
     * Created in onCreate only when the recycler view is found in the layout; it stays null
     * otherwise.
     */
    PhotoAdapter adapter;


    /**
     * Set to WALLPAPER_REQUEST_CODE before the rationale dialog is shown, and read back by the
     * dialog's positive button when it requests the permission.
     */
    int permissionRequestCode;
    
    protected RecyclerView recycler;
    protected RecyclerView.LayoutManager layoutManager;

    int backgroundColor = -1;
    private int savedIndex = -1;
    /**
     * True only after a direct WallpaperManager write has started and before the change broadcast
     * arrives; the receiver clears it after the success toast, and an IOException during the write
     * clears it too.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it hears wallpaper changes for the
     * whole life of the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();


    /**
     * Edge length in pixels of each square grid cell, computed in onCreate and handed to the
     * adapter as the item size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    private int layoutType = 1; // grid
    /**
     * Adapter position taken from the context menu, kept so the permission result callback can
     * finish the wallpaper action for the same photo.
     */
    private int selectedPosition;

    /**
     * Static because the static nested view holder reads these flags to decide whether to attach a
     * context menu and which entries to add.
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();

    private static MivorioActivity.MivorioActivityHelper moduleChecker = new MivorioActivity.MivorioActivityHelper();


    /**
     * Shows one cell per entry in the photo_index_files array, so the item count is that array's
     * length.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private int itemSize;
        private PhotoClickListener mClickListener;
        private ImageCache imageCache = null;

        int fileArrayId = R.array.Gallery179020_photo_index_files;
        String[] photoFiles;
        Resources resources;

        /**
         * File names are read once here; itemSize becomes both width and height of every
         * thumbnail.
         */
        public PhotoAdapter(Context context, int itemSize, PhotoClickListener listener) {
            super();
            inflater = LayoutInflater.from(context);

            imageCache = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(fileArrayId);

            this.itemSize = itemSize;
            mClickListener = listener;

        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {

                // Path is relative to the assets root, using the same folder pattern as
                // getPhotoPath but with file names from the index array.
                String path = "Gallery179020" + "/" + "gallery_" + "828280_742675_179020"  + "/" + photoFiles[position];

                ImageLoadTask imageLoadTask = new ImageLoadTask(photoViewHolder.thumbnail, path);
                // The tag records which path this view currently expects and is set before the
                // cache lookup.
                photoViewHolder.thumbnail.setTag(path);

                // A non-null result is a drawable available right away; on null the thumbnail is
                // left unchanged here and the load task has been passed to the cache.
                BitmapDrawable drawable = imageCache.getDrawable(path, imageLoadTask);
                if(drawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    // Once the drawable is set synchronously, the tag is cleared so the view no
                    // longer records a pending path.
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
            }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is inflated without attaching to the parent, since RecyclerView attaches
            // it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, itemSize, mClickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int itemSize, PhotoClickListener listener) {
                super(itemView);
                this.clickListener = listener;
                itemView.setOnClickListener(this);
                // The long-press menu listener is attached only when at least one action is
                // enabled, so no empty menu can appear.
                if(wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if(thumbnail != null) {
                     // Forces a square thumbnail, for example 360 by 360 pixels on a
                     // 1080-pixel-wide portrait display.
                     thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize,itemSize));
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Reports the holder's current adapter position rather than the position it
                    // had when bound.
                    clickListener.onPhotoClick(getAdapterPosition());
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and the group id names the action;
                // onContextItemSelected decodes both.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled)
                    menu.add(WALLPAPER_CONTEXT_GROUP, position, 0, R.string.photo_context_menu_wallpaper);
                if(shareEnabled)
                    menu.add(SHARE_CONTEXT_GROUP, position, 0, R.string.photo_context_menu_share);
            }

        }
    }

    /**
     * Also used as the permission request code, so onRequestPermissionsResult can match the answer
     * to the wallpaper action.
     */
    private static final int WALLPAPER_REQUEST_CODE = 2;
    /**
     * Group ids must match the cases in onContextItemSelected; group 2 has a case there but no
     * menu entry is ever added for it.
     */
    private static final int WALLPAPER_CONTEXT_GROUP = 1;
    private static final int SHARE_CONTEXT_GROUP = 3;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the wallpaper request is handled here; any other request code goes to the
        // superclass.
        if (WALLPAPER_REQUEST_CODE == requestCode) {
            // An empty result array or a denial does nothing, so the wallpaper is set only when
            // the permission was granted.
            if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(selectedPosition);
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    private Uri copyPhotoToStorage(int position, boolean forWallpaper) {

        Uri resultUri = null;
        File wallpaperFile = null;
        String wallpaperFileExt = null;
        String wallpaperFileName = null;

        String photoPath = getPhotoPath(position);
        if(photoPath != "") {
            Uri photoUri = Uri.parse(photoPath);
            if(photoUri != null) {
                // The last path segment is the asset file name, e.g. "x.png" gives the extension
                // ".png".
                String sourceFileFullName = photoUri.getLastPathSegment();
                wallpaperFileExt = sourceFileFullName.substring(sourceFileFullName.lastIndexOf("."));
                wallpaperFileName = sourceFileFullName;
                // Wallpaper copies are named "wallpaper" plus the source extension, e.g.
                // "wallpaper.png"; other copies keep the full source name.
                if(forWallpaper) {
                    if(sourceFileFullName == null || "".equals(sourceFileFullName)) {
                        wallpaperFileName = "wallpaper";
                        wallpaperFileExt = ".jpg";
                    }
                    else {
                        wallpaperFileExt = sourceFileFullName.substring(sourceFileFullName.lastIndexOf("."));
                        wallpaperFileName = "wallpaper";
                    }
                }
                else {
                    if(sourceFileFullName == null || "".equals(sourceFileFullName)) {
                        wallpaperFileName = "image";
                        wallpaperFileExt = ".jpg";
                    }
                }

                File wallpaperDir;
                // FROYO and later use the public Pictures directory API, and older builds assemble
                // the same location under the storage root; mkdirs also creates missing parent
                // folders.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    wallpaperDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Jardines Verticales");
                    if (!wallpaperDir.exists()) {
                        wallpaperDir.mkdirs();
                    }
                }
                else {
                    //noinspection deprecation
                    wallpaperDir = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + "Jardines Verticales");
                    if (!wallpaperDir.exists()) {
                        wallpaperDir.mkdirs();
                    }
                }
                String mediaPath = wallpaperDir.getAbsolutePath();

                if(mediaPath != null) {
                    mediaPath = uniqueFileUri(mediaPath, wallpaperFileName, wallpaperFileExt);
                }

                if (mediaPath != null) {
                    resultUri = Uri.parse(mediaPath);
                    if (resultUri != null) {
                        // The URI's path component gives back the absolute path of the target
                        // file.
                        wallpaperFile = new File(resultUri.getPath());
                    }
                }
            }
        }

        // The copy runs only when a target file was resolved above.
        if(wallpaperFile != null && photoPath != null) {
            try {
                // On IOException the stack trace is printed and resultUri is still returned to the
                // caller.
                copyAssetToFile(getResources().getAssets().openFd(photoPath), wallpaperFile);

                // Tell the media scanner about the new file so that it is immediately available to the user.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        resultUri));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return resultUri;
    }

    private static String uniqueFileUri(String mediaPath, String wallpaperFileName, String wallpaperFileExt) {
        File file;
        String fileName = null;
        int counter = 0;
        fileName = wallpaperFileName + wallpaperFileExt;
        file = new File(mediaPath, fileName);

        while (file.exists()) {
            counter++;
            fileName = wallpaperFileName + counter +  wallpaperFileExt;
            file = new File(mediaPath, fileName);
        }
        return "file://" + mediaPath + File.separator + fileName;
    }

    /**
     * Streams the asset into the destination file and closes both streams; any IOException is
     * printed and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetDescriptor,File destinationFile) throws IOException {

        InputStream in = null;
        OutputStream out = null;

        try {
            // Copies in 8 KB chunks; only len bytes are written each time because the last chunk
            // is usually partial, and read returns -1 at the end.
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(assetDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));

            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * For an entry "a.jpg" in photo_files this returns
     * "Gallery179020/gallery_828280_742675_179020/a.jpg"; an empty entry returns "".
     */
    private String getPhotoPath(int position) {
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery179020_photo_files);
        String photoPath = "Gallery179020";
        String photoDir = "gallery_" + "828280_742675_179020";
        String photoFile = "";

        if (!"".equals(photoFiles[position])) {
            photoFile = photoFiles[position];
            photoPath += "/" + photoDir + "/" + photoFile;
        }
        return photoFile != "" ? photoPath : "";
    }


    /**
     * Chooses between writing the asset straight to WallpaperManager and handing a stored copy to
     * a chooser; does nothing when wallpapers are disabled or the position has no photo.
     */
    private void setAsWallpaper(int position) {

        if (wallpaperEnabled) {

            // Before GINGERBREAD, unless the helper forces the chooser, the asset stream goes
            // straight to WallpaperManager and the method returns.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()) {
                // set the wallpaper directly from the asset
                String photoPath = getPhotoPath(position);
                if(photoPath != "") {
                    try {
                        // Set before setStream so the change broadcast that follows finds it true
                        // and shows the success toast.
                        wallpaperPending = true;
                        try (InputStream stream = getResources().getAssets().open(photoPath)) {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }

            // copy the photo to storage and offer it to a "set as" chooser
            if (wallpaperEnabled) {

                String photoPath = getPhotoPath(position);
                if(photoPath != "") {

                    // forWallpaper is true here because wallpaperEnabled was checked above, so the
                    // copy is named "wallpaper" with the source extension.
                    Uri wallpaperUri = copyPhotoToStorage(position, wallpaperEnabled);
                    File wallpaperFile = new File(wallpaperUri.getPath());

                    Uri mediaUri = null;
                    String mediaPath = wallpaperFile.getAbsolutePath();

                    // Looks up an existing MediaStore row whose DATA column equals the copy's
                    // absolute path, so its content URI can be reused.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{
                                    mediaPath
                            }, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // Builds the row's content URI from its id, e.g. id 42 gives the images
                        // media URI followed by "/42".
                        mediaUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        if (wallpaperFile.exists()) {
                            ContentValues values = new ContentValues();

                            // A new row carries only the DATA path; insert returns the content URI
                            // of that row.
                            values.put(MediaStore.Images.Media.DATA, mediaPath);
                            mediaUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        }
                    }
                    // The cursor is closed whichever branch ran.
                    if (cursor != null) cursor.close();

                    if (mediaUri != null) {
                        // ACTION_ATTACH_DATA with an image type lets the user pick an app to use
                        // the image; the grant flags extend URI access to the chosen app.
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        wallpaperIntent.setDataAndType(mediaUri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(wallpaperIntent,
                                getString(R.string.set_as_chooser_title));

                        // NEW_TASK lets the chooser start as its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                            // Returns once the chooser starts; ActivityNotFoundException drops
                            // through to the fallback below.
                            return;
                        } catch (ActivityNotFoundException e) {
                            // no chooser target, fall back below
                        }

                        // Uses the helper's fallback when one exists, otherwise writes the asset
                        // directly as in the older-platform branch.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        }
                        else {
                            if(photoPath != "") {
                                try {
                                    wallpaperPending = true;
                                    try (InputStream stream = getResources().getAssets().open(photoPath)) {
                                        WallpaperManager.getInstance(this).setStream(stream);
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                } catch (NullPointerException e) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPhotoClick(int position) {
        // The detail activity is loaded by class name; if it is not found, the tap does nothing.
        // The tapped position travels as "index_position" and CLEAR_TOP is set on the intent.
        Class contentClass = null;
        try {
            contentClass = Class.forName("com.mivorio.dev742675.app828280.Gallery179020_Content");
            Intent detailIntent = new Intent(this, contentClass);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailIntent.putExtra("index_position", position);
            ActivityLauncher.start(this, detailIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery179020_activity_title);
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
        // Parent activity class names come from the activity_000_classes resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper with the "material" key.
        return moduleChecker.isParentReachable(this, "material");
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
        // The item id carries the adapter position; -1 skips all handling and goes to the
        // superclass.
        int itemId = item.getItemId();
        if (itemId != -1) {
            switch (item.getGroupId()) {
                case WALLPAPER_CONTEXT_GROUP:
                    if(wallpaperEnabled) {

                        permissionRequestCode = WALLPAPER_REQUEST_CODE;
                        selectedPosition = itemId;

                        // WRITE_EXTERNAL_STORAGE is checked first because setAsWallpaper may write
                        // a copy into public storage.
                        if(android.support.v4.content.ContextCompat.checkSelfPermission(this,  android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!= android.content.pm.PackageManager.PERMISSION_GRANTED)
                        {

                            // True when the user has denied the permission before without choosing
                            // not to be asked again, so a message is shown first.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Display UI and wait for user interaction
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Both buttons share this listener, but only the positive
                                        // button requests the permission; cancel just closes the
                                        // dialog.
                                        switch (whichButton) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery179020.this,
                                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                        }
                                    }
                                };
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(message);
                                builder.setPositiveButton(android.R.string.ok, okListener);
                                builder.setNegativeButton(android.R.string.cancel, okListener);
                                android.support.v7.app.AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                                return true;
                            } else {
                                // Without a rationale the permission is requested directly, and
                                // the answer arrives in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        WALLPAPER_REQUEST_CODE);
                                return true;
                            }
                        }
                        // Reached only when the permission is already held, so the wallpaper is
                        // set at once.
                        setAsWallpaper(selectedPosition);
                    }
                    break;
                case 2:
                    break;
                case SHARE_CONTEXT_GROUP:
                    if(shareEnabled) {
                        Intent shareIntent = null;

                        if(shareEnabled) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");

                            // The item id is used as the position into the photo_files array.
                            String photoPath = getPhotoPath(itemId);
                            if(photoPath != "") {
                                // Content URI is the provider authority followed by the
                                // asset-relative path, e.g.
                                // ".../FileAssetProvider/Gallery179020/gallery_828280_742675_179020/a.jpg".
                                intent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + photoPath));
                                shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    break;
                default: {
                    return super.onContextItemSelected(item);
                }
            }
            // Groups handled above consume the event by returning true, even when no action ran.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        // -1 means "not yet resolved". Only then is backgroundColor resolved from the context.
        if (backgroundColor == -1) {
            backgroundColor = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery179020_activity_title);

        recycler = findViewById(R.id.recycler);
        if (recycler != null) {
            final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display display = windowManager.getDefaultDisplay();

            // On 1080x1920 this gives min(360, 640) = 360 and 3 columns; on 1920x1080, 1920/360 =
            // 5.33, so the count rounds up from 5 to 6.
            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            // round the column count up so the row is filled
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < (double) display.getWidth() / columnWidth) { columnCount++; }

            // Recomputes the width so the columns span the display, e.g. 1920/6 = 320 pixels;
            // integer division drops leftover pixels.
            columnWidth = display.getWidth() / columnCount;

            recycler.setHasFixedSize(true);

            // layoutType is fixed at 1, so a grid is used; any other value falls back to a
            // vertical list.
            switch (layoutType) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            recycler.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, columnWidth, this);

            if(layoutType == 1) {
                // Spacing decoration is added only for the grid layout.
                recycler.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recycler.setAdapter(adapter);

        }

        // Loads an ad into the contentAdLayout container.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the ad again when the superclass reports a delayed ad load.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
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
        // Supplies photo_index_main as this activity's layout.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Shows the success toast only for a change this activity started, so wallpaper changes made
     * elsewhere show no toast; it then clears the flag.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }}
