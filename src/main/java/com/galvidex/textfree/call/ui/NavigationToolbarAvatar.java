/*
 * A toolbar avatar with an unread-count badge and a switch-account button. The host sets the
 * count, which hides the badge at zero and otherwise shows the number as formatted by BadgeUtils,
 * and wires the button's click listener and visibility.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.Layouts;
import app.resources.ResourceIds;

import com.galvidex.textfree.call.util.badge.BadgeUtils;

public class NavigationToolbarAvatar extends RelativeLayout {

    private TextView unreadCounter;
    private ImageView switchAccountButton;

    public NavigationToolbarAvatar(Context context) {
        this(context, null);
    }

    public NavigationToolbarAvatar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationToolbarAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(Layouts.navigation_toolbar_avatar_layout, this);
        unreadCounter = findViewById(ResourceIds.unread_message_counter);
        switchAccountButton = findViewById(ResourceIds.switch_account_button);
    }

    public void setUnreadCount(BadgeUtils discussionBadgeUtils, int count) {
        // Only a count of exactly zero hides the badge. Any other value is shown as text from
        // formatCount.
        if (count == 0) {
            unreadCounter.setVisibility(GONE);
        } else {
            unreadCounter.setVisibility(VISIBLE);
            unreadCounter.setText(discussionBadgeUtils.formatCount(count));
        }
    }

    public void setSwitchAccountButtonClickListener(OnClickListener clickListener) {
        switchAccountButton.setOnClickListener(clickListener);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and applies it to the button
     * unchanged.
     */
    public void setSwitchAccountButtonVisibility(int visibility){
        switchAccountButton.setVisibility(visibility);
    }

}
