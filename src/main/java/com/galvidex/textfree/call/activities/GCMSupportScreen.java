/*
 * Debug screen that reads push and poll counters and the last push received and registered times
 * from Preferences. It writes them into formatted string resources once, in onCreate. The refresh
 * button asks GcmRegistrationHelper to register again, but the labels are not filled in again
 * afterwards.
 */
package com.galvidex.textfree.call.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvidex.common.store.Preferences;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.base.BaseActivity;
import com.galvidex.textfree.call.gcm.GcmRegistrationHelper;
import com.galvidex.textfree.call.util.helpers.TimeFormatter;

public class GCMSupportScreen extends BaseActivity
{
	private Button refreshButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gcm_support_layout);
		
		populateStatus();
	}
	
	@Override
	protected void configureActionBar()
	{
		super.configureActionBar();
		
		getSupportActionBar().setTitle(getString(R.string.gcm_information));
		
	}
	
	@Override
	public void checkLoggedState()
	{
		// do nothing
	}
	
	private void populateStatus()
	{
		TextView gcmCounter = (TextView) findViewById(R.id.gcm_counter);
		gcmCounter.setText(getString(R.string.gcm_counter, Preferences.GcmPrefs.getGcmCounter()));
		
		TextView pollCounter = (TextView) findViewById(R.id.poll_counter);
		pollCounter.setText(getString(R.string.poller_counter, Preferences.AppStatePrefs.getPollCounter()));
		
		TextView lastReceivedGCM = (TextView) findViewById(R.id.last_GCM);
		long lastGcm = Preferences.GcmPrefs.getLastReceivedGcm();
		// A stored value of 0 means no timestamp was recorded, so the R.string.never text is shown
		// instead of formatting time zero; any other value goes through
		// TimeFormatter.formatDateTime.
		lastReceivedGCM.setText(getString(R.string.last_GCM,
				(lastGcm != 0) ? TimeFormatter.formatDateTime(lastGcm) :
					getString(R.string.never)));
		
		TextView lastRegisteredGcm = (TextView) findViewById(R.id.last_registered_GCM);
		long lastRegisteredGCM = Preferences.GcmPrefs.getLastRegisteredGcm();
		lastRegisteredGcm.setText(getString(R.string.last_registered_GCM,
				(lastRegisteredGCM != 0) ? TimeFormatter.formatDateTime(lastRegisteredGCM) :
					getString(R.string.never)));
		
		refreshButton = (Button) findViewById(R.id.btn_refresh_gcm);
		refreshButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The second argument tags where this registration request came from.
				GcmRegistrationHelper.getInstance().register(true, "Support Screen");
			}
		});
	}
}
