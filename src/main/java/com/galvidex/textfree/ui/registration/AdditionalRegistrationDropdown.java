/*
 * Registration item that shows one of two inputs for a field: a tappable country text when the
 * field lists countries, otherwise a free-text edit box. bind chooses the mode by making one of
 * the two views visible, and getValue and getInputView then read whichever view is visible.
 * Tapping the country text opens CountryList for result code 1032, passing the countries, the
 * field identifier and the current text so the choice can be routed back to this field.
 */
package com.galvidex.textfree.ui.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.CountryList;
import com.galvidex.textfree.ui.PEditText;
import com.galvidex.textfree.ui.PTextView;

import java.util.ArrayList;

import common.FontManager;
import common.RegistrationField;
import common.RegistrationItem;

/**
 * View intended for holding a drop-down field of the additional registration info.
 */
public class AdditionalRegistrationDropdown extends LinearLayout implements View.OnClickListener,
        RegistrationItem {

    /**
     * Set by bind; getValue, getFieldIdentifier and onClick read it, so bind must be called before
     * any of them.
     */
    private RegistrationField registrationField;

    private PTextView labelView;
    private PTextView countriesView;
    private PEditText editText;

    public AdditionalRegistrationDropdown(final Context context) {
        super(context);
        inflate(context, R.layout.additional_registration_dropdown, this);

        labelView = (PTextView) findViewById(R.id.tv_label);
        labelView.setTypeface(FontManager.getInstance().getTypeface(1));

        countriesView = (PTextView) findViewById(R.id.tv_countries);
        countriesView.setTypeface(FontManager.getInstance().getTypeface(1));
        countriesView.setOnClickListener(this);

        editText = (PEditText) findViewById(R.id.et_content);
    }

    public void bind(final RegistrationField field) {
        registrationField = field;

        // An empty label leaves the label view with whatever visibility the layout gave it.
        if (!TextUtils.isEmpty(field.getLabel())) {
            labelView.setVisibility(VISIBLE);
            labelView.setText(field.getLabel());
        }

        // A non-empty country list selects dropdown mode; otherwise the edit text is used.
        if (field.getCountries().size() > 0) {
            countriesView.setVisibility(VISIBLE);

            // countriesView will contain the field's value if present,
            // otherwise its hint
            if (TextUtils.isEmpty(field.getValue())) {
                // With no value and no hint, the country text keeps its inflated text.
                if (!TextUtils.isEmpty(field.getHint())) {
                    countriesView.setText(field.getHint());
                }
            } else {
                countriesView.setText(field.getValue());
            }
        } else {
            editText.setVisibility(VISIBLE);

            if (!TextUtils.isEmpty(field.getValue())) {
                editText.setText(field.getValue());
            }

            if (!TextUtils.isEmpty(field.getHint())) {
                editText.setHint(field.getHint());
            }
        }
    }

    @Override
    public Object getValue() {
        // Visibility set in bind decides which view the value comes from.
        if (countriesView.getVisibility() == VISIBLE) {
            // With a stored value the shown text is returned as is; without one, text equal to the
            // hint means nothing was chosen and yields "". E.g. hint "Country", no value, text
            // still "Country" gives ""; after picking "Chile" it gives "Chile".
            return !TextUtils.isEmpty(registrationField.getValue()) ?
                    countriesView.getText().toString() : registrationField.getHint().equals(
                    countriesView.getText().toString()) ? "" : countriesView.getText()
                    .toString();
        }

        return editText.getText().toString();
    }

    @Override
    public Object getInputView() {
        // Returns the view that bind made visible, so callers get the one the user actually edits.
        return countriesView.getVisibility() == VISIBLE ? countriesView : editText;
    }

    @Override
    public String getFieldIdentifier() {
        return registrationField.getIdentifier();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.tv_countries:
                Intent countryListIntent = new Intent(getContext(), CountryList.class);
                // The cast requires getCountries to return an ArrayList, or it throws.
                countryListIntent.putStringArrayListExtra("country_list",
                        (ArrayList<String>) registrationField.getCountries());
                countryListIntent.putExtra("started_from_additional_activity", true);
                countryListIntent.putExtra("field_identifier", registrationField.getIdentifier());
                // Sends the current text, which may still be the hint when nothing has been
                // chosen.
                countryListIntent.putExtra("country_name", countriesView.getText()
                        .toString());
                ((Activity) getContext()).startActivityForResult(countryListIntent, 1032);
                break;
        }
    }
}
