/*
 * A RelativeLayout that inflates the settings coach mark layout into itself and reports taps on
 * its close button to an optional listener. Every constructor inflates the same layout. The view
 * itself handles the button's clicks and forwards them to the listener set most recently.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvidex.textfree.R;

import debug.BuildConfigFlags;
import debug.Preconditions;

public class SettingsCoachMarkInboxView extends RelativeLayout implements View.OnClickListener {

    private CloseButtonClickListener closeButtonClickListener;

    public SettingsCoachMarkInboxView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public SettingsCoachMarkInboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public SettingsCoachMarkInboxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    /**
     * The layout is attached to this view, and only the close button inside it gets this view as
     * its click listener.
     */
    private void inflateLayout(Context context) {
        LayoutInflater
                .from(context)
                .inflate(R.layout.settings_coach_mark_inbox_layout, this)
                .findViewById(R.id.ib_close_settings_coach_mark)
                .setOnClickListener(this);
    }

    public void setCloseButtonClickListener(CloseButtonClickListener closeButtonClickListener) {
        this.closeButtonClickListener = closeButtonClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_close_settings_coach_mark:
                Preconditions.check(BuildConfigFlags.enabled && closeButtonClickListener != null, "settingsCoachMarkClickListener cannot be null");
                // With no listener set, a tap on close does nothing.
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onCloseButtonClick();
                }
                break;
        }
    }

    /**
     * Implemented by the owner of the view to learn of close taps; it is set through
     * setCloseButtonClickListener.
     */
    public interface CloseButtonClickListener {
        void onCloseButtonClick();
    }

}
