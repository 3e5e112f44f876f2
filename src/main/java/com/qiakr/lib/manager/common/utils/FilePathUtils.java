/*
 * Turns a file or content uri string into a local file path, and decodes image files at a reduced
 * size. For a file uri, getFilePath returns the uri's path. For a content uri, it asks the content
 * resolver for the media data column, and otherwise it returns its input. decodeBitmap reads only
 * the image bounds first, then decodes once with a power-of-two sample size chosen from those
 * bounds.
 */
package com.qiakr.lib.manager.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FilePathUtils {

    /** a file:// or content:// uri as a file path; a plain path comes back as it is */
    public static String getFilePath(Context context, String source) {
        if (source == null) {
            return null;
        }
        // A plain path parses with no scheme, so neither branch below matches and the string
        // itself is returned at the end.
        Uri uri = Uri.parse(source);
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                // An empty cursor or a null first column falls through to returning the source,
                // and the finally block closes the cursor on every path.
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException e) {
                // no readable path column: the source is kept
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return source;
    }

    /**
     * Decodes the file scaled down by a power of two while it stays at least width x height.
     * null when the file is missing or no image.
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this first decodeFile only fills outWidth and outHeight
        // without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample while halving once more still meets both targets. A 4000x3000 file
        // for 1000x700 goes 1, 2, 4 and stops because 4000/8 is below 1000, so it decodes at
        // 1000x750. A zero or negative target keeps sample 1 and the full size.
        while (width > 0 && height > 0
                && options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
