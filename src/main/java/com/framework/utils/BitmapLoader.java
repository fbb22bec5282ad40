/*
 * Decodes image files at reduced size: calculateInSampleSize reads only the file's dimensions and
 * picks a power-of-two factor, and loadBitmap decodes with that factor.
 */
package com.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Downsampled decoding of image files.
 */
public class BitmapLoader {

    /**
     * The largest power of two that keeps both sides at least reqWidth x reqHeight; 1 if the
     * image is smaller or unreadable.
     */
    public static int calculateInSampleSize(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size is read, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        int halfWidth = options.outWidth / 2;
        int halfHeight = options.outHeight / 2;
        // Example: a 4000x3000 image for 1000x750 halves to 2000x1500. Factors 1 and 2 pass,
        // factor 4 gives 500 < 1000, so the result is 4, which decodes to exactly 1000x750.
        while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * @return the decoded bitmap, or null if the file cannot be decoded
     */
    public static Bitmap loadBitmap(String path, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
