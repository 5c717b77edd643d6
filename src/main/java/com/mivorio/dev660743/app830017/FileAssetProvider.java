/*
 * Serves files packaged in the app's assets through a content provider; delete and update report 0
 * rows and insert returns null. A URI's path without its leading slash is the asset name, so
 * /img/a.jpg opens asset img/a.jpg. openAssetFile and openTypedAssetFile both return the
 * descriptor from the AssetManager captured in onCreate, and turn an IOException into a
 * FileNotFoundException with a localized message. query answers with one metadata row, and getType
 * reports image/jpeg for every URI.
 */
package com.mivorio.dev660743.app830017;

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

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Formats the app's unable_to_open_file string with the URI, using the application instance
     * rather than the provider's context.
     */
    private static String errorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Set in onCreate; the open and query methods all read assets through it.
     */
    private AssetManager assets;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Fixed type; the URI is not inspected.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // substring(1) drops the leading '/', so a path of /photos/cat.jpg becomes the asset name
        // photos/cat.jpg.
        String res = uri.getPath().substring(1);
        if (res == null) {
            throw new FileNotFoundException(errorMessage(uri));
        }
        try {
            // AssetManager.openFd works only for assets stored uncompressed in the APK; a
            // compressed or absent asset raises IOException, which is reported as
            // FileNotFoundException.
            return assets.openFd(res);
        } catch (IOException e) {

            throw new FileNotFoundException(errorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
                throws FileNotFoundException {
        // mimeTypeFilter and opts are not consulted; the lookup is the same as in openAssetFile.
        String res = uri.getPath().substring(1);
        if (res == null) {
            throw new FileNotFoundException(errorMessage(uri));
        }
        try {
            return assets.openFd(res);
        } catch (IOException e) {

            throw new FileNotFoundException(errorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // Projection, selection and sortOrder are not used; the columns are fixed below.
    String res = uri.getPath().substring(1);
    // Stays 0 when the asset cannot be opened, which then selects the reduced column set.
    long length = 0;
    if (res != null) {

        try {
            // The descriptor is opened only to read its length and is closed right away; a failure
            // to close is ignored.
            AssetFileDescriptor fd = assets.openFd(res);
            if (fd != null) {
                length = fd.getLength();
                try {
                    fd.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        } catch (IOException e) {
            // missing asset is reported with no size
        }
    }

    final String[] pfdMetaColumns;
    // A zero length, whether the asset is missing or empty, leaves out the SIZE column, giving
    // three columns instead of four.
    if (length == 0) {
        pfdMetaColumns = new String[]{OpenableColumns.DISPLAY_NAME,
                                      MediaStore.Images.Media.MIME_TYPE,
                                      MediaStore.MediaColumns.DATA};
    } else {
        pfdMetaColumns = new String[]{OpenableColumns.DISPLAY_NAME,
                                      OpenableColumns.SIZE,
                                      MediaStore.Images.Media.MIME_TYPE,
                                      MediaStore.MediaColumns.DATA};
    }

    final MatrixCursor cursor = new MatrixCursor(pfdMetaColumns);

    Object[] values;
    // Values must line up with the chosen columns. For /photos/cat.jpg with length 2048, the row
    // is {cat.jpg, 2048, image/jpeg, cat.jpg}; the DATA column holds the last path segment, not a
    // file path.
    if (length == 0) {
        values = new Object[]{uri.getLastPathSegment(),
                              "image/jpeg",
                              uri.getLastPathSegment()};
    } else {
        values = new Object[]{uri.getLastPathSegment(),
                              length,
                              "image/jpeg",
                              uri.getLastPathSegment()};
    }
    cursor.addRow(values);

    return cursor;
}

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
