/*
 * Draws the base image, then paints in its bottom-right corner either a badge with the friend
 * count or a placeholder bitmap. The count, the badge flag and the density flag are set beforehand
 * and read only during draw.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvidex.textfree.R;

/**
 * This ImageView will display a badge with the number of friends, or the
 * Facebook logo when the badge is hidden.
 * 
 */
public class FBFriendsImageView extends ImageView {
  private boolean badgeVisible;

  /**
   * Never above maxCount once set through setFriendCount.
   */
  private int friendCount;

  /**
   * Padding in pixels added on each side of the text bounds. Halves and quarters of it also shift
   * the badge and its nine-patch.
   */
  private static int horizontalPadding = 8;

  private static int verticalPadding = 3;

  private static int highDensityVerticalPadding = 5;

  private boolean highDensity;

  private static int maxCount = 999;

  public FBFriendsImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public FBFriendsImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FBFriendsImageView(Context context) {
    super(context);
  }

  public void setDensityHigh(boolean high) {
    this.highDensity = high;
  }

  /**
   * Counts over 999 are clamped, so 1500 shows as 999. Values of zero or below are kept as given.
   */
  public void setFriendCount(int count) {
    if (count <= maxCount) {
      this.friendCount = count;
    } else {
      this.friendCount = maxCount;
    }
  }

  public void setBadgeVisibility(boolean visible) {
    this.badgeVisible = visible;
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    Resources res = this.getContext().getResources();
    if (this.badgeVisible) {
      String txt = "" + this.friendCount; 
      
      NinePatchDrawable patches = (NinePatchDrawable) res.getDrawable(R.drawable.index_fb);
      Paint paint = new Paint();
      paint.setColor(res.getColor(R.color.badge_text_color));
      paint.setTextAlign(Paint.Align.CENTER);
      // Text sizes are in raw pixels, so the density flag picks between two fixed sizes.
      if (highDensity) {
        paint.setTextSize(14.0f);
      } else {
        paint.setTextSize(9.0f);
      }
      
      paint.setTypeface(Typeface.DEFAULT_BOLD);
      paint.setAntiAlias(true);
      Rect textBounds = new Rect();
      paint.getTextBounds(txt, 0, txt.length(), textBounds);
      // A negative inset grows the rectangle: text 20 by 10 becomes 36 by 16 at normal density.
      textBounds.inset(-horizontalPadding, highDensity ? -highDensityVerticalPadding : -verticalPadding);
      // Moves the padded box to the bottom-right corner, pushed 4 pixels past the right edge and 1
      // past the bottom. In a 100 by 50 view the 36 by 16 box lands at left 68, top 35.
      textBounds.offsetTo(this.getWidth() - textBounds.width() + horizontalPadding / 2, this.getHeight()
          - textBounds.height() + verticalPadding / 2);
      
      // The nine-patch is narrower than the padded box: 2 pixels in from the left and 4 in from
      // the right.
      patches.setBounds(textBounds.left + horizontalPadding / 4, textBounds.top, textBounds.right - horizontalPadding / 2,
          textBounds.bottom);
      patches.draw(canvas);
      
      float x = textBounds.centerX();
      int y = textBounds.centerY();
      // drawText takes y as the baseline, so the text is lowered from the box's center by the
      // vertical padding.
      canvas.drawText(txt, x, y + (highDensity ? highDensityVerticalPadding : verticalPadding), paint);
    } else {
      Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.fb_placeholder);
      // With no badge, the placeholder is drawn so its bottom-right corner meets the view's
      // bottom-right corner.
      canvas.drawBitmap(bm, this.getWidth() - bm.getWidth(), this.getHeight() - bm.getHeight(), null);
    }
  }
}
