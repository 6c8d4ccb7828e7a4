package com.galvidex.textfree.call.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.volley.Request;

/**
 * An image view that shows the picture at a URL, loaded through {@link VolleyManager} and scaled
 * down to at most the size given in {@link #setMaxSize} (0 for no limit). Until the picture is
 * there it shows the default image, and the error image when the load fails. With alignTop the
 * picture fills the view and keeps its top edge; otherwise the view's own scale type applies.
 */
public class PingerNetworkImageView extends AppCompatImageView {

    /** Told when a picture was shown (at once from the cache, or after loading) or failed to load. */
    public interface ImageLoadListener {
        void onImageLoaded(boolean wasImmediate, Bitmap bitmap);

        void onImageLoadFailed();
    }

    private String url;
    private boolean alignTop;
    private int defaultImageResId;
    private int errorImageResId;
    private int maxWidth;
    private int maxHeight;
    private ImageLoadListener imageLoadListener;
    private Request<Bitmap> pendingRequest;
    private boolean reloadOnAttach;
    private ScaleType ownScaleType;

    public PingerNetworkImageView(Context context) {
        this(context, null);
    }

    public PingerNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PingerNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ownScaleType = getScaleType();
    }

    public void setImageUrl(String url) {
        setImageUrl(url, false);
    }

    /**
     * Shows the picture at url. A null or empty url cancels a pending load and clears the view.
     */
    public void setImageUrl(String url, boolean alignTop) {
        cancelPendingRequest();
        this.url = url;
        this.alignTop = alignTop;

        if (TextUtils.isEmpty(url)) {
            setImageDrawable(null);
            return;
        }

        VolleyManager volleyManager = VolleyManager.getInstance();
        Bitmap cached = volleyManager.getLruImageCache().getBitmap(VolleyManager.getImageCacheKey(url, maxWidth, maxHeight));
        if (cached != null) {
            showBitmap(cached);
            if (imageLoadListener != null) {
                imageLoadListener.onImageLoaded(true, cached);
            }
            return;
        }

        showResource(defaultImageResId);
        final String requestedUrl = url;
        pendingRequest = volleyManager.requestImage(url, maxWidth, maxHeight, bitmap -> {
            // A later setImageUrl wins over a load that was started before it.
            if (!TextUtils.equals(requestedUrl, this.url)) {
                return;
            }
            pendingRequest = null;
            showBitmap(bitmap);
            if (imageLoadListener != null) {
                imageLoadListener.onImageLoaded(false, bitmap);
            }
        }, error -> {
            if (!TextUtils.equals(requestedUrl, this.url)) {
                return;
            }
            pendingRequest = null;
            showResource(errorImageResId);
            if (imageLoadListener != null) {
                imageLoadListener.onImageLoadFailed();
            }
        });
    }

    public void setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
    }

    public void setErrorImageResId(int errorImageResId) {
        this.errorImageResId = errorImageResId;
    }

    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void setOnImageLoadListener(ImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        reloadOnAttach = pendingRequest != null;
        cancelPendingRequest();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (reloadOnAttach) {
            reloadOnAttach = false;
            setImageUrl(url, alignTop);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (alignTop) {
            applyTopAlignment();
        }
    }

    private void cancelPendingRequest() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }

    private void showResource(int resId) {
        setScaleType(ownScaleType);
        if (resId != 0) {
            setImageResource(resId);
        } else {
            setImageDrawable(null);
        }
    }

    private void showBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
        if (alignTop) {
            applyTopAlignment();
        } else {
            setScaleType(ownScaleType);
        }
    }

    /** Scales the picture to fill the view, centred across and cut at the bottom. */
    private void applyTopAlignment() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float scale = Math.max((float) viewWidth / drawable.getIntrinsicWidth(),
                (float) viewHeight / drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * scale) / 2f, 0f);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }
}
