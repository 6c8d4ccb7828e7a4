/*
 * Decodes image files into bitmaps shrunk to about a requested size, and turns decoded bitmaps
 * upright using their orientation metadata. decodeFile and decodeFileScaled both pass to
 * decodeSampled. It reads only the image bounds, picks a power-of-two sample size for a cheap
 * decode, then rescales exactly if the result is still too big. applyExifRotation works on a
 * bitmap that is already decoded: it reads the EXIF tag and falls back to the media store
 * orientation column.
 */
package app.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils2 {

    private static final Bitmap decodeSampled(InputStream inputStream, String path, int requestedWidth,
            int requestedHeight, int fitMode) {
        // Decode image size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (TextUtils.isEmpty(path)) {
            BitmapFactory.decodeStream(inputStream, null, options);
        } else {
            BitmapFactory.decodeFile(path, options);
        }

        if (inputStream != null) {
            try {
                // The bounds pass has consumed the stream, so it is rewound for the second decode.
                // This needs a stream that supports mark and reset; a failed reset is only
                // printed.
                inputStream.reset();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        int width = options.outWidth;
        int height = options.outHeight;
        float widthRatio = (float) width / (float) requestedWidth;
        float heightRatio = (float) height / (float) requestedHeight;
        float computedExactScaleFactor;
        // Fit mode 0 fits the whole image inside the requested size; any other mode fills it
        if (fitMode == 0) {
            computedExactScaleFactor = Math.max(widthRatio, heightRatio);
        } else {
            computedExactScaleFactor = Math.min(widthRatio, heightRatio);
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Rounds the exact factor down to a power of two. A 3000x2000 image fit into 1000x1000 has
        // factor 3, and log2 of 3 floors to 1, so inSampleSize is 2. A factor below 1 gives 0,
        // which BitmapFactory treats as 1.
        options.inSampleSize = (int) Math.pow(2d, Math.floor(Math.log(computedExactScaleFactor) / Math.log(2)));
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inTempStorage = new byte[16 * 1024];
        Bitmap b;
        if (TextUtils.isEmpty(path)) {
            b = BitmapFactory.decodeStream(inputStream, null, options);
        } else {
            b = BitmapFactory.decodeFile(path, options);
        }
        // Sampling alone can leave the bitmap too big: the 3000x2000 example decodes at 1500x1000.
        // It is then rescaled from the original size by the exact factor, giving 1000x666. In fill
        // mode one side can stay larger than requested; 4000x2000 into 1000x1000 ends at
        // 2000x1000.
        if (b != null && (b.getWidth() > requestedWidth || b.getHeight() > requestedHeight)) {
            int newWidth = (int) Math.floor(width / computedExactScaleFactor);
            int newHeight = (int) Math.floor(height / computedExactScaleFactor);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, newWidth, newHeight, true);
            b.recycle();
            b = scaledBitmap;
        }
        return b;
    }

    public static final Bitmap decodeFile(String path, int requestedWidth, int requestedHeight) {
        return decodeFileScaled(path, requestedWidth, requestedHeight, 0);
    }

    public static final Bitmap decodeFileScaled(String path, int requestedWidth, int requestedHeight, int fitMode) {
        return decodeSampled(null, path, requestedWidth, requestedHeight, fitMode);
    }

    public static Bitmap applyExifRotation(Context context, Uri originalUri, String imageFilePath, Bitmap bitmap)
            throws IOException {
        if (bitmap == null) {
            return null;
        }
        // ExifInterface throws IOException when the file can't be read, and that exception reaches
        // the caller.
        int rotation = readExifOrientation(imageFilePath);
        // With no EXIF rotation, the media store is queried for the original URI if one is given,
        // otherwise for the path parsed as a URI. It also tries the path when the original URI
        // gave 0.
        if (rotation == 0) {
            Uri imageFileUri = Uri.parse(imageFilePath);
            Uri contentUri = originalUri != null ? originalUri : imageFileUri;
            rotation = queryExifOrientation(context, contentUri);
            if (rotation == 0 && originalUri != null) {
                rotation = queryExifOrientation(context, imageFileUri);
            }
        }

        if (rotation != 0) {
            Matrix m = new Matrix();
            m.preRotate(rotation);
            // Returns a new rotated bitmap; when rotation stays 0 the input instance is returned
            // unchanged.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        return bitmap;
    }

    private static int queryExifOrientation(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
            cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
            // Only the first row's orientation column is read; with no cursor or no rows the
            // method returns 0.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    private static int readExifOrientation(String imageFilePath) throws IOException {
        int rotation;
        ExifInterface exif = new ExifInterface(imageFilePath);
        // Only the three plain rotations map to degrees. A missing tag, normal orientation, and
        // flipped or transposed values all give 0.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotation = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotation = 180;

        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotation = 270;
        } else {
            rotation = 0;
        }
        return rotation;
    }


}
