/*
 * Combines a country prefix label with a local number field that reformats itself as digits are
 * typed, and builds the full number from both. Picking a country through the dialog click callback
 * stores its code and updates the label from the shared country table. The same callback strips
 * the field to digits so the watcher formats it again, and marks the view dirty until setDirty
 * clears it. Each constructor starts the view with the US code.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvidex.common.store.Preferences;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.model.CountryItem;
import com.galvidex.textfree.call.util.helpers.AppUtils;
import com.galvidex.textfree.call.util.CountryCodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows a country prefix label next to a local number field. It also receives clicks from its own
 * country dialog, or from any country dialog it is set on as the click listener.
 */
public class PhoneNumberChooser extends RelativeLayout implements DialogInterface.OnClickListener {

    /**
     * Formats the field on each edit once it holds 4 to 25 digits. Longer input is cut to its
     * first 25 digits before formatting, and 3 or fewer digits are left as typed.
     */
    class PhoneNumberFormatWatcher implements TextWatcher
    {
        // Toggled around our own replace() so the resulting callback is skipped
        private boolean formatPending = true;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if(formatPending)
            {
                String originalPhoneNumber = s.toString();

                String currentPhoneNumber = AppUtils.phoneNumberHelper.stripNonDigits(originalPhoneNumber);
                if(currentPhoneNumber.length() > 3 && currentPhoneNumber.length() <= 25) {
                    // replace() calls this watcher again before it returns. That nested call
                    // reaches the else branch, sets the flag back to true and does no formatting,
                    // so the edit does not loop.
                    formatPending = (formatPending ? false : true);
                    String formattedPhoneNumber = AppUtils.phoneNumberFormatter.format(currentPhoneNumber);
                    phoneEditText.getText().replace(0,
                            phoneEditText.getText().length(),
                            formattedPhoneNumber);
                } else if(currentPhoneNumber.length() > 25) {
                    formatPending = (formatPending ? false : true);
                    // For example, 30 typed digits become their first 25 digits, formatted, and
                    // the last 5 are dropped.
                    String formattedPhoneNumber = AppUtils.phoneNumberFormatter.format(currentPhoneNumber.substring(0, 25));
                    phoneEditText.getText().replace(0,
                            phoneEditText.getText().length(),
                            formattedPhoneNumber);
                }
            } else {
                formatPending = (formatPending ? false : true);

            }

        }

    }

    private TextView countryPrefixView;
    private EditText phoneEditText;
    private PhoneNumberFormatWatcher phoneTextWatcher;

    private android.support.v7.app.b_2 countryDialog;

    private String countryCode;

    /**
     * Set only when a country is picked in onClick. Only setDirty clears it.
     */
    private boolean dirty;

    public PhoneNumberChooser(Context context) {
        super(context);
        initView(context);
    }

    public PhoneNumberChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PhoneNumberChooser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        removeAllViews();
        View v = inflate(context, R.layout.phone_number_chooser, this);

        countryPrefixView = (TextView)v.findViewById(R.id.tv_country_prefix);
        phoneEditText = (EditText)v.findViewById(R.id.et_phone_number);

        // Builds the field's filter array again from the filters it already has, so any set by the
        // layout are kept.
        List<InputFilter> list = new ArrayList<InputFilter>();
        if (phoneEditText.getFilters() != null) {
            Collections.addAll(list, phoneEditText.getFilters());
        }
        phoneEditText.setFilters(list.toArray(new InputFilter[list.size()]));

        phoneTextWatcher = new PhoneNumberFormatWatcher();
        phoneEditText.addTextChangedListener(phoneTextWatcher);

        String defaultCode = "US";

        setCountryCode(defaultCode);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        setCountryCodeInternal(countryCode);
    }

    private void setCountryCodeInternal(String countryCode)
    {
        this.countryCode = countryCode;

        // The dial prefix is looked up by code in the shared country table, and the label is then
        // built from it.
        String countryPrefix = CountryCodes.getInstance().getPrefix(this.countryCode);
        setCountryPrefix(countryPrefix);
    }


    public String getPhonePrefix() {
        return getPhonePrefix(true);
    }

    public String getPhonePrefix(boolean withPlus) {
        String result = countryPrefixView.getText().toString();

        if (!withPlus) {
            // Drops the label's first character. A result without the plus sign depends on the
            // formatted label starting with that sign.
            result = result.substring(1);
        }

        return result;
    }

    public String getPhoneLocal() {
        return phoneEditText.getText().toString();
    }

    public String getPhoneNumber()
    {
        return getPhoneNumber(true);
    }

    public String getPhoneNumber(boolean pluslessFormat) {
        // Joins the label prefix, plus sign included, with the field text as displayed, formatting
        // characters and all. normalize does the cleanup, and the flag is passed through
        // unchanged.
        return AppUtils.phoneNumberHelper.normalize(getPhonePrefix() + getPhoneLocal(), pluslessFormat);
    }

    public EditText getPhoneEditText() {
        return phoneEditText;
    }

    public void setCountryPrefix(String countryPrefix) {
        // The resource string is a format pattern that takes the prefix as its only argument.
        String text = String.format(getContext().getString(R.string.country_code_selector_text), countryPrefix);
        countryPrefixView.setText(text);
    }

    public void dismissDialog() {
        if (countryDialog != null) {
            countryDialog.dismiss();
            // Set to null after dismissing, so onClick again accepts clicks from any dialog it is
            // the listener for.
            countryDialog = null;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is used as an index into the country list, so the dialog items must follow that
        // list's order. A dialog that reports clicks here is taken unless this view holds a
        // country dialog of its own and the click came from another one.
        if (countryDialog == null || dialog == countryDialog) {
            dirty = true;
            // which=0 picks the first country in the shared list. An index past the end of the
            // list throws.
            CountryItem countryItem = CountryCodes.getInstance().getCountries().get(which);
            setCountryCodeInternal(countryItem.getCode());
            String phoneNumber = AppUtils.phoneNumberHelper.stripNonDigits(phoneEditText.getText().toString());
            // setText runs the format watcher. Digits-only text with more than 3 digits is
            // therefore formatted again under the new prefix.
            phoneEditText.setText(phoneNumber);
            // Moves the caret to the end so typing continues after the last digit.
            phoneEditText.setSelection(phoneEditText.getText().length());
            phoneEditText.requestFocus();

            dismissDialog();
        }
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }


}
