/*
 * Number-picking step of sign-up or number change, built on BaseNumberActivity. onContinue either
 * goes straight to CreateAccount for a number that is already reserved, or passes the selection
 * on. submitNumber either reserves the number through ReserveNumberController when logged out, or
 * sends a reserve or change request when logged in. Results come back as RequestService messages
 * to handleMessage, which shows an error dialog or moves on to CreateAccount. The
 * StartAssignNumber preference is set while this screen is open and cleared when it is left or a
 * number is submitted.
 */
package com.galvidex.textfree.call.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.galvidex.analytics.base.Analytics;
import com.galvidex.common.controller.ActivityTarget;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.store.Preferences;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.base.BaseActivity;
import com.galvidex.textfree.call.activities.base.BaseNumberActivity;
import com.galvidex.textfree.call.app.reservenumber.ReserveNumberController;
import com.galvidex.textfree.call.app.reservenumber.manager.ReserveNumberManager;
import com.galvidex.textfree.call.net.requests.account.ChangeNumberRequest;
import com.galvidex.textfree.call.net.requests.number.ReserveNumberRequest;
import com.galvidex.textfree.call.util.helpers.AppUtils;
import com.galvidex.textfree.call.util.helpers.ConnectionManager;
import com.galvidex.textfree.call.util.helpers.DialogHelper;

public class TfAssignNumber extends BaseNumberActivity {

    private ReserveNumberController reserveController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the inherited field is already set when the base creation
        // runs; missing intent or extras give false.
        startedFromNotification = (getIntent() != null && getIntent().getExtras() != null)
                ? getIntent().getExtras().getBoolean("extra_entry_point_from_notification",
                false) : false;
        super.onCreate(savedInstanceState);
        Preferences.VoicePrefs.setStartAssignNumber(true);

