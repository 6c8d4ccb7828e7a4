/*
 * Shows the deactivate-account screen: two labels are upper-cased at startup, and both buttons
 * route through onClick. One button opens an email chooser addressed to a recipient taken from a
 * string resource. The other moves on to ReasonsForLeavingActivity. Each tap also logs an
 * analytics event naming the button that was pressed.
 */
package com.galvidex.textfree.call.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvidex.analytics.base.Analytics;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.base.BaseActivity;

public class DeactivateAccountActivity extends BaseActivity implements View.OnClickListener {

	private TextView contactUsLabel;
	private TextView deactivateLabel;
	private Button contactUsButton;
	private Button deactivateButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deactivate_account_layout);
		// initViews must run after setContentView, because findViewById only finds views in the
		// inflated layout and would return null before it.
		initViews();
	}

	private void initViews() {
		contactUsLabel = (TextView) findViewById(R.id.tv_contact_us);
		deactivateLabel = (TextView) findViewById(R.id.tv_deactivate_account);
		contactUsButton = (Button) findViewById(R.id.btn_contact_us);
		deactivateButton = (Button) findViewById(R.id.btn_deactivate_account);

		// The text set in the layout is upper-cased in code with toUpperCase(), which follows the
		// device's default locale.
		contactUsLabel.setText(contactUsLabel.getText().toString().toUpperCase());
		deactivateLabel.setText(deactivateLabel.getText().toString().toUpperCase());

		contactUsButton.setOnClickListener(this);
		deactivateButton.setOnClickListener(this);
	}

	@Override
	protected void configureActionBar() {
		super.configureActionBar();
		getSupportActionBar().setTitle(R.string.deactivate_account);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_contact_us:
			PingerLogger.getInstance().log("Contact us tapped");

			// The email helper takes an array of recipients; here it holds a single address read
			// from the deactivate_account_link resource.
			String[] allPossibleRecipients = new String[1];
			allPossibleRecipients[0] = getString(R.string.deactivate_account_link);

			// Wrapping the intent in createChooser makes the system offer its app picker instead
			// of silently using a default mail app.
			startActivity(Intent.createChooser(navigationHelper.createEmailIntent(allPossibleRecipients),
			        getString(R.string.title_send_email)));
			Analytics.event("deactivate account").into(Analytics.Provider.FB).param("clicks", "Contact Us").log();
			break;
		case R.id.btn_deactivate_account:
			startActivity(new Intent(this, ReasonsForLeavingActivity.class));
			Analytics.event("deactivate account").into(Analytics.Provider.FB).param("clicks", "Deactivate Account").log();
			break;
		default:
			break;
		}
	}
}
