/*
 * Shows one registration field as a labelled single text box whose value is whatever the user has
 * typed. setField applies the field's label, maximum length, preset text and hint, and it must be
 * called before getFieldIdentifier, which reads the stored field.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.galvidex.textfree.R;

import shared.FieldView;
import shared.RegistrationField;
import shared.TypefaceManager;

public class AdditionalRegistrationEditText extends LinearLayout implements FieldView
{
    private RegistrationField field;
    private PTextView label;
    private PEditText editText;


    public AdditionalRegistrationEditText(Context context)
    {
        super(context);

        this.inflate(context, R.layout.additional_registration_edit_text, this);

        this.label = (PTextView) this.findViewById(R.id.tv_label);
        this.label.setTypeface(TypefaceManager.getInstance().getTypeface(1));

        this.editText = (PEditText) this.findViewById(R.id.et_content);

    }

    public void setField(RegistrationField field)
    {
        this.field = field;

        // An empty or null label hides the label view entirely; otherwise the label is shown with
        // its text.
        if (TextUtils.isEmpty(field.getLabel()))
        {
            this.label.setVisibility(View.GONE);
        }
        else
        {
            this.label.setVisibility(View.VISIBLE);
            this.label.setText(field.getLabel());
        }

        // This replaces any filters from the layout. The filter is applied before setText, so
        // preset text longer than the limit is cut too; for example, a max length of 10 keeps only
        // the first 10 characters.
        this.editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(field.getMaxLength())});
        this.editText.setText(field.getText());
        this.editText.setHint(field.getHint());
    }

    public String getText()
    {
        return this.editText.getText().toString();
    }

    @Override
    public Object getValue()
    {
        // Returns the typed text as a String, which is empty rather than null when nothing was
        // entered.
        return getText();
    }
    @Override
    public Object getView()
    {
        return this.editText;
    }

    @Override
    public String getFieldIdentifier()
    {
        return field.getIdentifier();
    }
}
