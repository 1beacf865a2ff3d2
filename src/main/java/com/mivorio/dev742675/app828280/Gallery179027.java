/*
 * Shows the gallery's bundled image assets as a grid of square thumbnails and lets the user open
 * one full screen, share it, or set it as wallpaper. onCreate sizes the thumbnails from the
 * display and builds a PhotoAdapter. Its view holders report taps to onPhotoClick and fill a
 * context menu whose group id picks the action and whose item id carries the adapter position.
 * Setting a wallpaper needs the storage write permission first, so the position and request code
 * are kept in fields and onRequestPermissionsResult can resume the job later. The wallpaperPending
 * flag is shared between setAsWallpaper and the receiver registered in onCreate, which shows a
 * success toast on the next wallpaper change.
 */
package com.mivorio.dev742675.app828280;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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

public class Gallery179027 extends MivorioActivity implements PhotoClickListener {
    /**
     * -1 marks the theme as not yet resolved; onCreate resolves it only while it still holds -1.
     */
    int colorTheme = -1;

	private int lastIndex = -1;
	PhotoAdapter adapter;
	/**
	 * A LayoutManager is responsible for measuring and positioning item views within a RecyclerView
	 * as well as determining the policy for when to recycle item views that are no longer visible
	 * to the user. By changing the LayoutManager a RecyclerView can be used to implement a standard
	 * vertically scrolling list, a uniform grid, staggered grids, horizontally scrolling collections
	 * and more. Several stock layout managers are provided for general use.
	 */
	protected RecyclerView.LayoutManager layoutManager = null;
	/**
	 * A RecyclerView is a container for rendering larger datasets of views that can be recycled and
	 * scrolled. The RecyclerView widget is a more advanced and flexible version of ListView.
	 */
	protected RecyclerView recyclerView = null;

    /**
     * Set to true just before a direct WallpaperManager write and cleared on an IOException or by
     * WallpaperSetReceiver. The chooser path never sets it, so only a wallpaper written by this
     * activity produces the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Created once per instance in the constructor, registered in onCreate and unregistered in
     * onDestroy, so the two calls stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver;

    /**
     * Static so the static nested PhotoViewHolder can read these flags when it decides whether to
     * attach a context menu and which entries to add; the wallpaper flag is fixed when the class
     * loads.
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();

    /**
     * One helper shared by all instances and used only by isParentReachable.
     */
    private static MivorioActivity.MivorioActivityHelper parentChecker = new MivorioActivity.MivorioActivityHelper();

    /**
     * thumbSize and columnCount stay 0 until onCreate computes them from the display; layoutType 1
     * selects the grid, and any other value selects a vertical list.
     */
    private int thumbSize = 0;
    private int columnCount = 0;
    private int layoutType = 1;

    /**
     * Package-visible so PermissionRationaleListener can send the same code to requestPermissions;
     * onContextItemSelected sets it to 2, the only code onRequestPermissionsResult handles.
     */
    int pendingRequestCode;
    /**
     * Keeps the chosen position across an asynchronous permission request, because the permission
     * result carries no position.
     */
    private int selectedPosition;

	public Gallery179027 () {
        this.wallpaperReceiver = new WallpaperSetReceiver();
    }

