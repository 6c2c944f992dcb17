/*
 * Checks FileAssetProvider through a ContentResolver and a ContentProviderClient. The provider
 * must be exported, and both open paths must return exactly the asset's bytes. getType and query
 * report a JPEG's name, size, type and _data column, while a missing path leaves the size column
 * out of the query row. Opening a missing path throws FileNotFoundException with the
 * unable_to_open_file message naming the URI. The expected bytes are read straight from the
 * AssetManager.
 */
package com.mivorio.dev221180.app653354;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FileAssetProvider, as the manifest registers it, reached through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String AUTHORITY = "com.mivorio.dev221180.app653354.provider.FileAssetProvider";
    private static final String ASSET = Galleries.assetFolder("99546") + "photo_2.jpg";
    private static final Uri PHOTO = Uri.parse("content://" + AUTHORITY + "/" + ASSET);
    /**
     * A path in the gallery's folder with no asset behind it.
     */
    private static final Uri MISSING = Uri.parse("content://" + AUTHORITY + "/Gallery99546/no_such_photo.jpg");

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /** A resolver's openAssetFileDescriptor in mode "r" goes to openTypedAssetFile; a client reaches openAssetFile. */
    @Test
    public void openAssetFileServesTheAssetsBytes() throws Exception {
        // Finds the provider by its authority; exported lets other apps open its URIs.
        assertTrue(context.getPackageManager().resolveContentProvider(AUTHORITY, 0).exported);
        try (ContentProviderClient client = resolver.acquireContentProviderClient(PHOTO)) {
            assertArrayEquals(assetBytes(), read(client.openAssetFile(PHOTO, "r").createInputStream()));
        }
    }

    @Test
    public void openTypedAssetFileServesTheAssetsBytes() throws IOException {
        assertArrayEquals(assetBytes(), read(resolver.openTypedAssetFileDescriptor(PHOTO, "image/*", null).createInputStream()));
    }

    @Test
    public void queryOnAPhotoGivesNameSizeTypeAndData() throws IOException {
        assertEquals("image/jpeg", resolver.getType(PHOTO));
        try (Cursor row = resolver.query(PHOTO, null, null, null, null)) {
            // The column order is checked as well: name, size, type, then _data, which holds only
            // the file name.
            assertArrayEquals(new String[]{"_display_name", "_size", "mime_type", "_data"}, row.getColumnNames());
            assertTrue(row.moveToFirst());
            assertEquals("photo_2.jpg", row.getString(0));
            assertEquals(assetBytes().length, row.getLong(1));
            assertEquals("image/jpeg", row.getString(2));
            assertEquals("photo_2.jpg", row.getString(3));
        }
    }

    @Test
    public void queryOnAMissingPathLeavesOutTheSize() {
        try (Cursor row = resolver.query(MISSING, null, null, null, null)) {
            // Without an asset the size column is dropped rather than filled, while the name is
            // still taken from the path.
            assertArrayEquals(new String[]{"_display_name", "mime_type", "_data"}, row.getColumnNames());
            assertTrue(row.moveToFirst());
            assertEquals("no_such_photo.jpg", row.getString(0));
        }
    }

    @Test
    public void openingAMissingPathThrowsFileNotFoundNamingTheUri() throws Exception {
        // The expected text is the string resource with the URI formatted into it.
        String message = context.getString(R.string.unable_to_open_file, MISSING);
        try (ContentProviderClient client = resolver.acquireContentProviderClient(MISSING)) {
            client.openAssetFile(MISSING, "r");
            fail("openAssetFile opened a missing asset");
        } catch (FileNotFoundException e) {
            assertEquals(message, e.getMessage());
        }
        try {
            resolver.openTypedAssetFileDescriptor(MISSING, "image/*", null);
            fail("openTypedAssetFile opened a missing asset");
        } catch (FileNotFoundException e) {
            assertEquals(message, e.getMessage());
        }
    }

    private byte[] assetBytes() throws IOException {
        return read(context.getAssets().open(ASSET));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8192-byte chunks until read returns -1 at the end of the stream, then closes
        // the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
