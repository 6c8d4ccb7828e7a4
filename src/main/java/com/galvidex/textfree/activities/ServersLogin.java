/*
 * Gates a diagnostics menu behind a password, comparing the entered text with two string
 * resources. A match on the first opens ServersLogs with user type 1, and a match on the second
 * opens it with user type 2. The enter key and the button both lead to authenticate(), which sets
 * RESULT_CANCELED and finishes this screen.
 */
package com.galvidex.textfree.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvidex.common.util.Helper;
import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;

public class ServersLogin extends TFActivity  implements TextView.OnEditorActionListener, View.OnClickListener {

	private EditText etPassword;
	private Button proceed;


	@Override	
	public void onCreate(
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.servers_login);
		
		proceed = (Button)findViewById(R.id.button_sl_continue);
		proceed.setOnClickListener(this);
		
		etPassword = (EditText)findViewById(R.id.sl_password);
		etPassword.setOnEditorActionListener(this);
	}


	@Override
	public boolean onEditorAction(
			TextView v, 
			int actionId,
			KeyEvent event) {
		
		boolean handled = false;
		// A null event comes from a soft-keyboard action; otherwise only key-down is handled, so a
		// key press acts once.
		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
			handled = true;
			if (Helper.isEmpty(etPassword)) {
				finish();
			}
			authenticate();
		}
		
		
		return handled;
	}


	@Override
	public void onClick(
			View v) {

		if (v.getId() == proceed.getId()) {
			if (Helper.isEmpty(etPassword)) {
				finish();
			}
			authenticate();
		}
	}


	/**
	 * The matching password picks the user type passed to ServersLogs, and no match starts
	 * nothing; in every case loginType stays RESULT_CANCELED and this activity finishes.
	 */
	private void authenticate() {
		Intent intent = null;
		
		String pingerPwd = getString(R.string.servers_pinger_password);
		String userPwd = getString(R.string.servers_user_password);
		
		int loginType = Activity.RESULT_CANCELED;
		String password = etPassword.getText().toString(); 
		if (password.equals(pingerPwd)) {
			intent = new Intent(this, ServersLogs.class);
			intent.putExtra(ServersLogs.KEY_USERTYPE, 1);
			startActivityForResult(intent, 1012);
		} else if (password.equals(userPwd)) {
			intent = new Intent(this, ServersLogs.class);
			intent.putExtra(ServersLogs.KEY_USERTYPE, 2);
			startActivityForResult(intent, 1012);
		}
		setResult(loginType);
		
		finish();
	}
}
