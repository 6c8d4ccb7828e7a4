package com.galvidex.textfree.call.activities.base;

import android.content.DialogInterface;
import android.os.Message;

import common.Analytics;
import common.AnalyticsProviders;

/**
 * Base activity for registration screens, counting and scheduling request retries.
 */
public abstract class TFRegistrationActivity extends TFActivity implements DialogInterface.OnClickListener {

    /**
     * These are independent retry counters, one per request type. consumeRetry resets them and
     * scheduleRetry increments them.
     */
    private int postRegisterRetries = 0;
    private int getRegisterRetries = 0;
    private int codeRetries = 0;
    private int smsRetries = 0;

    /**
     * @param request What part of the registration has failed
     * @return True, if the retry limit was reached; the counter is then reset.
     */
    protected boolean consumeRetry (int request){
        switch (request){
            case 2064: {
                // The limit is reached at a count of exactly 2. Failing, retrying, failing,
                // retrying, failing gives two retries, and the third failure returns true and
                // resets the counter to 0.
                if (postRegisterRetries == 2){
                    postRegisterRetries = 0;
                    return true;
                }
            }
            break;
            case 2065: {
                if (getRegisterRetries == 2){
                    getRegisterRetries = 0;
                    return true;
                }
            }
            break;
            case 1047:{
                if (codeRetries == 2){
                    codeRetries = 0;
                    return true;
                }
            }
            break;
            case 1016:{
                if (smsRetries == 2){
                    smsRetries = 0;
                    return true;
                }
            }
            break;
            default: break;
        }

        // Request types not listed here are never limited.
        return false;
    }

    /**
     * Schedules a registration retry 5000 millis, depending on the message.
     * @param request The message to schedule
     */
    protected void scheduleRetry (int request){
        // Each request type maps to its own delayed message (7002-7005), sent after 5000 ms.
        // Unknown request types schedule nothing and leave the counters unchanged.
        switch (request){
            case 2064:
                postRegisterRetries ++ ;
                sendEmptyMessage(7002, 5000L);
                break;
            case 2065:
                getRegisterRetries ++;
                sendEmptyMessage(7003, 5000L);
                break;
            case 1047:
                codeRetries ++;
                sendEmptyMessage(7004, 5000L);
                break;
            case 1016:
                smsRetries ++;
                sendEmptyMessage(7005, 5000L);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onSuccessMessage(Message message) {
        // The delayed retry messages come back through here and are routed to the matching hook.
        // super still runs afterwards.
        switch(message.what){
            case 7002:
                onPostRegisterRetry();
                break;
            case 7003:
                onGetRegisterRetry();
                break;
            case 7004:
                onCodeRetry();
                break;
            case 7005:
                onSmsRetry();
                break;
            default:
                break;
        }
        return super.onSuccessMessage(message);
    }

    /**
     * Called if message 7002 is processed.
     */
    protected void onPostRegisterRetry (){}

    /**
     * Called If message 7003 is processed.
     */
    protected void onGetRegisterRetry (){}

    /**
     * Called If message 7004 is processed.
     */
    protected void onCodeRetry (){}

    /**
     * Called If message 7005 is processed.
     */
    protected void onSmsRetry (){}

    /**
     * Logs server error, if there is one.
     * @param eventMessage int corresponding to a retriable message
     */
    protected void logServerError(int eventMessage) {
        // Only the two phone-register requests are logged. Other values produce no event.
        switch(eventMessage) {
            case 2064:
                Analytics.event("Server Error")
                        .to(AnalyticsProviders.DEFAULT)
                        .param("Server Error", "Post Phone Register")
                        .log();
                break;
            case 2065:
                Analytics.event("Server Error")
                        .to(AnalyticsProviders.DEFAULT)
                        .param("Server Error", "Get Phone Register")
                        .log();
                break;
        }
    }
}
