/*
 * Adds image-specific validation to media uploads: before sending, the image may be decoded at a
 * target size, rotated as its EXIF data says and re-encoded as PNG into body. MediaUploadRequest
 * calls validateFile during prepareConnection and then streams body if set, or the original file
 * otherwise. Subclasses supply the target dimensions, the size limit and whether to always
 * re-encode.
 */
package media.upload;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galvidex.base.media.helpers.BitmapUtils;
import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.utilities.media.ContentTypeParser;
import com.galvidex.utilities.media.MediaUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public abstract class ImageUploadRequest extends MediaUploadRequest {

    /** Serializes bitmap decoding across all image uploads. */
    private static final Object DECODE_LOCK = new Object();

    private BitmapUtils bitmapUtils;

    public ImageUploadRequest(int tag, String url, String filePath, BitmapUtils bitmapUtils,
                              MediaUtils mediaUtils, CrashlyticsLogger logger, ContentTypeParser contentTypeParser) {
        super(tag, url, filePath, mediaUtils, logger, contentTypeParser);
        this.bitmapUtils = bitmapUtils;
    }

    protected abstract int getTargetWidth();

    protected abstract int getTargetHeight();

    protected abstract long getMaxSize();

    protected boolean shouldCompress() {
        return false;
    }

    @Override
    protected void validateFile() throws IOException {
        // A limit of -1 turns off every check; body is left as is and the raw file is streamed.
        if (getMaxSize() == -1) {
            return;
        }
        if (!TextUtils.isEmpty(filePath)) {
            // Bitmap decoding is serialized on a shared lock
            synchronized (DECODE_LOCK) {
                File file = new File(filePath);
                // Re-encodes when forced or when the file is at least one eighth of the limit;
                // with a limit of 8000 bytes, files of 1000 bytes or more are re-encoded.
                if (shouldCompress() || file.length() >= getMaxSize() / 8) {
                    Bitmap img = null;
                    try {
                        img = bitmapUtils.decodeStream(getTargetWidth(), getTargetHeight(), null, filePath);
                        // A null result means the file could not be decoded as an image, so the
                        // upload fails with an IOException.
                        if (img == null) {
                            throw new IOException("Cannot decode image, path: " + filePath);
                        }
                        img = bitmapUtils.applyExifRotation(null, filePath, img);
                        ByteArrayOutputStream bs = new ByteArrayOutputStream();
                        // PNG is lossless and ignores the quality value; the result can be larger
                        // than the source file, which is why the size check below follows.
                        img.compress(Bitmap.CompressFormat.PNG, 100, bs);
                        body = bs.toByteArray();
                        img.recycle();
                    } catch (OutOfMemoryError e) {
                        if (img != null) {
                            img.recycle();
                        }
                        body = null;
                    }
                }
            }
        }
        // The size limit is checked only against re-encoded bytes; with no body, the path must be
        // non-empty and point to an existing file.
        if (body == null || body.length <= getMaxSize()) {
            if (body == null && (filePath == null || TextUtils.isEmpty(filePath)
                    || !new File(filePath).exists())) {
                throw new IllegalArgumentException("File doesn't exist or file path is empty, path: "
                        + filePath);
            }
        } else {
            throw new IllegalArgumentException("Maximum size: " + getMaxSize());
        }
    }
}
