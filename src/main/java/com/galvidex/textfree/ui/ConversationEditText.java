/*
 * An EditText for the conversation composer whose maximum height is recomputed on every measure
 * pass. The height comes from one of three sources: the window's visible display frame, a height
 * supplied by the Conversation activity, or a single line plus vertical padding. The two flags
 * choose the source, and the window height wins when both are set; each setter calls requestLayout
 * so the new cap takes effect. The view must live in a Conversation activity, because its context
 * is cast to that type, while cursorPosition is simply stored and returned for callers.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.galvidex.textfree.activities.Conversation;

public class ConversationEditText extends EditText
{
    private boolean useWindowHeight;

    private boolean useContextHeight;

    private int cursorPosition;

    public ConversationEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ConversationEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ConversationEditText(Context context)
    {
        super(context);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // A configuration change such as rotation can change the visible frame, so a re-measure is
        // forced to recompute the cap.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The cap has to be set before super.onMeasure so that this measurement already respects
        // it.
        updateMaxHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updateMaxHeight()
    {
        Rect rect = new Rect();
        Conversation context = (Conversation) getContext();
        int height;
        if (useWindowHeight)
        {
            context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            height = rect.height();
        }
        else if (useContextHeight)
        {
            height = context.getContextHeight();
        }
        else
        {
            // With neither flag set, the box is held to one line; for example, a line height of 40
            // px plus 10 px padding on top and bottom caps it at 60 px.
            height = getLineHeight() + getPaddingBottom() + getPaddingTop();
        }

        setMaxHeight(height);
    }

    public void setUseWindowHeight(boolean useWindowHeight)
    {
        this.useWindowHeight = useWindowHeight;
        requestLayout();
    }

    public void setUseContextHeight(boolean useContextHeight)
    {
        this.useContextHeight = useContextHeight;
        requestLayout();
    }

    public void setCursorPosition(int cursorPosition)
    {
        this.cursorPosition = cursorPosition;
    }

    public int getCursorPosition()
    {
        return cursorPosition;
    }
}
