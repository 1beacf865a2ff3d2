/*
 * Shows a grid of photo thumbnails bundled as app assets and lets the user open one, share it or
 * set it as wallpaper. onCreate sizes the grid from the display and hands the cell size to
 * PhotoAdapter. Its view holders forward taps to onPhotoClick and build a context menu whose group
 * id (1 wallpaper, 3 share) and item id (adapter position) are read back in onContextItemSelected.
 * Setting wallpaper first checks the external storage write permission, resuming through
 * onRequestPermissionsResult with request code 2. It then copies the asset into the public
 * Pictures folder, registers it with MediaStore and offers an ACTION_ATTACH_DATA chooser, falling
 * back to WallpaperManager directly. The wallpaperPending flag is shared between that direct path
 * and WallpaperReceiver, so the success toast appears only while a direct set from this screen is
 * pending.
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
import android.content.res.AssetManager;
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

public class Gallery160245 extends MivorioActivity implements PhotoClickListener {
  PhotoAdapter photoAdapter;
  /**
   * Static so the static nested PhotoViewHolder can read it when deciding which context menu
   * entries to add.
   */
  private static boolean shareEnabled = true;
  /**
   * -1 marks the colour as not yet resolved; onCreate replaces it once.
   */
  int themeColor = -1;
  /**
   * Holds the tapped position across the permission request so onRequestPermissionsResult can
   * still set the right wallpaper.
   */
  private int selectedPosition;
  private int lastPosition = -1;
  /**
   * Set true just before a direct WallpaperManager.setStream call; cleared by WallpaperReceiver
   * after it toasts, or on IOException.
   */
  private boolean wallpaperPending = false;
  /**
   * Evaluated once when the class loads; it also gates the wallpaper menu entry in
   * PhotoViewHolder.
   */
  private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
  /**
   * Request code used by the rationale dialog's positive button; set to 2 so it matches the case
   * handled in onRequestPermissionsResult.
   */
  int pendingRequestCode;
  private static MivorioActivity.MivorioActivityHelper navigationHelper = new MivorioActivity.MivorioActivityHelper();
  protected RecyclerView recyclerView;
  private int itemSize = 0;
  private int spanCount = 0;
  /**
   * 1 selects a GridLayoutManager with spacing; 0 or any other value gives a single-column list.
   */
  private int layoutType = 1;
  protected RecyclerView.LayoutManager layoutManager;

  private Uri prepareWallpaperUri(int position, boolean prepareForWallpaper) {
    Uri dest = null;
    String src = getPhotoPath(position);
    if (!"".equals(src)) {
      Uri srcUri = Uri.parse(src);
      if (srcUri != null) {
        String segment = srcUri.getLastPathSegment();
        // The extension keeps its leading dot, because uniqueFilePath appends it directly to the
        // base name.
        String extension = segment.substring(segment.lastIndexOf("."));
        String prefix = segment;
        if (prepareForWallpaper) {
          prefix = "wallpaper";
          if (segment != null && !"".equals(segment)) {
            extension = segment.substring(segment.lastIndexOf("."));
          } else {
            extension = ".jpg";
          }
        } else {
          if (segment == null || "".equals(segment)) {
            prefix = "image";
            extension = ".jpg";
          }
        }

        File directory;
        // FROYO and later can ask for the public Pictures directory; older releases build the same
        // path from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Jardines Verticales");
        } else {
          directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jardines Verticales");
        }
        // The folder is created on first use so the copy has a parent directory to write into.
        if (!directory.exists()) {
          directory.mkdirs();
        }

        String imagePath = directory.getAbsolutePath();
        if (imagePath != null) {
          imagePath = uniqueFilePath(imagePath, prefix, extension);
        }

        if (imagePath != null) {
          dest = Uri.parse(imagePath);
        }

        if (dest != null) {
          File destFile = new File(dest.getPath());
          if (destFile != null) {
            try {
              Resources resources = getResources();
              AssetManager assets = resources.getAssets();
              // openFd throws an IOException for an asset stored compressed. That lands in the
              // catch, so the returned Uri can name a file that was never written, and
              // setAsWallpaper checks destFile.exists() before inserting it.
              copyAssetToFile(assets.openFd(src), destFile);
              // The scan runs asynchronously. If the file is not yet indexed, setAsWallpaper's
              // MediaStore query finds nothing and it inserts the row itself.
              sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dest));
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }

    return dest;
  }

  private static String uniqueFilePath(String prefix, String baseName, String ext) {
    int idx = 0;
    String name = baseName + ext;
    File testFile = new File(prefix, name);
    while(testFile.exists()) {
      name = baseName + ++idx + ext;
      testFile = new File(prefix, name);
    }
    return "file://" + prefix + File.separator + name;
  }

  /**
   * Copies through an 8 KB buffer. Every IOException is printed and rethrown, so
   * prepareWallpaperUri's catch sees read, write and close failures alike.
   */
  private static void copyAssetToFile(AssetFileDescriptor src, File dest) throws IOException {
    InputStream inStream = null;
    OutputStream outStream = null;

    try {
      byte[] buffer = new byte[8192];
      int readCount;

      inStream = new BufferedInputStream(src.createInputStream());
      outStream = new BufferedOutputStream(new FileOutputStream(dest));

      while ((readCount = inStream.read(buffer)) != -1) {
        outStream.write(buffer, 0, readCount);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (inStream != null) {
        try {
          inStream.close();
        } catch (IOException e) {
          e.printStackTrace();
          throw e;
        }
      }
      if (outStream != null) {
        try {
          outStream.close();
        } catch (IOException e) {
          e.printStackTrace();
          throw e;
        }
      }
    }
  }

  /**
   * Positions index R.array.Gallery160245_photo_files, while the adapter's thumbnails come from a
   * separate array. The two arrays must line up entry for entry, and a position past the end
   * throws ArrayIndexOutOfBoundsException. An empty entry is returned unprefixed, which callers
   * treat as "no photo".
   */
  private String getPhotoPath(int position) {
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery160245_photo_files);
        String src = photoFiles[position];
        if (!"".equals(src)) {
          src = "Gallery160245/gallery_828280_742675_160245/" + src;
        }
        return src;
  }

  /**
   * From GINGERBREAD on, or when a chooser is forced, the image is copied out and offered to other
   * apps through ACTION_ATTACH_DATA. If no activity handles that, a helper fallback or
   * WallpaperManager is used. Older releases without a forced chooser write the asset straight to
   * WallpaperManager.
   */
  private void setAsWallpaper(int position) {
    if (wallpaperEnabled) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserForced()) {
        if (wallpaperEnabled) {
          String src = getPhotoPath(position);
          if (!"".equals(src)) {
            // wallpaperEnabled is true here, so the copy is always named wallpaper*.
            Uri destUri = prepareWallpaperUri(position, wallpaperEnabled);
            File destFile = new File(destUri.getPath());

            String destPath = destFile.getAbsolutePath();
            Uri imageUri = null;
            // Looks for an existing MediaStore row whose DATA column equals the copy's absolute
            // path, so a content Uri can be handed out instead of a file path.
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.Media._ID },
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[] { destPath },
                    null);
            if (cursor != null && cursor.moveToFirst()) {
              int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
              imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (destFile.exists()) {
              ContentValues values = new ContentValues();
              values.put(MediaStore.Images.Media.DATA, destPath);
              imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
              cursor.close();
            }

            if (imageUri != null) {
              Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
              intent.setDataAndType(imageUri, "image/*");
              intent.putExtra("mimeType", "image/*");
              // Other apps receive read and write grants on the MediaStore Uri so they can open
              // the image.
              intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
              Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
              // NEW_TASK is added to the chooser before it is started.
              chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              String titleForAnalytics = getActivityTitleForAnalytics();
              try {
                startActivity(chooser);
              } catch (ActivityNotFoundException e) {
                if (WallpaperHelper.hasFallback()) {
                  WallpaperHelper.showFallback(this);
                } else {
                  try {
                    if (!"".equals(src)) {
                      try {
                        // The flag is raised before setStream so that the ACTION_WALLPAPER_CHANGED
                        // broadcast arriving afterwards triggers the success toast in
                        // WallpaperReceiver.
                        wallpaperPending = true;
                        Resources resources = getResources();
                        AssetManager assets = resources.getAssets();
                        // The direct path streams the original asset, not the copy made above;
                        // try-with-resources closes the stream on both success and failure.
                        try (InputStream dataStream = assets.open(src)) {
                          WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                          wallpaperManager.setStream(dataStream);
                        }
                        String titleForAnalyticsX = getActivityTitleForAnalytics();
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
      } else {
        String src = getPhotoPath(position);
        if (!"".equals(src)) {
          try {
            wallpaperPending = true;
            Resources resources = getResources();
            AssetManager assets = resources.getAssets();
            try (InputStream dataStream = assets.open(src)) {
              WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
              wallpaperManager.setStream(dataStream);
            }
            String titleForAnalytics = getActivityTitleForAnalytics();
          } catch (IOException e) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  @Override
  public final void onPhotoClick(int position) {
    try {
      final Intent intent = new Intent(this, Class.forName("com.mivorio.dev742675.app828280.Gallery160245_Content"));
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", position);
      ActivityLauncher.start(this, intent);
    } catch (ClassNotFoundException e) {
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery160245_activity_title);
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
    Resources resources = getResources();
    return resources.getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isParentReachable() {
    return navigationHelper.isParentReachable(this, "material");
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
    // The item id carries the adapter position set in onCreateContextMenu. -1 is the value
    // getAdapterPosition reports when a holder has no position, and such items are left to the
    // superclass.
    int position = item.getItemId();
    if (position == -1) {
      return super.onContextItemSelected(item);
    }
    int groupId = item.getGroupId();
    switch (groupId) {
      case 1:
        if (wallpaperEnabled) {
          pendingRequestCode = 2;
          selectedPosition = position;
          // Without the write permission the copy into Pictures cannot be made, so the wallpaper
          // action waits for the grant.
          if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // When Android asks for a rationale, an explanatory dialog is shown first. Only its OK
            // button requests the permission, and Cancel drops the action.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
              String requestMessage = getString(R.string.file_save_permission_request);
              DialogInterface.OnClickListener requestListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int button) {
                  String[] permissions;
                  switch (button) {
                    case DialogInterface.BUTTON_POSITIVE:
                      permissions = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};
                      ActivityCompat.requestPermissions(Gallery160245.this, permissions, pendingRequestCode);
                      break;
                    case DialogInterface.BUTTON_NEGATIVE:
                      break;
                  }
                }
              };
              new android.support.v7.app.AlertDialog.Builder(this).setMessage(requestMessage).setPositiveButton(android.R.string.ok, requestListener).setNegativeButton(android.R.string.cancel, requestListener).create().show();
              return true;
            } else {
              String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
              // Literal 2 matches pendingRequestCode and the case in onRequestPermissionsResult.
              ActivityCompat.requestPermissions(this, permissions, 2);
              return true;
            }
          } else {
            setAsWallpaper(selectedPosition);
            return true;
          }
        }
        return true;
      // No menu entry is added with group 2, so this case only consumes the event.
      case 2:
        return true;
      case 3:
        if (shareEnabled) {
          Intent intent = null;
          if (shareEnabled) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            String photoPath = getPhotoPath(position);
            if (!"".equals(photoPath)) {
              // The stream is a content Uri under the app's FileAssetProvider authority, followed
              // by the asset path. The MIME type is always image/jpeg, whatever the file's
              // extension.
              intent.putExtra(Intent.EXTRA_STREAM,
                              Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" +
                                        photoPath));
              intent = Intent.createChooser(intent, getString(R.string.share_using));
            } else {
              // An empty asset entry leaves nothing to share, so no chooser is started.
              intent = null;
            }
          }
          if (intent != null) {
            startActivity(intent);
          }
        }
        return true;
      default:
        return super.onContextItemSelected(item);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as the
    // activity.
    registerReceiver(wallpaperReceiver, wallpaperFilter);

    // The theme colour is resolved only once, while themeColor still holds its -1 default.
    if (themeColor == -1) {
      themeColor = ThemeResolver.resolve(this);
    }

    setToolbarTitle(R.string.Gallery160245_activity_title);

    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
      Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
      // Cells start at a third of the shorter screen side. The column count is rounded up, and the
      // cell width is then recomputed to fill the width exactly. For example, a 1000×1800 display
      // gives min(333, 600)=333 and 1000/333=3 columns. Since 3 < 3.003, that rises to 4, and the
      // cells become 1000/4=250. In landscape 1920×1080 the same steps give 6 columns of 320.
      itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      spanCount = display.getWidth() / itemSize;
      if (spanCount < ((double) display.getWidth() / itemSize)) {
        spanCount++;
      }
      itemSize = display.getWidth() / spanCount;

      recyclerView.setHasFixedSize(true);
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

      // The adapter makes each thumbnail itemSize square and routes taps back to this activity
      // through PhotoClickListener.
      photoAdapter = new PhotoAdapter(this, itemSize, this);

      if (layoutType == 1) {
        float spacingInDp = 4;
        // The 4 dp spacing decoration applies only in grid mode.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, spacingInDp));
      }
      recyclerView.setAdapter(photoAdapter);
    }

    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad() {
    // Reloads the ad into the same container used in onCreate once the superclass signals a
    // delayed load.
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
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 2:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setAsWallpaper(selectedPosition);
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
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

  /**
   * Toasts success only while wallpaperPending is set, then clears it so later wallpaper changes
   * stay silent.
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
   * Thumbnails come from R.array.Gallery160245_photo_index_files, and the item count is that
   * array's length.
   */
  public final static class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    private final LayoutInflater inflater;
    private ImageCache imageCache = null;
    Resources resources;
    String[] photoFiles;
    int photoArrayRes = R.array.Gallery160245_photo_index_files;
    private int thumbSize;
    private PhotoClickListener clickListener;

    public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;
      private PhotoClickListener clickListener;

      public PhotoViewHolder(View v, int thumbSize, PhotoClickListener listener) {
        super(v);
        clickListener = listener;
        v.setOnClickListener(this);
        // The long-press menu is attached only when at least one of its two actions is enabled.
        if (wallpaperEnabled || shareEnabled) {
          v.setOnCreateContextMenuListener(this);
        }
        thumbnail = v.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // Each thumbnail is forced to a thumbSize square, so the grid cells match the size
          // computed in onCreate.
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
        }
      }

      @Override
      public final void onClick(View v) {
        if (clickListener != null) {
          final int position = getAdapterPosition();
          clickListener.onPhotoClick(position);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu,
                                            View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
        // The adapter position becomes the item id, and the group id (1 wallpaper, 3 share) tells
        // onContextItemSelected which action was picked.
        final int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }

    public PhotoAdapter(Context context, int thumbSize, PhotoClickListener clickListener) {
      this.inflater = LayoutInflater.from(context);
      imageCache = ImageCache.getInstance(context);
      resources = context.getResources();
      photoFiles = resources.getStringArray(photoArrayRes);
      this.thumbSize = thumbSize;
      this.clickListener = clickListener;
    }

    @Override
    public final int getItemCount() {
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(PhotoViewHolder holder, int position) {
      final PhotoViewHolder photoHolder = holder;
      if (photoHolder != null && photoHolder.thumbnail != null) {
        // The view is tagged with the asset name before the cache lookup. When the cache returns a
        // drawable right away, it is shown and the tag cleared; otherwise the tag stays set and
        // the image is left unchanged here.
        String name = "Gallery160245/gallery_828280_742675_160245/" + photoFiles[position];
        ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, name);
        photoHolder.thumbnail.setTag(name);
        BitmapDrawable thumbnail = imageCache.getDrawable(name, task);
        if (thumbnail != null) {
          photoHolder.thumbnail.setImageDrawable(thumbnail);
          photoHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int type) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      // The grid entry is inflated without attaching it to the parent, as RecyclerView requires;
      // the holder gets the thumbnail size and the click listener.
      View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
      return new PhotoViewHolder(view, thumbSize, clickListener);
    }
  }
}
