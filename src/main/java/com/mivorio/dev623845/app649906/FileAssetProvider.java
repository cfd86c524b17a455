/*
 * Serves files from the application's assets, using the URI path without its leading slash as the
 * asset name. openAssetFile and openTypedAssetFile open that asset through AssetManager.openFd,
 * turning an empty path or an IOException into FileNotFoundException with a localized message.
 * query opens the same asset only to read its length and returns one row describing it. The
 * AssetManager is taken in onCreate, which the platform calls before the other methods; insert,
 * update and delete change nothing.
 */
package com.mivorio.dev623845.app649906;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

/*
 * A ContentProvider that serves image assets and describes them (name, size, type)
 * when a query is made on their URI.
 */

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    /**
     * Static, so it formats the unable_to_open_file string with the URI through the application
     * context rather than the provider's own context.
     */
    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports image/jpeg, whatever the asset holds; query reports the same type.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();

        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath();

        if (path == null || path.isEmpty())
            throw new FileNotFoundException(buildErrorMessage(uri));

        AssetFileDescriptor f;
        try {
            // substring(1) drops the leading slash: a URI path /images/a.jpg opens asset
            // images/a.jpg. openFd works only on assets stored uncompressed, so a compressed one
            // also ends as FileNotFoundException.
            f = assetManager.openFd(path.substring(1));
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        return f;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        String path = uri.getPath();

        if (path == null || path.isEmpty())
            throw new FileNotFoundException(buildErrorMessage(uri));

        AssetFileDescriptor f;
        try {
            // Same lookup as openAssetFile; the MIME filter and options are not consulted.
            f = assetManager.openFd(path.substring(1));
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        return f;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String path = uri.getPath();

        // Stays 0 when the path is empty, the asset cannot be opened or it is empty, so query
        // never throws for a missing asset.
        long length = 0;

        if (path != null && !path.isEmpty()) {
            try {
                AssetFileDescriptor descriptor = assetManager.openFd(path.substring(1));
                if (descriptor != null) {
                    length = descriptor.getLength();
                    try {
                        // Only the length is needed, so the descriptor is closed at once and a
                        // failed close is ignored.
                        descriptor.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e) {
            }
        }

        // The size column is only reported when the length is known
        String[] columnNames;
        // A zero length, including every failure case, drops the _size column, giving three
        // columns instead of four.
        if (length == 0) {
            columnNames = new String[]{
                    "_display_name",
                    "mime_type",
                    "_data",
            };
        } else {
            columnNames = new String[]{
                    "_display_name",
                    "_size",
                    "mime_type",
                    "_data",
            };
        }

        // Cursor describing the asset
        MatrixCursor cursor = new MatrixCursor(columnNames);

        Object[] columnValues;
        if (length == 0) {
            // Value order must match the column arrays above; for /images/a.jpg both the display
            // name and _data are a.jpg, not a file system path.
            columnValues = new Object[]{
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()
            };
        } else {
            columnValues = new Object[]{
                    uri.getLastPathSegment(), // DISPLAY_NAME
                    length, // SIZE
                    "image/jpeg",
                    uri.getLastPathSegment()
            };
        }

        // The cursor always holds exactly one row; projection, selection and sort order are
        // ignored.
        cursor.addRow(columnValues);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
