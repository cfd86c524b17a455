package com.mivorio.dev623845.app649906;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * Everything after this prefix is an asset path, as PHOTO from PhotoIndexTest shows.
     */
    private static final String PREFIX = "content://com.mivorio.dev623845.app649906.provider.FileAssetProvider/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final Uri photo = Uri.parse(PREFIX + PhotoIndexTest.PHOTO);
    private final Uri missing = Uri.parse(PREFIX + "missing.jpg");

    private static byte[] read(InputStream in) throws Exception {
        // Closes the stream even when reading fails.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void opensGiveTheAssetsBytes() throws Exception {
        byte[] asset = read(RuntimeEnvironment.getApplication().getAssets().open(PhotoIndexTest.PHOTO));
        assertArrayEquals(asset, read(resolver.openAssetFileDescriptor(photo, "r").createInputStream()));
        AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(photo, "image/*", null);
        assertArrayEquals(asset, read(typed.createInputStream()));
    }

    @Test
    public void queryDescribesTheAssetWithItsSizeOnlyWhenKnown() {
        Cursor cursor = resolver.query(photo, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // _display_name and _data both hold just the file name, not the folders of the asset path.
        assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
        assertEquals(1829, cursor.getLong(cursor.getColumnIndex("_size")));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex("_data")));
        // For a missing asset the query still returns a cursor, but it has no _size column.
        assertFalse(resolver.query(missing, null, null, null, null).getColumnIndex("_size") >= 0);
    }

    @Test
    public void aMissingAssetIsNotFound() {
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message carries the full URI after "Unable to open file: ".
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }
}
