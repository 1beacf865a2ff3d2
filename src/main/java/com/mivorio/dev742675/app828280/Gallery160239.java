/*
 * Shows the bundled photos as a grid (or list) of thumbnails, opens a detail activity when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. The adapter reads
 * one string array of thumbnail names and gives each view holder a click listener. The holder
 * reports taps to onPhotoClick and builds the context menu, whose item id carries the adapter
 * position and whose group id picks the action in onContextItemSelected. Setting a wallpaper first
 * checks the storage permission, then copies the asset into public Pictures storage, registers it
 * with MediaStore and offers a "Set as" chooser, or writes the asset straight through
 * WallpaperManager. The wallpaperPending flag is shared between setAsWallpaper and the receiver
 * registered in onCreate and unregistered in onDestroy, so the success toast only follows a change
 * this activity started.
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
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

/**
 * Acts as its own PhotoClickListener, so thumbnail taps from the adapter come back to onPhotoClick
 * here.
 */
public class Gallery160239 extends MivorioActivity implements PhotoClickListener {
    /**
     * Static so the static nested PhotoViewHolder can read it when deciding whether to attach a
     * context menu and add the Share item.
     */
    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads; it gates the Wallpaper menu item, the context-menu
     * handler and both wallpaper routes in setAsWallpaper.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private int lastIndex = -1;
    /**
     * Set to true just before WallpaperManager.setStream. It is cleared on an IOException or by
     * WallpaperReceiver after it shows the success toast.
     */
    private boolean wallpaperPending = false;

    /**
     * The same instance is registered in onCreate and unregistered in onDestroy;
     * unregisterReceiver needs that identical object.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;
    /**
     * WHITE serves as the "not yet resolved" value: onCreate replaces it with the theme colour
     * only while it still equals WHITE.
     */
    int colorValue = Color.WHITE;

    /**
     * Static and shared by every instance; isParentReachable delegates to it.
     */
    private static MivorioActivity.MivorioActivityHelper navigationHelper = new MivorioActivity.MivorioActivityHelper();
    /**
     * Set to 2 before the rationale dialog is shown, so the dialog's OK button requests with the
     * code that onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    /**
     * Keeps the long-pressed position across the asynchronous permission request, so
     * onRequestPermissionsResult knows which photo to apply.
     */
    private int selectedPosition;
    /**
     * columnWidth and spanCount start at 0 and are only meaningful after onCreate computes them
     * from the display size.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * Only style 1 gets a GridLayoutManager and the spacing decoration; any other value falls back
     * to a single-column list.
     */
    private int layoutStyle = 1;  // 0 = list, 1 = grid

