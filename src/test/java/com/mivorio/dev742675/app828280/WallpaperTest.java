/*
 * Checks how index and detail screens set a photo as wallpaper across the permission, rationale
 * and fallback paths. Each test starts with a fresh LegacyMediaStore that the app then uses for
 * the media authority, so a copy's row number can be predicted from its position in paths. Copies
 * land in one folder on external storage, and tests empty it between screens so each copy is named
 * wallpaper.jpg; a copy made while another remains gets a numbered name. Intents a screen starts
 * are popped one at a time from its shadow, and a null pop shows nothing was started.
 */
package com.mivorio.dev742675.app828280;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * The permission the screens' requests are checked against, and the one tests grant up front
     * to skip the request.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;
    private LegacyMediaStore mediaStore;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers a fresh store under the media authority before any screen starts;
        // StartApp.launch finds a LegacyMediaStore already there and keeps it, so this field sees
        // every row the app inserts or looks up.
        mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, "media");
    }

    private static File folder() {
        // The folder under the public Pictures directory where the screens' copies are expected.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Jardines Verticales");
    }

    private static void emptyFolder() {
        File[] copies = folder().listFiles();
        // listFiles returns null while the folder does not exist yet, which the loop treats as
        // empty; removing the copies lets the next one take the plain name again.
        for (int i = 0; copies != null && i < copies.length; i++) {
            copies[i].delete();
        }
    }

    private static void longPressWallpaper(Activity screen) {
        Screens.longPressAndChoose(Screens.photo(screen), R.string.photo_context_menu_wallpaper);
    }

    private byte[] secondPhoto(Activity screen) throws IOException {
        try (InputStream asset = app.getAssets().open(Screens.photoShown(screen))) {
            return asset.readAllBytes();
        }
    }

    /** Asserts that the screen asked for the storage permission, and returns its request. */
    private static ShadowActivity.PermissionsRequest assertAsked(Activity screen) {
        // A permission request is recorded as a started activity, so this pops it before later
        // intents are checked.
        assertEquals(screen.getClass().getSimpleName(), PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(screen).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        return request;
    }

    /** Asserts that the screen opened "set as" on a copy of its second photo under the given name. */
    private void assertSetAs(Activity screen, String copyName) throws IOException {
        String name = screen.getClass().getSimpleName();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertNotNull(name, chooser);
        assertEquals(name, Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(name, Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(name, "image/*", setAs.getType());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Only the two grant bits are compared, so other flags the screen adds do not matter.
        assertEquals(name, grants, setAs.getFlags() & grants);
        File copy = new File(folder(), copyName);
        // Rows follow LegacyMediaStore, which numbers them from 1 in list order: a copy at index 0
        // is row 1, while a path never recorded gives row 0, which matches no URI the store
        // returns.
        int row = mediaStore.paths.indexOf(copy.getAbsolutePath()) + 1;
        assertEquals(name, MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + row, setAs.getData().toString());
        // The copy on disk must hold the asset's bytes exactly.
        assertArrayEquals(name, secondPhoto(screen), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void eachIndexScreenSetsALongPressedPhotoAsWallpaper() throws Exception {
        // Granting up front means no request intervenes, so the first intent popped is the
        // chooser.
        shadowOf(app).grantPermissions(STORAGE);
        for (int i = 0; i < Screens.GALLERIES.length; i++) {
            // Emptied per gallery so each copy is again named wallpaper.jpg.
            emptyFolder();
            Activity screen = Screens.openGallery(i);
            longPressWallpaper(screen);
            assertSetAs(screen, "wallpaper.jpg");
        }
    }

    @Test
    public void eachDetailScreenSetsThePhotoShownFromItsMenuAndItsLongPress() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        for (int i = 0; i < Screens.GALLERIES.length; i++) {
            emptyFolder();
            mediaStore.paths.clear();
            // The first copy is already in the media store, so its row is found, not inserted.
            mediaStore.paths.add(new File(folder(), "wallpaper.jpg").getAbsolutePath());
            // A detail screen started from the intent that tapping photo 1 on the gallery's index
            // screen starts.
            Activity screen = Screens.start(Screens.tapPhoto(i, 1));
            shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
            assertSetAs(screen, "wallpaper.jpg");
            // Still one row, so the menu's copy was looked up rather than inserted.
            assertEquals(1, mediaStore.paths.size());
            longPressWallpaper(screen);
            // wallpaper.jpg is still on disk, so this copy gets the next name and is inserted as
            // row 2.
            assertSetAs(screen, "wallpaper1.jpg");
        }
    }

    @Test
    public void withoutPermissionThePhotoIsSetOnlyOnceItIsGranted() throws Exception {
        for (Activity screen : Screens.everyScreen()) {
            longPressWallpaper(screen);
            ShadowActivity.PermissionsRequest request = assertAsked(screen);
            // A denial must start nothing; granting afterwards, on the same request code, goes
            // ahead with the copy.
            screen.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
            assertNull(screen.getClass().getSimpleName(), shadowOf(screen).getNextStartedActivity());
            screen.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
            assertSetAs(screen, "wallpaper.jpg");
            emptyFolder();
        }
    }

    @Test
    public void aDueRationaleAsksOnlyAfterOk() throws Exception {
        // Makes the screen owe a rationale, so a long press first shows a dialog instead of
        // asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        for (Activity screen : Screens.everyScreen()) {
            String name = screen.getClass().getSimpleName();
            longPressWallpaper(screen);
            AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
            // Declining the rationale must lead to no request at all.
            rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Idling the main looper runs the click's handling before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(name, shadowOf(screen).getNextStartedActivity());

            longPressWallpaper(screen);
            rationale = (AlertDialog) ShadowDialog.getLatestDialog();
            rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = assertAsked(screen);
            screen.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
            assertSetAs(screen, "wallpaper.jpg");
            emptyFolder();
        }
    }

    @Test
    public void withoutASetAsAppTheDeviceWallpaperScreenOpensWhenThereIsOne() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With activity checking on, only intents a registered activity resolves can start; here
        // only ACTION_SET_WALLPAPER resolves, so the screen is expected to open the device's
        // wallpaper screen instead.
        shadowOf(app).checkActivities(true);
        ResolveInfo wallpaperScreen = new ResolveInfo();
        wallpaperScreen.activityInfo = new ActivityInfo();
        wallpaperScreen.activityInfo.packageName = "android";
        wallpaperScreen.activityInfo.name = "WallpaperPicker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), wallpaperScreen);
        for (Activity screen : Screens.everyScreen()) {
            longPressWallpaper(screen);
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(screen.getClass().getSimpleName(), Intent.ACTION_SET_WALLPAPER, started.getAction());
            emptyFolder();
        }
    }

    @Test
    public void withNeitherThePhotoIsSetDirectlyAndItsChangeToasted() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // No activity resolves at all here, so the screen is expected to hand the photo to
        // WallpaperManager itself.
        shadowOf(app).checkActivities(true);
        WallpaperManager wallpaper = WallpaperManager.getInstance(app);
        for (Activity screen : Screens.everyScreen()) {
            String name = screen.getClass().getSimpleName();
            // Compared by identity after the long press to show that a new bitmap was set.
            Bitmap before = shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM);
            longPressWallpaper(screen);
            assertNotNull(name, shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));
            assertNotSame(name, before, shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));
            // Counted before the broadcast so only the toast it triggers counts.
            int toasts = ShadowToast.shownToastCount();
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(name, toasts + 1, ShadowToast.shownToastCount());
            assertEquals(name, app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
            // A change this screen did not start shows nothing.
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(name, toasts + 1, ShadowToast.shownToastCount());
            emptyFolder();
        }
    }

    @Test
    public void whereWallpapersAreDisabledNoDetailScreenOffersOne() throws Exception {
        shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
        for (int i = 0; i < Screens.GALLERIES.length; i++) {
            // Started by name, as the index screens do: an index screen opened here would keep
            // wallpapers disabled for the rest of the run.
            Activity screen = Screens.start(new Intent().setClassName(app, "com.mivorio.dev742675.app828280.Gallery"
                    + Screens.GALLERIES[i] + "_Content").putExtra("index_position", 1));
            String name = screen.getClass().getSimpleName();
            // Detail screens must drop the wallpaper action from both the options menu and the
            // context menu while keeping share.
            assertNull(name, shadowOf(screen).getOptionsMenu().findItem(R.id.set_as_wallpaper));
            assertNotNull(name, shadowOf(screen).getOptionsMenu().findItem(R.id.share));
            // The long press only opens the context menu; nothing is chosen, and latestMenu reads
            // its entries.
            Screens.photo(screen).performLongClick();
            assertFalse(name, Screens.latestMenu().contains(app.getString(R.string.photo_context_menu_wallpaper)));
            assertTrue(name, Screens.latestMenu().contains(app.getString(R.string.photo_context_menu_share)));
        }
    }
}
