/*
 * Shows the app's bundled photos as thumbnails in a grid and lets the user open one, set it as
 * wallpaper or share it. onCreate sizes square cells from the display and hands them to
 * GalleryAdapter. Its ThumbnailHolder reports taps through PhotoClickListener and builds a
 * long-press menu whose item ids carry the adapter position. onContextItemSelected sends the
 * wallpaper choice through a storage-permission check, and keeps the position in selectedItemId so
 * onRequestPermissionsResult can resume setWallpaper after the grant. setWallpaper either streams
 * the asset into WallpaperManager or copies it to public Pictures storage, finds or inserts its
 * MediaStore row and offers an attach-data chooser. The wallpaperPending flag ties a direct set to
 * the broadcast receiver that shows the success toast.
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

public class Gallery179022 extends MivorioActivity implements PhotoClickListener {
	/**
	 * Set to 2 before a wallpaper permission request, so the rationale dialog's OK button asks
	 * with the same code that onRequestPermissionsResult handles.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position of the photo chosen for wallpaper, kept so the permission callback can
	 * apply it after the user answers the system prompt.
	 */
	private int selectedItemId;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	GalleryAdapter adapter;
	/**
	 * White marks the color as not yet resolved; onCreate replaces it with the theme's color only
	 * in that case.
	 */
	int themeColor = Color.WHITE;

	/**
	 * Evaluated once when the class loads and shared by every instance and by the static holder;
	 * it gates both the menu entry and setWallpaper.
	 */
	private static boolean allowWallpaper = !WallpaperSupport.isDisabled();
	private static boolean allowShare = true;

	/**
	 * One static helper, shared by all instances, answers isParentReachable.
	 */
	private static MivorioActivity.MivorioActivityHelper parentChecker = new MivorioActivity.MivorioActivityHelper();
	private int lastPosition = -1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * True only between a direct WallpaperManager.setStream call and the resulting change
     * broadcast, or until that call fails. So wallpaper changes made elsewhere do not produce the
     * success toast.
     */
    private boolean wallpaperPending = false;

	/**
	 * Inner, not static, so it can read and clear the activity's wallpaperPending flag.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				// The flag is cleared after the first matching broadcast, so one set request gives
				// at most one toast.
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregisterReceiver in onDestroy, so the receiver lives as long as the
		// activity. Dropping either call leaks the receiver or makes the unregister throw.
		registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

		if (themeColor == Color.WHITE) {
			themeColor = ThemeResolver.resolve(this);
		}
		setToolbarTitle(R.string.Gallery179022_activity_title);

        recyclerView = findViewById(R.id.recycler);

        // Without the recycler view the grid setup is skipped, but the ad below still loads.
        if (recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// The cell is a third of the shorter screen side. At 1080x1920 that is min(360, 640) =
			// 360, and 1080/360 gives exactly 3 columns. At 1920x1080 it is 360 too, but 1920/360
			// truncates to 5.
			itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / itemWidth;

		    // Rounds the column count up when the division was not exact: in the landscape case 5
		    // < 5.33, so it becomes 6 columns.
		    if (columnCount < display.getWidth() / (double)itemWidth)
				columnCount++;

			// Cells shrink to fill the width exactly: 1920/6 = 320 pixels per cell, where 5
			// columns of 360 would leave a gap.
			itemWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // 0 = list, 1 = grid
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);


			// The activity is both the context and the click listener, so thumbnail taps reach
			// onPhotoClick.
			adapter = new GalleryAdapter (this, itemWidth, this);
            if (layoutMode == 1) {
                // Spacing is added only in grid mode; the list layout gets no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }
            recyclerView.setAdapter(adapter);
		}

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

    /**
     * These field initializers run at construction, before onCreate, so onCreate sees them set
     * although they are declared after it.
     */
    private int itemWidth = 0;
    private int columnCount = 0;
    /**
     * 0 gives a list and 1 a grid; any other value falls back to a list. The default is the grid.
     */
    private int layoutMode = 1;

	private Uri copyPhotoToPictures(int position, boolean isWallpaperPhoto) {
		String assetFileName = photoAssetPath(position);

		Uri result = null;
		File dstFile = null;
		if (assetFileName != "") {
			final Uri srcUri = Uri.parse(assetFileName);
			if (srcUri != null) {
				String filename = srcUri.getLastPathSegment();
				String ext = filename.substring(filename.lastIndexOf("."));
				String prefix;

				// Wallpaper copies are named "wallpaper" plus the source extension, e.g.
				// wallpaper.jpg; an empty name falls back to ".jpg".
				if (isWallpaperPhoto) {
					if (filename == null || "".equals(filename)) {
						prefix = "wallpaper";
						ext = ".jpg";
					}
					else {
						prefix = "wallpaper";
						ext = filename.substring(filename.lastIndexOf("."));
					}
				}
				else {
					if (filename == null || "".equals(filename)) {
						prefix = "image";
						ext = ".jpg";
					}
					else {
						prefix = filename;
					}
				}

				File photoFolder;
				// The public Pictures directory API exists from API level 8; older builds compose
				// the same path from the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					photoFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Jardines Verticales");
				} else {
					photoFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jardines Verticales");
				}

				// Parent folders are created on demand, so the first copy works on a fresh device.
				if (!photoFolder.exists()) {
					photoFolder.mkdirs();
				}

				String folderPath = photoFolder.getAbsolutePath();
				String filePath = null;
				if (folderPath != null) {
					filePath = Gallery179022.uniqueFilePath(folderPath, prefix, ext);
				}

				if (filePath != null) {
					result = Uri.parse(filePath);
					if (result != null) {
						dstFile = new File(result.getPath());
					}
				}
				if (dstFile != null) {
					try {
						// AssetManager.openFd only works for assets stored uncompressed; otherwise
						// it throws, and the catch below handles that like any other IOException.
						Gallery179022.copyAssetToFile(getResources().getAssets().openFd(assetFileName), dstFile);

						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	private static String uniqueFilePath(String folderPath, String prefix,
                                         String ext) {
		File finalDst;
		String filename = prefix + ext;
		finalDst = new File(folderPath, filename);
		int i = 0;
		while (finalDst.exists()) {
			// avoid any potential overwrite of existing files
			i++;
			filename = prefix + i + ext;
			finalDst = new File(folderPath, filename);
		}
		return "file://" + folderPath + File.separator + filename;
	}

	/**
	 * Copies the asset in 8 KB chunks, closes both streams in the finally block and rethrows any
	 * IOException after printing it, so callers still see the failure.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File dstFile) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			byte[] data = new byte[8192];
			is = new BufferedInputStream(afd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(dstFile));
			int read;
			// read returns -1 only at end of stream. Only the bytes actually read are written,
			// because the last chunk is usually shorter than the buffer.
			while ((read = is.read(data)) != -1) {
				os.write(data, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps a position to its full-size asset path, or an empty string when that array entry is
	 * empty; a position beyond the array throws. The adapter draws thumbnails from a different
	 * array, so both arrays must list photos in the same order.
	 */
	private String photoAssetPath(int position) {
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(R.array.Gallery179022_photo_files);
		String result = "";
		if (!"".equals(photoFiles[position])) {
			result = "Gallery179022/gallery_828280_742675_179022/" + photoFiles[position];
		}
		return result;
	}

    private void setWallpaper(int position) {
        if (!allowWallpaper) {
            return;
        }

        // The direct WallpaperManager path is used only below Gingerbread when the helper does not
        // force the chooser; every other case copies the file and opens the attach-data chooser.
        boolean requiresWallpaperTool = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserForced();
        if (!requiresWallpaperTool) {
            String fileName = photoAssetPath(position);
            if (fileName != "") {
                try {
                    // The flag is raised before setStream so that the change broadcast, which
                    // follows the set, finds it and shows the toast.
                    wallpaperPending = true;
                    try (InputStream stream = getResources().getAssets().open(fileName)) {
                        WallpaperManager wp = WallpaperManager.getInstance(this);
                        wp.setStream(stream);
                    }

                    String title = getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    // A failed read or set clears the flag, so a later unrelated wallpaper change
                    // shows no success message.
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }

        } else if (allowWallpaper) {
            String assetFileName = photoAssetPath(position);
            if (assetFileName != "") {
                // Copies with wallpaper naming; allowWallpaper is always true here, because false
                // returned early.
                Uri dstUri = copyPhotoToPictures(position, allowWallpaper);
                File dstFile = new File(dstUri.getPath());
                String filePath = dstFile.getAbsolutePath();
                // First try to resolve the photo if it's already in Media DB

                Uri uri = null;
                final ContentResolver contentResolver = getContentResolver();

                final Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[]{filePath}, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));

                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (dstFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);

                    uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                // The cursor is closed whether or not a row was found, before any activity is
                // started.
                if (cursor != null) {
                    cursor.close();
                }

                if (uri != null) {
                    // ACTION_ATTACH_DATA with an image type lets the user pick an app to set the
                    // picture as wallpaper or contact photo; the "mimeType" extra repeats the type
                    // for receivers that read it.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Read and write grants let the chosen app open the MediaStore Uri without
                    // holding storage permission itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    String title = getActivityTitleForAnalytics();

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // If no activity can handle the chooser, the helper's fallback screen wins
                        // when present; otherwise the asset is set directly, as on older
                        // platforms.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                            return;
                        }
                        // no chooser available, set the wallpaper directly
                        try {
                            if (assetFileName != "") {
                                try {
                                    wallpaperPending = true;
                                    try (InputStream stream = getResources().getAssets().open(assetFileName)) {
                                        WallpaperManager wp = WallpaperManager.getInstance(this);
                                        wp.setStream(stream);
                                    }

                                    getActivityTitleForAnalytics();
                                } catch (IOException ioe) {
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

	public static final class GalleryAdapter extends RecyclerView.Adapter {
		/**
		 * Holds one square thumbnail view and forwards taps and long-press menu requests for its
		 * current adapter position.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			private PhotoClickListener clickListener;
			ImageView thumbnail = null;

			public ThumbnailHolder(View itemView, int itemSize, PhotoClickListener clickListener) {
				super(itemView);
				this.clickListener = clickListener;
				itemView.setOnClickListener(this);

				// The context menu listener is registered only when at least one menu action is
				// enabled, so long-press does nothing otherwise.
				if (allowWallpaper || allowShare) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);

				if (thumbnail != null) {
					// Width and height both use itemSize, keeping every cell square and matching
					// the column width computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
				}
			}


			@Override
			public void onClick(View v) {
				final PhotoClickListener onClickListener = clickListener;
				if (onClickListener != null) {
					// getAdapterPosition can be -1 while a view is being removed; the value is
					// passed on unchanged.
					int position = Integer.valueOf(getAdapterPosition());
					onClickListener.onPhotoClick(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = this.getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (allowWallpaper) {
					// The group id selects the action (1 wallpaper, 3 share) and the item id
					// carries the photo position; onContextItemSelected decodes both, and an id of
					// -1 goes to super.
					MenuItem wallpaper = menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (allowShare) {
					MenuItem share = menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		/**
		 * Thumbnails come from this index array, while full-size files come from the separate
		 * photo-files array read in photoAssetPath.
		 */
		int photoIndexArrayRes = R.array.Gallery179022_photo_index_files;
		private final LayoutInflater inflater;
		private ImageCache imageLoader = null;
		Resources resources;
		String[] photoFiles;
		private int itemSize;
		private PhotoClickListener clickListener;

		public GalleryAdapter(Context context, int itemSize, PhotoClickListener clickListener) {
			inflater = LayoutInflater.from(context);
			// One shared cache instance from the context serves every bind, so scrolling back
			// reuses decoded bitmaps when the cache still has them.
			imageLoader = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoIndexArrayRes);
			this.itemSize = itemSize;
			this.clickListener = clickListener;
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder viewHolder = (ThumbnailHolder)holder;

			if (viewHolder != null && viewHolder.thumbnail != null) {
				String photoFile = "Gallery179022/gallery_828280_742675_179022/" + photoFiles[position];

				ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, photoFile);
				// The tag holds the path while a load may be pending and is cleared once the cache
				// returns a drawable straight away.
				viewHolder.thumbnail.setTag(photoFile);
				BitmapDrawable drawable = imageLoader.getDrawable(photoFile, task);

				if (drawable != null) {
					viewHolder.thumbnail.setImageDrawable(drawable);
					viewHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			// Each cell inflates with the parent but without attaching, as RecyclerView requires,
			// and gets the shared size and listener.
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
			return new ThumbnailHolder(view, itemSize, this.clickListener);
		}
	}

	@Override
	public void onPhotoClick(int index) {
        try {
            Class contentActivity = Class.forName("com.mivorio.dev742675.app828280.Gallery179022_Content");
            Intent intent = new Intent(this, contentActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
	}


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position set when the menu was built; -1 means no position
        // and falls through to super.
        int itemIndex = item.getItemId();
        if (itemIndex != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (allowWallpaper) {
                        permissionRequestCode = 2;
                        selectedItemId = itemIndex;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale is due, a dialog explains the request first. Both
                            // buttons share one listener, but only OK asks for permission, so
                            // Cancel just dismisses.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogMessageClick = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery179022.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                        }
                                    }
                                };

                                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                                alertBuilder.setMessage(message).setPositiveButton(android.R.string.ok, dialogMessageClick).setNegativeButton(android.R.string.cancel, dialogMessageClick).create().show();
                                return true;
                            } else {
                                // The literal 2 matches the case handled in
                                // onRequestPermissionsResult; selectedItemId was set above so the
                                // result can resume.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
                                return true;
                            }
                        } else {
                            // With permission already granted, the wallpaper is applied at once
                            // without a callback.
                            setWallpaper(selectedItemId);
                        }
                    }
                    return true;
                case 2:
                    // Group 2 is consumed with no action.
                    return true;
                case 3:
                    if (allowShare) {
                        String assetFileName = photoAssetPath(itemIndex);
                        if (assetFileName != "") {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            // The share Uri is the provider's content authority followed by the
                            // asset path, so the receiving app reads the image through that
                            // provider rather than from a file.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + assetFileName));
                            startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
                        }
                    }
                    return true;

                // Menu.NONE (group 0) and unknown groups go to the base class.
                case Menu.NONE:
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(selectedItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

	@Override
	protected String getActivityTitleForAnalytics() {
		return getResources().getString(R.string.Gallery179022_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		// A fixed type label used alongside the title for analytics.
		return "Photo Index";
	}

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared helper whether the parent screen can be reached, passing the "material"
        // key.
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

	@Override
	protected void onPause() {
		super.onPause();
	}


    @Override
	public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate.
        unregisterReceiver(wallpaperReceiver);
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
	public void onBackPressed() {
		super.onBackPressed();
	}

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the ad load from onCreate when the base class signals a delayed load.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
}
