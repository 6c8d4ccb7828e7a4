package com.galvidex.textfree.call.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Link movement method that reports link touches to subclasses and does not open a link when the
 * press turned into a long click; set it also as the view's long click listener for that.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod implements View.OnLongClickListener {

    private static CustomLinkMovementMethod instance;

    private boolean longClicked;

    public static CustomLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new CustomLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            longClicked = false;
        }
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_CANCEL) {
                onLinkTouch(false);
            }
            return super.onTouchEvent(widget, buffer, event);
        }

        ClickableSpan span = findSpan(widget, buffer, event);
        if (span == null) {
            return super.onTouchEvent(widget, buffer, event);
        }
        if (action == MotionEvent.ACTION_DOWN) {
            onLinkTouch(true);
            return true;
        }
        onLinkTouch(false);
        if (!longClicked) {
            if (span instanceof URLSpan) {
                onUrlClicked((URLSpan) span, widget);
            } else {
                span.onClick(widget);
            }
        }
        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        // Not consumed, so the view still shows its context menu.
        longClicked = true;
        return false;
    }

    /**
     * Opens the link; subclasses may handle the URL themselves.
     */
    protected void onUrlClicked(URLSpan urlSpan, TextView widget) {
        urlSpan.onClick(widget);
    }

    /**
     * Called with true when a link is pressed and with false when the press ends.
     */
    protected void onLinkTouch(boolean pressed) {
    }

    private static ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        return spans.length == 0 ? null : spans[0];
    }
}
