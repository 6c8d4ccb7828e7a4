/*
 * Screen that shows the login history layout under an action bar titled for it, and that skips the
 * base activity's logged-in check.
 */
package com.galvidex.textfree.call.activities;

import android.os.Bundle;

import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.base.TFActivity;

public class LoginHistoryActivity extends TFActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_history_activity_layout);
	}

	@Override
	protected void configureActionBar() {
		super.configureActionBar();
		getSupportActionBar().setTitle(R.string.login_history);
	}

	@Override
	public void ensureLoggedInAndNavigateIfNot() {
		//Not needed in this activity
	}
}
