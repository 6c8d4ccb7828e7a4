/*
 * A contact-details row for one email address. setEmailDetails fills the type label and address,
 * and a tap on the row reports the stored address to the registered callbacks.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.Layouts;
import app.resources.ResourceIds;

import java.util.Locale;

public class EmailDetailsView extends LinearLayout implements View.OnClickListener {

    private TextView emailLabel;
    private TextView emailText;
    private View separator;

    private EmailDetailsCallbacks callbacks;
    /**
     * Kept from setEmailDetails so a click reports the same address that is shown. It stays null
     * until that call.
     */
    private String email;

    public interface EmailDetailsCallbacks {
        void onEmailClicked(String email);
    }

    public EmailDetailsView(Context context) {
        this(context, null);
    }

    public EmailDetailsView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EmailDetailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(Layouts.contact_details_email_row, this);

        emailLabel = findViewById(ResourceIds.email_label);
        emailText = findViewById(ResourceIds.email);
        separator = findViewById(ResourceIds.separator);

        findViewById(ResourceIds.contact_row_email).setOnClickListener(this);
    }

    public void setEmailDetails(String mailType, String email) {
        this.email = email;
        // The type label is lowercased in the default locale, and a null or empty type gives an
        // empty label.
        emailLabel.setText(!TextUtils.isEmpty(mailType) ? mailType.toLowerCase(Locale.getDefault()) : "");
        emailText.setText(email);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setEmailDetailsCallbacks has been called are dropped.
        if (callbacks == null) {
            return;
        }

        if (v.getId() == ResourceIds.contact_row_email) {
            callbacks.onEmailClicked(email);
        }
    }

    public void setEmailDetailsCallbacks(EmailDetailsCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * true shows the separator; false removes it from layout with GONE rather than just hiding it.
     */
    public void setSeparatorVisibility(boolean visible) {
        separator.setVisibility(visible ? VISIBLE : GONE);
    }
}
