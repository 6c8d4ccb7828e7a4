/*
 * Displays a registration field's label as static text and collects no input, so getValue always
 * returns null and getView returns the label itself. setField must run before getFieldIdentifier,
 * which reads the stored field.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.galvidex.textfree.R;

import shared.FieldView;
import shared.RegistrationField;
import shared.TypefaceManager;

public class AdditionalRegistrationLabel extends LinearLayout implements FieldView
{
    private RegistrationField field;
    private PTextView label;
    public AdditionalRegistrationLabel(Context context)
    {
        super(context);
        this.inflate(context, R.layout.additional_registration_label, this);
        this.label = (PTextView) this.findViewById(R.id.tv_label);
        this.label.setTypeface(TypefaceManager.getInstance().getTypeface(1));
    }

    public void setField(RegistrationField field)
    {
        this.field = field;
        this.label.setText(field.getLabel());
    }

    @Override
    public Object getValue()
    {
        return null;
    }

    @Override
    public Object getView()
    {
        return this.label;
    }

    @Override
    public String getFieldIdentifier()
    {
        return field.getIdentifier();
    }
}
