/*
 * Lists the resource's deactivation reasons in random order as checkable rows and lets the user
 * keep at most one checked. The final deactivate button is enabled only while a reason is checked.
 * Pressing it either shows a subscription reminder dialog, whose negative button continues, or
 * goes straight to deactivateAccount. deactivateAccount logs the checked reason, sends a
 * DeactivateAccountRequest and shows a progress dialog. The reply arrives as message 2169 in
 * onMessage, which dismisses that dialog and then logs out or shows a network error.
 * reasonSelections is shared state: its keys fix the row order and serve as view tags.
 */
package com.galvidex.textfree.call.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import debug.Assertions;
import com.debug.DebugConfig;
import com.galvidex.analytics.base.Analytics;
import com.galvidex.common.messaging.MessageDispatcher;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.util.DataHelper;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.base.BaseActivity;
import com.galvidex.textfree.call.net.requests.account.DeactivateAccountRequest;
import com.galvidex.textfree.call.util.dialog.error.NetworkErrorDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class ReasonsForLeavingActivity extends BaseActivity implements View.OnClickListener {

	private Button reallyDeactivateButton;
	private LinearLayout reasonsContainer;
	/**
	 * Holds the checked state of the last checkbox handled; since only one can stay checked, it is
	 * true exactly while some reason is selected.
	 */
	private boolean reasonSelected;
	/**
	 * A LinkedHashMap keeps insertion order, so initViews builds rows in the shuffled order.
	 * Duplicate strings in the array collapse into one entry and one row.
	 */
	private Map<String, Boolean> reasonSelections = new LinkedHashMap<String, Boolean>();

	DataHelper dataHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reasons_for_leaving_layout);
		// Must come before initViews, which builds one row per map key; in the other order the
		// list would be empty.
		loadShuffledReasons();
		initViews();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// The id registered here must match the case handled in onMessage, or the deactivation
		// reply is never processed.
		MessageDispatcher.getInstance().addListener(2169, this);// deactivation_response
	}

	private void loadShuffledReasons() {
		// Load up the reasons and shuffle them:
		ArrayList<String> reasons = new ArrayList<String>();
		reasons.addAll(Arrays.asList(getResources().getStringArray(R.array.deactivate_reasons_array)));
		// A fresh nanoTime seed gives a different order each time onCreate runs.
		long seed = System.nanoTime();
		Collections.shuffle(reasons, new Random(seed));

		// Map the reasons to "not checked" states:
		for (String item : reasons) {
			reasonSelections.put(item, false);
		}
	}

	private void initViews() {
		reallyDeactivateButton = (Button) findViewById(R.id.btn_really_deactivate_account);
		reasonsContainer = (LinearLayout) findViewById(R.id.ll_reasons_for_leaving);

		for (String key : reasonSelections.keySet()) {
			LinearLayout item = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.reasons_for_leaving_item, null);
			((TextView) item.findViewById(R.id.tv_reasons_for_leaving)).setText(key);
			CheckBox checkBox = (CheckBox) item.findViewById(R.id.cb_reasons_for_leaving);
			// Both the checkbox and its row carry the reason string as a tag. onClick uses a
			// non-null tag to recognise reason views, and updateReasonCheckState finds rows by it.
			checkBox.setTag(key);
			checkBox.setOnClickListener(this);
			item.setOnClickListener(this);
			item.setTag(key);
			reasonsContainer.addView(item);
			// A separator is attached after every row, including the last.
			LayoutInflater.from(this).inflate(R.layout.separator, reasonsContainer, true);
		}
		reallyDeactivateButton.setOnClickListener(this);
	}

	@Override
	protected void configureActionBar() {
		super.configureActionBar();
		getSupportActionBar().setTitle(R.string.reasons_for_leaving);
	}

	@Override
	public boolean onMessage(Message msg) {
		switch (msg.what) {
		case 2169:
			// Dismisses the progress dialog by the same tag that deactivateAccount used to show
			// it.
			dialogHelper.dismissDialog(getSupportFragmentManager(), "sending_dialog");
			if (!MessageHelper.isError(msg)) {
				new BaseActivity.LogoutTask(this, abTestManager, false, false, true, "Deactivate Account", applicationPreferences,
						persistentUserPreferences, textfreeGateway, dataHelper, persistentApplicationPreferences)
								.execute();
			} else {
				dialogHelper.showDialog(getSupportFragmentManager(),
						NetworkErrorDialog.create(clientNetworkHelper.isNetworkConnected()), null);
			}
			return true;
		default:
			return super.onMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_really_deactivate_account:
			if (appboyPreferences.hasActiveSubscription()) {
				// The reminder offers manage-subscriptions and deactivate buttons; the choice
				// comes back to onDialogButtonClick, matched by this tag.
				dialogHelper.showDialog(getSupportFragmentManager(), dialogHelper.createDialog(
						getString(R.string.subscription_reminder_popup_message),
						getString(R.string.subscription_reminder_popup_title),
						-1,
						getString(R.string.manage_subscriptions_label),
						getString(R.string.deactivate_label)
				), "SubscriptionReminderDialogTag");
			} else {
				deactivateAccount();
			}
			break;
		default:
			if (v.getTag() != null) {
				if (v instanceof CheckBox) {
					updateReasonCheckState(v);
				} else {
					// A tap on the row toggles its checkbox by hand and then applies the same
					// single-selection rule, so the whole row acts as the checkbox.
					CheckBox ckbox = (CheckBox) v.findViewById(R.id.cb_reasons_for_leaving);
					ckbox.toggle();
					updateReasonCheckState(ckbox);
				}
			}
		}
		// Runs after every click, including the deactivate button itself, keeping the button
		// enabled only while a reason is selected.
		reallyDeactivateButton.setEnabled(reasonSelected);
	}

	private void trackSelectedReasons() {
		for (String item : reasonSelections.keySet()) {
			if (reasonSelections.get(item)) {
				// Apostrophes are stripped before the reason is sent as a parameter, e.g. "don't"
				// becomes "dont".
				Analytics.event("deactivate account reason").into(Analytics.Provider.FB).param("Reason", item.replace("'", ""))
						.log();
			}
		}
	}

	private void updateReasonCheckState(View v) {
		Assertions.check(DebugConfig.ENABLED && v instanceof CheckBox, "View is not instance of CheckBox");
		Assertions.check(DebugConfig.ENABLED && v.getTag() != null, "View does not have a tag");

		// Example: with A checked, tapping B sets reasonSelected to true, stores B as true, and
		// sets A to false and unchecks it. Tapping B again sets everything to false.
		reasonSelected = ((CheckBox) v).isChecked();
		for (String key : reasonSelections.keySet()) {
			if (key.equals(v.getTag())) {
				reasonSelections.put((String) v.getTag(), reasonSelected);
			} else {
				reasonSelections.put(key, false);
				// The row is found by its tag, and its checkbox is then looked up by id inside it.
				CheckBox check = (CheckBox) reasonsContainer.findViewWithTag(key)
						.findViewById(R.id.cb_reasons_for_leaving);
				check.setChecked(false);
			}
		}
	}

	@Override
	public void onDialogButtonClick(int which, DialogFragment fragment) {
		if ("SubscriptionReminderDialogTag".equals(fragment.getTag())) {
			// Positive opens the store's subscription management page in a viewer; negative
			// deactivates anyway; other buttons do nothing.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/account/subscriptions")));
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				deactivateAccount();
			}
		}
	}

	private void deactivateAccount() {
		trackSelectedReasons();
		// The server's answer is delivered as message 2169 and handled in onMessage.
		new DeactivateAccountRequest().send();
		dialogHelper.showDialog(getSupportFragmentManager(), dialogHelper.createProgressDialog(this, R.string.sending), "sending_dialog");
	}
}
