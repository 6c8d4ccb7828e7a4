/*
 * A contact-details row for one phone number, with favorite, message and call buttons. bind stores
 * the number, its normalized form, the contact id and the favorite state, and shows them. Each
 * button then reports these stored values through PhoneNumberDetailsCallbacks, and a tap on the
 * number area acts like the call button. Clicks are ignored until setCallbacks supplies a
 * listener.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.Layouts;
import app.resources.ResourceIds;

import java.util.Locale;

public class PhoneNumberDetailsView extends LinearLayout {

    private TextView numberLabel;
    private TextView phoneNumberText;
    private ImageView favoriteButton;
    private View separator;

    /**
     * Local favorite state, flipped on each favorite tap and reset by bind.
     */
    private boolean favorite;
    private long contactId;

    private PhoneNumberDetailsCallbacks callbacks;
    private String phoneNumber;
    private String normalizedNumber;

    public interface PhoneNumberDetailsCallbacks {
        void onFavoriteToggled(long contactId, boolean isFavorite);

        void onMessageClicked(String phoneNumber);

        void onCallClicked(String phoneNumber, String normalizedPhoneNumber);
    }

    public PhoneNumberDetailsView(Context context) {
        this(context, null);
    }

    public PhoneNumberDetailsView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PhoneNumberDetailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(Layouts.contact_details_phone_row, this);

        numberLabel = findViewById(ResourceIds.number_label);
        phoneNumberText = findViewById(ResourceIds.phone_number);
        favoriteButton = findViewById(ResourceIds.contact_row_favorite);
        separator = findViewById(ResourceIds.separator);

        // The listeners are attached once and read the fields at click time, so a later bind
        // changes what they report.
        findViewById(ResourceIds.contact_row_favorite).setOnClickListener(this::onFavoriteClicked);
        findViewById(ResourceIds.contact_row_message).setOnClickListener(this::onMessageClicked);
        findViewById(ResourceIds.contact_row_call).setOnClickListener(this::onCallClicked);
        findViewById(ResourceIds.ll_number).setOnClickListener(this::onDetailsClicked);
    }

    private void onFavoriteClicked(View v) {
        if (callbacks != null) {
            // The flag flips before reporting, so the callback receives the new state. Example:
            // bound with false, the first tap reports true and the second reports false.
            favorite = !favorite;
            callbacks.onFavoriteToggled(contactId, favorite);
        }
    }

    private void onMessageClicked(View v) {
        if (callbacks != null) {
            callbacks.onMessageClicked(phoneNumber);
        }
    }

    private void onCallClicked(View v) {
        if (callbacks != null) {
            callbacks.onCallClicked(phoneNumber, normalizedNumber);
        }
    }

    /**
     * Reports exactly what the call button reports.
     */
    private void onDetailsClicked(View v) {
        if (callbacks != null) {
            callbacks.onCallClicked(phoneNumber, normalizedNumber);
        }
    }

    /**
     * Binds the phone number details view.
     *
     * @param phoneNumber the phone number.
     * @param normalizedPhoneNumber the normalized phone number.
     * @param phoneNumberType the number type.
     * @param contactId the contact id.
     * @param isFavorite if the number is set as favorite.
     * @param bold bolds the number
     */
    public void bind(Context context, String phoneNumber, String normalizedPhoneNumber, String phoneNumberType, long contactId, boolean isFavorite, boolean bold) {
        this.phoneNumber = phoneNumber;
        this.normalizedNumber = normalizedPhoneNumber;
        favorite = isFavorite;
        this.contactId = contactId;

        phoneNumberText.setText(phoneNumber);
        // Only ever sets bold; passing false leaves the current typeface as it is.
        if (bold) {
            phoneNumberText.setTypeface(null, Typeface.BOLD);
        }
        numberLabel.setText(!TextUtils.isEmpty(phoneNumberType) ? phoneNumberType.toLowerCase(Locale.getDefault()) : "");
        // The activated state shows the favorite flag as bound. onFavoriteClicked does not update
        // it.
        favoriteButton.setActivated(isFavorite);
    }

    public void setCallbacks(PhoneNumberDetailsCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setSeparatorVisibility(boolean visibility) {
        separator.setVisibility(visibility ? VISIBLE : GONE);
    }
}
