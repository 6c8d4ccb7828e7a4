/*
 * Registration item that shows an optional label above an edit box whose value, hint and maximum
 * length come from the bound field. getValue returns the typed text, and getFieldIdentifier ties
 * it back to the field.
 */
package com.galvidex.textfree.ui.registration;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.galvidex.textfree.R;
import com.galvidex.textfree.ui.PEditText;
import com.galvidex.textfree.ui.PTextView;

import common.FontManager;
import common.RegistrationField;
import common.RegistrationItem;

/**
 * View intended for holding a generic EditText field of the additional registration info.
 */
public class AdditionalRegistrationEditText extends LinearLayout implements RegistrationItem {

    /**
     * Set by bind; getFieldIdentifier reads it, so bind must be called first.
     */
    private RegistrationField registrationField;

    private PTextView labelView;

    private PEditText editText;

    public AdditionalRegistrationEditText(final Context context) {
        super(context);
        inflate(context, R.layout.additional_registration_edit_text, this);

        labelView = (PTextView) findViewById(R.id.tv_label);
        labelView.setTypeface(FontManager.getInstance().getTypeface(1));

        editText = (PEditText) findViewById(R.id.et_content);
    }

    public void bind(final RegistrationField field) {
        registrationField = field;

        // Both branches set visibility, so rebinding a field without a label hides a label left
        // from an earlier bind.
        if (TextUtils.isEmpty(field.getLabel())) {
            labelView.setVisibility(GONE);
        } else {
            labelView.setVisibility(VISIBLE);
            labelView.setText(field.getLabel());
        }

        // Replaces any existing input filters with a single length limit; a maximum length of 0
        // lets nothing be typed.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(field.getMaxLength())});

        // Value and hint are set on every bind, overwriting text from a previous field.
        editText.setText(field.getValue());
        editText.setHint(field.getHint());
    }

    @Override
    public Object getValue() {
        // Always a String, empty when nothing is typed.
        return getText();
    }

    public String getText() {
        return editText.getText().toString();
    }

    @Override
    public Object getInputView() {
        return editText;
    }

    @Override
    public String getFieldIdentifier() {
        return registrationField.getIdentifier();
    }

}
