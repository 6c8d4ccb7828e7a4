/*
 * Draws a sticky section header over the top of a contact list. The constructor inflates one
 * header view, sized to the display width and a 32dp height. On each draw pass, onDrawOver reads
 * the section title of the first visible row from ContactListAdapter. It shows a heart view for
 * "!" or the title text otherwise, then draws the header at the top of the list. When the next row
 * is a RecipientHeaderHolder, the header shifts upward so the incoming header appears to push it
 * out. The parent must use a LinearLayoutManager and a ContactListAdapter.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.ContactListAdapter;
import app.conversation3.RecipientHeaderHolder;
import app.resources.DimenRes;
import app.resources.Layouts;
import app.resources.ResourceIds;

public class SectionHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Fixed pixel size used for the layout params and for every measure and layout before drawing.
     */
    private int headerHeight;
    private int headerWidth;

    /**
     * Inflated without a parent, so it is never attached to the list; it is only drawn onto the
     * canvas.
     */
    private View headerView;
    private TextView letterView;
    private View heartView;
    private View separatorView;

    public SectionHeaderDecoration(final Context context) {
        headerView = (LayoutInflater.from(context)).inflate(Layouts.character_section_header, null);
        letterView = headerView.findViewById(ResourceIds.contact_section_letter);
        heartView = headerView.findViewById(ResourceIds.contact_section_heart);
        separatorView = headerView.findViewById(ResourceIds.seperator);

        final Point point = new Point();

        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Full display width in pixels, not the RecyclerView's own width.
        windowManager.getDefaultDisplay().getSize(point);
        headerWidth = point.x;
        headerHeight = context.getResources().getDimensionPixelSize(DimenRes.dimen_32dp);
        separatorView.getLayoutParams().width = headerWidth;

        headerView.setLayoutParams(new ViewGroup.LayoutParams(headerWidth, headerHeight));
    }

    @Override
    public void onDrawOver(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Nothing is drawn for an empty list, which also skips the position lookup below.
        if (parent.getAdapter().getItemCount() <= 0) {
            return;
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int currentHeaderPosition = linearLayoutManager.findFirstVisibleItemPosition();

        ContactListAdapter adapter = (ContactListAdapter) parent.getAdapter();
        String sectionText = adapter.getSectionTitle(currentHeaderPosition);

        // A null title or the "HEADER" marker means no sticky header this frame.
        if (sectionText != null && !"HEADER".equals(sectionText)) {
            if (sectionText.equals("!")) {
                heartView.setVisibility(View.VISIBLE);
                letterView.setVisibility(View.GONE);
            } else {
                heartView.setVisibility(View.GONE);
                letterView.setVisibility(View.VISIBLE);
                letterView.setText(sectionText);
            }

            // Second visible child, the row just below the first.
            View child = parent.getChildAt(1);
            View firstChild;
            int topHeader;
            // Push the sticky header up when a recipient header follows a partly scrolled-out first row
            if (child != null && (firstChild = parent.getChildAt(0)) != null
                    && firstChild.getTop() < 0 && firstChild.getBottom() < headerView.getHeight()
                    && parent.getChildViewHolder(child) instanceof RecipientHeaderHolder) {
                // Negative offset equal to the part of the first row already scrolled off; e.g.
                // header height 32 and first-row bottom 20 give -12, so only the lower 20 pixels
                // of the header show.
                topHeader = firstChild.getBottom() - headerView.getHeight();
            } else {
                topHeader = 0;
            }

            // Measured and laid out on each pass because no parent ever lays out this detached
            // view.
            headerView.measure(headerWidth, headerHeight);
            headerView.layout(0, 0, headerWidth, headerHeight);
            // save and restore keep the translation from affecting anything drawn after this
            // decoration.
            c.save();
            c.translate(0, topHeader);
            headerView.draw(c);
            c.restore();
        }
    }

}