    /**
     * Copies the photo at itemIndex from assets into the public Pictures folder "Jardines
     * Verticales" and has the media scanner index it. With forWallpaper the file is named
     * "wallpaper" plus the asset's extension, otherwise it keeps the asset's own name. Returns
     * null for an empty asset path; otherwise uri is assigned before the copy, so it is returned
     * even when the copy fails.
     */
    private Uri saveImageToPictures(int itemIndex, boolean forWallpaper) {
        Uri uri = null;
        File file = null;
        String assetFileName = getAssetPath(itemIndex);
        // getAssetPath returns "" for a blank array entry, and that value skips all saving.
        if (assetFileName != "") {
            Uri assetUri = Uri.parse(assetFileName);
            if (assetUri != null) {
                String fileNamePart = assetUri.getLastPathSegment();
                // The extension keeps its dot, so for a segment like "rose.jpg" fileExt is ".jpg".
                String fileExt = fileNamePart.substring(fileNamePart.lastIndexOf("."));
                // In wallpaper mode the base name is replaced by "wallpaper" and the extension is
                // kept, so repeated saves become wallpaper.jpg, wallpaper1.jpg and so on through
                // uniqueFilePath.
                if (forWallpaper) {
                    if (fileNamePart != null && !"".equals(fileNamePart)) {
                        fileExt = fileNamePart.substring(fileNamePart.lastIndexOf("."));
                        fileNamePart = "wallpaper";
                    } else {
                        fileNamePart = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else if (fileNamePart == null || "".equals(fileNamePart)) {
                    fileNamePart = "image";
                    fileExt = ".jpg";
                }
                File saveLocation;
                // From API 8 the public Pictures directory comes from the platform; older builds
                // build the same path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    saveLocation = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Jardines Verticales");
                } else {
                    saveLocation = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jardines Verticales");
                }
                // Create the storage directory
                if (!saveLocation.exists()) {
                    // mkdirs also creates any missing parent folders, such as Pictures itself.
                    saveLocation.mkdirs();
                }

                // Pick a file name that doesn't exist yet in the storage directory
                String targetPath = saveLocation.getAbsolutePath();
                if (null != targetPath) {
                    targetPath = uniqueFilePath(targetPath, fileNamePart, fileExt);
                }
                if (null != targetPath) {
                    uri = Uri.parse(targetPath);
                    if (null != uri) {
                        file = new File(uri.getPath());
                    }
                }
                if (null != file) {
                    try {
                        // The copy finishes before the scan broadcast below, so the scanner never
                        // indexes a partly written file. If openFd or the copy throws, the
                        // broadcast is skipped but uri stays set.
                        copyAssetToFile(getResources().getAssets().openFd(assetFileName), file);
                        // Let the media scanner pick up the new file
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return uri;
    }

    private static String uniqueFilePath(String fullPath, String filePart, String fileExt) {
        int uniquenessIdx = 0;

        String fileName = filePart + fileExt;
        // Create a new file. Don't over-write any existing files.
        File uniqueFile = new File(fullPath, fileName);
        while (uniqueFile.exists()) {
            uniquenessIdx ++;
            fileName = filePart + uniquenessIdx + fileExt;
            uniqueFile = new File(fullPath, fileName);
        }
        return "file://" + fullPath + File.separator + fileName;
    }

    /**
     * Streams the asset into destFile in 8 KB chunks through buffered streams. Any IOException is
     * logged and rethrown to the caller. Both streams are closed in finally, input first; closing
     * the buffered output also flushes its last bytes to the file.
     */
    private static void copyAssetToFile(AssetFileDescriptor fileDescriptor, File destFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            int read;
            inputStream = new BufferedInputStream(fileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            // read returns -1 at end of stream. Only `read` bytes are written, so a short final
            // chunk is not padded with stale buffer data.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null)  {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Positions come from the adapter, which lists R.array.Gallery160239_photo_index_files, while
     * this reads R.array.Gallery160239_photo_files. Both arrays are indexed by the same position,
     * and an index past the end of this array throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int index) {
        String[] assetArray = getResources().getStringArray(R.array.Gallery160239_photo_files);
        String assetPath = "";
        if (!"".equals(assetArray[index])) {
            assetPath = "Gallery160239/gallery_828280_742675_160239/" + assetArray[index];
        }
        return assetPath;
    }

    /**
     * There are two routes. On API 9+, or when WallpaperHelper.isChooserForced() is true, it saves
     * a copy to Pictures, finds or creates its MediaStore row and offers a "Set as" chooser.
     * Otherwise it streams the asset directly into WallpaperManager.
     */
    private void setAsWallpaper(int itemIndex) {
        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.isChooserForced()) {
                if (wallpaperEnabled) {
                    String wallpaperPath = getAssetPath(itemIndex);
                    if (wallpaperPath != "") {
                        // wallpaperEnabled is true on this path, so the copy is saved under the
                        // "wallpaper" base name.
                        Uri localFileWallpaper = saveImageToPictures(itemIndex, wallpaperEnabled);
                        File wallpaperFile = new File(localFileWallpaper.getPath());
                        String wallpaperFilePath = wallpaperFile.getAbsolutePath();
                        // First we need to query MediaStore to see if we can get it easily
                        ContentResolver cr = getContentResolver();
                        Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.ImageColumns._ID },
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[] {wallpaperFilePath}, null);
                        Uri localUri = null;
                        if (c != null && c.moveToFirst()) {
                            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                            localUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (wallpaperFile.exists()) {
                            // The image was properly saved so create content values
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, wallpaperFilePath);
                            // Insert image into MediaStore
                            localUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed whichever branch produced localUri.
                        if (c != null) {
                            c.close();
                        }
                        if (null != localUri)  {
                            // ATTACH_DATA with an image MIME type asks apps that can "use as" an
                            // image to offer themselves. The read and write grants let the chosen
                            // app open the content URI.
                            Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                            String type = "image/*";
                            intent.setDataAndType(localUri, type);
                            intent.putExtra("mimeType", type);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chosen app start in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);  // shows the "Set as" option
                            } catch (ActivityNotFoundException e) {
                                // Reached only when no activity accepts the chooser. The helper's
                                // in-app fallback is preferred, and the direct WallpaperManager
                                // write below is the last resort.
                                if (WallpaperHelper.hasFallback()) {
                                    // fallback to in-app wallpaper application
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    // use old fall-back to automatically change the wallpaper
                                    try {
                                        if (wallpaperPath != "") {
                                            try {
                                                // The flag is raised before setStream so
                                                // WallpaperReceiver can toast when the system
                                                // announces the change. It is lowered again on
                                                // failure so a later unrelated change does not
                                                // trigger the toast.
                                                wallpaperPending = true;
                                                // try-with-resources closes the asset stream even
                                                // when setStream throws.
                                                try (InputStream is = getResources().getAssets().open(wallpaperPath)) {
                                                    WallpaperManager wm = WallpaperManager.getInstance(this);
                                                    wm.setStream(is);
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e1) {
                                        // do nothing
                                    }
                                }
                            }
                        }
                    }
                }
                // Ends the chooser route so the direct route below does not also run.
                return;
            }
            // Direct route: no storage copy and no MediaStore row; the asset stream is applied as
            // the wallpaper immediately.
            String wallpaperPath = getAssetPath(itemIndex);
            if (wallpaperPath != "") {
                try {
                    // Same pending-flag order as the fallback above: set before writing, cleared
                    // on IOException.
                    wallpaperPending = true;
                    try (InputStream is = getResources().getAssets().open(wallpaperPath)) {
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

    /**
     * Loads the detail activity class by name and starts it with the tapped index under
     * "index_position". CLEAR_TOP reuses an instance already on the back stack and finishes the
     * activities above it. If the class cannot be found, the tap does nothing.
     */
    @Override
    public final void onPhotoClick(int itemIndex) {
        try {
            Class<?> activityClass = Class.forName("com.mivorio.dev742675.app828280.Gallery160239_Content");
            Intent activityIntent = new Intent(this, activityClass);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityIntent.putExtra("index_position", itemIndex);
            ActivityLauncher.start(this, activityIntent);
        } catch (ClassNotFoundException e) {
            // ignored
        }
    }

    /**
     * Shares the same string resource as the toolbar title set in onCreate.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery160239_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Delegates to the shared static helper with the "material" key.
     */
    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position and the group id the action, both set in
     * PhotoViewHolder.onCreateContextMenu: 1 is wallpaper, 3 is share, 2 is consumed with no
     * action, and other groups go to super. An id of -1 comes from an unbound holder and is passed
     * to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1: // wallpaper
                if (wallpaperEnabled) {
                    // Both values are stored before the permission check, because the grant may
                    // arrive later in onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    selectedPosition = position;
                    // Write access is needed because the chooser route writes a copy into public
                    // Pictures storage.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user; after the user
                            // sees the explanation, try again to request the permission.
                            String strExplanation = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener permissionClickListener =
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            // Cancel only closes the dialog, so nothing is set
                                            // until the user long-presses again.
                                            switch (which){
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    //Yes button clicked
                                                    ActivityCompat.requestPermissions(Gallery160239.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            permissionRequestCode);
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    //No button clicked
                                                    break;
                                            }
                                        }
                                    };
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                            builder.setMessage(strExplanation)
                                    .setPositiveButton(android.R.string.ok, permissionClickListener)
                                    .setNegativeButton(android.R.string.cancel, permissionClickListener);
                            // Create the AlertDialog
                            android.support.v7.app.AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        // Permission already held, so the wallpaper is applied right away without
                        // a callback.
                        setAsWallpaper(selectedPosition);
                    }
                }
                // Returns true even when wallpaper is disabled, so the menu event is consumed.
                return true;  // event handled
            case 3: // share
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        // The stream URI puts the asset path after the provider authority in the
                        // string, so sharing writes nothing to storage. The MIME type is fixed to
                        // image/jpeg.
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String assetPath = getAssetPath(position);
                        if (assetPath != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + assetPath));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            // A blank asset entry leaves no intent, so no chooser starts.
                            shareIntent = null;
                        }
                    }
                    if (null != shareIntent) {
                        startActivity(shareIntent);
                    }
                }
                return true;  // event handled
            case 2:
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Registers the wallpaper receiver, sizes square grid cells from the display, then wires the
     * layout manager, adapter and ad layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        // Get the color
        if (this.colorValue == Color.WHITE) {
            // ThemeResolver supplies the colour only when the field still holds its WHITE default.
            this.colorValue = ThemeResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery160239_activity_title);
        this.recyclerView = findViewById(R.id.recycler);
        if (null != this.recyclerView) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Set the column width to be the minimum of the width/3 or height/3 ...
            columnWidth = Math.min(display.getWidth()/3,display.getHeight()/3);
            spanCount = display.getWidth()/columnWidth;
            // make columns as wide as the ideal to fit across the display
            double idealSpanCount = (double) display.getWidth()/columnWidth;
            // The cell size is a third of the shorter side, and one more column is added when the
            // width leaves a remainder. For example, with 1000x1600: columnWidth = min(333, 533) =
            // 333, spanCount = 1000/333 = 3, ideal = 3.003, so spanCount becomes 4.
            if (spanCount < idealSpanCount)
            {
                spanCount ++;
            }
            // Recomputed so the columns fill the width; in the example above 1000/4 gives
            // 250-pixel cells.
            columnWidth = display.getWidth()/spanCount;

            // Item views are fixed squares, so the list's own size does not depend on its
            // contents.
            this.recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager;
            switch (layoutStyle) {
                case 1: // grid layout
                    mLayoutManager = new GridLayoutManager(this, spanCount);
                    break;
                case 0: // list layout
                    // fall through
                default:
                    mLayoutManager = new LinearLayoutManager(this);
                    break;
            }
            layoutManager = mLayoutManager;
            this.recyclerView.setLayoutManager(layoutManager);
            // columnWidth becomes the square thumbnail size, and the activity is the click
            // listener.
            photoAdapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutStyle == 1) {
                // Spacing between cells is only added in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);

        }
        // The ad is loaded into this layout on create; onDelayedAdLoad repeats the same call
        // later.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        // Reloads into the same contentAdLayout after the base class's delayed handling.
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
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

    /**
     * Code 2 covers both request paths in onContextItemSelected. An empty grantResults means the
     * request was cancelled, and then nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position stored when the menu item was chosen, since the callback
                    // carries no position.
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

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * photo_index_main supplies the recycler and contentAdLayout views that onCreate looks up.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Static nested adapter that takes its data and thumbnail size from the constructor. The item
     * count is the length of the thumbnail-name array, read once at construction.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private ImageCache imageLoader = null;
        private int thumbnailSize;
        private PhotoClickListener clickListener;
        /**
         * Field initialisers run before the constructor body, so the constructor can already read
         * this id.
         */
        int photoArrayId = R.array.Gallery160239_photo_index_files;

        public PhotoAdapter(Context context, int size, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            // A shared cache instance from ImageCache.getInstance, used in onBindViewHolder.
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            thumbnailSize = size;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Tags the thumbnail with the URL it should show, then asks the cache. On a hit the
         * drawable is set and the tag cleared; on a miss the tag stays and imageLoadTask is handed
         * to the cache along with the URL.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;
            if (photoViewHolder != null) {
                if (photoViewHolder.thumbnail != null) {
                    String imageUrl = "Gallery160239/gallery_828280_742675_160239/" + photoFiles[position];
                    ImageLoadTask imageLoadTask = new ImageLoadTask(photoViewHolder.thumbnail, imageUrl);
                    photoViewHolder.thumbnail.setTag(imageUrl);
                    BitmapDrawable cachedImage = imageLoader.getDrawable(imageUrl, imageLoadTask);
                    if (cachedImage != null) {
                        photoViewHolder.thumbnail.setImageDrawable(cachedImage);
                        photoViewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        /**
         * Inflates with the parent so layout params resolve, but with attachToRoot false, since
         * RecyclerView attaches item views itself.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View gridEntryView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(gridEntryView, thumbnailSize, clickListener);
        }
        /**
         * Holds the thumbnail view, forwards taps to the listener and builds the long-press menu
         * for its position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener{
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbSize, PhotoClickListener listener) {
                super(itemView);
                this.clickListener = listener;
                itemView.setOnClickListener(this);
                // A context menu listener is attached only if at least one action is enabled, so
                // with both off a long press shows no menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Forces a square thumbSize x thumbSize thumbnail.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            /**
             * getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is being
             * rebound, and that value is passed on unchanged.
             */
            @Override
            public final void onClick(View v){
                if (clickListener != null) {
                    int itemIndex = getAdapterPosition();
                    clickListener.onPhotoClick(itemIndex);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, and groups 1 and 3 match the cases in
                // onContextItemSelected.
                int itemIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, itemIndex, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, itemIndex, Menu.NONE, R.string.photo_context_menu_share);
                }
            }

        }
    }

/* *****************************************************************************************************
 * Broadcast Receiver that confirms a wallpaper set by this activity
 ***************************************************************************************************** */
    private final class WallpaperReceiver extends BroadcastReceiver {
        /**
         * As an inner class it reads and clears the activity's wallpaperPending. Wallpaper changes
         * from any source arrive here, but only a pending request shows the toast, and clearing
         * the flag limits it to one toast per request.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Show a wallpaper applied message if we're waiting for it
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
