package com.galvidex.textfree.call.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.galvidex.base.media.helpers.BitmapUtils;
import com.galvidex.base.media.helpers.ImageHelper;
import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.textfree.call.util.video.VideoPathGenerator;
import com.galvidex.utilities.stream.StreamUtils;

/**
 * Decodes a picture picked in the gallery (a content URI) into a temporary PNG file off the main
 * thread, and reports the file's path, or the failure, to its callback on the main thread.
 */
public class PhotoDecodeTask extends AsyncTask<Void, Void, String> {

    /** The largest width and height the picture is decoded at. */
    private static final int MAX_SIZE = 1024;

    public interface Callback {
        void onPhotoDecoded(String photoPath);

        void onPhotoDecodeFailed();
    }

    private final Callback callback;
    private final Uri uri;
    private final BitmapUtils bitmapUtils;

    /**
     * The context, stream, video-path, image and link helpers are taken as the photo picker
     * passes them; the decoding needs only the bitmap utils.
     */
    public PhotoDecodeTask(Context context, Callback callback, Uri uri, BitmapUtils bitmapUtils, StreamUtils streamUtils,
                           VideoPathGenerator videoPathGenerator, ImageHelper imageHelper, LinkHelper linkHelper) {
        this.callback = callback;
        this.uri = uri;
        this.bitmapUtils = bitmapUtils;
    }

    @Override
    protected String doInBackground(Void... params) {
        Bitmap bitmap = bitmapUtils.decodeFromUri(MAX_SIZE, MAX_SIZE, uri, 0);
        return bitmap != null ? bitmapUtils.saveToTempFile(bitmap) : null;
    }

    @Override
    protected void onPostExecute(String photoPath) {
        if (photoPath != null) {
            callback.onPhotoDecoded(photoPath);
        } else {
            callback.onPhotoDecodeFailed();
        }
    }
}
