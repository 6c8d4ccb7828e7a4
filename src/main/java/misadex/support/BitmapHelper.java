/*
 * Captures ad views as bitmaps and loads remote images into bitmaps of bounded size. A delayed
 * capture posts to the main thread and draws the given view, or the current activity's root view,
 * into an ARGB bitmap. For a video player view it also copies the video surface with PixelCopy,
 * asynchronously, and paints it over the view image before the callback runs. Image loading
 * converts dp to pixels, clamps the size to ad limits and hands the request to Glide; if starting
 * the request throws, it retries once with the configured context.
 */
package misadex.support;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.video.VideoPlayerView;

import java.io.ByteArrayOutputStream;

import ad.api.BitmapListener;
import app.misadex.log.AdLog;
import ad.types.AdDimensions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class BitmapHelper {

    private static Bitmap captureView(View view, int width, int height) {
        // Each size is raised to at least 1 because Bitmap.createBitmap rejects zero or negative
        // dimensions, so a view that has not been laid out (0 x 0) yields a blank 1 x 1 bitmap
        // instead of an exception.
        Bitmap viewBitmap = Bitmap.createBitmap(width > 0 ? width : 1, height > 0 ? height : 1, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(viewBitmap);
        view.draw(canvas);
        return viewBitmap;
    }

    // overlay the two bitmaps (one for the view, and one for the video surface)
    private static Bitmap overlayBitmap(Bitmap firstBitmap, Bitmap secondBitmap) {
        // The result takes the first bitmap's size, so any part of the second bitmap that falls
        // outside it is cut off.
        Bitmap overlayBitmap = Bitmap.createBitmap(firstBitmap.getWidth(), firstBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlayBitmap);
        canvas.drawBitmap(firstBitmap, new Matrix(), null);

        // draw the scaled second bitmap vertically centered on the overlay bitmap
        Matrix center = new Matrix();
        final float scale = 0.8f;
        // Scaling to 80% about the second bitmap's own centre keeps it centred on its original
        // horizontal position.
        center.setScale(scale, scale, secondBitmap.getWidth() * 0.5f, secondBitmap.getHeight() * 0.5f);
        // The shift uses integer division: a first height of 1000 and a second height of 600 move
        // the image 200 pixels down, and a taller second bitmap gives a negative shift.
        center.postTranslate(0, (firstBitmap.getHeight() - secondBitmap.getHeight()) / 2);
        canvas.drawBitmap(secondBitmap, center, null);

        return overlayBitmap;
    }

    public static String encodeToBase64(Bitmap image) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOS);
        byte[] byteArray = byteArrayOS.toByteArray();
        // Base64.DEFAULT inserts line breaks into long output.
        String imageB64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return imageB64;
    }

    public static boolean isValidBitmap(Bitmap b) {
        return null != b && b.getWidth() > 0 && b.getHeight() > 0;
    }

    private static void onPixelCopyResult(Bitmap viewBitmap, Bitmap surfaceBitmap, SnapshotCallback callback, int i) {
        // Only a successful copy yields the merged image with true; any PixelCopy error code still
        // delivers the plain view snapshot, flagged false.
        if (i == PixelCopy.SUCCESS) {
            callback.onCaptured(overlayBitmap(viewBitmap, surfaceBitmap), true);
        } else {
            callback.onCaptured(viewBitmap, false);
        }
    }

    /**
     * Takes a screen snapshot of the given view, or of the current activity's root view if none is given.
     * For a VideoPlayerView, the video surface is copied with PixelCopy and drawn over the view snapshot.
     *
     * @param appView view to capture, or null for the current activity's root view
     * @param callback Callback for receiving screen snapshot
     */
    private static void captureViewBitmap(View appView, SnapshotCallback callback) {

        if (null == appView) {
            Activity activity = AdManager.getConfig().getActivity();
            if (null != activity) {
                appView = activity.getWindow().getDecorView().getRootView();
            }
        }
        // This is reached when no view was passed and the config holds no activity; the callback
        // still fires, with null and false.
        if (null == appView) {
            callback.onCaptured(null, false);
            return;
        }

        Bitmap viewBitmap;
        try {
            viewBitmap = captureView(appView, appView.getWidth(), appView.getHeight());
        } catch (Exception e) {
            // OutOfMemory or other Exceptions are possible
            callback.onCaptured(null, false);
            return;
        }

        if (appView instanceof VideoPlayerView) {
            VideoPlayerView videoView = (VideoPlayerView) appView;
            SurfaceView surfaceView = videoView.getMediaPlayerView();
            if (surfaceView != null) {
                int width = surfaceView.getWidth();
                int height = surfaceView.getHeight();
                try {
                    // Creating the bitmap throws for a zero-sized surface as well as when memory
                    // runs out; either way the catch falls through to the view-only result.
                    final Bitmap surfaceBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // The copy completes later on the view's handler, and returning here stops the
                    // view-only callback below from also firing.
                    PixelCopy.request(surfaceView, surfaceBitmap, i -> onPixelCopyResult(viewBitmap, surfaceBitmap, callback, i), appView.getHandler());
                    return;
                } catch (Exception e) {
                    // OutOfMemory or other Exceptions are possible
                }
            }
        }

        // captured view bitmap without VideoView surface if available
        callback.onCaptured(viewBitmap, false);
    }

    public static void loadImage(final Context context, final String url, int widthDp, int heightDp,
                                 BitmapListener listener) {
        int width = DeviceUtils2.dpToPx(widthDp);
        int height = DeviceUtils2.dpToPx(heightDp);
        loadImageClamped(context, url, width, height, listener);
    }

    public static void loadImageClamped(final Context context, final String url, int width, int height,
                                        BitmapListener listener) {
        // The width is clamped to the range from 0 to the banner width in pixels, and the height
        // to the range from 0 to the LREC height, so a negative width becomes 0.
        width = Math.min(Math.max(0, width), DeviceUtils2.dpToPx(AdDimensions.bannerAdWidth));
        height = Math.min(Math.max(0, height), DeviceUtils2.dpToPx(AdDimensions.lrecAdHeight));
        loadImageInternal(context, url, width, height, listener, true);
    }

    private static void loadImageInternal(Context context, String url, int width, int height,
                                          BitmapListener listener, boolean retry) {
        try {
            CustomTarget<Bitmap> target = new CustomTarget<Bitmap>(width, height) {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    AdLog.debugLog(AdLog.LogArea.BASIC, "[BitmapHelper][onLoadFailed]");
                    listener.onError("Load image failed!");
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                    // The listener receives a copy, separate from the bitmap Glide manages and may
                    // reuse once the target is cleared; if the config is null, the copy falls back
                    // to ARGB_8888.
                    Bitmap copy = resource.copy(resource.getConfig() != null ? resource.getConfig() : Bitmap.Config.ARGB_8888, resource.isMutable());
                    AdLog.debugLog(AdLog.LogArea.BASIC, "[BitmapHelper][onResourceReady] width: " + copy.getWidth() + " height: " + copy.getHeight() + " size: " + copy.getAllocationByteCount());
                    listener.onBitmapLoaded(copy);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    AdLog.debugLog(AdLog.LogArea.BASIC, "[BitmapHelper][onLoadCleared]");
                    // A cleared load reaches the listener as an error, the same way a failure
                    // does.
                    listener.onError("Image cleared!");
                }
            };
            RequestBuilder<Bitmap> request = Glide.with(context).asBitmap()
                    .load(url)
                    .skipMemoryCache(true)
                    .override(width, height);
            request.into(target);
        } catch (Exception exception) {
            // There is only one retry: the retry passes false, so a second exception goes to
            // onError with its message instead of recursing.
            if (retry) {
                Context tfaContext = AdManager.getConfig().getContext();
                loadImageInternal(tfaContext, url, width, height, listener, false);
            } else {
                listener.onError(exception.getMessage());
            }
        }
    }

    /**
     * Takes a screen capture of the specified view after a delay.
     *
     * @param view     Specified view.
     * @param delay    Amount of time to wait before starting screen capture.
     * @param callback Callback receiving the captured bitmap.
     */
    public static void captureViewDelayed(final View view, long delay, final SnapshotCallback callback) {
        // The delay is in milliseconds, and the capture runs on the main thread, where drawing a
        // view is allowed.
        ThreadUtils2.postToMainDelayed(() -> BitmapHelper.captureViewBitmap(view, callback), delay);
    }
}
