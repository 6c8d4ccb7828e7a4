/*
 * Registration item that only displays the bound field's label and carries no input value.
 */
package com.galvidex.textfree.ui.registration;

import android.content.Context;
import android.widget.LinearLayout;

import com.galvidex.textfree.R;
import com.galvidex.textfree.ui.PTextView;

import common.FontManager;
import common.RegistrationField;
import common.RegistrationItem;

/**
 * View intended for holding a label field of the additional registration info.
 */
public class AdditionalRegistrationLabel extends LinearLayout implements RegistrationItem {

    /**
     * Set by bind; getFieldIdentifier reads it, so bind must be called first.
     */
    private RegistrationField registrationField;

    private PTextView labelView;

    public AdditionalRegistrationLabel(Context context) {
        super(context);

        inflate(context, R.layout.additional_registration_label, this);

        labelView = (PTextView) findViewById(R.id.tv_label);
        labelView.setTypeface(FontManager.getInstance().getTypeface(1));
    }

    public void bind(RegistrationField registrationField) {
        this.registrationField = registrationField;

        // The label text is set without an emptiness check, unlike the other item views.
        labelView.setText(registrationField.getLabel());
    }

    @Override
    public Object getValue() {
        // A label has no value, so callers receive null here rather than text.
        return null;
    }

    @Override
    public Object getInputView() {
        // The label view itself stands in as the input view, since this item has no editable
        // field.
        return labelView;
    }

    @Override
    public String getFieldIdentifier() {
        return registrationField.getIdentifier();
    }

}
