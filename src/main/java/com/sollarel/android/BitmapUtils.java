package com.sollarel.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public final class BitmapUtils
{
    // the largest power of 2 that keeps both sides at least the requested size
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // An image that already fits inside the requested size keeps 1.
        if (height > reqHeight || width > reqWidth)
        {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // For 1000x800 with 200x200 requested, halves 500x400 allow 2, then 4, then stop at 4:
            // the result is 250x200.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth)
                inSampleSize *= 2;
        }
        return inSampleSize;
    }

    // writes the bitmap as a JPEG to <external storage>/<folder>/<fileName>; a failure only loses the copy
    public static void saveBitmap(Bitmap bitmap, String folder, String fileName)
    {
        try
        {
            File dir = new File(Environment.getExternalStorageDirectory(), folder);
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            // JPEG keeps no alpha channel, so transparent pixels are not preserved.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
