/*
 * Exposes files packed in the app's assets to other apps through content URIs whose path, minus
 * its leading slash, is the asset path. Both open methods return an AssetFileDescriptor from
 * AssetManager.openFd and turn any IOException into FileNotFoundException. query answers with a
 * single-row cursor describing the asset. Every URI is reported as image/jpeg whatever the file
 * holds, and insert, update and delete change nothing. The gallery's share action builds its
 * EXTRA_STREAM URIs for this provider.
 */
package com.mivorio.dev742675.app828280;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate, which the platform runs before the other provider methods, so the open and
     * query methods can rely on it.
     */
    private AssetManager assetManager;

    public FileAssetProvider() {
    }

    private static String unableToOpenMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // The same fixed type is returned for every URI, matching the MIME column written in
        // query.
        return "image/jpeg";
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, String mode) throws FileNotFoundException {
        // Strips the leading slash, e.g. path /Gallery160236/x.jpg becomes asset path
        // Gallery160236/x.jpg.
        String assetPath = uri.getPath().substring(1);
        if (assetPath != null) {
            try {
                // openFd works only on assets stored uncompressed in the package; a compressed
                // asset throws here and ends in the FileNotFoundException below.
                return assetManager.openFd(assetPath);
            } catch (IOException e) {
            }
        }
        throw new FileNotFoundException(unableToOpenMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(@NonNull Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        // Same lookup as openAssetFile; the MIME filter and options are not consulted.
        String assetPath = uri.getPath().substring(1);
        if (assetPath != null) {
            try {
                return assetManager.openFd(assetPath);
            } catch (IOException e) {
            }
        }
        throw new FileNotFoundException(unableToOpenMessage(uri));
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String assetPath = uri.getPath().substring(1);
        // Stays 0 when the asset can't be opened, which the projection below treats as size
        // unknown.
        long fileLength = 0;
        if (assetPath != null) {
            AssetFileDescriptor afd = null;
            try {
                // The descriptor is opened only to read its length and is closed straight away.
                afd = assetManager.openFd(assetPath);
                if (afd != null) {
                    fileLength = afd.getLength();
                    afd.close();
                }
            } catch (IOException e) {
            }
        }

        // The size column is only reported when the asset length is known
        final String[] OPENABLE_PROJECTION = fileLength == 0 ?
                new String[]{
                        OpenableColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA
                } :
                new String[]{
                        OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA
                };

        // The caller's projection, selection and sort order are ignored; the columns come only
        // from the choice above.
        MatrixCursor c = new MatrixCursor(OPENABLE_PROJECTION);

        // Make MatrixCursor
        c.addRow(fileLength == 0 ? new Object[]{
                uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()
        } : new Object[]{
                uri.getLastPathSegment(), Long.valueOf(fileLength), "image/jpeg", uri.getLastPathSegment()});

        // The cursor holds one row; for a URI ending in x.jpg both the display name and the data
        // column read x.jpg.
        return c;
    }


    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
