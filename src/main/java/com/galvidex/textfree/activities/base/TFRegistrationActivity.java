/*
 * Registration screens use this as their base. It keeps a separate retry counter for each of four
 * request message ids. scheduleRetry increments the counter and queues a 7002–7005 message, which
 * onSuccessMessage turns into an overridable onXRetry hook. tryConsumeRetry returns true once a
 * counter reaches 2 and resets it. Trace for 2065: counts go 0, then 1, then 2 across two
 * scheduleRetry calls, after which tryConsumeRetry returns true and resets to 0.
 */
package com.galvidex.textfree.activities.base;

import android.content.DialogInterface;
import android.os.Message;

import o.Analytics;
import o.AppUtils;

/**
 * Base activity for the activities of the registration process
 */
public abstract class TFRegistrationActivity extends TFActivity implements DialogInterface.OnClickListener {

	private int postPhoneRetryCount = 0;
	private int getPhoneRetryCount = 0;
	private int registerLangRetryCount = 0;
	private int checkRetryCount = 0;

	/**
	 * Returns true only when the counter is exactly 2. Lower counts and unlisted ids return false
	 * without changing anything.
	 */
	public boolean tryConsumeRetry(int messageId) {
		switch (messageId) {
        case 2065:
            if (getPhoneRetryCount == 2) {
                getPhoneRetryCount = 0;
                return true;
            }
            break;
        case 2064:
            if (postPhoneRetryCount == 2) {
                postPhoneRetryCount = 0;
                return true;
            }
            break;
        case 1047:
            if (registerLangRetryCount == 2) {
                registerLangRetryCount = 0;
                return true;
            }
            break;
        case 1016:
            if (checkRetryCount == 2) {
                checkRetryCount = 0;
                return true;
            }
            break;
		}
		return false;
	}

	/**
	 * Each id maps to its own follow-up message, sent with 5000 as the delay argument. Unlisted
	 * ids neither count nor send.
	 */
	public void scheduleRetry(int messageId) {
		switch (messageId) {
		case 2065:
			getPhoneRetryCount++;
			sendEmptyMessage(7003, 5000);
			break;
		case 2064:
			postPhoneRetryCount++;
			sendEmptyMessage(7002, 5000);
			break;
		case 1047:
			registerLangRetryCount++;
			sendEmptyMessage(7004, 5000);
			break;
		case 1016:
			checkRetryCount++;
			sendEmptyMessage(7005, 5000);
			break;
		}
	}

	@Override
	public boolean onSuccessMessage(Message msg) {
		switch (msg.what) {
		case 7002:
			onPostPhoneRetry();
			break;
		case 7003:
			onGetPhoneRetry();
			break;
		case 7004:
			onRegisterLangRetry();
			break;
		case 7005:
			onCheckRetry();
			break;
		}
		// The retry messages always continue to TFActivity's handling after their hook runs.
		return super.onSuccessMessage(msg);
	}

	protected void onPostPhoneRetry() {
	}

	protected void onGetPhoneRetry() {
	}

	protected void onRegisterLangRetry() {
	}

	protected void onCheckRetry() {
	}

	/**
	 * Location events are logged only for 2064 and 2065. The generic Server Error event is logged
	 * for every id.
	 */
	public void handleRetryError(int messageId) {

		switch (messageId) { 
		case 2064:
			AppUtils.trackEvent("Server Error", "Post Phone Register", 1);
			Analytics.getInstance().logEvent("Server Error", "location", "Post Phone Register");
			break;
		case 2065:
			AppUtils.trackEvent("Server Error", "Get Phone Register", 1);
			Analytics.getInstance().logEvent("Server Error", "location", "Get Phone Register");
			break;
		}
		Analytics.getInstance().logEvent("Server Error");
	}
}
