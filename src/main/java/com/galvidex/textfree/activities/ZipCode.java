/*
 * Asks for a zip code, stores it in the profile, requests available phone numbers for it, and
 * passes them to AssignNumber. If a zip is already stored, it is filled in and submitted as soon
 * as the screen is created. setZip() opens a progress dialog that dismissRequestingNumbers()
 * closes when a reply under code 2001 arrives. For any error message, the dialog is closed before
 * the reply is examined.
 */
package com.galvidex.textfree.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galvidex.common.util.Helper;
import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;
import com.galvidex.textfree.app.TFService;
import com.galvidex.textfree.beans.TFProfile;
import com.galvidex.textfree.net.requests.phone.ListAvailable;
import com.galvidex.textfree.util.PingerLogoHelper;

public class ZipCode extends TFActivity implements TextView.OnEditorActionListener, DialogInterface.OnClickListener {
	
	private ProgressDialog pdRequestingNumbers;
	private EditText etZip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zip_code);
		
		etZip = (EditText) findViewById(R.id.et_zip);
		etZip.setOnEditorActionListener(this);
		
		PingerLogoHelper.initPingerLogoHandler(this);
		
		String zip = TFService.getTFInstance().getProfile().getZipCode();
		// With no stored zip, the keyboard is forced visible; otherwise the stored value is filled
		// in and submitted without user action.
		if (TextUtils.isEmpty(zip)) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		} else {
			etZip.setText(zip);
			
			setZip();
		}
	}

	

	/**
	 * Setting the field to null makes later calls do nothing until setZip() opens a new dialog.
	 */
	protected void dismissRequestingNumbers() {
		if (pdRequestingNumbers != null) {
			pdRequestingNumbers.dismiss();
			pdRequestingNumbers = null;
		}
	}



	/**
	 * Empty input shows a required-field alert. A valid zip is saved to the profile, the request
	 * is submitted, and a non-cancelable dialog stays up until a reply arrives. Any other input
	 * shows the invalid-zip alert.
	 */
	protected void setZip() {
		String zip = etZip.getText().toString();
		if (zip.length() == 0) {
			Helper.showAlert(this, R.string.information_required);
		} else if (zipIsValid(zip)) {
			TFProfile profile = TFService.getTFInstance().getProfile();
			profile.setZipCode(zip);
			TFService.getTFInstance().setProfile(profile, true);
				
			ListAvailable laRequest = new ListAvailable(zip);
			laRequest.submit();
			
			pdRequestingNumbers = new ProgressDialog(this);
			pdRequestingNumbers.setMessage(getString(R.string.msg_requesting_numbers));
			pdRequestingNumbers.setCancelable(false);
			pdRequestingNumbers.show();
		} else {
			Helper.showAlert(this, R.string.error_invalid_zip_code);
		}
	}

	@Override
	public boolean onEditorAction(
			TextView v, 
			int actionId,
			KeyEvent event) {
			
		// A null event comes from a soft-keyboard action; otherwise only key-down triggers
		// setZip(). Returning false lets the default action proceed.
		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
			
			setZip();
		}
		
		return false;	
	}
	
	/**
	 * A zip is valid when it parses as an Integer and has exactly 5 characters: "94105" passes,
	 * "9410a" fails the parse and "941050" fails the length. An empty string reaches the parse and
	 * fails it.
	 */
	private boolean zipIsValid(
			String zip) {
		
		boolean isValid = false;
		
		if (zip.length() == 5 || zip.length() <= 0) {
			
			try {
				
				new Integer(zip);
				
				isValid = true;
				
			} catch (NumberFormatException e) { }
		} 
		
		return isValid;
	}
	
	@Override
	public boolean onSuccessMessage(Message msg) {
		boolean handled = false;
		switch (msg.what) {
		case 2001:
			dismissRequestingNumbers();	
			// msg.obj carries the reply; its phone numbers go to AssignNumber under the "numbers"
			// extra, with request code 1003.
			ListAvailable.Response laResponse = (ListAvailable.Response)msg.obj;
			String[] numbers = laResponse.getPhoneNumbers();
			Intent intent = new Intent(this, AssignNumber.class);
			intent.putExtra("numbers", numbers);
			startActivityForResult(intent, 1003);
			handled = true;
			break;
		}
		return handled ? handled : super.onSuccessMessage(msg);
	}



	@Override
	public boolean onErrorMessage(Message msg) {
		// The dialog is dismissed for every error message before the code is checked.
		dismissRequestingNumbers();
		
		switch(msg.what) {
		case 2001:
			switch (msg.arg1) {
			case -6:
				int err;
				
				switch (msg.arg2) {
				// arg2 123 gives the invalid-zip text; 122 and every other value give the generic
				// phone-number error text.
				case 123:
					err = R.string.error_invalid_zip_code;
					break;
				case 122:
					err = R.string.error_get_available_phone_numbers;
					break;
				default:
					err = R.string.error_get_available_phone_numbers;
					break;
				}
				AlertDialog adInvalidZip = Helper.showAlert(this, err);
				// The OK button's listener is onClick below, which takes no action.
				adInvalidZip.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), this);
				break;
			}
			break;
		}
		// The base class still receives the message after the custom alert.
		return super.onErrorMessage(msg);
	}



	@Override
	public void onClick(
			DialogInterface dialog, 
			int which) {
		// Do nothing.		
	}

}