    /**
	 * Adapters provide a binding from an app-specific data set to views that are displayed within a RecyclerView.
	 * This implementation binds thumbnails of the gallery's image assets.
	 */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        /**
         * Thumbnails come from this array, while getPhotoPath reads a different array when the
         * share and wallpaper actions resolve the same adapter position.
         */
        int itemsArrayRes = R.array.Gallery179027_photo_index_files;
        Resources resources = null;
        String photoFiles[] = null;
        private int thumbSize;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            // Every adapter gets its images through the instance that ImageCache.getInstance
            // returns for this context.
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(itemsArrayRes);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;

        }

        /**
         * One grid cell for each entry in the thumbnail array, empty entries included.
         */
        public final int getItemCount() {
            return photoFiles.length;
        }

        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if ((photoHolder != null) && (photoHolder.thumbnail != null)) {
                // Paths are relative to the app's assets; for example, an entry "a.jpg" gives
                // "Gallery179027/gallery_828280_742675_179027/a.jpg".
                String url = "Gallery179027/gallery_828280_742675_179027/" + photoFiles[position];
                // The callback is given the target view and the url, and getDrawable receives it
                // for use when no drawable comes back at once.
                ImageLoadTask callback = new ImageLoadTask(photoHolder.thumbnail, url);
                // The tag holds the url while a load is outstanding. It is cleared when
                // getDrawable returns a drawable at once.
                photoHolder.thumbnail.setTag(url);
                BitmapDrawable image = imageLoader.getDrawable(url, callback);
                // A null result leaves the thumbnail as it is, with the tag still holding the url.
                if (image != null) {
                    photoHolder.thumbnail.setImageDrawable(image);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // The parent is passed only for layout params; attachToRoot is false because
            // RecyclerView attaches the view itself.
            View view = inflater.inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(view,thumbSize,clickListener);
        }

	/**
	 * A ViewHolder describes an item view and metadata about its place within the RecyclerView.
	 * RecyclerView.Adapter implementations should subclass ViewHolder and add fields for caching
	 * potentially expensive findViewById(int) results.
	 */
	public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
		ImageView thumbnail = null;
        private PhotoClickListener listener;

		/**
		 * The whole item view takes clicks. The context menu listener is attached only when at
		 * least one menu action is enabled, so with both flags off a long press shows no menu.
		 */
		public PhotoViewHolder(View itemView, int thumbSize, PhotoClickListener clickListener) {
			super(itemView);
			listener = clickListener;
			itemView.setOnClickListener(this);
			if (wallpaperEnabled || shareEnabled) {
				itemView.setOnCreateContextMenuListener(this);
			}
			thumbnail = itemView.findViewById(R.id.thumbnail);
			if (thumbnail != null) {
				// Makes the thumbnail a thumbSize square; for example, 360 gives a 360x360 image
				// in each cell.
				thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
			}
		}

		@Override
		public void onClick(View view) {
			if (listener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the item is
                // not bound, and that value is passed on unchanged.
                int position = getAdapterPosition();
                listener.onPhotoClick(position);
			}
		}

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
            // The position becomes the menu item id and the group id encodes the action (1 is
            // wallpaper, 3 is share); onContextItemSelected decodes both.
            int position = getAdapterPosition();
            menu.setHeaderTitle(R.string.photo_context_menu_title);
            if (wallpaperEnabled) {
                menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
            }
            if (shareEnabled) {
                menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
	}
    }

    /** Loads an image for this gallery and copies it to the user's gallery directory.
     * @param index position in gallery of the desired image
     * @return Uri of the image's location in the gallery directory or null if something went wrong
     */
    private Uri copyPhotoToGallery(int index, boolean isWallpaper) {
        // getPhotoPath returns an empty string for an empty array entry, and no copy is made then.
        String url = getPhotoPath(index);
        if (url == "") {
            return null;
        }

        Uri uri = Uri.parse(url);
        if (uri==null)
        {
            return null;
        }

        // The suffix runs from the last dot, so "b.png" gives ".png". A wallpaper copy is named
        // "wallpaper" plus that suffix, for example "wallpaper.png"; any other copy keeps the
        // whole file name with the suffix appended to it.
        String fileName = uri.getLastPathSegment();
        String fileSuffix = fileName.substring(fileName.lastIndexOf("."));
        String newFileName = "";
        String newFileSuffix = ".jpg";
        if (isWallpaper)  {
            newFileName = "wallpaper";
            if ((fileName==null)||("".equals(fileName))) {
                newFileSuffix = ".jpg";
            } else {
                newFileSuffix = fileName.substring(fileName.lastIndexOf("."));
            }
        } else {
            if ((fileName==null)||("".equals(fileName))) {
                newFileName = "image";
                newFileSuffix = ".jpg";
            } else {
                newFileSuffix = fileSuffix;
                newFileName = fileName;
            }
        }

        File fullDirectory = null;
        // From FROYO on, the public Pictures directory comes from the platform; older releases
        // build the same path by hand under the external storage root. Both then add the same
        // fixed subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            File rootDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            fullDirectory = new File(rootDirectory, File.separator + "Jardines Verticales");
        } else {
            String rootDirectory = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES;
            fullDirectory = new File(rootDirectory + File.separator  + "Jardines Verticales");
        }
        // The subfolder is created on first use.
        if(!fullDirectory.exists())
        {
            fullDirectory.mkdirs();
        }

        Uri destinationUri = null;
        String destinationFileName = fullDirectory.getAbsolutePath();

        if (destinationFileName!=null)
        {
            destinationFileName = uniqueFileUrl(destinationFileName,newFileName,newFileSuffix);
        }

        File realDestinationFile = null;
        if (destinationFileName!=null)
        {
            destinationUri = Uri.parse(destinationFileName);
            if (destinationUri!=null)
            {
                realDestinationFile = new File(destinationUri.getPath());
            }
        }

        if (realDestinationFile!=null)
        {
            try {
                // AssetManager.openFd works only for assets stored uncompressed in the package;
                // otherwise it throws an IOException, which is caught below.
                copyStream(getResources().getAssets().openFd(url),realDestinationFile);
                //This line will add the file to the system's media index thingy.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
                return destinationUri;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached when no destination file could be built, which returns null, or after the copy
        // threw, which returns the planned Uri.
        return destinationUri;
    }

    private static String uniqueFileUrl(String rootDirectory, String fileName, String fileSuffix) {
        String newFileName = fileName + fileSuffix;
        File checkFile = new File(rootDirectory, newFileName);
        int i = 0;
        while(checkFile.exists())
        {
            i++;
            newFileName = fileName + String.valueOf(i) + fileSuffix;
            checkFile = new File(rootDirectory, newFileName);
        }
        return "file://" + rootDirectory + File.separator + newFileName;
    }

    /**
     * Copies an asset into a file through an 8 KiB buffer. An IOException is logged and rethrown
     * to the caller, and the finally block closes whichever streams were opened.
     */
    private static void copyStream(AssetFileDescriptor assetFile, File destinationFile) throws IOException
    {
        InputStream streamIn = null;
        OutputStream streamOut = null;
        try
        {
            byte[] imageData = new byte[1024*8];
            int bytesRead;
            streamIn = new BufferedInputStream(assetFile.createInputStream());
            streamOut = new BufferedOutputStream(new FileOutputStream(destinationFile));

            // read returns -1 only at end of stream, and each pass writes exactly the bytesRead
            // bytes it got, so a short final chunk is not padded.
            while ((bytesRead = streamIn.read(imageData)) != -1)
            {
                streamOut.write(imageData, 0, bytesRead);
            }

        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            throw ex;
        }
        finally
        {
            try
            {
                if (streamIn != null) {
                    streamIn.close();
                }
                if (streamOut != null) {
                    streamOut.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Reads the array again on each call. An empty entry maps to an empty string, which every
     * caller checks before it uses the path; an index outside the array throws.
     */
    private String getPhotoPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery179027_photo_files);
        return !"".equals(photoFiles[index]) ? "Gallery179027/gallery_828280_742675_179027/"+photoFiles[index] : "";
    }

    /** Sets this image as the wallpaper, either directly or through the system's "set as" chooser */
    private void setAsWallpaper(int position) {
		// Two routes: before GINGERBREAD, unless the chooser is forced, the asset is streamed
		// straight into WallpaperManager. Otherwise the image is copied to Pictures, given a media
		// store content Uri, and offered to a "set as" chooser.
		if ( wallpaperEnabled ) {
			if (
				(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) &&
				(!WallpaperHelper.isChooserForced())
			) {
				// On older releases, use WallpaperManager to set it directly.
				String url = getPhotoPath(position);
				if (url != "") {
					try {
						// Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
						// follows is recognized as this activity's own change.
						wallpaperPending = true;
						AssetManager assetManager = getResources().getAssets();
						// try-with-resources closes the asset stream even when setStream throws.
						try (InputStream ims = assetManager.open(url)) {
							WallpaperManager manager = WallpaperManager.getInstance(this);
							manager.setStream(ims);
						}

						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else if (wallpaperEnabled) {

				String url = getPhotoPath(position);

				if (url != "") {
					// wallpaperEnabled is always true in this branch, so the copy gets the
					// "wallpaper" file name.
					Uri destinationFileUri = copyPhotoToGallery(position,wallpaperEnabled);
					File rawFile = new File(destinationFileUri.getPath());

					String path = rawFile.getAbsolutePath();
					// Look up the copied file in the media store to get a content Uri for it.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,new String[] {MediaStore.Images.Media._ID},MediaStore.Images.Media.DATA + "=? ",new String[] {path},null);
					Uri mediaUri = null;
					if ((cursor != null) && (cursor.moveToFirst())) {
						// Get the ID from the matching Uri
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));

						// Builds the item Uri from the row id; for example, id 42 gives
						// EXTERNAL_CONTENT_URI followed by "/42".
						mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					}

					// When the file is not indexed yet, a row holding only its path is inserted so
					// a content Uri exists at once.
					if ((mediaUri == null) && (rawFile.exists())) {
						ContentValues values = new ContentValues();
						ContentResolver resolver = getContentResolver();
						values.put(MediaStore.Images.Media.DATA, path);
						mediaUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
					}
					// The cursor is closed only after the insert step, and that covers both the
					// found and the not-found cases.
					if (cursor != null) {
						cursor.close();
					}

					if (mediaUri != null) {
						// ACTION_ATTACH_DATA with an image type is the system "set as" request.
						// The mimeType extra repeats the type, and the flags let the chosen app
						// read and write the content Uri.
						Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						attachIntent.setDataAndType(mediaUri, "image/*");
						attachIntent.putExtra("mimeType", "image/*");
						attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
						// NEW_TASK lets the chooser start as its own task.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						getActivityTitleForAnalytics();

						try {
							startActivity(chooser);
						} catch (ActivityNotFoundException e) {
							// With no app to take the image, a fallback screen is shown when
							// WallpaperHelper offers one; otherwise the wallpaper is set directly,
							// as on older releases.
							if (WallpaperHelper.hasFallback()) {
								WallpaperHelper.showFallback(this);
							} else {
								try {
									// No app can take the image, so use WallpaperManager to set it directly.
									if (url != "") {
										try {
											wallpaperPending = true;
											AssetManager assetManager = getResources().getAssets();
											try (InputStream ims = assetManager.open(url)) {
												WallpaperManager manager = WallpaperManager.getInstance(this);
												manager.setStream(ims);
											}

											getActivityTitleForAnalytics();
										} catch (IOException exception) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException npe) {
									// Nothing more can be done here.
								}
							}
						}
					}

				}
			}
		}
    }

    /**
     * Opens the full-screen view of the selected photo.
	 */
	@Override
	public final void onPhotoClick(int position) {
        // The detail activity is looked up by class name at run time, so the tap does nothing when
        // that class cannot be loaded. CLEAR_TOP brings an existing instance forward by finishing
        // the activities above it, and the tapped position travels in the "index_position" extra.
        Intent intent;

        //Show the detail activity
        try
        {
            Class imageViewClass = null;

            String galleryActivityName = "com.mivorio.dev742675.app828280.Gallery179027_Content";

            imageViewClass = Class.forName(galleryActivityName);
            intent = new Intent(this, imageViewClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException e) {
		}

	}

	@Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery179027_activity_title);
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
        // The parent activity class names come from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// Passes this activity and the "material" key to the shared helper.
		return parentChecker.isParentReachable(this,"material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

    @Override
    public void onBackPressed() {
        // Call super to handle navigation
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position; -1 means the position was unknown when the
        // menu was built, so super handles it.
        final int iPosition = item.getItemId();
        if (iPosition == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1: // set as wallpaper
                if (wallpaperEnabled) {
					// The code and position are stored before any dialog or request, so both the
					// permission result and PermissionRationaleListener can continue with the same
					// values.
					pendingRequestCode = 2;
					selectedPosition = iPosition;
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// When the system asks for a rationale, a dialog explains the request
						// first; its listener asks for the permission only on OK.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							) {
							String message = getString(R.string.file_save_permission_request);
							PermissionRationaleListener listener = new PermissionRationaleListener(this);
							AlertDialog dialog = new AlertDialog.Builder(this).setMessage(message)
								.setPositiveButton(android.R.string.ok, listener)
								.setNegativeButton(android.R.string.cancel, listener).create();
							dialog.show();
						} else {
							ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},pendingRequestCode);
						}
					} else {
						// With the permission already granted, the wallpaper is set at once
						// without a round trip.
						setAsWallpaper(iPosition);
					}
                }
                break;
            // Group 2 is never added by onCreateContextMenu; it is still consumed by returning
            // true.
            case 2:
                break;
            case 3: // share image
                if (shareEnabled) {
                    Intent shareIntent = null;

                    if (shareEnabled) {
                        // The share uses ACTION_SEND with image/jpeg whatever the file suffix is.
                        // The stream Uri appends the asset path to the provider's content
                        // authority, so no file copy is needed.
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String url = getPhotoPath(iPosition);

                        if (url != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/" + url));
                            shareIntent = Intent.createChooser(shareIntent,getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }

                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                // Any other group goes to the superclass.
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
	 * Called when the activity is first created. This is where you should do all
	 * of your normal static set up: create views, bind data to lists, and so on.
	 * This method is called with the activity is first created, before onStart()
	 * and onResume(). In other words, as soon as the user launches the activity.
	 * @param savedInstanceState Bundle containing the most recently saved data
     * or null if there was no such activity instance
	 */
	@Override
    public void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //Listen for wallpaper changes to confirm that setting the wallpaper worked
        this.registerReceiver(this.wallpaperReceiver,new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        if (colorTheme == -1) {
            colorTheme = ThemeResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery179027_activity_title);

        // Need to find the parent recyclerview.
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

                Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

				int displayHeight = display.getHeight(); //deprecated
				int displayWidth = display.getWidth(); //deprecated

				// Starts from a third of the shorter side, rounds the column count up, then shares
				// the width evenly. For 1080x1920 this gives 360, 3 columns and 360; for 1920x1080
				// it gives 360, 1920/360=5, 5<5.33 gives 6 columns, and 1920/6=320.
				thumbSize = Math.min(displayWidth / 3, displayHeight / 3);

				columnCount = displayWidth / thumbSize;

				if (columnCount < ((double)displayWidth / thumbSize)) {
					columnCount += 1;
				}

				thumbSize = displayWidth / columnCount;

            // The adapter's item count never changes, so RecyclerView can skip re-measuring its
            // own size.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default :
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this,thumbSize,this);
            if (layoutType == 1) {
                // The 4.0 spacing decoration is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this,4.0F));
            }
            recyclerView.setAdapter(adapter);

        }

        // Loads an ad into contentAdLayout; onDelayedAdLoad repeats the same call.
        AdLoader.loadAd(this,findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this,findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //Stop listening for wallpaper changes
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause () {
        super.onPause();
    }

    /**
     * Receives the results for various permission requests that we make
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 2, the wallpaper flow, is handled here; all other codes go to the
        // superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Uses the position stored in onContextItemSelected, because the result
                    // carries only the request code.
                    setAsWallpaper(selectedPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
            }
        }
    }

	@Override
    protected void onResume () {
        super.onResume();
    }

	@Override
    protected void onStart () {
        super.onStart();
    }

	@Override
    protected void onStop () {
        super.onStop();
    }

	@Override
	protected void setContentView () {
        // Supplies the layout that holds the recycler and the ad container.
        setContentView(R.layout.photo_index_main);
	}

    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Shows the toast only when this activity started the change, then clears the flag so
            // later changes from other sources stay silent.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
