package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.Drawables;
import app.resources2.ResDrawable;

/**
 * Bubble shown under a selected recipient chip: the recipient's number, a remove button, and an
 * arrow pointing at the chip. Tapping the remove button reports a click, tapping the number
 * reports a dismissal.
 */
public class AvatarBubble extends LinearLayout {

    /**
     * Receives the bubble's remove and dismiss taps.
     */
    public interface AvatarBubbleClickListener {
        void onAvatarBubbleClicked(AvatarBubble avatarBubble);

        void onAvatarBubbleDismissed(AvatarBubble avatarBubble);
    }

    private final View arrow;
    private final TextView textView;
    private AvatarBubbleClickListener listener;

    public AvatarBubble(Context context) {
        this(context, null);
    }

    public AvatarBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        arrow = new View(context);
        arrow.setBackgroundResource(Drawables.adressing_name_tag_bubble);
        int arrowSize = Math.round(8 * getResources().getDisplayMetrics().density);
        addView(arrow, new LayoutParams(arrowSize * 2, arrowSize));

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(HORIZONTAL);
        body.setGravity(Gravity.CENTER_VERTICAL);
        body.setBackgroundResource(Drawables.adressing_name_tag_bubble);

        textView = new TextView(context);
        textView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAvatarBubbleDismissed(this);
            }
        });
        body.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ImageView removeButton = new ImageView(context);
        removeButton.setImageResource(ResDrawable.ic_close);
        removeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAvatarBubbleClicked(this);
            }
        });
        body.addView(removeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(body, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAvatarBubbleClickListener(AvatarBubbleClickListener listener) {
        this.listener = listener;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Places the arrow under the middle of the chip: the chip starts at chipX on screen and
     * halfChipWidth is half its width. The bubble window is shown at chipX, so the arrow sits at
     * halfChipWidth inside the bubble, centred.
     */
    public void setArrowLocation(int chipX, int halfChipWidth) {
        LayoutParams params = (LayoutParams) arrow.getLayoutParams();
        params.leftMargin = Math.max(0, halfChipWidth - params.width / 2);
        arrow.setLayoutParams(params);
    }
}
