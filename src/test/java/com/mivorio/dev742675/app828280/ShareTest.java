/*
 * Checks that every gallery screen shares the photo it shows as a JPEG content URI served by the
 * app's asset provider, and that the provider describes a known asset and answers an unknown one.
 * Screens opens the screens and names the asset each one shows. assertShared pops the next started
 * intent, so each share must be checked before the next share is started. Bytes read back through
 * the resolver are compared with the asset itself.
 */
package com.mivorio.dev742675.app828280;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Prefix of every content URI the provider serves; an asset path follows it unchanged, so
     * gallery 160236's first photo is this prefix plus
     * Gallery160236/gallery_828280_742675_160236/photo1.jpg.
     */
    private static final String PROVIDER = "content://com.mivorio.dev742675.app828280.provider.FileAssetProvider/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Reads the stream to its end and closes it, so each comparison sees whole contents.
     */
    private static byte[] read(InputStream stream) throws Exception {
        try (InputStream in = stream) {
            return in.readAllBytes();
        }
    }

    /** Asserts that the screen shared its second photo, and that the photo reads back whole. */
    private void assertShared(Activity screen) throws Exception {
        String name = screen.getClass().getSimpleName();
        // Popping the next started intent consumes it, so on a detail screen the second check sees
        // the menu's share rather than the long press's.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(name, Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(name, screen.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(name, Intent.ACTION_SEND, send.getAction());
        assertEquals(name, "image/jpeg", send.getType());
        Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI must name the second photo's asset under the provider, and reading it
        // back must give the asset's bytes exactly.
        assertEquals(name, PROVIDER + Screens.photoShown(screen), photo.toString());
        assertArrayEquals(name, read(screen.getAssets().open(Screens.photoShown(screen))), read(resolver.openInputStream(photo)));
    }

    @Test
    public void everyScreenSharesItsPhotoThroughFileAssetProvider() throws Exception {
        for (Activity screen : Screens.everyScreen()) {
            Screens.longPressAndChoose(Screens.photo(screen), R.string.photo_context_menu_share);
            assertShared(screen);
            // Only detail screens have a pager, and only they are also checked sharing from the
            // options menu.
            if (screen.findViewById(R.id.pager) != null) {
                shadowOf(screen).clickMenuItem(R.id.share);
                assertShared(screen);
            }
        }
    }

    @Test
    public void theProviderDescribesAPhoto() throws Exception {
        Uri photo = Uri.parse(PROVIDER + Screens.assetPath("160236", "photo1.jpg"));
        assertEquals("image/jpeg", resolver.getType(photo));
        try (Cursor cursor = resolver.query(photo, null, null, null, null)) {
            assertEquals(Arrays.asList(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
                    MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA), Arrays.asList(cursor.getColumnNames()));
            cursor.moveToFirst();
            // Display name and data both give just the file name, and the size equals the length
            // of the bytes the provider streams.
            assertEquals("photo1.jpg", cursor.getString(0));
            assertEquals(read(resolver.openInputStream(photo)).length, cursor.getLong(1));
            assertEquals("image/jpeg", cursor.getString(2));
            assertEquals("photo1.jpg", cursor.getString(3));
        }
    }

    @Test
    public void anUnknownAssetIsNotFoundAndHasNoSize() throws Exception {
        Uri missing = Uri.parse(PROVIDER + "Gallery160236/missing.jpg");
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + missing, e.getMessage());
        }
        // Querying an unknown asset still returns a cursor, but its columns leave out SIZE.
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            assertEquals(Arrays.asList(OpenableColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.DATA), Arrays.asList(cursor.getColumnNames()));
        }
    }
}
