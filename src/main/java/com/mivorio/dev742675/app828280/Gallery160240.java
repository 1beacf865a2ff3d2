/*
 * Shows the bundled gallery images as a scrollable grid and gives each photo a context menu to set
 * it as wallpaper or share it. onCreate sizes the cells from the display and builds a
 * PhotoAdapter. Its view holders send taps to onPhotoClick, which opens the detail screen, and
 * build the menu whose group ids onContextItemSelected dispatches on. The wallpaper action first
 * checks the external storage write permission and keeps the photo in pendingItemId so
 * onRequestPermissionsResult can resume it. wallpaperSetPending is shared with WallpaperReceiver
 * so that a success toast follows only a wallpaper write this activity started.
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

public class Gallery160240 extends MivorioActivity implements PhotoClickListener {

	/**
	 * Set to 2 before a permission request; the rationale dialog reads it when the user confirms,
	 * and onRequestPermissionsResult resumes the action only for code 2.
	 */
	int permissionRequestCode;
	/**
	 * These static flags are read by the static nested PhotoViewHolder to decide whether a context
	 * menu is attached at all and which entries it gets.
	 */
	private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	private static boolean shareEnabled = true;
	/**
	 * True from just before a direct WallpaperManager write until WallpaperReceiver reports the
	 * change or the write fails.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Adapter position of the photo whose wallpaper action waits for the permission answer.
	 */
	private int pendingItemId;
	protected RecyclerView recyclerView;
	PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	private static final int LINEAR_LAYOUT = 0;
	private static final int GRID_LAYOUT = 1;
	/**
	 * Both are computed in onCreate from the display size; itemWidth becomes the square thumbnail
	 * size passed to the adapter.
	 */
	private int itemWidth = 0;
	private int spanCount = 0;
	private int layoutMode = GRID_LAYOUT;
	/**
	 * -1 means not yet resolved; onCreate fills it from the theme once.
	 */
	int backgroundColor = -1;
	private int selectedIndex = -1;

	private static MivorioActivityHelper reachabilityHelper = new MivorioActivityHelper();

	private Uri copyImageToPictures(final int itemId, boolean isSetAsWallpaper) {
		Uri imageUri = null;
		File imageFile = null;
		String imageAssetLocation = getAssetPath(itemId);
		if (imageAssetLocation != "") {
			Uri assetUri = Uri.parse(imageAssetLocation);
			if (assetUri == null) {
				return null;
			}
			// Get image name and extension
			String sourceFileName = assetUri.getLastPathSegment();
			// Get extension
			String fileExtension = sourceFileName.substring(sourceFileName
					.lastIndexOf("."));
			// Get image name
			String imageFileName = null;
			// Wallpaper copies share one base name, so repeated sets give wallpaper.jpg,
			// wallpaper1.jpg and so on through uniqueFileUri.
			if (isSetAsWallpaper) {
				if ((sourceFileName == null) || ("".equals(sourceFileName))) {
					imageFileName = "wallpaper";
					fileExtension = ".jpg";
				} else {
					fileExtension = sourceFileName.substring(sourceFileName
							.lastIndexOf("."));
					imageFileName = "wallpaper";
				}
			} else {
				if ((sourceFileName == null) || ("".equals(sourceFileName))) {
					imageFileName = "image";
					fileExtension = ".jpg";
				} else {
					imageFileName = sourceFileName;
				}
			}

			File destDir = null;
			// The public Pictures directory API exists from Android 2.2; older releases build the
			// same kind of path by hand under the external storage root.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				// Android 2.2+
				destDir = new File(
						Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						File.separator + "Jardines Verticales");
			} else {
				// Android 2.1-
				destDir = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "Pictures" + File.separator
						+ "Jardines Verticales");
			}

			// If the folder can't be created, the copy below throws an IOException, which is
			// caught and logged.
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			String destinationFolder = destDir.getAbsolutePath();
			String destinationFile = null;

			if (destinationFolder != null) {
				destinationFile = uniqueFileUri(destinationFolder,
						imageFileName, fileExtension);
			}
			if (destinationFile != null) {
				imageUri = Uri.parse(destinationFile);
				if (imageUri != null) {
					imageFile = new File(imageUri.getPath());
				}
			}

			if (imageFile != null) {
				try {
					// AssetManager.openFd works only on assets stored uncompressed in the package;
					// otherwise it throws, and the catch below logs it.
					copyAssetToFile(getResources().getAssets()
							.openFd(imageAssetLocation), imageFile);

					// Indexing the new file lets setAsWallpaper find it in the media store by its
					// path.
					final Intent intent = new Intent(
							"android.intent.action.MEDIA_SCANNER_SCAN_FILE",
							imageUri);
					sendBroadcast(intent);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return imageUri;
	}

	private static String uniqueFileUri(String basePath, String baseName,
			String fileExtension) {
		String derivedFileEntryName = baseName + fileExtension;
		int counter = 0;
		File newFile = new File(basePath, derivedFileEntryName);
		while (newFile.exists()) {
			counter += 1;
			derivedFileEntryName = baseName + counter + fileExtension;
			newFile = new File(basePath, derivedFileEntryName);
		}
		return "file://" + basePath + File.separator + derivedFileEntryName;
	}

	/**
	 * Streams the asset into destFile in 8 KB chunks and closes both streams in finally.
	 * Exceptions are logged and rethrown to the caller.
	 */
	private final static void copyAssetToFile(
			AssetFileDescriptor sourceAssetFile, File destFile)
			throws IOException {
		final int bufferSize = 8192;
		final byte[] buffer = new byte[bufferSize];
		InputStream input = null;
		OutputStream output = null;
		try {
			input = new BufferedInputStream(
					sourceAssetFile.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(destFile));
			int count;
			// read returns -1 at the end, and a short read fills only part of the buffer, so only
			// count bytes are written.
			while ((count = input.read(buffer)) != -1) {
					output.write(buffer, 0, count);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	/**
	 * Maps an index into the photo_files array to a path under the gallery asset folder, or
	 * returns the empty string for a blank entry, which callers check for to skip the action.
	 * Adapter positions, counted over photo_index_files, are used as the index here; an index
	 * outside this array throws ArrayIndexOutOfBoundsException.
	 */
	private String getAssetPath(int filenum) {
		String[] img_locs = getResources().getStringArray(
				R.array.Gallery160240_photo_files);

		if (!"".equals(img_locs[filenum])) {
			return "Gallery160240/gallery_828280_742675_160240/"
					+ img_locs[filenum];
		} else {
			return "";
		}
	}

	/**
	 * Before Gingerbread, unless the helper forces the chooser, the asset stream goes straight to
	 * WallpaperManager. Otherwise the image is copied into Pictures, given a content Uri from the
	 * media store and offered through an ATTACH_DATA chooser. If starting that fails, the helper
	 * fallback or the direct stream write is used.
	 */
	private void setAsWallpaper(int filenum) {
		if (wallpaperEnabled) {
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.isChooserForced()) {
				String imgPath = getAssetPath(filenum);
				if (imgPath != "") {
					try {
						// Set before the write so that the WALLPAPER_CHANGED broadcast it triggers
						// is reported; cleared on failure so a later unrelated change shows no
						// toast.
						wallpaperSetPending = true;
						// try-with-resources closes the asset stream even when setStream throws.
						try (final InputStream istr = getResources().getAssets()
								.open(imgPath)) {
							WallpaperManager.getInstance(this).setStream(istr);
						}
						getActivityTitleForAnalytics();
					} catch (IOException e1) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				if (wallpaperEnabled) {
					String imgPath = getAssetPath(filenum);
					if (imgPath != "") {
						Uri pictureUri = copyImageToPictures(filenum,
								wallpaperEnabled);
						Uri contentUri = null;
						File pictureFile = new File(pictureUri.getPath());
						String picPath = pictureFile.getAbsolutePath();

						ContentResolver cr = this.getContentResolver();
						Cursor cursor = cr
								.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										new String[] { MediaStore.Images.ImageColumns._ID },
										MediaStore.Images.ImageColumns.DATA
												+ "=? ",
										new String[] { picPath }, null);
						int id = 0;
						if (null != cursor && cursor.moveToFirst()) {
							id = cursor
									.getInt(cursor
											.getColumnIndex(MediaStore.Images.ImageColumns._ID));
							contentUri = Uri.withAppendedPath(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ""
									+ id);
						} else {
							// If the scanner has not indexed the file yet, a row holding only its
							// path is inserted, which gives a content Uri at once.
							if (pictureFile.exists()) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, picPath);
								contentUri = cr
										.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												values);
							}
						}
						// The cursor is closed whether or not a row was found.
						if (cursor != null) {
							cursor.close();
						}
						if (contentUri != null) {
							// ATTACH_DATA is the "set as" action. The mimeType extra repeats the
							// type for handlers that read extras, and the grant flags pass access
							// to the content Uri.
							Intent pickWallpaperIntent = new Intent(
									"android.intent.action.ATTACH_DATA");
							pickWallpaperIntent.setDataAndType(contentUri,
									"image/*");
							pickWallpaperIntent.putExtra("mimeType", "image/*");
							pickWallpaperIntent
									.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
											| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							final Intent intentChooser = Intent.createChooser(
									pickWallpaperIntent, getString(R.string.set_as_chooser_title));
							intentChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(intentChooser);
							} catch (ActivityNotFoundException e) {
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.showFallback(this);
								} else {
									try {
										if (imgPath != "") {
											try {
												wallpaperSetPending = true;
												try (InputStream istr = getResources()
														.getAssets()
														.open(imgPath)) {

													WallpaperManager.getInstance(
															this).setStream(istr);
												}
												getActivityTitleForAnalytics();
											} catch (IOException e1) {
												wallpaperSetPending = false;
												Toast.makeText(
														this,
														R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG)
														.show();
											}
										}
									} catch (NullPointerException npe) {
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The item id carries the adapter position and the group id carries the action: 1 for
	 * wallpaper and 3 for share, the only groups PhotoViewHolder adds. An id of -1, which
	 * RecyclerView's NO_POSITION gives for an unbound holder, goes to super. Group 2 and disabled
	 * actions fall through and return true, so the event is consumed.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		if (itemId == -1) {
			return super.onContextItemSelected(item);
		}
		switch (item.getGroupId()) {
		case 1:
			if (wallpaperEnabled) {
				// The code and position are stored first because the answer comes later in
				// onRequestPermissionsResult, which resumes with pendingItemId.
				permissionRequestCode = 2;
				pendingItemId = itemId;
				int permissionCheck = ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
					// Only the OK button requests the permission; Cancel does nothing, so the
					// wallpaper action is dropped.
					if (ActivityCompat.shouldShowRequestPermissionRationale(
							this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						String message = this
								.getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									ActivityCompat
											.requestPermissions(
													Gallery160240.this,
													new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
													permissionRequestCode);
								}
							}

						};
						new AlertDialog.Builder(this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, onClickListener)
								.setNegativeButton(android.R.string.cancel, onClickListener)
								.create().show();
					} else {
						ActivityCompat
								.requestPermissions(
										this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
										2);
					}
				} else {
					setAsWallpaper(pendingItemId);
				}
				return true;
			}
			break;
		case 2:
			break;
		case 3:
			if (shareEnabled) {
				Intent shareIntent = null;
				if (shareEnabled) {
					// The image is sent as image/jpeg through a content Uri built from the app's
					// FileAssetProvider authority plus the asset path, so the receiving app reads
					// the asset through that provider. An empty asset path leaves the intent null
					// and nothing starts.
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");
					final String imgPath = getAssetPath(itemId);
					if (imgPath != "") {
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri
								.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/"
										+ imgPath));
						shareIntent = Intent.createChooser(shareIntent,
								getString(R.string.share_using));
					} else {
						shareIntent = null;
					}
				}
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
				return true;
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * An empty result array, as when the request is cancelled, or a denial simply drops the
	 * pending wallpaper action.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case (2): {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pendingItemId);
			}
			break;
		}
		default: {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
		}
		}
	}

	@Override
	protected boolean isParentReachable() {
		// Delegates to the shared static helper with the "material" key.
		return reachabilityHelper
				.isParentReachable(this, "material");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The wallpaper receiver registered here is unregistered in onDestroy. Cell size: itemWidth =
	 * min(w, h)/3, spanCount = ceil(w/itemWidth), then itemWidth = w/spanCount so the cells fill
	 * the width. Example: 1920x1080 gives 360, then 1920/360 = 5 rounded up to 6, then 320. A
	 * 1080x1920 screen gives 3 columns of 360.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter wallpaperIntentFilter = new IntentFilter(
				"android.intent.action.WALLPAPER_CHANGED");
		registerReceiver(wallpaperReceiver, wallpaperIntentFilter);
		if (backgroundColor == -1) {
			backgroundColor = ThemeResolver.resolve(this);
		}

		setToolbarTitle(R.string.Gallery160240_activity_title);
		recyclerView = findViewById(R.id.recycler);
		// If the layout has no recycler, only the ad is loaded.
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			itemWidth = Math.min(display.getWidth() / 3,
					display.getHeight() / 3);
			spanCount = display.getWidth() / itemWidth;
			if (spanCount < display.getWidth() / (double) itemWidth) {
				spanCount++;
			}
			itemWidth = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);
			// layoutMode is GRID_LAYOUT, so the grid manager with spanCount columns is used; the
			// linear branch also serves as the default.
			switch (layoutMode) {
			case LINEAR_LAYOUT:
				default:
					layoutManager = new LinearLayoutManager(this);
				break;
			case GRID_LAYOUT:
				layoutManager = new GridLayoutManager(this, spanCount);
				break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(Gallery160240.this, itemWidth, this);

			// The 4-unit spacing decoration is added only in grid mode.
			if (layoutMode == GRID_LAYOUT) {
				float spacing = 4.0F;
				recyclerView.addItemDecoration(new GridSpacingDecoration(this,
						spacing));
				}
			recyclerView.setAdapter(adapter);
		}
		AdLoader.loadAd(this,
				findViewById(R.id.contentAdLayout));
		}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	/**
	 * The detail activity is looked up by class name at run time; if it is absent, the click is
	 * ignored. The tapped index goes in the "index_position" extra, and CLEAR_TOP removes
	 * activities above an existing instance in the task.
	 */
	@Override
	public void onPhotoClick(int index) {
		try
		{
			Class<?> contentClass = Class.forName("com.mivorio.dev742675.app828280.Gallery160240_Content");
			Intent contentIntent = new Intent(Gallery160240.this, contentClass);
			contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			contentIntent.putExtra("index_position", index);
			ActivityLauncher.start(this, contentIntent);
		} catch (ClassNotFoundException e) { }
	}

	/**
	 * Lists one cell per entry of photo_index_files. Each bind builds the asset key and asks
	 * ImageCache for a drawable, passing an ImageLoadTask for the case where none is ready.
	 */
	public static final class PhotoAdapter extends
			RecyclerView.Adapter {
		private final LayoutInflater inflater;
		Resources resources;
		int photoFilesResId = R.array.Gallery160240_photo_index_files;
		String[] photoFiles;
		private int thumbWidth;
		private ImageCache imageLoader = null;
		private PhotoClickListener listener;

		public PhotoAdapter(Context context, int itemWidth, PhotoClickListener pcl) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesResId);
			thumbWidth = itemWidth;
			this.listener = pcl;
		}

		public final int getItemCount() {
			return photoFiles.length;
		}

		public final void onBindViewHolder(RecyclerView.ViewHolder holder,
				int position) {
			PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

			if ((viewHolder != null) && (viewHolder.thumbnail != null)) {
				String key = "Gallery160240/gallery_828280_742675_160240/"
						+ photoFiles[position];
				ImageLoadTask imageLoadTask = new ImageLoadTask(
						viewHolder.thumbnail, key);
				// The tag is set to the key before the lookup and cleared when a drawable comes
				// back at once, so a non-null tag marks a thumbnail still waiting for its key.
				viewHolder.thumbnail.setTag(key);
				BitmapDrawable image = imageLoader.getDrawable(key,
						imageLoadTask);
				if (image != null) {
					viewHolder.thumbnail.setImageDrawable(image);
					viewHolder.thumbnail.setTag(null);
				}
			}
		}

		public final RecyclerView.ViewHolder onCreateViewHolder(
				ViewGroup parent, int position) {
			View rootView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(rootView, thumbWidth, listener);
		}

		/**
		 * Sizes each thumbnail as a thumbnailSize square, forwards taps with the adapter position,
		 * and attaches a context menu only when wallpaper or share is enabled.
		 */
		public static final class PhotoViewHolder extends
				RecyclerView.ViewHolder implements View.OnClickListener,
				View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private PhotoClickListener listener;

			public PhotoViewHolder(View v, int thumbnailSize,
					PhotoClickListener click_listener) {
				super(v);
				listener = click_listener;
				v.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled) {
					v.setOnCreateContextMenuListener(this);
				}
				thumbnail = v.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			public final void onClick(View v) {
				if (listener != null) {
					int position = getAdapterPosition();
					listener.onPhotoClick(position);
				}
			}

			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				final int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// The menu item id is the adapter position, which onContextItemSelected reads
					// back as itemId to pick the photo.
					menu.add(1, position, 0,
							R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0,
							R.string.photo_context_menu_share);
				}
			}

		}

	}

	/**
	 * Being an inner class, it reads and clears the activity's wallpaperSetPending, so one toast
	 * follows each pending set and changes made elsewhere show nothing.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		private WallpaperReceiver() {
		}

		@Override
		public final void onReceive(Context context,
				Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(
						context,
						R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery160240_activity_title);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected void setContentView() {
		// onCreate looks up the recycler and contentAdLayout views in this layout.
		this.setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Loads the ad again into the same container when the base class signals a delayed load.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}


}
