/*
 * Shows photos bundled as app assets in a grid and lets the user open, share or set each one as
 * wallpaper. A tap on a thumbnail opens the detail screen with the item's position. A long press
 * builds a context menu, and onContextItemSelected then acts on the item id (the adapter position)
 * and group id (1 wallpaper, 3 share). Setting a wallpaper may first ask for the storage
 * permission, and the request resumes in onRequestPermissionsResult through pendingItemPosition.
 * The wallpaperInProgress flag is shared with a broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, which shows a success toast when the system reports the wallpaper
 * changed.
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

public class Gallery160243 extends MivorioActivity implements
		PhotoClickListener {
	/**
	 * Static, so the view holders read the same value when deciding whether to attach a context
	 * menu and add a share entry.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Evaluated once when the class loads, so a later change in WallpaperSupport is not seen by
	 * this screen.
	 */
	private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();

	private static MivorioActivity.MivorioActivityHelper navigator = new MivorioActivity.MivorioActivityHelper();

	/**
	 * -1 marks "not resolved yet"; onCreate fills it from ThemeResolver only in that case.
	 */
	int windowColor = -1;
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	private int selectedIndex = -1;
	/**
	 * Set to true just before a direct setStream call and cleared on failure or by
	 * WallpaperChangeReceiver after it shows the toast.
	 */
	private boolean wallpaperInProgress = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * columnWidth and columnCount are computed in onCreate from the display size; layoutType 1
	 * selects the grid, 0 or any other value a linear list.
	 */
	private int columnWidth = 0;
	private int columnCount = 0;
	private int layoutType = 1;

	private Uri copyToPictures(int position, boolean isWallpaper) {
		Uri outUri = null;
		String path = this.getPhotoPath(position);
		if (path != "") {
			Uri inUri = Uri.parse(path);
			if (inUri != null) {
				String filename = inUri.getLastPathSegment();
				String extension = filename.substring(filename
						.lastIndexOf("."));
				if (isWallpaper) {
					if (filename == null || "".equals(filename)) {
						filename = "wallpaper";
						extension = ".jpg";
					} else {
						extension = filename.substring(filename
								.lastIndexOf("."));
						filename = "wallpaper";
					}

				} else {
					if (filename == null || "".equals(filename)) {
						filename = "image";
						extension = ".jpg";
					}
				}

				File directory = null;
				// getExternalStoragePublicDirectory exists from API 8 on; older builds assemble
				// the same Pictures path from the storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					directory = new File(Environment
							.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES),
							File.separator + "Jardines Verticales");
				} else {
					directory = new File(Environment
							.getExternalStorageDirectory()
							+ File.separator
							+ "Pictures"
							+ File.separator + "Jardines Verticales");
				}
				if (!directory.exists()) {
					directory.mkdirs();
				}

				String uri = directory.getAbsolutePath();
				if (uri != null) {
					// Avoids overwriting earlier copies, for example an existing wallpaper.jpg
					// makes the new copy wallpaper1.jpg.
					uri = buildUniqueFileUri(uri, filename, extension);
				}

				if (uri != null) {
					outUri = Uri.parse(uri);
				}
				File outFile = null;
				if (outUri != null) {
					outFile = new File(outUri.getPath());
				}
				if (outFile != null) {
					try {
						// openFd needs the asset stored uncompressed in the package; otherwise it
						// throws FileNotFoundException, an IOException caught below.
						copyAsset(getResources().getAssets()
								.openFd(path), outFile);
						// we do the broadcast to let the
						// media scanner
						// know of a new file exists
						Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						mediaScanIntent.setData(outUri);
						sendBroadcast(mediaScanIntent);

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return outUri;
	}

	private static String buildUniqueFileUri(String uri, String filename,
			String extension) {
		int index = 0;

		String baseFilename = filename;
		filename = baseFilename + extension;
		File file = new File(uri, filename);
		while (file.exists()) {
			index++;
			filename = baseFilename + index + extension;
			file = new File(uri, filename);
		}
		uri = "file://" + uri + File.separator + filename;

		return uri;
	}

	/**
	 * Copies an asset to a file.
	 *
	 * @param afd the asset to read
	 * @param file the file to write
	 * @throws IOException if reading, writing or closing fails
	 */
	private static void copyAsset(AssetFileDescriptor afd, File file)
			throws IOException {
		// Copies in 8192-byte chunks; only len bytes of each read are written, because the last
		// chunk is usually shorter than the buffer.
		final int BUFF_SIZE = 8192;

		InputStream in = null;
		OutputStream out = null;

		try {
			byte[] buff = new byte[BUFF_SIZE];
			int len = 0;
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));

			while ((len = in.read(buff)) != -1) {
				out.write(buff, 0, len);
			}

		} catch (IOException e) {
			// The exception is logged and rethrown so the caller still sees the failure.
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Looks up the file name at position in the Gallery160243_photo_files array and prefixes the
	 * asset folder. An empty array entry yields "", which callers check before using the path. The
	 * adapter shows thumbnails from a different array by the same position, so the two arrays must
	 * stay in the same order.
	 */
	private String getPhotoPath(int position) {
		Resources res = getResources();
		String[] fileNames = res.getStringArray(R.array.Gallery160243_photo_files);
		String path = "";
		if (!"".equals(fileNames[position])) {
			String prefix = "Gallery160243/gallery_828280_742675_160243/";
			path = prefix + fileNames[position];
		}
		return path;
	}

	/**
	 * Chooses between two routes. Before Gingerbread, and unless WallpaperHelper forces the
	 * chooser, the asset is streamed straight into WallpaperManager. Otherwise the image is copied
	 * to Pictures, a MediaStore content Uri is found or created for it, and a "set as" chooser is
	 * launched. The chooser route falls back to a helper dialog or to setStream if no activity can
	 * handle it.
	 */
	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
					&& !WallpaperHelper.isChooserForced()) {
				String path = this.getPhotoPath(position);

				if (path != "") {
					try {
						// Raised before setStream so the wallpaper-changed broadcast that follows
						// triggers the success toast.
						wallpaperInProgress = true;
						try (InputStream in = getResources().getAssets().open(path)) {

							WallpaperManager.getInstance(this).setStream(in);
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperInProgress = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// Trying to set as wallpaper. If anything goes wrong then
				// fall back to the setstream method.
				if (wallpaperEnabled) {
					String path = this.getPhotoPath(position);

					if (path != "") {
						// copy to pictures
						Uri uri = this.copyToPictures(position,
								wallpaperEnabled);

						File file = new File(uri.getPath());
						// getting a file path
						String filePath = file.getAbsolutePath();

						// trying to get a content uri by its file
						// path.
						Uri imageContentUri = null;
						// Finds an existing MediaStore row whose DATA column equals the copied
						// file's absolute path and turns its _ID into a content Uri.
						Cursor cursor = getContentResolver()
								.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										new String[] { MediaStore.Images.Media._ID },
										MediaStore.Images.Media.DATA + "=? ",
										new String[] { filePath }, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor
									.getColumnIndex(MediaStore.MediaColumns._ID));
							imageContentUri = Uri.withAppendedPath(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(id));
						}
						// adding
						// new
						// file to
						// the
						// content
						// resolver
						else if (file.exists()) {
							// When no row exists yet but the copy is on disk, a minimal row
							// holding only the file path is inserted, and the Uri of that row is
							// used.
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA,
									filePath);
							imageContentUri = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									values);

						}
						if (cursor != null) {
							cursor.close();
						}

						if (imageContentUri != null) {
							// ACTION_ATTACH_DATA with an image type lets the user pick an app that
							// sets wallpapers; the read and write grants let that app open the
							// content Uri.
							Intent settingIntent = new Intent(
									Intent.ACTION_ATTACH_DATA);
							settingIntent.setDataAndType(imageContentUri,
									"image/*");
							settingIntent
									.putExtra("mimeType", "image/*");
							settingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							settingIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent chooserIntent = Intent
									.createChooser(
											settingIntent,
											getString(R.string.set_as_chooser_title));

							// The chooser is started in a new task.
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();

							// ActivityNotFoundException means no app accepts the data.
							// WallpaperHelper's fallback is used if it has one; otherwise the
							// asset is streamed straight into WallpaperManager, as on the
							// old-platform route.
							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException e) {
								// use set stream here
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper
											.showFallback(this);
								} else {
									try {
										if (path != "") {
											try {
												wallpaperInProgress = true;
												try (InputStream in = getResources()
														.getAssets()
														.open(path)) {

													WallpaperManager
															.getInstance(
																	this)
															.setStream(in);
												}
												getActivityTitleForAnalytics();
											} catch (IOException ex) {
												wallpaperInProgress = false;
												Toast.makeText(
														this,
														R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG)
														.show();
											}
										}
									} catch (NullPointerException ex) {
										// ignored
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
	 * Resolves the detail activity by class name and passes the tapped position as
	 * "index_position". CLEAR_TOP reuses an existing instance of the detail screen already in the
	 * stack. If the class cannot be found, the tap does nothing.
	 */
	@Override
	public final void onPhotoClick(int index) {
		Class<?> detailClazz = null;
		try {
			detailClazz = Class
					.forName("com.mivorio.dev742675.app828280.Gallery160243_Content");
			Intent intent = null;
			intent = new Intent(this, detailClazz);

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", index);

			com.mivorio.dev742675.app828280.ActivityLauncher
					.start(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery160243_activity_title);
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
	 * The parent screens are read from the activity_000_classes array.
	 */
	@Override
	public String[] getParentClassNamesArray() {
		Resources res = getResources();
		return res
				.getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// navigator is static, so every instance of this screen shares the same helper.
		return navigator.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	PhotoAdapter adapter;
	/**
	 * Holds the item to act on while the permission dialog is open, because
	 * onRequestPermissionsResult receives no item.
	 */
	private int pendingItemPosition;
	/**
	 * 2 is the request code that onRequestPermissionsResult routes back to setAsWallpaper.
	 */
	int permissionRequestCode;

	/**
	 * The item id carries the adapter position and the group id carries the action, both set in
	 * PhotoViewHolder.onCreateContextMenu. A position of -1 (the holder had no adapter position)
	 * is handed to the superclass. For a wallpaper, the work runs at once when storage permission
	 * is held; otherwise the permission is requested, with an explanation dialog first if the
	 * platform advises one.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;
		int position = item.getItemId();
		if (position != -1) {
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					permissionRequestCode = 2; // setWallpaper
					pendingItemPosition = position;
					if (android.support.v4.content.ContextCompat.checkSelfPermission(
							this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat
								.shouldShowRequestPermissionRationale(
										this,
										android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String msg = getString(R.string.file_save_permission_request);
							// show dialog. listener should call
							// requestPermissions
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// Only the OK button leads to the request; Cancel ends the
									// action with nothing done.
									if (which == DialogInterface.BUTTON_POSITIVE) {
										ActivityCompat
												.requestPermissions(
														Gallery160243.this,
														new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
														permissionRequestCode);
									}
								}

							};
							android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(
									this).setMessage(msg)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener);
							dialog.create().show();

							// once the dialog closed, permissions request
							// should be done.
						} else {
							// normal request if not explanation
							// required.
							ActivityCompat
									.requestPermissions(
											this,
											new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
											permissionRequestCode);
						}
					}
					// should reach here only if permission is granted
					// if not, request permission.
					else {
						setAsWallpaper(position);
					}
				}
				break;
			case 3:
				if (shareEnabled) {
					Intent intent = null;
					if (shareEnabled) {
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("image/jpeg");
						String path = this.getPhotoPath(position);
						if (path != "") {
							// Points at the app's FileAssetProvider with the asset path appended,
							// so receiving apps read the image through that provider instead of a
							// file.
							String uriString = "content://"
									+ "com.mivorio.dev742675.app828280"
									+ ".provider.FileAssetProvider/" + path;
							share.putExtra(Intent.EXTRA_STREAM, Uri.parse(uriString));

							intent = Intent.createChooser(share,
									this.getString(R.string.share_using));
						}
					}
					if (intent != null) {
						startActivity(intent);
						break;
					}
				}
			// Group 3 falls through to here when sharing is off or no chooser was built, so the
			// event still counts as handled.
			case 2:
				break;

			default:
				return super.onContextItemSelected(item);
			}
		} else {
			return super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the whole life of the activity; onDestroy unregisters the same receiver
		// instance.
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		// Resolved only when no color has been set yet.
		if (windowColor == -1) {
			windowColor = ThemeResolver.resolve(this);
		}
		setToolbarTitle(R.string.Gallery160243_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			// screen size in pixels
			Display display = wm.getDefaultDisplay();
			// Columns aim for three on the shorter side. Example: 1080×1920 gives min(360, 640) =
			// 360, so 1080/360 = 3 columns of 360px. Example: 1920×1080 gives 360, so 1920/360 = 5
			// rounds down but 5.33 > 5, so 6 columns of 320px. The increment makes every column at
			// most the target width.
			int optimalNumberOfColumns = 3;
			int optimalColumnWidth = Math.min(
					display.getWidth() / optimalNumberOfColumns,
					display.getHeight() / optimalNumberOfColumns);
			columnCount = display.getWidth() / optimalColumnWidth;
			double tempCols = (double) display.getWidth() / optimalColumnWidth;
			if (columnCount < tempCols) {
				columnCount++;
			}
			columnWidth = display.getWidth() / columnCount;

			// use this setting to improve performance if you know that
			// changes in content do not change the layout size of the
			// RecyclerView
			recyclerView.setHasFixedSize(true);
			switch (layoutType) {
			case 0:
				// use a linear layout manager
				layoutManager = new LinearLayoutManager(this);
				break;

			case 1:
				// use a grid layout manager
				layoutManager = new GridLayoutManager(this,
						columnCount);
				break;

			default:
				layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);

			// specify an adapter
			adapter = new PhotoAdapter(this, columnWidth, this);
			// Spacing between cells is added only in grid mode.
			if (layoutType == 1) {
				recyclerView
						.addItemDecoration(new com.mivorio.dev742675.app828280.GridSpacingDecoration(
								this, 4.0f));
			}
			recyclerView.setAdapter(adapter);

		}

		// The same ad container is loaded again by onDelayedAdLoad.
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
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		// An empty result array means the request was cancelled. Only a grant of the first
		// permission resumes the wallpaper action stored in pendingItemPosition.
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pendingItemPosition);
			}
			return;
		}
		default: {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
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
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Shows the success toast only while wallpaperInProgress is set, so wallpaper changes made
	 * elsewhere produce no message.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperInProgress) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperInProgress = false;
			}
		}
	}

	/**
	 * Binds square thumbnails listed in Gallery160243_photo_index_files. Each bind builds the
	 * asset path and asks ImageCache for a drawable, handing it an ImageLoadTask for that view and
	 * path. The path is set as the view's tag before the lookup and is cleared only when the cache
	 * returns a drawable at once.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		private ImageCache imageLoader = null;
		int fileArrayId = R.array.Gallery160243_photo_index_files;
		Resources resources;
		String[] photoFiles;
		private final LayoutInflater inflater;
		private int thumbSize;
		private PhotoClickListener clickListener;

		/**
		 * Initialize the adapter
		 */
		public PhotoAdapter(Context context, int cellWidth,
				PhotoClickListener p) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
			this.resources = context.getResources();
			photoFiles = resources.getStringArray(fileArrayId);
			// Used as both the width and the height of each thumbnail.
			thumbSize = cellWidth;
			this.clickListener = p;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder vHolder = (PhotoViewHolder) holder;

			if (vHolder != null) {
				if (vHolder.thumbnail != null) {

					String prefix = "Gallery160243/gallery_828280_742675_160243/";

					String path = prefix + photoFiles[position];

					ImageLoadTask task = new ImageLoadTask(vHolder.thumbnail, path);
					vHolder.thumbnail.setTag(path);

					BitmapDrawable drawable = imageLoader.getDrawable(
							path, task);

					// a drawable returned at once is shown right away
					if (drawable != null) {
						vHolder.thumbnail.setImageDrawable(drawable);
						vHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View v = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.index_grid_entry, viewGroup, false);
			// Every holder gets the same thumbnail size and click listener.
			return new PhotoViewHolder(v, thumbSize, clickListener);
		}
		/**
		 * Helper class holds references to UI components to avoid calling
		 * 'findViewById' frequently.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			private PhotoClickListener clickHandler;
			ImageView thumbnail = null;

			/**
			 * Clicks are always routed to clickHandler, but the context menu listener is attached
			 * only when wallpaper or share is enabled. The thumbnail is given square layout params
			 * of itemSize.
			 */
			public PhotoViewHolder(View itemView, int itemSize, PhotoClickListener c) {
				super(itemView);
				clickHandler = c;
				itemView.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled){
					itemView.setOnCreateContextMenuListener(this);

				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
				}
			}

			@Override
			public final void onClick(View v) {
				if (clickHandler != null){
					// getAdapterPosition returns -1 when the holder is not bound, and that value
					// is passed on unchanged.
					int position = getAdapterPosition();
					clickHandler.onPhotoClick(position);
				}
			}



			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The adapter position becomes the menu item id and the group id names the action
				// (1 wallpaper, 3 share), which onContextItemSelected decodes.
				int itemId = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled) {
					menu.add(3, itemId, 0, R.string.photo_context_menu_share);
				}
			}
		}

	}
}
