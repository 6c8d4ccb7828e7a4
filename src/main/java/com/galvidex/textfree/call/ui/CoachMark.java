package com.galvidex.textfree.call.ui;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvidex.textfree.R;

/**
 * Base class for a custom coach mark
 */
public abstract class CoachMark extends RelativeLayout implements View.OnClickListener {

    public interface CoachMarkListener {
    }

    private CoachMarkListener closeListener;

    public CoachMark(Context context) {
        super(context);
        init(context);
    }

    public CoachMark(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CoachMark(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        // Runs from every constructor. It calls getLayoutResId while the subclass constructor body
        // has not yet run.
        LayoutInflater.from(context).inflate(getLayoutResId(), this);

        // must find this id w/in the given resource
        findViewById(R.id.ib_close_coach_mark).setOnClickListener(this);
    }

    /**
     * Called during construction, so it must not depend on subclass fields. The layout it names
     * must contain ib_close_coach_mark.
     */
    protected abstract int getLayoutResId();

    public void setCoachMarkCloseListener(CoachMarkListener closeListener) {
        this.closeListener = closeListener;
    }

    public abstract void onActionClicked(View view);

    public abstract Animator createAnimator();

    /**
     * Called by the fragment when the mark is closed or removed by identifier.
     */
    public abstract void cleanup();

    /**
     * @return true if currently valid for display, false if not valid
     */
    public abstract boolean isValid();

    /**
     * @return an identifier used by the container to find this coach mark
     */
    public abstract int getIdentifier();
}
