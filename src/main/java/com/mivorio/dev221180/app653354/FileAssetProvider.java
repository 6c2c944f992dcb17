/*
 * Serves the app's bundled assets through content URIs by treating the URI path as an asset name.
 * onCreate must run first, because it stores the AssetManager that the open and query methods read
 * from. The open methods return the asset's descriptor or throw FileNotFoundException. Query
 * reports the name, type and, when readable, size as one row. Writes, deletes and updates do
 * nothing.
 */
package com.mivorio.dev221180.app653354;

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

/**
 * Provider to handle access to assets by file path.
 */
public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate and used by every open and query method.
     */
    private AssetManager assets;

    /**
     * Builds the localized error text with the URI in it, using the application-wide context
     * rather than this provider's.
     */
    private static String unableToOpenMessage(final Uri uri) {
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(final Uri uri) {
        // Every URI is reported as JPEG, whatever the asset is.
        return "image/jpeg";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues contentvalues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
        // Drops the leading slash of the path, so "/img/a.jpg" becomes the asset name "img/a.jpg".
        final String filename = uri.getPath().substring(1);
        if (filename != null) {
            try {
                return assets.openFd(filename);
            } catch (java.io.IOException e) {
                // fall through to FileNotFoundException below
            }
        }
        // Reached when openFd fails, for example when the asset name does not exist.
        throw new FileNotFoundException(unableToOpenMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
        // No plain file descriptor is served; reads go through the asset-file methods.
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter, final Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; the MIME filter and options are not consulted.
        final String filename = uri.getPath().substring(1);
        if (filename != null) {
            try {
                return assets.openFd(filename);
            } catch (java.io.IOException e) {
                // fall through to FileNotFoundException below
            }
        }
        throw new FileNotFoundException(unableToOpenMessage(uri));
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        // Zero marks a size that could not be read.
        long size = 0L;
        final String filename = uri.getPath().substring(1);
        if (filename != null) {
            try {
                final AssetFileDescriptor afd = assets.openFd(filename);
                if (afd != null) {
                    size = afd.getLength();
                    try {
                        afd.close();
                    } catch (final IOException e) {
                        // The size has already been read.
                    }
                }
            } catch (final IOException e) {
                // Size will be 0L.
            }
        }


        // When the size is 0, the _size column is left out entirely, so an unreadable or empty
        // asset gives three columns instead of four.
        final String[] cols = size == 0L ? new String[]{"_display_name", "mime_type", "_data"} : new String[]{"_display_name", "_size", "mime_type", "_data"};
        final MatrixCursor cursor = new MatrixCursor(cols);
        // The last path segment fills both the display name and _data, so "/img/a.jpg" shows as
        // "a.jpg".
        cursor.addRow(size == 0L ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} : new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues contentvalues, final String selection, final String[] selectionArgs) {
        // No rows are ever changed, so 0 is reported.
        return 0;
    }
}
