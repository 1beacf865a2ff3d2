/*
 * Shows a grid of photo thumbnails bundled as assets and lets the user open a photo, set it as
 * wallpaper or share it. onCreate works out a square cell size from the display and gives it to
 * PhotoAdapter, whose view holders pass taps to onPhotoClick and build the long-press menu.
 * onContextItemSelected reads the menu group id to pick wallpaper or share, and the item id to get
 * the photo position. The wallpaper path may first ask for storage write permission, keeping the
 * position in pendingPosition until onRequestPermissionsResult. WallpaperReceiver, registered in
 * onCreate and unregistered in onDestroy, shows a success toast after a direct wallpaper write
 * that set wallpaperPending.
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

public class Gallery179016 extends MivorioActivity implements PhotoClickListener {
    /**
     * These static flags are shared with the nested view holder, which reads them to decide
     * whether to attach a context menu and which entries to add.
     */
    private static boolean shareEnabled;
    private static boolean wallpaperEnabled;
    private static MivorioActivityHelper parentChecker;
    /**
     * -1 means the theme color is not resolved yet, and onCreate resolves it then.
     */
    int themeColor = -1;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    private int selectedIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager write. It is cleared when the write fails,
     * or by WallpaperReceiver after it shows the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * itemSize and columnCount are computed in onCreate from the display size, and itemSize is the
     * square edge of each thumbnail cell.
     */
    private int itemSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid layout with spacing, and 0 or any other value selects a plain vertical
     * list.
     */
    private int layoutType = 1;
    /**
     * This is the request code the rationale dialog passes to requestPermissions. It is set to 2
     * so that case 2 of onRequestPermissionsResult handles the answer.
     */
    int permissionRequestCode;
    /**
     * Holds the photo position while a permission request is open, because the result callback
     * gets no position of its own.
     */
    private int pendingPosition;

    static {
        shareEnabled = true;
        // Worked out once when the class loads, so every instance and view holder sees the same
        // value.
        wallpaperEnabled = !WallpaperSupport.isDisabled();
        parentChecker = new MivorioActivityHelper();
    }

    /**
     * Copies the asset for index into a fixed subfolder of the public Pictures directory under a
     * name that is not taken yet, and returns the copy's file URI. It returns null when the photo
     * has no asset path. If the copy throws, it still returns the URI, and the file there may be
     * missing or partial.
     */
    private Uri copyAssetToPictures(int index, boolean forWallpaper) {
        String photoPath = getPhotoPath(index);
        File newFile = null;
        String filePath;

        if (photoPath != "") {
            Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                String fullName = uri.getLastPathSegment();
                String prefix = fullName;
                // The extension runs from the last dot, so "rose.png" gives ".png".
                String extension = fullName.substring(fullName.lastIndexOf("."));
                if (forWallpaper) {
                    // Wallpaper copies are named "wallpaper" plus a counter and the original
                    // extension, so repeated wallpaper picks do not overwrite earlier copies.
                    prefix = "wallpaper";
                    if (fullName != null && !"".equals(fullName)) {
                        extension = fullName.substring(fullName.lastIndexOf("."));
                    } else {
                        extension = ".jpg";
                    }
                } else if (fullName == null || "".equals(fullName)) {
                    prefix = "image";
                    extension = ".jpg";
                }
                File photoDir;
                // On API 8 and later, the system public Pictures directory is used. Older versions
                // build the same path from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Jardines Verticales");
                } else {
                    photoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jardines Verticales");
                }
                // The folder is created on demand so that the copy has a target directory.
                if (!photoDir.exists()) {
                    photoDir.mkdirs();
                }
                filePath = photoDir.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFilePath(filePath, prefix, extension);
                }
                if (filePath != null) {
                    uri = Uri.parse(filePath);
                } else {
                    uri = null;
                }
                if (uri != null) {
                    newFile = new File(uri.getPath());
                }
                if (newFile != null) {
                    try {
                        copyStream(getResources().getAssets().openFd(photoPath), newFile);
                        // The media scanner broadcast adds the new file to the media store.
                        // setWallpaper later looks up that row by path.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                        return uri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return uri;
                    }
                }
                return uri;
            }
        }
        return null;
    }

    // Appends a counter to the file name until no file with that name exists in the directory.
    private static String uniqueFilePath(String dir, String prefix, String extension) {
        String fileName = prefix + extension;
        File newFile = new File(dir, fileName);
        // With prefix "wallpaper" and ".jpg", if wallpaper.jpg and wallpaper1.jpg already exist,
        // the loop stops at wallpaper2.jpg.
        int idx = 0;
        while (newFile.exists()) {
            idx++;
            fileName = prefix + idx + extension;
            newFile = new File(dir, fileName);
        }
        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Copies the asset's bytes into saveLocation in 8 KB chunks. It logs and rethrows any
     * IOException, and closes both streams on both success and failure.
     */
    private static void copyStream(AssetFileDescriptor fd, File saveLocation) throws IOException {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            try {
                bis = new BufferedInputStream(fd.createInputStream());
                bos = new BufferedOutputStream(new FileOutputStream(saveLocation));
                byte[] buffer = new byte[8192];
                while (true) {
                    int len = bis.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    bos.write(buffer, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        } catch (Throwable th) {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
            throw th;
        }
        // This close is reached only after the read loop finishes, when both streams are open.
        try {
            bis.close();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Maps a position to its full-size asset path through the photo_files array, and returns ""
     * for an empty entry, which callers treat as no photo. The adapter counts positions from a
     * different array, so both arrays must list photos in the same order and length. An
     * out-of-range id throws.
     */
    private String getPhotoPath(int id) {
        Resources res = getResources();
        String[] files = res.getStringArray(R.array.Gallery179016_photo_files);
        if (!"".equals(files[id])) {
            return "Gallery179016/gallery_828280_742675_179016/" + files[id];
        }
        return "";
    }

    /**
     * Takes one of two routes. Before Gingerbread, when no chooser is forced, it streams the asset
     * straight into WallpaperManager. Otherwise it copies the photo to Pictures, finds or creates
     * its media store row, and opens an "Attach data" chooser. If no app can handle that, it uses
     * WallpaperHelper's fallback or the direct stream write.
     */
    private void setWallpaper(int id) {
        if (!wallpaperEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()) {
            String path = getPhotoPath(id);
            if (path != "") {
                try {
                    // The flag is set before setStream so that the WALLPAPER_CHANGED broadcast
                    // caused by the write finds it true.
                    this.wallpaperPending = true;
                    try (InputStream in = getResources().getAssets().open(path)) {
                        WallpaperManager.getInstance(this).setStream(in);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException ioe) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (wallpaperEnabled) {
            String photoPath = getPhotoPath(id);
            Uri uri;
            Uri contentUri = null;
            if (photoPath != "") {
                // wallpaperEnabled is always true in this branch, so the copy gets the "wallpaper"
                // name.
                uri = copyAssetToPictures(id, wallpaperEnabled);
                File picFile = new File(uri.getPath());
                String absolutePath = picFile.getAbsolutePath();
                // Looks for a media store row whose _data column equals the copy's absolute path.
                Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                // With no row, a new row is inserted only if the file exists. If it does not
                // exist, contentUri stays null and the method returns without doing anything.
                if (cur == null || !cur.moveToFirst()) {
                    if (picFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", absolutePath);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                } else {
                    // An existing row becomes a content URI by appending its _id, so id 42 gives
                    // EXTERNAL_CONTENT_URI/42.
                    contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cur.getInt(cur.getColumnIndex("_id"))));
                }
                if (cur != null) {
                    cur.close();
                }
                if (contentUri != null) {
                    // ATTACH_DATA with a chooser lets the user pick the app that applies the
                    // image. The flags grant read and write access to the content URI.
                    Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                            return;
                        }
                        try {
                            if (photoPath != "") {
                                try {
                                    this.wallpaperPending = true;
                                    try (InputStream in = getResources().getAssets().open(photoPath)) {
                                        WallpaperManager.getInstance(this).setStream(in);
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException ioe) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e2) {
                            return;
                        }
                    }
                    return;
                }
                return;
            }
        }
    }

    /**
     * Opens the detail activity, resolved by class name, with the tapped position as
     * "index_position". If that class cannot be loaded, nothing happens.
     */
    @Override
    public final void onPhotoClick(int id) {
        try {
            Intent intent = new Intent(this, Class.forName("com.mivorio.dev742675.app828280.Gallery179016_Content"));
            // With CLEAR_TOP, an existing detail activity above this one
            // is reused instead of stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", id);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery179016_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * The possible parent activities come from a resource array, not from this class.
     */
    @Override
    public String[] getParentClassNamesArray() {
        Resources res = getResources();
        return res.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Asks the shared static helper, with the "material" key, whether a parent activity can be
     * reached.
     */
    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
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
        int selectedIndex = item.getItemId();
        // -1 matches RecyclerView.NO_POSITION, which the view holder puts in the item id when it
        // has no adapter position. Such items go to the superclass.
        if (selectedIndex == -1) {
            return super.onContextItemSelected(item);
        }
        // consumed starts true, so groups 1, 2 and 3 report the item as handled even when nothing
        // was started.
        boolean consumed = true;
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Both the request code and the position are stored before any permission
                    // prompt, because the dialog callback and onRequestPermissionsResult read them
                    // later.
                    this.permissionRequestCode = 2;
                    this.pendingPosition = selectedIndex;
                    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        // The rationale dialog is shown only when the system reports that the user
                        // denied the permission before. Its OK button then makes the actual
                        // request.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        // Cancel only closes the dialog, so the wallpaper is not set.
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery179016.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery179016.this.permissionRequestCode);
                                            return;
                                        default:
                                            return;
                                    }
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {
                            // The literal 2 matches permissionRequestCode and case 2 of
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                        }
                    } else {
                        // With the permission already granted, the wallpaper is set right away for
                        // the saved position.
                        setWallpaper(this.pendingPosition);
                    }
                    consumed = true;
                    break;
                }
                break;
            // The view holder adds entries only in groups 1 and 3, so group 2 does nothing here.
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        Intent sharingIntent = new Intent("android.intent.action.SEND");
                        sharingIntent.setType("image/jpeg");
                        String path = getPhotoPath(selectedIndex);
                        if (path != "") {
                            // The share URI is the FileAssetProvider authority followed by the
                            // asset path, so the receiving app reads the image through that
                            // provider. The MIME type stays image/jpeg whatever the file's
                            // extension.
                            Uri uri = Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + path);
                            sharingIntent.putExtra("android.intent.extra.STREAM", uri);
                            shareIntent = Intent.createChooser(sharingIntent, getString(R.string.share_using));
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        consumed = true;
                        break;
                    }
                }
                break;
            default:
                consumed = super.onContextItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before anything else, so it listens for the whole time until
        // onDestroy unregisters it.
        registerReceiver(this.wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        if (this.themeColor == -1) {
            this.themeColor = ThemeResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery179016_activity_title);
        this.recyclerView = findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            Display display = ((WindowManager) getSystemService("window")).getDefaultDisplay();
            // Cell size starts as a third of the shorter display side. On a 1080x1920 portrait
            // display that is min(360, 640) = 360, giving 3 columns of 360.
            this.itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.itemSize;
            // The column count is rounded up when the width does not divide evenly. On a 1920x1080
            // landscape display, 1920/360 = 5.33, which gives 6 columns.
            if (this.columnCount < ((double) display.getWidth()) / this.itemSize) {
                this.columnCount++;
            }
            // The cell is then resized to fill the width exactly, so the landscape case above
            // gives 1920/6 = 320 pixels per cell.
            this.itemSize = display.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new PhotoAdapter(this, this.itemSize, this);
            if (this.layoutType == 1) {
                // Spacing is added only in grid mode, and it goes on before the adapter is
                // attached.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        // An ad is loaded into the content ad layout here, and onDelayedAdLoad loads it again into
        // the same view.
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
        unregisterReceiver(this.wallpaperReceiver);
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
            case 2:
                // An empty grantResults array, which happens
                // when the request is interrupted, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // pendingPosition was saved before the request, so the photo the user
                    // long-pressed is the one that gets set.
                    setWallpaper(this.pendingPosition);
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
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
        // This layout must provide the recycler and contentAdLayout ids that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Provides one square thumbnail cell for each entry of the photo_index_files array. ImageCache
     * either returns a drawable at once or gets the ImageLoadTask built for that view. Positions
     * match those used by getPhotoPath, so thumbnail and full photo arrays must line up.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        Resources resources;
        int filesArrayId;
        String[] photoFiles;
        private ImageCache imageLoader;
        private final LayoutInflater inflater;
        private PhotoClickListener clickListener;
        private int thumbnailSize;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listen) {
            this.imageLoader = null;
            this.filesArrayId = R.array.Gallery179016_photo_index_files;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.filesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = listen;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                // Thumbnails come from their own array but sit in the same asset folder as the
                // full-size photos.
                String photo = "Gallery179016/gallery_828280_742675_179016/" + this.photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, photo);
                // The view is tagged with its asset path before the lookup. The tag is cleared
                // only when a drawable comes back at once, so a view still waiting on the task
                // keeps its tag.
                holder.thumbnail.setTag(photo);
                BitmapDrawable drawable = this.imageLoader.getDrawable(photo, task);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets the cell size and the click listener, so its thumbnail view is
            // sized to a square of that edge.
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false), this.thumbnailSize, this.clickListener);
        }

        /**
         * Connects a cell to the activity. A tap reports the adapter position through
         * PhotoClickListener, and a long press builds a menu whose item ids carry that position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, int cellSize, PhotoClickListener listen) {
                super(itemView);
                this.clickListener = listen;
                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one action is enabled,
                // so otherwise a long press shows no empty menu.
                if (Gallery179016.wallpaperEnabled || Gallery179016.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(cellSize, cellSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (this.clickListener != null) {
                    this.clickListener.onPhotoClick(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the item id, and groups 1 and 3 match the wallpaper and
                // share cases in onContextItemSelected.
                int id = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery179016.wallpaperEnabled) {
                    menu.add(1, id, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery179016.shareEnabled) {
                    menu.add(3, id, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Shows the success toast only when this activity made a direct wallpaper write, then clears
     * the flag so that later wallpaper changes from elsewhere show no toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery179016.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery179016.this.wallpaperPending = false;
            }
        }
    }
}