        // Fetched only after super.onCreate; onContinue and submitNumber both depend on it being
        // set.
        reserveController = ReserveNumberManager.getReserveNumberController();
    }

    @Override
    protected void registerMessageHandlers() {
        super.registerMessageHandlers();
        // Each code registered here is delivered to handleMessage; 2094 has no case there and goes
        // straight to the superclass.
        RequestService.getInstance().registerHandler(4031, this);
        RequestService.getInstance().registerHandler(4028, this);
        RequestService.getInstance().registerHandler(4030, this);
        RequestService.getInstance().registerHandler(4027, this);
        RequestService.getInstance().registerHandler(4029, this);
        RequestService.getInstance().registerHandler(2094, this);
    }

    @Override
    public void onBackPressed() {
        // Default back is used when there are no extras or the intent is a change-number one.
        // Otherwise a logged-in user goes through BackNavigationTask. A logged-out user is sent to
        // Welcome with CLEAR_TOP and SINGLE_TOP, and both flow flags are cleared.
        if (getIntent() == null || getIntent().getExtras() == null ||
                getIntent().getExtras().containsKey("change_number")) {
            super.onBackPressed();
        } else if (pingerService.isLoggedIn()) {
            new BaseActivity.BackNavigationTask(true, "Back from AssignNumber Screen").execute();
        } else {
            Intent intent = new Intent(this, Welcome.class);
            ActivityTarget.WELCOME.infest(intent);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AppUtils.navigationHelper.startActivity(this, intent);
            Preferences.AppStatePrefs.setStartCreateAccount(false);
            Preferences.VoicePrefs.setStartAssignNumber(false);
        }
    }

    @Override
    public void onContinue() {
        Analytics
                .event("signup1 - pick your number")
                .into(Analytics.Provider.FB)
                .log();

        // The reservation check uses the normalized number, so a number that is already reserved
        // skips the network path and goes directly to CreateAccount.
        if (!TextUtils.isEmpty(numberSelector.getSelectedNumber())
                && reserveController.isNumberReserved(AppUtils.phoneNumberFormatter.normalize(numberSelector.getSelectedNumber()))
                ) {
            Intent createAccountIntent = new Intent(this, CreateAccount.class);
            ActivityTarget.CREATE_ACCOUNT.infest(createAccountIntent);
            AppUtils.navigationHelper.startActivity(this, createAccountIntent, CreateAccount.class);
            Preferences.VoicePrefs.setStartAssignNumber(false);
        } else {
            if (ConnectionManager.getInstance().getNetworkUtils().isNetworkAvailable()) {
                // Holds the selector's selected number, the same value tested above; empty means
                // nothing was picked.
                String areaCode = numberSelector.getSelectedNumber();
                if (!TextUtils.isEmpty(areaCode)) {
                    onNumberSelected(areaCode);
                } else {
                    onNoNumberSelected();
                }
            } else {
                DialogHelper.showDialog(getSupportFragmentManager(), DialogHelper.createDialog
                        (getString(R.string.error_no_network), null), "error_network_dialog");
            }
        }

    }

    @Override
    protected void submitNumber() {
        if (!pingerService.isLoggedIn()) {
            // Logged out: the normalized number is reserved on the connection task executor under
            // the name "ReserveNumber", so this call does not wait for it.
            ConnectionManager.getInstance().getTaskExecutor().execute(() -> reserveController.reserveNumber(AppUtils.phoneNumberFormatter.normalize(numberSelector.getSelectedNumber())), "ReserveNumber");
        } else {
            // Logged in: the number is cleaned and then formatted, and the change_number extra
            // decides between a reserve request and a change request.
            String selectedPhoneNumber = AppUtils.phoneNumberFormatter.format(AppUtils.phoneNumberUtils.clean(numberSelector.getSelectedNumber()), true);
            if (!getIntent().hasExtra("change_number")) {
                ReserveNumberRequest reserveNumberResponse = new ReserveNumberRequest(selectedPhoneNumber,
                        getIntent().getBooleanExtra("started_from_registration", false));
                reserveNumberResponse.setRetryOnFailure(true);
                reserveNumberResponse.send();
            } else {
                ChangeNumberRequest changeResponse = new ChangeNumberRequest(selectedPhoneNumber);
                changeResponse.setRetryOnFailure(true);
                changeResponse.send();
            }
        }
        // Cleared in every branch as soon as the work is dispatched, not when a result arrives.
        Preferences.VoicePrefs.setStartAssignNumber(false);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the error cases set a message; 4030 instead dismisses progress and opens
        // CreateAccount without a dialog, and unlisted codes leave it null.
        String errorMessage = null;
        switch (msg.what) {
            case 4031:
                errorMessage = getString(R.string.assign_number_expired);
                break;
            case 4030:
                dismissProgress();
                Intent intent = new Intent(this, CreateAccount.class);
                ActivityTarget.CREATE_ACCOUNT.infest(intent);
                AppUtils.navigationHelper.startActivity(this, intent, CreateAccount.class);
                break;
            case 4027:
                errorMessage = getString(R.string.assign_number_unavailable);
                break;
            case 4028:
                errorMessage = getString(R.string.assign_number_invalid);
                break;
            case 4029:
                errorMessage = getString(R.string.assign_number_unknown_error);
                break;
        }

        // One shared path dismisses progress and shows an OK-only dialog for whichever error text
        // was chosen.
        if (!TextUtils.isEmpty(errorMessage)) {
            dismissProgress();
            DialogHelper.showDialog(getSupportFragmentManager(), DialogHelper.createDialog(errorMessage, null, -1,
                    getString(R.string.button_ok)), "error_dialog");
        }

        // Every message, handled here or not, is also passed to the superclass, and its return
        // value is used.
        return super.handleMessage(msg);
    }

    @Override
    public void checkLoggedState() {
        // Do nothing.
    }

    @Override
    protected void trackChangeAreaCode() {
        Analytics
                .event("signup - change area code")
                .into(Analytics.Provider.FB)
                .post();
    }
}
