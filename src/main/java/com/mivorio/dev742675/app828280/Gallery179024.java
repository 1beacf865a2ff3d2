/*
 * Shows a grid of photo thumbnails taken from bundled assets and lets the user open a photo, share
 * it or set it as the wallpaper. onCreate sizes the thumbnails from the display and attaches a
 * PhotoAdapter, which builds asset paths and asks ImageCache for drawables. Each PhotoViewHolder
 * sends taps to onPhotoClick and builds a context menu whose group ids onContextItemSelected
 * dispatches on. Setting a wallpaper first checks the storage permission, keeping pendingPosition
 * for onRequestPermissionsResult. setAsWallpaper then either streams the asset into
 * WallpaperManager or exports it and offers it to an ACTION_ATTACH_DATA chooser, while
 * wallpaperSetInProgress tells WallpaperReceiver when to show its success toast.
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
 * The activity is its own PhotoClickListener, so every view holder built by its adapter routes
 * taps back to onPhotoClick here.
 */
public class Gallery179024 extends MivorioActivity implements PhotoClickListener {

    /**
     * Binds each entry of the photo index array to a square thumbnail; the item count is the
     * length of that array, read once in the constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        private PhotoClickListener clickListener;

        Resources resources;
        String[] photoFiles;
        private int thumbSize;

        /**
         * getPhotoPath reads a different array, Gallery179024_photo_files, using the same grid
         * position, so both arrays need matching order and at least as many entries.
         */
        int photoArrayId = R.array.Gallery179024_photo_index_files;

