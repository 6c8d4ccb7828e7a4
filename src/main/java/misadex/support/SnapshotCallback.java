package misadex.support;

import android.graphics.Bitmap;

/**
 * Receives the result of an asynchronous view capture.
 */
public interface SnapshotCallback {
    /**
     * @param bitmap - the captured bitmap
     * @param isVideoDraw - true if the video is drawn on the bitmap, false otherwise.
     */
    void onCaptured(Bitmap bitmap, boolean isVideoDraw);
}
