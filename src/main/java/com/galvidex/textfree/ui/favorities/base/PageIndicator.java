/*
 * Turns the ImageView children of this layout into page dots: loadPageViews snapshots the children
 * into pageViews, setVisibleCount shows the first dots and hides the rest, and setSelectedItem
 * swaps the selected and unselected drawables. loadPageViews must run after the dots are added as
 * children, because both other methods work only on that snapshot and do nothing useful while it
 * is empty.
 */
package com.galvidex.textfree.ui.favorities.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvidex.textfree.R;

import java.util.ArrayList;
import java.util.List;

public class PageIndicator extends LinearLayout {

    private List<ImageView> pageViews = new ArrayList<ImageView>();

    private int selectedIndex;

    public PageIndicator(Context context) {
        super(context);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        getResources().getDrawable(R.drawable
                .favorites_page_indicator_selected);
        getResources().getDrawable(R.drawable
                .favorites_page_indicator_unselected);

        pageViews = new ArrayList<ImageView>();
    }

    public void loadPageViews() {
        // Clearing first lets a repeated call rebuild the snapshot instead of appending the same
        // children again.
        pageViews.clear();

        for (int i = 0; i < getChildCount(); i++) {
            // Every child must be an ImageView, or this cast throws.
            pageViews.add((ImageView) getChildAt(i));
        }
    }

    public void setVisibleCount(int visibleCount) {
        // Clamp so a count larger than the number of dots shows them all, e.g. 7 with 5 dots
        // becomes 5.
        if (visibleCount > pageViews.size()) {
            visibleCount = pageViews.size();
        }

        for (int i = 0; i < visibleCount; i++) {
            ImageView view = pageViews.get(i);
            view.setVisibility(View.VISIBLE);
        }

        // Dots past the count use GONE so they take no space; with 5 dots and a count of 3,
        // indices 3 and 4 are hidden.
        for (int i = visibleCount; i < pageViews.size(); i++) {
            ImageView view = pageViews.get(i);
            view.setVisibility(View.GONE);
        }
    }

    public void setSelectedItem(int index) {
        if (pageViews.isEmpty()) {
            return;
        }

        // An index past the end selects the last dot, e.g. 9 with 5 dots selects index 4.
        if (index >= pageViews.size()) {
            index = pageViews.size() - 1;
        }

        // selectedIndex can be out of range after loadPageViews reloads fewer dots, so it is reset
        // only when it still points at a dot.
        if (selectedIndex < pageViews.size()) {
            pageViews.get(selectedIndex).setImageResource(R.drawable
                    .favorites_page_indicator_unselected);
        }
        pageViews.get(index).setImageResource(R.drawable
                .favorites_page_indicator_selected);

        selectedIndex = index;
    }

}