        public PhotoAdapter(final Context context, int thumbSize, PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder)viewHolder;
            if (holder != null && holder.thumbnail != null) {
                // The path is relative to the assets root and uses the same directory prefix that
                // getPhotoPath builds.
                String photoPath = "Gallery179024/gallery_828280_742675_179024/" + photoFiles[position];
                ImageLoadTask imgLoadTask = new ImageLoadTask(holder.thumbnail, photoPath);
                // The tag records the path this recycled view is waiting for; it is cleared only
                // when getDrawable returns a drawable straight away, and otherwise stays set while
                // imgLoadTask fills the thumbnail.
                holder.thumbnail.setTag(photoPath);
                BitmapDrawable d =imageLoader.getDrawable(photoPath, imgLoadTask);

                if (d != null) {
                    holder.thumbnail.setImageDrawable(d);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView, thumbSize, clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(View itemView, int thumbSize, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;

                itemView.setOnClickListener(this);

                // canSetWallpaper and canShare are static fields of the outer activity read at
                // construction; the context menu listener is attached only when at least one menu
                // action is enabled, so a long press never builds an empty menu.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail to a thumbSize by thumbSize square, the width of one
                    // grid column as computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is
                    // not bound; that value is passed through unchanged.
                    listener.onPhotoClick(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id and the group id encodes the
                // action (1 wallpaper, 3 share); onContextItemSelected reads both back, and a
                // position of -1 makes it defer to the superclass.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (canShare)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }

    }

    /**
     * Set to true just before a direct WallpaperManager.setStream call, reset on IOException, and
     * cleared by WallpaperReceiver after it shows its toast; wallpapers applied through the
     * chooser never set it, so they produce no toast from this activity.
     */
    private boolean wallpaperSetInProgress = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Holds the photo position across a permission request so that onRequestPermissionsResult can
     * resume setAsWallpaper for the same photo.
     */
    private int pendingPosition;
    private int selectedIndex = -1;
    /**
     * Set to 2 before a wallpaper permission request; onRequestPermissionsResult handles only that
     * code itself.
     */
    int permissionRequestCode;

    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * A value of 1 selects a grid with spacing decoration; any other value gives a vertical linear
     * list.
     */
    private int layoutStyle = 1;

    /**
     * Static flags are computed once when the class loads and are shared by the view holders and
     * the menu handler.
     */
    private static boolean canSetWallpaper = !WallpaperSupport.isDisabled();
    private static boolean canShare = true;
    private static MivorioActivityHelper parentChecker = new MivorioActivityHelper();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;

    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The flag check keeps wallpaper changes from other sources, or from the chooser
            // route, from showing the success toast.
            if (wallpaperSetInProgress) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetInProgress = false;
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery179024_activity_title);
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
        // The item id carries the adapter position stored by onCreateContextMenu, not a resource
        // id.
        final int position = item.getItemId();

        if (position == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (canSetWallpaper) {
                    // The request code and position are recorded before the permission check so
                    // that both the immediate path and a later grant act on the same photo.
                    permissionRequestCode = 2;
                    pendingPosition = position;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                    PackageManager.PERMISSION_GRANTED) {
                        // When a rationale is due, the permission is requested only after the user
                        // presses OK in the dialog; Cancel does nothing and leaves pendingPosition
                        // waiting for a later attempt.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String info = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener permListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery179024.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(this)
                                    .setMessage(info)
                                    .setPositiveButton(android.R.string.ok, permListener)
                                    .setNegativeButton(android.R.string.cancel, permListener)
                                    .create().show();
                        }
                        else ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                permissionRequestCode);
                        // Returns at once; the wallpaper is set later by
                        // onRequestPermissionsResult if the permission is granted.
                        return true;
                    }
                    else setAsWallpaper(position);
                }
                return true;
            // Group 2 is consumed with no action.
            case 2:
                return true;
            case 3:
                if (canShare) {
                    Intent intent = null;
                    if (canShare) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        // Sharing does not copy the asset: the stream extra is a content URI made
                        // from the asset path, served by the app's file asset provider.
                        String photoPath = getPhotoPath(position);
                        if (photoPath != "") {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + photoPath));
                            // The intent is wrapped in a chooser only when the position maps to a
                            // non-empty asset path; otherwise nothing is started and the item
                            // still counts as handled.
                            intent = Intent.createChooser(intent,
                                    getString(R.string.share_using));
                        }
                        else intent = null;
                    }

                    if (intent != null) {
                        startActivity(intent);
                        return true;
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Uses one of two routes: below Gingerbread, and only when the chooser is not forced, it
     * streams the asset straight into WallpaperManager. Otherwise it exports the photo, resolves a
     * media store URI and offers it to a chooser, falling back to a helper or a direct stream when
     * no activity can handle it.
     */
    private void setAsWallpaper(int position) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()) {
                final String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // The flag is raised before setStream so that the ACTION_WALLPAPER_CHANGED
                        // broadcast triggered by the change finds it set.
                        wallpaperSetInProgress = true;
                        try (InputStream stream = getResources().getAssets().open(photoPath)) {
                            WallpaperManager manager = WallpaperManager.getInstance(this);
                            manager.setStream(stream);
                        }
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException ex) {
                        wallpaperSetInProgress = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            if (canSetWallpaper) {
                final String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    Uri imageUri = exportPhoto(position, canSetWallpaper);

                    // The path of the file URI is the filesystem path that the media store DATA
                    // column is matched against.
                    final File exportedPhotoFile = new File(imageUri.getPath());
                    final String exportedFilePath = exportedPhotoFile.getAbsolutePath();

                    // Prefers an existing media store row for the exported file; for example, a
                    // row with _ID 57 turns imageUri into the images content URI with "/57"
                    // appended.
                    Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] {
                                    exportedFilePath
                            }, null);
                    if (c != null && c.moveToFirst()) {
                        int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (exportedPhotoFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, exportedFilePath);
                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    else {
                        // A missing file, for example after a failed copy in exportPhoto, leaves
                        // imageUri null, and nothing is launched.
                        imageUri = null;
                    }
                    if (c != null)
                        c.close();

                    if (imageUri != null) {
                        Intent wpIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        wpIntent.setDataAndType(imageUri, "image/*");
                        wpIntent.putExtra("mimeType", "image/*");
                        // The grant flags let whichever app the user picks open the media store
                        // URI.
                        wpIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(wpIntent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                            return;
                        }
                        catch (ActivityNotFoundException e) {
                            // When no activity accepts the chooser, the helper's fallback wins if
                            // available; the direct stream below is the last resort.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                                return;
                            }

                            // No app handles the chooser: set the wallpaper directly
                            try {
                                if (photoPath != "") {
                                    try {
                                        wallpaperSetInProgress = true;
                                        try (InputStream stream = getResources().getAssets().open(photoPath)) {
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            manager.setStream(stream);
                                        }
                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException ex) {
                                        wallpaperSetInProgress = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException ex) {}
                        }
                    }
                }
            }
        }
    }

    private static String uniqueFileUri(String directory, String name, String extension) {
        int suffix = 0;
        String filename = name + extension;
        File file = new File(directory, filename);

        while (file.exists()) {
            suffix += 1;
            filename = name + suffix + extension;
            file = new File(directory, filename);
        }

        return "file://" + directory + File.separator + filename;
    }

    /**
     * Copies the asset through an 8 KiB buffer until read returns -1. Read, write and close
     * failures are logged and rethrown to the caller, and the finally block closes whichever
     * streams were opened.
     */
    private static void copyAsset(AssetFileDescriptor afd, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            while (true) {
                int count = in.read(buffer);
                if (count == -1)
                    break;
                out.write(buffer, 0, count);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Builds the target name from the asset path's last segment: "p12.jpg" gives suffix ".jpg",
     * and the name stays "p12" or becomes "wallpaper" when exportForWallpaperUse is set. The file
     * is then written under a "Jardines Verticales" folder in Pictures.
     */
    private Uri exportPhoto(int position, boolean exportForWallpaperUse) {
        final String photoPath = getPhotoPath(position);

        if ((photoPath != "")) {
            Uri u = Uri.parse(photoPath);
            if (u != null) {
                String fname = u.getLastPathSegment();
                String suffix = fname.substring(fname.lastIndexOf("."));

                if (exportForWallpaperUse) {
                    if (fname != null && !"".equals(fname)) {
                        suffix = fname.substring(fname.lastIndexOf("."));
                        fname = "wallpaper";
                    } else {
                        fname = "wallpaper";
                        suffix = ".jpg";
                    }
                } else {
                    if (fname == null || "".equals(fname)) {
                        fname = "image";
                        suffix = ".jpg";
                    }
                }

                File path;

                // From Froyo on the public Pictures directory comes from the platform API; older
                // versions build the same path from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    path = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Jardines Verticales");
                } else {
                    path = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + "Jardines Verticales");
                }

                // Creates the folder chain on first export; the result of mkdirs is not checked,
                // so a failure shows up later as an IOException from the copy.
                if (!path.exists())
                    path.mkdirs();

                String picturesPath = path.getAbsolutePath();

                String fileUriString = null;
                if (picturesPath != null) {
                    fileUriString = uniqueFileUri(picturesPath, fname, suffix);
                }
                Uri fileUri = null;
                File photoFile = null;

                if (fileUriString != null) {
                    fileUri = Uri.parse(fileUriString);
                    if (fileUri != null) {
                        photoFile = new File(fileUri.getPath());
                    }
                }

                if (photoFile != null) {
                    try {
                        // openFd works only on assets stored uncompressed in the package;
                        // otherwise it throws an IOException, which is logged here.
                        copyAsset(getResources().getAssets().openFd(photoPath), photoFile);

                        // Broadcast for media scanner to see added file
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The URI is returned even if the copy failed, so callers must check that the file
                // exists, as setAsWallpaper does.
                return fileUri;
            }
        }

        return null;
    }

    /**
     * Reads the photo_files array on every call; an empty entry yields "", which every caller
     * treats as no photo. The position must be within the array's bounds.
     */
    private String getPhotoPath(int position) {
        String photoPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery179024_photo_files);
        if (!"".equals(photoFiles[position])) {
            photoPath = "Gallery179024" + "/" + "gallery_828280_742675_179024" + "/" + photoFiles[position];
        }

        return photoPath;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before anything else in onCreate and unregistered in onDestroy, so the
        // receiver lives as long as the activity.
        this.registerReceiver(wallpaperReceiver,
                new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        // themeColor starts at -1 and is resolved from the theme only on the first onCreate for this
        // instance.
        if (themeColor == -1) {
            // themeColor starts at -1, and any other value skips the theme lookup.
            themeColor = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery179024_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starting from a third of the shorter side, the column count is rounded up and the
            // width then split evenly: on a 1000x1920 display, min(333, 640) = 333; 1000/333 = 3,
            // but 3 < 3.003, so there are 4 columns; the thumbnails are 1000/4 = 250.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // On a 1080x1920 display the division is exact: 1080/360 = 3 columns of 360, with no
            // rounding up.
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double)display.getWidth() / thumbnailSize)
                columnCount++;
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            switch (layoutStyle) {
                case 0:
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutStyle == 1) {
                // The 4.0f spacing decoration is added only in grid mode, the same condition that
                // picked GridLayoutManager.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(photoAdapter);
        }

        // The ad is loaded into contentAdLayout once here and again whenever onDelayedAdLoad
        // fires.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver must be removed here to avoid
        // leaking it past the activity.
        this.unregisterReceiver(wallpaperReceiver);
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2, the wallpaper flow, is handled here; if the first result is a
        // grant, setAsWallpaper resumes with pendingPosition, and a denial does nothing.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Holds the theme color resolved in onCreate; -1 means it has not been resolved yet.
     */
    int themeColor = -1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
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

    /**
     * The detail activity is found by class name at run time; the position travels as the
     * "index_position" extra and CLEAR_TOP is set. If the class cannot be found, the tap is
     * silently ignored.
     */
    @Override
    public final void onPhotoClick(int position) {
        try {
            Class cls = Class.forName("com.mivorio.dev742675.app828280.Gallery179024_Content");
            Intent intent = new Intent(Gallery179024.this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(Gallery179024.this, intent);
        }
        catch (ClassNotFoundException e) {}
    }
}
