/*
 * Renders one registration field either as a tappable country picker or as a free-text box,
 * depending on whether the field carries a country list. setField must run before getValue,
 * getFieldIdentifier or a click, because each of them reads the stored field. setField also
 * decides which of the two views becomes visible, and getValue and getView later choose their view
 * by checking that visibility. Tapping the country view opens CountryList for a result with
 * request code 1032, passing along the country list, the field identifier and the text currently
 * shown.
 */
package com.galvidex.textfree.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.CountryList;

import java.util.ArrayList;

import shared.FieldView;
import shared.RegistrationField;
import shared.TypefaceManager;

public class AdditionalRegistrationDropdown extends LinearLayout implements View.OnClickListener, FieldView
{
    private RegistrationField field;
    private PTextView label;
    private PEditText editText;
    private PTextView countriesView;

    public AdditionalRegistrationDropdown(Context context)
    {
        super(context);
        this.inflate(context, R.layout.additional_registration_dropdown, this);

        this.label = (PTextView) this.findViewById(R.id.tv_label);
        this.label.setTypeface(TypefaceManager.getInstance().getTypeface(1));

        this.countriesView = (PTextView) this.findViewById(R.id.tv_countries);
        this.countriesView.setTypeface(TypefaceManager.getInstance().getTypeface(1));
        this.countriesView.setOnClickListener(this);

        this.editText = (PEditText) this.findViewById(R.id.et_content);
    }

    public void setField(RegistrationField field)
    {
        this.field = field;

        // The label is only switched to visible when the field has one; otherwise it keeps
        // whatever visibility the layout gave it.
        if (!TextUtils.isEmpty(field.getLabel()))
        {
            this.label.setVisibility(View.VISIBLE);
            this.label.setText(field.getLabel());
        }

        // A non-empty country list selects picker mode, and the edit text keeps its layout
        // visibility; an empty list selects the text box instead.
        if (field.getCountries().size() > 0)
        {
            this.countriesView.setVisibility(View.VISIBLE);
            // With no preset text, the hint is written into the picker as real text rather than as
            // a hint, which is why getValue compares against it.
            if (TextUtils.isEmpty(field.getText()))
            {
                if (!TextUtils.isEmpty(field.getHint()))
                {
                    this.countriesView.setText(field.getHint());
                }
            }
            else
            {
                this.countriesView.setText(field.getText());
            }
        }
        else
        {
            this.editText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(field.getText()))
            {
                this.editText.setText(field.getText());
            }
            if (!TextUtils.isEmpty(field.getHint()))
            {
                this.editText.setHint(field.getHint());
            }
        }
    }

    @Override
    public Object getValue()
    {
        // Which mode is active is read back from the visibility that setField set, not from the
        // field.
        if (this.countriesView.getVisibility() == View.VISIBLE)
        {
            // When the field came with preset text, whatever the picker now shows is returned,
            // even if it equals the hint.
            if (!TextUtils.isEmpty(field.getText()))
            {
                return this.countriesView.getText().toString();
            }
            else
            {
                // the hint still shown as text means nothing was picked
                return (field.getHint().equals(this.countriesView.getText().toString())) ? "" : this.countriesView.getText().toString();
            }
        }
        else
        {
            return this.editText.getText().toString();
        }
    }

    @Override
    public Object getView()
    {
        // Returns whichever of the two views setField made visible, so callers get the view that
        // actually holds the value.
        return this.countriesView.getVisibility() == View.VISIBLE ? this.countriesView : this.editText;
    }

    @Override
    public String getFieldIdentifier()
    {
        return field.getIdentifier();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_countries:
                Intent i = new Intent(this.getContext(), CountryList.class);
                // This cast succeeds only if getCountries returns an ArrayList at runtime.
                i.putStringArrayListExtra("country_list", (ArrayList<String>) field.getCountries());
                i.putExtra("started_from_additional_activity", true);
                i.putExtra("field_identifier", field.getIdentifier());
                // This may be the hint text if nothing has been picked yet.
                i.putExtra("country_name", this.countriesView.getText().toString());
                ((Activity) this.getContext()).startActivityForResult(i, 1032);
                break;
        }
    }
}
