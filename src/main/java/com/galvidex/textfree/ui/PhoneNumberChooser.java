/*
 * Compound view for entering a phone number as a country prefix plus a local number. initViews
 * inflates the layout, attaches a watcher that reformats the number as it is typed, and starts
 * with the US prefix. Picking a country in the single-choice dialog stores its code, rewrites the
 * prefix label, renormalizes the typed number and marks the view dirty. getFullNumber joins the
 * label text with the number field's text and passes the result to AppUtils.formatFullNumber, so
 * the outcome depends on what the country_code_selector_text format puts around the prefix.
 */
package com.galvidex.textfree.ui;

import android.app.AlertDialog;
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

import com.galvidex.textfree.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.ActiveCallTracker;
import util.AppUtils;
import util.PhoneNumber;
import util.PhoneNumberUtils;

public class PhoneNumberChooser extends RelativeLayout implements DialogInterface.OnClickListener {
	private TextView countryPrefixView;
	private EditText numberField;
	private AlertDialog countryDialog;
	private NumberTextWatcher numberWatcher;
	
	private String countryCode;
	private boolean dirty;

	public PhoneNumberChooser(Context context) {
		super(context);
		initViews(context);
	}

	public PhoneNumberChooser(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PhoneNumberChooser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		// Clears any children before inflating, so the layout is attached only once.
		removeAllViews();

		final View view = inflate(context, R.layout.phone_number_chooser, this);

		countryPrefixView = (TextView) view.findViewById(R.id.tv_country_prefix);
		numberField = (EditText) view.findViewById(R.id.et_phone_number);
		
		List<InputFilter> filters = new ArrayList<InputFilter>();
		if(numberField.getFilters() != null) {
			Collections.addAll(filters, numberField.getFilters());
		}
		
		numberField.setFilters(filters.toArray(new InputFilter[filters.size()]));
		
		numberWatcher = new NumberTextWatcher();
		numberField.addTextChangedListener(numberWatcher);

		// Sets the prefix label before any caller reads it, so getCountryPrefix on a new view
		// returns the US prefix text.
		setCountryCode("US");
	}

	public String getDefaultCountryCode() {
		return "US";
	}

	public void setCountryCode(String code) {
		applyCountryCode(code);
	}
	
	private void applyCountryCode(String code) {
		countryCode = code;
		setCountryPrefix(PhoneNumberUtils.getInstance().getPrefix(countryCode));
	}

	public String getCountryPrefix() {
		return getCountryPrefixText(true);
	}

	public String getCountryPrefixText(boolean fullValue) {
		String prefix = countryPrefixView.getText().toString();
		// With fullValue false the first character is dropped; for a label such as "+44" this
		// returns "44". An empty label would make substring throw.
		return fullValue ? prefix : prefix.substring(1);
	}

	public String getNumber() {
		return numberField.getText().toString();
	}

	public String getFullNumber() {
		return getFormattedNumber(true);
	}

	public String getFormattedNumber(boolean alreadyHasPlusPrepended) {
		return AppUtils.formatFullNumber(getCountryPrefix() + getNumber(), alreadyHasPlusPrepended);
	}

	public EditText getNumberField() {
		return numberField;
	}

	public void setCountryPrefix(String prefix) {
		String text = String.format(getContext().getString(R.string.country_code_selector_text),
		                            prefix);
		countryPrefixView.setText(text);
	}

	/**
	 * Does nothing while a dialog is already showing. The argument preselects that country's row,
	 * and this view receives the click.
	 */
	public void showCountryPicker(String countryCode) {
		if (!isCountryPickerShowing()) {
			AlertDialog.Builder b = new AlertDialog.Builder(getContext());
			b.setSingleChoiceItems(PhoneNumberUtils.getInstance().getCountryNames(),
			                       PhoneNumberUtils.getInstance().getCountryIndex(countryCode),
			                       this);
			countryDialog = b.create();
			countryDialog.setTitle(getResources().getString(R.string.select_country));
			countryDialog.show();
		}
	}

	public void dismissCountryPicker() {
		if (countryDialog != null) {
			countryDialog.dismiss();
			countryDialog = null;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clicks from any other dialog are ignored. which is used as an index into getCountries(),
		// so that list must be in the same order as the getCountryNames() list shown in the
		// dialog.
		if (dialog == countryDialog) {
			dirty = true;
			applyCountryCode(((PhoneNumber) PhoneNumberUtils.getInstance().getCountries().get(which)).getCode());

			// Setting the text fires NumberTextWatcher, which reformats it; the cursor is then
			// moved to the end and the field takes focus.
			String normalizeNumber = AppUtils.normalizeNumber(numberField.getText().toString());
			numberField.setText(normalizeNumber);
			numberField.setSelection(numberField.getText().length());
			numberField.requestFocus();

			dismissCountryPicker();
		}
	}

	public boolean isCountryPickerShowing() {
		return countryDialog != null && countryDialog.isShowing();
	}

	/**
	 * Overrides View.isDirty, so it reports the country-change flag rather than the view's redraw
	 * state.
	 */
	@Override
	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	class NumberTextWatcher implements TextWatcher {
		/**
		 * When true, the next change is treated as user input to reformat. After the watcher
		 * replaces the text itself, it flips to false so the change event caused by that replace
		 * is skipped, then flips back.
		 */
		private boolean skipNext = true;
		
		@Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

		@Override
		public void afterTextChanged(Editable s) {
			if (skipNext) {
				String number = AppUtils.normalizeNumber(s.toString());
				// Normalized numbers of 4 to 25 characters are formatted; longer ones are first
				// cut to their first 25, so 30 digits keep 25. Numbers of 3 or fewer stay as
				// typed, and no skip is armed.
				if (number.length() > 3 && number.length() <= 25) {
					skipNext = !skipNext;
					String formattedString = AppUtils.formatNumber(number);
					numberField.getText().replace(0,
					                              numberField.getText().length(),
					                              formattedString);
				} else if (number.length() > 25) {
					skipNext = !skipNext;
					String finalNumber = number.substring(0, 25);
					String formattedString = AppUtils.formatNumber(finalNumber);
					numberField.getText().replace(0,
					                              numberField.getText().length(),
					                              formattedString);
				}
			} else {
				// Consumes the event caused by the watcher's own replace and re-arms for the next
				// user edit.
				skipNext = !skipNext;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
}
