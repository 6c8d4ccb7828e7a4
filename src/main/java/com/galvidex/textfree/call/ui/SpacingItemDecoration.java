/*
 * Sets each item's offsets from one spacing value and the list orientation. Only the trailing edge
 * adds space between neighbours, so adjacent items are separated by a single gap rather than two.
 */
package com.galvidex.textfree.call.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds spacing on three sides of each item. The leading edge (top when vertical, left when
 * horizontal) gets spacing only when parent.getChildAdapterPosition(view) returns 0.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Offset in pixels, the same value for every side that gets one.
     */
    private int spacing;

    private int orientation;

    public SpacingItemDecoration(final int spacing, final int orientation) {
        this.spacing = spacing;
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Anything other than RecyclerView.HORIZONTAL or VERTICAL throws, leaving the previous
        // orientation in place.
        if (orientation == RecyclerView.HORIZONTAL || orientation == RecyclerView.VERTICAL) {
            this.orientation = orientation;
        } else {
            throw new IllegalArgumentException("invalid orientation");
        }
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) {
            // The order is left, top, right, bottom; e.g. spacing 8 gives the first item 8,8,8,8
            // and each later item 8,0,8,8.
            outRect.set(
                    spacing,
                    parent.getChildAdapterPosition(view) == 0 ? spacing : 0,
                    spacing,
                    spacing);
        } else {
            outRect.set(
                    parent.getChildAdapterPosition(view) == 0 ? spacing : 0,
                    spacing,
                    spacing,
                    spacing);
        }
    }
}
