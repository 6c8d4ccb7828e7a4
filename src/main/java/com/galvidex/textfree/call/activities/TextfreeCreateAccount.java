/*
 * Account-creation screen on top of CreateAccount that sets its own title and layout and hides the
 * keyboard when home is pressed. Back returns to number assignment marked as started from
 * registration.
 */
package com.galvidex.textfree.call.activities;

import android.content.Intent;

import com.galvidex.common.controller.ActivityTarget;
import com.galvidex.common.store.Preferences;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.base.BaseNumberActivity;
import com.galvidex.textfree.call.util.helpers.AppUtils;

public class TextfreeCreateAccount extends CreateAccount
{		
	@Override
	protected void configureActionBar()
	{
		super.configureActionBar();
		
		getSupportActionBar().setTitle(getString(R.string.create_account));
		
	}
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.create_user_email_account_activity_layout;
	}

	@Override
	protected void homeButtonPressed()
	{
		super.homeButtonPressed();
		
		// The content root is passed so the helper has a view from this window to hide the
		// keyboard with.
		AppUtils.keyboardHelper.hideKeyboard(this, getWindow().getDecorView().findViewById(android.R.id.content));
	}
	
	@Override
	public void onBackPressed()
	{
		Preferences.AppStatePrefs.setStartCreateAccount(false);
		
		Intent intent = new Intent(TextfreeCreateAccount.this, BaseNumberActivity.class);
		ActivityTarget.ASSIGN_NUMBER.infest(intent);
		intent.putExtra("started_from_registration", true);
		startActivity(intent);
		
		finish();
		
		// finish() only schedules closing, so this check still runs; when logged out, TFSplash
		// starts after BaseNumberActivity and both flags are cleared.
		if (!pingerService.isLoggedIn())
		{
			Preferences.AppStatePrefs.setStartCreateAccount(false);
			Preferences.VoicePrefs.setStartAssignNumber(false);
			
			AppUtils.navigationHelper.startActivity(this, TFSplash.class);
		}
	}


}
