/*
 * Once given a nonzero width-to-height ratio, this frame layout reshapes its measured size to
 * match the ratio by shrinking one side, then measures again with exact specs. A ratio of zero
 * leaves normal measuring untouched.
 */
package tv.melsadex.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AspectRatioFrameLayout extends FrameLayout {

    private float aspectRatio;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        // Skips the relayout when the ratio has not changed.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Resize the view to preserve the aspect ratio.
        if (aspectRatio == 0) {
            return;
        }

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        float viewAspectRatio = (float) measuredWidth / measuredHeight;
        // A positive value means the target is wider than the view. With a ratio of 16/9 and a
        // 1000 by 1000 measurement, the deformation is about 0.78, so the height becomes 562 and
        // the width stays 1000. The 1% tolerance avoids reshaping for tiny differences.
        float aspectDeformation = aspectRatio / viewAspectRatio - 1;

        // Don't enable scaling if difference in aspect ratios is <= 0.01
        if (Math.abs(aspectDeformation) <= 0.01f) {
            return;
        }

        if (aspectDeformation > 0) {
            measuredHeight = (int) (measuredWidth / aspectRatio);
        } else {
            measuredWidth = (int) (measuredHeight * aspectRatio);
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }
}
