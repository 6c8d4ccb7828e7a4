/*
 * Bitmap load callback: delivers the bitmap, or on failure its URL.
 */
package ad.api;

import android.graphics.Bitmap;

public interface BitmapListener {

    void onBitmapLoaded(Bitmap bitmap);

    void onError(String url);

}
