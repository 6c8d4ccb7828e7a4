/*
 * An image view that shows a brand logo bitmap, scaled down to fit limits taken from the parent's
 * size. Scaling runs only once the view has a nonzero size; otherwise it is retried from
 * onSizeChanged, posted to the main thread, or from setBaseWidth. logoScaled prevents repeated
 * scaling of the same bitmap, and setAnimating suspends resizing while set. bindLogo controls only
 * visibility, from the BrandLogo settings.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import tv.melsadex.logger.Logger;
import tv.melsadex.adserver.adData.setting.components.BrandLogo;

public class BrandLogoView extends AppCompatImageView {

    /**
     * The unscaled source bitmap. The displayed bitmap is a scaled copy made from it.
     */
    protected Bitmap logoBitmap;
    /**
     * True after a successful resize. setImage and clearImage set it back to false.
     */
    protected boolean logoScaled;
    /**
     * Selects baseWidth instead of the parent height as the basis for the height limit.
     * onSizeChanged clears it after one use.
     */
    protected boolean fitToWidth;
    /**
     * Used for the height limit only when fitToWidth is true.
     */
    protected int baseWidth;
    /**
     * Bound to the main looper so that resizes posted from onSizeChanged run on the UI thread.
     */
    protected Handler mainHandler;
    protected boolean animating = false;

    //**********************************************************************************************
    //***************************************** CONSTRUCTORS ***************************************
    //**********************************************************************************************

    public BrandLogoView(Context context) {
        super(context);
        initHandler();
    }

    public BrandLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    public BrandLogoView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        initHandler();
    }


    private void initHandler() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    //**********************************************************************************************
    //******************************************** METHODS *****************************************
    //**********************************************************************************************

    public void bindLogo(BrandLogo brandLogo) {
        if(brandLogo == null) {
            setVisibility(GONE);
        } else {
            setVisibility(brandLogo.isDisplay() ? VISIBLE : GONE);
        }
    }

    public void clearImage(boolean force) {
        if(!force) {
            // Nothing is cleared when force is true.
            setImageResource(android.R.color.transparent);
            if(logoBitmap != null) {
                // The stored bitmap is the one passed to setImage, so the caller's bitmap is
                // recycled here and cannot be drawn again.
                logoBitmap.recycle();
                logoBitmap = null;
            }
            logoScaled = false;
            fitToWidth = false;
        }
    }

    public void setBaseWidth(final int width) {
        this.baseWidth = width;
        // Resizes with fitToWidth forced to true, so the new baseWidth sets the height limit. This
        // has no effect until a bitmap is set and the view has a size.
        if(!logoScaled) {
            resizeLogo(logoBitmap, true);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if(!logoScaled && logoBitmap != null && w > 0 && h > 0) {
            // Posting defers the resize until after the current layout pass, when getWidth and
            // getHeight report the new size that resizeLogo checks.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    resizeLogo(logoBitmap, fitToWidth);
                    // Later size changes use the parent height as the limit.
                    fitToWidth = false;
                }
            });
        }
    }

    public void setImage (Bitmap image, boolean fitToWidth) {
        if(image != null) {
            logoBitmap = image;
            logoScaled = false;
            this.fitToWidth = fitToWidth;
            // If the view has no size yet, this does nothing, and onSizeChanged or setBaseWidth
            // performs the scaling later.
            resizeLogo(logoBitmap, fitToWidth);
        }
    }

    private void resizeLogo(Bitmap image, boolean fitToWidth) {
        if(image != null && !animating) {
            try {
                if (getWidth() != 0 && getHeight() != 0) {
                    // Width is capped at 30% of the parent width and height at 15% of the parent
                    // height or of baseWidth. For a 1000x600 parent and a 400x200 logo (ratio 2):
                    // maxWidth is 300, so the logo becomes 300x150; maxHeight is 90, so it becomes
                    // 180x90. With fitToWidth and baseWidth 800, maxHeight is 120, giving 240x120.
                    final float maxWidth = 3f * ((View)getParent()).getWidth() / 10f;
                    final float maxHeight;
                    if(fitToWidth) {
                        maxHeight = 1.5f * baseWidth / 10f;
                    } else {
                        maxHeight = 1.5f * ((View) getParent()).getHeight() / 10f;
                    }
                    float ratio = (float) image.getWidth() / (float) image.getHeight();

                    int newWidth = image.getWidth();
                    int newHeight = image.getHeight();
                    if (newWidth > maxWidth) {
                        newWidth = (int) maxWidth;
                        newHeight = (int) (maxWidth / ratio);
                    }
                    if (newHeight > maxHeight) {
                        newHeight = (int) maxHeight;
                        newWidth = (int) (maxHeight * ratio);
                    }

                    // Filtering is off, so scaling uses nearest-neighbour sampling.
                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(image, newWidth, newHeight, false);
                    setImageBitmap(resizedBitmap);
                    logoScaled = true;
                }
            } catch (Throwable e) {
                Logger.d("BrandLogoView", "Unable to resize brand logo, e: " + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * While this is true, resizeLogo returns without scaling, so size changes during an animation
     * leave the current image as it is.
     */
    public void setAnimating (boolean animating) {
        this.animating = animating;
    }

}
