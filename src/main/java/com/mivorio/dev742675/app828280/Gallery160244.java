/*
 * Shows the images bundled in the app's assets as a grid of thumbnails. A tap opens a detail
 * screen for that position. A long-press menu lets the user share an image through a content URI
 * or set it as wallpaper. Setting a wallpaper first checks the storage permission; the chosen
 * position is kept in selectedPosition until onRequestPermissionsResult calls setAsWallpaper. The
 * wallpaper is then set from the asset stream, or the asset is copied to the public Pictures
 * folder, registered with MediaStore and offered to a "set as" chooser. A receiver registered in
 * onCreate and removed in onDestroy shows a success toast only while wallpaperPending is set.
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

public class Gallery160244 extends MivorioActivity implements
    PhotoClickListener {
  /**
   * Shared by every instance of this activity; isParentReachable uses it to check for a parent
   * screen.
   */
  private static MivorioActivity.MivorioActivityHelper parentResolver = new MivorioActivity.MivorioActivityHelper();

  /**
   * Static flags that are not reassigned here. canSetWallpaper is computed once, when the class
   * loads. The view holder reads both flags to decide which context menu entries to show and
   * whether to attach the menu at all.
   */
  private static boolean canShare = true;
  private static boolean canSetWallpaper = !WallpaperSupport.isDisabled();

  int customWindowColor = Color.WHITE; // -1 until resolved in onCreate

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }

  /**
   * Both values are computed from the display size in onCreate. itemSize becomes the side length
   * of each square thumbnail.
   */
  private int itemSize = 0;
  private int spanCount = 0;
  /**
   * Set to 1, which selects the grid layout; 0 or any other value gives a vertical list.
   */
  private int layoutType = 1;

  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  PhotoAdapter adapter;

  /**
   * Passed as the request code when the rationale dialog asks for the permission. It is set to 2
   * so that case 2 of onRequestPermissionsResult handles the answer.
   */
  int pendingRequestCode;

  private int cachedIndex = -1;
  /**
   * Set to true just before a wallpaper stream is applied and cleared on failure or once the
   * receiver fires. This keeps the success toast from showing for wallpaper changes this screen
   * did not start.
   */
  private boolean wallpaperPending = false;

  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

  /**
   * Runs on the system's wallpaper-changed broadcast; it only reacts if this activity started the
   * change.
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

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered for the activity's whole lifetime; onDestroy unregisters the same instance.
    registerReceiver(wallpaperReceiver, filter);

    // Color.WHITE equals -1 as an int, so it doubles as the "not yet resolved" marker and the
    // color is resolved only once.
    if (customWindowColor == Color.WHITE) { // Still unresolved
      customWindowColor = ThemeResolver.resolve(this);
    }

    setToolbarTitle(R.string.Gallery160244_activity_title);

    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
      // Create appropriate grid sizes as necessary for the device
      Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

      // The thumbnail target is one third of the shorter screen side. Example, 1080x1920: min(360,
      // 640) = 360, spanCount = 1080 / 360 = 3, itemSize = 360.
      int thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

      spanCount = display.getWidth() / thumbnailSize;
      // Rounds the column count up so items shrink rather than leave a gap. Example, 1920x1080:
      // 1920 / 360 = 5 by integer division but 5.33 as a double, so spanCount becomes 6 and
      // itemSize = 1920 / 6 = 320.
      if (spanCount < (double) display.getWidth() / thumbnailSize) spanCount++;
      itemSize = (display.getWidth() / spanCount);

      recyclerView.setHasFixedSize(true);

      switch (layoutType) {
        case 0:
          layoutManager = new LinearLayoutManager(this);
          break;
        case 1:
          layoutManager = new GridLayoutManager(this, spanCount);
          break;
        // Default to linear
        default:
          layoutManager = new LinearLayoutManager(this);
          break;
      }

      recyclerView.setLayoutManager(layoutManager);

      // The adapter receives itemSize so that each holder can size its thumbnail as an itemSize by
      // itemSize square.
      adapter = new PhotoAdapter(this, itemSize, this);

      if (layoutType == 1) {
        // Spacing is added only for the grid layout.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
      }

      recyclerView.setAdapter(adapter);
    }

    // Also called again from onDelayedAdLoad when the base class asks for a later load.
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();

    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
  }

  private int selectedPosition;

  @Override
  public final void onPhotoClick(int position) {
    try {
      // The detail activity is looked up by name at run time. If the class is missing, the
      // exception is caught and the tap does nothing.
      Class<?> otherActivity = Class.forName("com.mivorio.dev742675.app828280.Gallery160244_Content");
      Intent intent = new Intent(this, otherActivity);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // The detail screen reads the grid position from this extra. CLEAR_TOP reuses an existing
      // instance of it instead of stacking another.
      intent.putExtra("index_position", position);
      ActivityLauncher.start(this, intent);
    }
    catch (ClassNotFoundException e) {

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

  /**
   * Looks up the full-size file name in a different string array from the one the adapter uses for
   * thumbnails, so both arrays are indexed by the same grid position. An empty entry gives an
   * empty string, which every caller treats as "no image".
   */
  private String photoPath(final int position) {
    String photoFiles[] = getResources().getStringArray(R.array.Gallery160244_photo_files);

    if (!"".equals(photoFiles[position])) {
      return "Gallery160244/gallery_828280_742675_160244/" + photoFiles[position];
    }

    return "";
  }

  private Uri copyImageToGallery(final int position, final boolean forWallpaper) {
    String path = photoPath(position);

    if (path == "") {
      return null;
    }

    Uri assetUri = Uri.parse(path);

    if (assetUri == null) {
      return null;
    }

    String leafName = assetUri.getLastPathSegment();
    // Keeps the extension including its dot, so "rose.png" gives ".png".
    String extensionOnly = leafName.substring(leafName.lastIndexOf("."));

    String baseFileName = leafName;

    // Wallpaper copies all share the base name "wallpaper", so repeated copies become
    // wallpaper.png, wallpaper1.png and so on. Other copies keep the asset's own file name.
    if (forWallpaper) {
      if (leafName != null && !"".equals(leafName)) {
        extensionOnly = leafName.substring(leafName.lastIndexOf("."));
        baseFileName = "wallpaper";
      }
      else {
        baseFileName = "wallpaper";
        extensionOnly = ".jpg";
      }
    }
    else {
      if (leafName == null || "".equals(leafName)) {
        baseFileName = "image";
        extensionOnly = ".jpg";
      }
    }

    File filesDir;

    // On FROYO and later the platform's public Pictures directory is used. Older releases build
    // the same layout by hand under the external storage root.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      filesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Jardines Verticales");
    }
    else {
      filesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jardines Verticales");
    }

    if (!filesDir.exists()) {
      filesDir.mkdirs();
    }

    String resolvedPath;

    String mediaDir = filesDir.getAbsolutePath();

    if (mediaDir != null) {
      resolvedPath = uniqueFilePath(mediaDir, baseFileName, extensionOnly);
    }
    else {
      resolvedPath = null;
    }

    Uri fileUri = (resolvedPath != null) ? Uri.parse(resolvedPath) : null;

    // getPath drops the scheme again, giving a plain file path for the copy target.
    File file = (fileUri != null) ? new File(fileUri.getPath()) : null;

    if (file != null) {
      try {
        // AssetManager.openFd throws IOException for assets stored compressed in the package. That
        // exception is caught below, so no scan broadcast is sent in that case.
        copyStream(getResources().getAssets().openFd(path), file);

        // Send a broadcast to update the photo gallery
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }

    return fileUri;
  }

  /**
   * Appends an increasing number until the name is free. Example: with wallpaper.jpg and
   * wallpaper1.jpg already present, the checks fail at 0 and 1 and "wallpaper2.jpg" is returned.
   */
  private static String uniqueFilePath(String mediaDir, String leafName, String extension) {
    // Returns the unique filename to save to
    // e.g. "myimage.jpg" or "myimage3.jpg"
    String fileName = leafName + extension;

    File fileTest = new File(mediaDir, fileName);

    int differenceFactor = 0;

    while (fileTest.exists()) {
      differenceFactor++;
      fileName = leafName + differenceFactor + extension;
      fileTest = new File(mediaDir, fileName);
    }

    return "file://" + mediaDir + File.separator + fileName;
  }

  /**
   * Copies the asset byte for byte in 8 KB chunks. Any read or write error is printed and
   * rethrown. An error while closing is rethrown too and replaces any exception already in flight.
   */
  private static void copyStream(final AssetFileDescriptor afd, final File file) throws IOException {
    final int blockSize = 0x2000; // 8kb
    byte[] buf = new byte[blockSize];
    InputStream in = null;
    OutputStream out = null;

    try {
      in = new BufferedInputStream(afd.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(file));

      // read returns -1 at end of stream; only the r bytes actually read are written each time.
      for (int r; (r = in.read(buf)) != -1; ) {
        out.write(buf, 0, r);
      }
    }
    catch (IOException e) {
      e.printStackTrace();
      throw e;
    }
    finally {
      try {
        if (in != null)
          in.close();
        if (out != null)
          out.close();
      }
      catch (IOException e) {
        // Rethrow
        e.printStackTrace();
        throw e;
      }
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * There are two routes. Before GINGERBREAD, unless the helper forces the chooser, the asset
   * stream is handed straight to WallpaperManager. Otherwise the image is copied out, given a
   * MediaStore content URI and offered to other apps through a "set as" chooser. If no app can
   * take it, the helper's fallback runs, or else the stream is set in-app.
   */
  private void setAsWallpaper(final int position) {
    if (!canSetWallpaper) {
      return;
    }

    String path;

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()) {
      // Set the wallpaper straight from the asset stream
      try {
        path = photoPath(position);

        if (path != "") {
          // Raised before setStream so that the broadcast it triggers produces the success toast.
          wallpaperPending = true;

          try (InputStream stream = getResources().getAssets().open(path)) {

            WallpaperManager wpm = WallpaperManager.getInstance(this);
            wpm.setStream(stream);
          }

          getActivityTitleForAnalytics();
        }
      }
      catch (IOException e) {
        wallpaperPending = false;
        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
      }

      return;
    }

    if (!canSetWallpaper) {
      return;
    }

    path = photoPath(position);

    if (path == "") {
      return;
    }

    // Copy the image asset out to a file so it can be addressed by other
    // apps; the copy also shows up in the gallery.
    Uri wallpaperUri = copyImageToGallery(position, canSetWallpaper);

    // copyImageToGallery is called with canSetWallpaper, which is true at this point, so the copy
    // is saved under the "wallpaper" base name.
    File file = new File(wallpaperUri.getPath());
    String filePath = file.getAbsolutePath();

    ContentResolver cr = getContentResolver();

    // Looks for an existing MediaStore row whose DATA column equals the copied file's absolute
    // path, returning only its _ID.
    Cursor cursor = cr.query(
      MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
      new String[] {
        MediaStore.Images.ImageColumns._ID
      },
      MediaStore.Images.ImageColumns.DATA + "=? ",
      new String[] {
          filePath
      }, null);

    Uri imageUri = null;

    if (cursor != null && cursor.moveToFirst()) {
      // Builds the row's content URI from its id; for example, id 42 becomes EXTERNAL_CONTENT_URI
      // followed by "/42".
      int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
      imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }
    else {
      // Not in the media store yet
      if (file.exists()) {
        // Registers the copied file with only its path, so the chooser gets a content URI instead
        // of a file path.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      }
    }
    if (cursor != null) cursor.close();

    if (imageUri != null) {
      // ATTACH_DATA is the platform's "use this image as" action. The grant flags let the chosen
      // app open the content URI.
      Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
      intent.setDataAndType(imageUri, "image/*");
      intent.putExtra("mimeType", "image/*");
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

      Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
      // NEW_TASK lets the chosen app run in its own task rather than on top of this one.
      chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      getActivityTitleForAnalytics();

      try {
        startActivity(chooserIntent);
      }
      catch (ActivityNotFoundException e) {
        // No app handles "set as"; try the wallpaper picker instead
        if (WallpaperHelper.hasFallback()) {
          // Returns here so that the in-app stream route below does not also run.
          WallpaperHelper.showFallback(this);
          return;
        }

        // Fall back to setting it in-app.
        try {
          // Same direct route as the pre-GINGERBREAD branch, used when no app handles the chooser.
          path = photoPath(position);

          if (path != "") {
            wallpaperPending = true;

            try (InputStream stream = getResources().getAssets().open(path)) {

              WallpaperManager wpm = WallpaperManager.getInstance(this);
              wpm.setStream(stream);
            }

            getActivityTitleForAnalytics();
          }
        }
        catch (IOException e2) {
          wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
        catch (NullPointerException e2) {
          // swallow it
        }
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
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
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // The holder stores the adapter position as the menu item id and the action as the group id. A
    // position of -1 passes the item to the base class.
    int position = item.getItemId();
    if (position != -1) {
      switch (item.getGroupId()) {
        case PhotoAdapter.PhotoViewHolder.MENU_WALLPAPER:
          if (!canSetWallpaper) {
            return true;
          }

          // The position is stored in a field because the permission answer arrives later in
          // onRequestPermissionsResult, which reads it back.
          pendingRequestCode = 2;
          selectedPosition = position;

          int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

          if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            // True after the user has denied the permission once. The dialog explains the need
            // before asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              String message = getString(R.string.file_save_permission_request);

              DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                  // Only the OK button triggers the request; cancel leaves the wallpaper unset.
                  switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                      ActivityCompat.requestPermissions(Gallery160244.this,
                          new String[] {
                              Manifest.permission.WRITE_EXTERNAL_STORAGE
                          },
                          pendingRequestCode);
                      break;
                    default:
                      return;
                  }
                }
              };

              // First time rationale
              AlertDialog.Builder builder = new AlertDialog.Builder(this);
              builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
              AlertDialog dialog = builder.create();
              dialog.show();
            }
            else {
              // Request the permission from the OS
              ActivityCompat.requestPermissions(this, new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
              }, 2);
            }
          }
          else {
            // Permission is already held, so the wallpaper is set right away.
            setAsWallpaper(selectedPosition);
          }

          return true;
        case 2:
          return true;
        case PhotoAdapter.PhotoViewHolder.MENU_SHARE:
          if (!canShare) {
            return true;
          }

          // Handle item selection
          Intent shareIntent = shareImage(position);
          // shareImage returns null when sharing is off or the position has no image; the menu
          // item is consumed either way.
          if (shareIntent != null) {
            startActivity(shareIntent);
            return true;
          }
          return true;
        default:
          return super.onContextItemSelected(item);
      }
    }

    return super.onContextItemSelected(item);
  }

  /**
   * Builds an ACTION_SEND chooser that points at the asset through the app's file asset provider.
   * The provider URI is the authority followed by the same relative asset path that photoPath
   * gives.
   */
  private Intent shareImage(final int position) {
    Intent result = null;

    if (canShare) {
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("image/jpeg");

      String path = photoPath(position);

      if (path != "") {
        // Share through the app's asset content provider
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + path));

        result = Intent.createChooser(shareIntent, getString(R.string.share_using));
      }
    }

    return result;
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery160244_activity_title);
  }

  @Override
  protected boolean isParentReachable() {
    // "material" is passed to the shared helper as the kind of parent screen to look for.
    return parentResolver.isParentReachable(this, "material");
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
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only request code 2, the wallpaper request, is handled here; every other code goes to the
    // base class.
    switch (requestCode) {
      case 2:
        // If the granted result was empty, assume rejection
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // The permission result carries no position, so the one saved when the menu item was
          // chosen is used.
          setAsWallpaper(selectedPosition);
        }

        return;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /** Grid adapter for the gallery thumbnails. */
  public static final class PhotoAdapter extends RecyclerView.Adapter {
    /**
     * Holds one grid cell. It sends taps to the listener and builds the long-press menu whose ids
     * onContextItemSelected decodes.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
      private PhotoClickListener clickListener;

      /**
       * Used as menu group ids; onContextItemSelected switches on these same constants.
       */
      public static final int MENU_WALLPAPER = 1;
      public static final int MENU_SHARE = 3;

      ImageView thumbnail = null;

      public PhotoViewHolder(View itemView, int itemSize, PhotoClickListener clickListener) {
        super(itemView);

        this.clickListener = clickListener;

        itemView.setOnClickListener(this);

        // The menu is attached only if at least one action is enabled, so no empty menu with just
        // a header is shown.
        if (canSetWallpaper || canShare) {
          itemView.setOnCreateContextMenuListener(this);
        }

        thumbnail = itemView.findViewById(R.id.thumbnail);

        if (thumbnail != null) {
          // LinearLayout params make the thumbnail a square of the size computed from the display.
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
        }
      }

      @Override
      public final void onClick(View v) {
        if (clickListener != null) {
          // getAdapterPosition can be -1 (RecyclerView.NO_POSITION) while the layout is changing;
          // the value is passed on unchanged.
          int position = getAdapterPosition();
          clickListener.onPhotoClick(position);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        int position = getAdapterPosition();

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (canSetWallpaper) {
          // The adapter position goes in the item id slot so that the selected item carries it
          // back to the activity.
          menu.add(MENU_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
        }

        if (canShare) {
          menu.add(MENU_SHARE, position, 0, R.string.photo_context_menu_share);
        }
      }

    }

    /**
     * The thumbnail list. The full-size list read by photoPath is a separate array indexed the
     * same way.
     */
    int arrayResId = R.array.Gallery160244_photo_index_files;

    Resources resources;
    String[] photoFiles;
    private final LayoutInflater inflater;
    private int thumbnailSize;
    private PhotoClickListener clickListener;

    private ImageCache bitmapCache = null;

    public PhotoAdapter(Context context, int itemSize, PhotoClickListener clickListener) {
      inflater = LayoutInflater.from(context);
      // A cache instance shared across the app, obtained from the context.
      bitmapCache = ImageCache.getInstance(context);

      resources = context.getResources();

      photoFiles = resources.getStringArray(arrayResId);

      thumbnailSize = itemSize;
      this.clickListener = clickListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

      return new PhotoViewHolder(view, thumbnailSize, clickListener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

      // Nothing to bind without a thumbnail view
      if (viewHolder == null || viewHolder.thumbnail == null) {
        return;
      }

      // Uses the same asset folder prefix as photoPath, with the thumbnail file name.
      String path = "Gallery160244/gallery_828280_742675_160244/" + photoFiles[position];

      ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, path);

      // Tagging the view with the path marks it as waiting for that image. The tag is cleared once
      // a drawable is set here.
      viewHolder.thumbnail.setTag(path);

      // When the cache already holds the drawable it is applied at once. Otherwise the view keeps
      // its tag and the load task has been handed to the cache.
      BitmapDrawable bitmap = bitmapCache.getDrawable(path, task);

      if (bitmap != null) {
        viewHolder.thumbnail.setImageDrawable(bitmap);
        viewHolder.thumbnail.setTag(null);
      }
    }

    @Override
    public final int getItemCount() {
      // The item count comes from the thumbnail array, so both arrays must be at least this long.
      return photoFiles.length;
    }
  }
}
