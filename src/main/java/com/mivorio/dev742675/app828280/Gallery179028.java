/*
 * Shows a grid of bundled asset photos. Each thumbnail opens a detail activity, and a long press
 * offers actions to set the photo as wallpaper or share it. For the wallpaper action, the storage
 * permission is checked or requested first. Below Gingerbread, the asset is streamed straight into
 * WallpaperManager; otherwise it is copied to the public Pictures folder, registered with
 * MediaStore and handed to an "attach data" chooser. selectedPosition carries the chosen photo
 * across the asynchronous permission request. wallpaperPending is raised before each direct
 * setStream and cleared by the wallpaper-changed receiver, which shows the success toast.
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

public class Gallery179028 extends MivorioActivity
        implements PhotoClickListener {
    /**
     * Static so the static nested PhotoViewHolder can read them when deciding whether to attach a
     * context menu and which entries to add; wallpaperEnabled is fixed once, when the class is
     * initialised.
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    /**
     * Shared by every instance; isParentReachable asks it whether the parent screen can be
     * reached.
     */
    private static MivorioActivity.MivorioActivityHelper parentNavigator = new MivorioActivity.MivorioActivityHelper();

    protected RecyclerView recycler;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * -1 means the colour has not been read from the theme yet.
     */
    int themeColor = -1;

    private int pendingIndex = -1;
    /**
     * Set just before WallpaperManager.setStream and cleared by WallpaperChangeReceiver, so the
     * success toast appears only for wallpaper changes started here; an IOException clears it
     * instead.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Position chosen from the context menu, kept so onRequestPermissionsResult can apply the
     * wallpaper after the user grants access.
     */
    private int selectedPosition;
    /**
     * Request code handed to requestPermissions from the rationale dialog; it is set to 2, the
     * code onRequestPermissionsResult handles.
     */
    int pendingPermissionRequest;

    /**
     * Both are derived from the display size in onCreate and stay 0 until then.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutMode = 1;


    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery179028_activity_title);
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
        Resources res = getResources();
        return res.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentNavigator.isParentReachable(this, "material");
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the whole activity lifetime and unregistered in onDestroy, so wallpaper
        // changes are observed even while the system chooser is in front.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        if (themeColor == -1)
            themeColor = ThemeResolver.resolve(this);

        setToolbarTitle(R.string.Gallery179028_activity_title);

        recycler = findViewById(R.id.recycler);
        if (recycler != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // The side starts as a third of the shorter screen dimension; e.g. on 1080x1920 it is
            // min(360, 640) = 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Rounds the column count up when the width is not an exact multiple; e.g. on
            // 1920x1080 the side is 360, 1920/360 = 5, 5 < 5.33 so 6 columns.
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) (display.getWidth()) / thumbnailSize)
                columnCount += 1;
            // Recomputes the side so the columns fill the width exactly; in the 6-column example
            // 1920/6 = 320 pixels each.
            thumbnailSize = display.getWidth() / columnCount;


            recycler.setHasFixedSize(true);

            // layoutMode keeps its initial value 1 here, so the grid branch is taken with the
            // computed column count.
            switch (layoutMode) {
                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                }
                break;

                case 0:
                default: {
                    layoutManager = new LinearLayoutManager(this);
                }
                break;
            }

            recycler.setLayoutManager(layoutManager);

            // The adapter gets the final square size so every holder can size its thumbnail, and
            // this activity as the click listener.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            // Spacing is only added between grid cells; the list layout gets none.
            if (layoutMode == 1)
                recycler.addItemDecoration(new GridSpacingDecoration(this, 4.0f));

            recycler.setAdapter(adapter);
        }

        // Loaded here and again from onDelayedAdLoad into the same container.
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
    public void onPhotoClick(int index) {
        try {
            @SuppressWarnings("rawtypes")
            Class photoActivity;
            // Resolved by name at click time; if the class cannot be found the exception is
            // swallowed and the tap does nothing.
            photoActivity = Class.forName("com.mivorio.dev742675.app828280.Gallery179028_Content");
            Intent intent = new Intent(this, photoActivity);
            // CLEAR_TOP reuses an existing detail activity in the task, and the adapter position
            // tells it which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the request code 2 used for the storage permission; a denial or an empty
            // result array leaves the wallpaper unchanged.
            case 2:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    applyAsWallpaper(selectedPosition);
                }
                break;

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
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        // The item id carries the adapter position set in PhotoViewHolder.onCreateContextMenu, and
        // the group id selects the action: 1 for wallpaper, 3 for share.
        int pos = item.getItemId();

        // A position of -1 (no adapter position) is passed on to the superclass instead of acting
        // on a photo.
        if (pos != -1) {
            switch (item.getGroupId()) {
                case 1: {
                    if (wallpaperEnabled) {
                        // Stored before any prompt so the permission callback and the dialog
                        // button both find the request code and the photo.
                        pendingPermissionRequest = 2;
                        selectedPosition = pos;

                        final int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // Without the write permission the user is either shown a rationale first
                        // or asked directly; with it granted the wallpaper is applied at once.
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the OK button requests the permission; Cancel falls
                                        // through the switch and simply closes the dialog.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                ActivityCompat.requestPermissions(Gallery179028.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingPermissionRequest);
                                            }
                                            break;
                                        }
                                    }
                                };
                                AlertDialog dlg = builder.setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create();
                                dlg.show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else
                            applyAsWallpaper(selectedPosition);
                    }
                }
                break;

                case 2: {

                }
                break;

                case 3: {
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            Uri uri = null;
                            // An empty path means the photo-files array entry is blank, so no
                            // chooser is started.
                            String photoPath = getPhotoPath(pos);
                            if (photoPath != "") {
                                String uriPath = "com.mivorio.dev742675.app828280.provider.FileAssetProvider" + "/" + photoPath;
                                uri = Uri.parse("content://" + uriPath);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else
                                intent = null;
                        }

                        if (intent != null)
                            startActivity(intent);
                    }
                }
                break;

                default: {
                    result = super.onContextItemSelected(item);
                }
            }
        } else
            result = super.onContextItemSelected(item);

        return result;
    }

    /**
     * Reads the full-size file list, not the thumbnail list the adapter uses, and prefixes the
     * asset folder. Returns "" for a blank entry. Position must be within the array's bounds.
     */
    private String getPhotoPath(int position) {
        String photoPath = "";
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery179028_photo_files);
        if (!"".equals(photoFiles[position]))
            photoPath = "Gallery179028/gallery_828280_742675_179028/" + photoFiles[position];
        return photoPath;
    }

    private void applyAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // Below Gingerbread the asset is written directly as the wallpaper, unless
            // WallpaperHelper forces the chooser path.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.isChooserForced()) {
                // Old devices: set the wallpaper straight from the asset
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
                        // follows triggers the success toast.
                        wallpaperPending = true;
                        try (InputStream is = getResources().getAssets().open(photoPath)) {
                            WallpaperManager.getInstance(this).setStream(is);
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
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    // The chooser needs a MediaStore image, so the asset is first copied to
                    // external storage under the name "wallpaper" plus its extension.
                    Uri sourceUri = copyPhotoToPictures(position, wallpaperEnabled);
                    File sourceFile = new File(sourceUri.getPath());
                    String path = sourceFile.getAbsolutePath();
                    String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};

                    ContentResolver cr = getContentResolver();
                    // Looks for an existing MediaStore row whose DATA column equals the copied
                    // file's absolute path, so a known file reuses its id.
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATA + "=? ",
                            new String[]{path}, null);

                    Uri media = null;
                    if ((cursor != null) && cursor.moveToFirst()) {
                        int photoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        media = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
                    } else if (sourceFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, path);

                        media = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null)
                        cursor.close();

                    if (media != null) {
                        Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
                        setAs.setDataAndType(media, "image/*");
                        setAs.putExtra("mimeType", "image/*");
                        // Read and write grants let whichever app the user picks access the
                        // MediaStore URI.
                        setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chosen "set as" activity run in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // When no app handles ATTACH_DATA, WallpaperHelper's fallback is
                            // preferred; otherwise the code drops to the direct asset stream
                            // below.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                                return;
                            }
                            // No "set as" handler: set the wallpaper directly
                            try {
                                if (photoPath != "") {
                                    try {
                                        // Same direct path as on old devices, with the pending
                                        // flag raised before setStream.
                                        wallpaperPending = true;
                                        try (InputStream is = getResources().getAssets().open(photoPath)) {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e1) {
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri copyPhotoToPictures(int position, boolean wallpaper) {
        Uri uri = null;
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            uri = Uri.parse(photoPath);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // In wallpaper mode the base name becomes "wallpaper" and the asset's extension is
                // kept, e.g. flower.png becomes wallpaper.png; otherwise the original name is
                // kept.
                if (wallpaper) {
                    if ((fileName != null) && (!fileName.equals(""))) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if ((fileName == null) || (fileName.equals(""))) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File dir;
                // From Froyo the public Pictures directory comes from the platform; older versions
                // build the path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Jardines Verticales");
                else
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jardines Verticales");
                if (!dir.exists())
                    dir.mkdirs();

                String path = null;
                path = dir.getAbsolutePath();
                String fileUri = null;
                if (path != null)
                    fileUri = uniqueFileUri(path, fileName, extension);
                if (fileUri != null) {
                    uri = Uri.parse(fileUri);
                    File dest = null;
                    if (uri != null)
                        dest = new File(uri.getPath());
                    if (dest != null) {
                        try {
                            // openFd reads the asset through its file descriptor; the scan
                            // broadcast that follows makes the new file visible to MediaStore and
                            // galleries.
                            copyStream(getResources().getAssets().openFd(photoPath), dest);
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else
                    uri = null;
            }
        }
        return uri;
    }

    // Appends a counter to the file name until no such file exists
    private static String uniqueFileUri(String path, String fileName, String extension) {
        String baseUri = path;
        String fullName = fileName + extension;
        int counter = 0;
        File outFile = new File(path, fullName);
        while (outFile.exists()) {
            counter += 1;
            fullName = fileName + counter + extension;
            outFile = new File(path, fullName);
        }
        baseUri = "file://" + path + File.separator + fullName;
        return baseUri;
    }

    /**
     * Copies in 8 KB chunks until read returns -1. IOExceptions are printed and rethrown so the
     * caller can skip the media scan.
     */
    private static void copyStream(AssetFileDescriptor fd, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        byte[] buffer = null;
        try {
            buffer = new byte[8192];
            is = new BufferedInputStream(fd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dest));
            int length = 0;
            while ((length = is.read(buffer)) != -1)
                os.write(buffer, 0, length);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed here whether the copy succeeded or not; an error while
            // closing is also rethrown.
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Binds one square thumbnail per entry of the index-files array, loading images through the
     * shared ImageCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        /**
         * The thumbnail list; its length sets the item count, and positions are assumed to line up
         * with the full-size photo-files array used by the activity.
         */
        int photoFilesArrayId = R.array.Gallery179028_photo_index_files;
        Resources resources;
        String[] photoFiles;

        private int thumbnailSize;

        private PhotoClickListener clickListener;


        public PhotoAdapter(final Context context, int thumbnailSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }


        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            PhotoViewHolder pvh = (PhotoViewHolder) holder;
            if ((pvh != null) && (pvh.thumbnail != null)) {
                final String photoPath = "Gallery179028/gallery_828280_742675_179028/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(pvh.thumbnail, photoPath);
                // The view is tagged with the path it was bound to; the tag is cleared only when
                // the cache returns the drawable right away.
                pvh.thumbnail.setTag(photoPath);
                // The cache is handed the load task alongside the path; a null result leaves the
                // view with its current image.
                final BitmapDrawable thumbImage = imageCache.getDrawable(photoPath, task);
                if (thumbImage != null) {
                    pvh.thumbnail.setImageDrawable(thumbImage);
                    pvh.thumbnail.setTag(null);
                }
            }
        }


        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent,
                            false);
            // Inflates a fresh entry and passes on the square size and click listener computed by
            // the activity.
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            /**
             * Wires the clicks and, when either action is enabled, the long-press context menu for
             * one grid entry.
             */
            public PhotoViewHolder(View view, int thumbnailSize, PhotoClickListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled)
                    view.setOnCreateContextMenuListener(this);
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to the square side computed from the display width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    // getAdapterPosition can be -1 while the adapter is updating, and that value
                    // is forwarded as is.
                    final int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as each menu item's id, and the group ids 1 and 3 are
                // what onContextItemSelected switches on.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
    }

    /**
     * An inner class, so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Only a change this activity started produces the toast; any other wallpaper change
            // is ignored.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
