/*
 * Shows the app number with a share icon. Construction injects Analytics from the application
 * scope and inflates the layout, and a tap on the share icon logs a share_number event to
 * Firebase.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.Layouts;
import app.resources.ResourceIds;

import com.galvidex.analytics.base.Analytics;
import com.galvidex.analytics.firebase.provider.Firebase;
import com.galvidex.common.net.LookupKey;

import javax.inject.Inject;

import toothpick.Toothpick;

@LookupKey(key = "TIacAht3F9k0MOelN9pZFkRNbJZCM8yy69")
public class CopyShareView extends FrameLayout implements View.OnClickListener {

    public interface CopyShareListener {
    }

    /**
     * Set by Toothpick through the generated member injector during initView.
     */
    @Inject
    Analytics analytics;

    private TextView appNumberText;

    public CopyShareView(Context context) {
        this(context, null);
    }

    public CopyShareView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CopyShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Injection happens before the click listener is wired, so analytics is set before any tap
        // can reach onClick.
        Toothpick.openScope(context.getApplicationContext()).inject(this);
        LayoutInflater.from(context).inflate(Layouts.copy_share_layout, this);

        appNumberText = findViewById(ResourceIds.app_number_text_view);

        ImageView iv_app_number_share = findViewById(ResourceIds.iv_app_number_share);
        iv_app_number_share.setOnClickListener(this);
    }

    public void setOnCopyShareViewClickListener(final CopyShareListener copyShareViewClickListener) {
    }

    @Override
    public void onClick(View v) {
        // Only the share icon registers this listener, and the id check keeps any other view from
        // logging the event.
        if (v.getId() == ResourceIds.iv_app_number_share) {
            analytics.event("share_number").into(Firebase.INSTANCE).log();
        }
    }

}
