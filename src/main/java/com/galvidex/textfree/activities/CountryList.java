/*
 * Lets the user pick a country and returns the choice to the caller as an activity result. When
 * the intent carries a country_list extra, rows are plain names in a StringCountryAdapter and the
 * result is the chosen name, with any field_identifier echoed back. Otherwise rows are
 * PhoneNumberUtils country entries in a CountryAdapter, and the result is the country code, which
 * is also stored in ActiveCallTracker. An initial code or name extra preselects and scrolls to a
 * row. selectedIndex, read by both adapters, decides which row is highlighted and shows its
 * checkmark.
 */
package com.galvidex.textfree.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;

import java.util.ArrayList;
import java.util.List;

import shared.ActiveCallTracker;
import debug.Assertions;
import shared.BuildFlags;
import shared.PhoneNumber;
import shared.PhoneNumberUtils;
import shared.Verifier;

public class CountryList extends TFActivity implements AdapterView.OnItemClickListener {
	/**
	 * Holds either a StringCountryAdapter or a CountryAdapter; selectCountry and onItemClick cast
	 * to the matching type.
	 */
	private ArrayAdapter adapter;
	private String selectedCountryCode;
	private boolean startedFromAdditionalActivity;
	private ListView countryListView;
	/**
	 * Index of the highlighted row, or -1 when none. Both adapters compare it against each bound
	 * position.
	 */
	private int selectedIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.country_list_layout);

		 String string = getIntent().getStringExtra("extra_country_code");
		 String string2 = getIntent().getStringExtra("country_name");
		
		// The flag is read only when the extra is present; otherwise it stays false.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("started_from_additional_activity")) {
			startedFromAdditionalActivity = getIntent().getBooleanExtra("started_from_additional_activity", false);
		}
		
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("country_list")) {
			ArrayList<String> countries = getIntent().getStringArrayListExtra("country_list");
			adapter = new StringCountryAdapter(this , countries);
		} else {
			adapter = new CountryAdapter(this);
		}

		countryListView = (ListView) findViewById(R.id.country_list);
		countryListView.setAdapter(adapter);
		countryListView.setOnItemClickListener(this);

		// A country code takes precedence over a country name. The name lookup casts to
		// StringCountryAdapter, and the code lookup casts to CountryAdapter.
		if (!TextUtils.isEmpty(string)) {
			selectCountry(string, false);
		} else if (!TextUtils.isEmpty(string2)) {
			selectCountry(string2, true);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Setting the index here matters only until finish() closes the list.
		selectedIndex = position;
		Intent returnIntent = new Intent();
		// The adapter type decides the result: the else branch casts to CountryAdapter.
		if (adapter instanceof StringCountryAdapter) {
			returnIntent.putExtra("extra_country_name", (String) adapter.getItem(position));
			// Echoes the caller's field identifier so it can tell which field the chosen name
			// belongs to.
			if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("field_identifier"))
				returnIntent.putExtra("field_identifier", getIntent().getStringExtra("field_identifier"));
		} else {
			selectedCountryCode = ((CountryAdapter)adapter).getItem(position).getCountryCode();
			ActiveCallTracker.getInstance().setCountryCode(selectedCountryCode);
			returnIntent.putExtra("extra_country_code", selectedCountryCode);
		}
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public void checkLoggedState() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the search key, so the base class never handles it.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void selectCountry(String string, boolean byName) {
		if (byName) {
			selectedIndex = ((StringCountryAdapter) adapter).indexOfCountry(string);
		} else {
			selectedIndex = ((CountryAdapter) adapter).indexOfCountryCode(string);
		}
		// Scrolls the list to the preselected row. Its highlight comes from selectedIndex when the
		// adapter binds that row.
		countryListView.setSelection(selectedIndex);
	}

	class CountryAdapter extends ArrayAdapter<PhoneNumber> {
		private LayoutInflater inflater;

		public CountryAdapter(final Context context) {
			// Rows are the country entries supplied by PhoneNumberUtils.
			super(context, R.layout.country_item_layout, PhoneNumberUtils.getInstance().getCountries());

			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Compares codes case-insensitively and returns the first matching position, or -1 when no
		 * entry matches.
		 */
		public int indexOfCountryCode(String countryCode) {
			final int count = getCount();
			Assertions.check(BuildFlags.ENABLE_CHECKS && count > 0, "County count == 0; This should never happen");
			int index = -1;
			for (int i = 0; i < count; i++) {
				if (getItem(i).getCountryCode().equalsIgnoreCase(countryCode)) {
					index = i;
					break;
				}
			}
			Verifier.verify(BuildFlags.ENABLE_CHECKS && index >= 0, "Country code not found!; This should never happen");
			return index;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			return getItemView(position, convertView, parent);
		}

		private View getItemView(final int position, final View convertView, final ViewGroup parent) {
			View view = convertView;
			// Recycled views are reused; a new row is inflated only when none is supplied.
			if (view == null) {
				view = inflateItemView(parent);
			}

			TextView countryName = (TextView) view.findViewById(R.id.tv_country_name);
			ImageView checkmark = (ImageView) view.findViewById(R.id.check_mark);
			bindItemView(countryName, checkmark, position);
			return view;
		}

		private View inflateItemView(final ViewGroup parent) {
			return inflater.inflate(R.layout.country_item_layout, parent, false);
		}

		private void bindItemView(final TextView countryName, ImageView checkmark, int position) {
			final PhoneNumber country = getItem(position);
			Assertions.check(BuildFlags.ENABLE_CHECKS && country != null, "Country object is null in bindView()");
			Assertions.check(
					BuildFlags.ENABLE_CHECKS && !TextUtils.isEmpty(country.getDisplayName()) && !TextUtils.isEmpty(country.getIsoCode())
							&& !TextUtils.isEmpty(country.getPrefix()) && !TextUtils.isEmpty(country.getDisplayName()),
					"Country object has invalid data");

			final SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(country.toString());

			// Both branches set the checkmark, because a recycled view may still show the
			// checkmark from the row it last displayed.
			if (selectedIndex == position) {
				ssb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.pinger)), 0, ssb.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				checkmark.setVisibility(View.VISIBLE);
			} else {
				checkmark.setVisibility(View.GONE);
			}

			if (country.hasAvailableNumbers()) {
				// The suffix spans start one past the old end, skipping the leading space. For
				// example, a 10-character name gives a start of 11, so the smaller gray text
				// covers only the parenthesized part.
				final int length = ssb.length() + 1;
				ssb.append(" (" + PingerApplication.getInstance().getString(R.string.numbers_available) + ")");
				// The size of 14 is given in density-independent pixels because the second
				// argument is true.
				ssb.setSpan(new AbsoluteSizeSpan(14, true), length, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.gray)), length, ssb.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			Verifier.verify(BuildFlags.ENABLE_CHECKS && !TextUtils.isEmpty(ssb), "Setting empty or null text in bindView()");
			countryName.setText(ssb);
		}
	}

	class StringCountryAdapter extends ArrayAdapter<String> {
		private LayoutInflater inflater;
		private List<String> countries;

		public StringCountryAdapter(final Context context, List<String> countries) {
			super(context, R.layout.country_item_layout, countries);
			this.countries = countries;
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		public int indexOfCountry(String name) {
			final int count = getCount();
			Assertions.check(BuildFlags.ENABLE_CHECKS && count > 0, "County count == 0; This should never happen");
			// Returns the position of the first equal name, or -1 when the name is absent, from
			// the same list that backs the adapter.
			return countries.indexOf(name);
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			return getItemView(position, convertView, parent);
		}

		private View getItemView(final int position, final View convertView, final ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = inflateItemView(parent);
			}

			TextView countryName = (TextView) view.findViewById(R.id.tv_country_name);
			ImageView checkmark = (ImageView) view.findViewById(R.id.check_mark);
			bindItemView(countryName, checkmark, position);
			return view;
		}

		private View inflateItemView(final ViewGroup parent) {
			return inflater.inflate(R.layout.country_item_layout, parent, false);
		}

		private void bindItemView(final TextView countryName, ImageView checkmark, int position) {
			final String text = getItem(position);
			Assertions.check(BuildFlags.ENABLE_CHECKS && !TextUtils.isEmpty(text), "Country object has invalid data");

			final SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(text);

			// As in CountryAdapter, the checkmark is set explicitly in both branches so recycled
			// rows do not keep a stale mark.
			if (selectedIndex == position) {
				ssb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.pinger)), 0, ssb.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				checkmark.setVisibility(View.VISIBLE);
			} else {
				checkmark.setVisibility(View.GONE);
			}

			Verifier.verify(BuildFlags.ENABLE_CHECKS && !TextUtils.isEmpty(ssb), "Setting empty or null text in bindView()");
			countryName.setText(ssb);
		}
	}

}
