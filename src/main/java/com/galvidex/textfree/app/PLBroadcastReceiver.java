/*
 * Reacts to phone-state and locale-change broadcasts. On a phone-state change it posts the new
 * state on the event bus. If the phone is ringing, it also counts a match against the verification
 * number, notifies the application and sets the incoming-call flag. It then starts a
 * PhoneStateTask with this receiver and the intent. The private processPhoneState, reachable
 * through the static forwardIntent, updates an incoming or outgoing analytics event and records
 * whether the caller is a known contact. A locale change is only logged and posted on the bus.
 */
package com.galvidex.textfree.app;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galvidex.common.app.PBroadcastReceiver;
import com.galvidex.common.app.PingerApplication;

import core.Analytics;
import core.AppLogger2;
import core.AppUtils;
import core.ContactLookup;
import core.EventBus;
import core.FeatureFlags;
import core.PhoneStateTask;

/**
 * Receives phone state and locale broadcasts and reports call states to analytics.
 */

public class PLBroadcastReceiver extends PBroadcastReceiver
{

  /**
   * Static entry point to the private processPhoneState; the receiver is passed in because that
   * method runs on an instance.
   */
  public static void forwardIntent(PLBroadcastReceiver receiver, Intent intent)
  {
    receiver.processPhoneState(intent);
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Base receiver handling runs first, before the action is inspected.
    super.onReceive(context, intent);

    if(intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
    {
      Message msg = Message.obtain();
      msg.what = 2068;
      // The raw state string (ringing, offhook or idle) travels as the message object.
      msg.obj = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
      EventBus.getInstance().sendMessage(msg);

      if(intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_RINGING))
      {
        // The event is counted only when the ringing number matches the stored verification
        // number; the application call and flag below happen for every ringing call.
        if(AppUtils.isSameNumber(AppUtils.getVerificationNumber(), intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)))
        {
          AppUtils.logEventCount("Registration Revised", "Got Confirmation Call", 1);
        }

        PingerApplication.getInstance().handleIncomingCall();

        FeatureFlags.getInstance().setIncomingCall(true);
      }

      PhoneStateTask pst = new PhoneStateTask(this, intent);

      pst.execute();
    }
    else if(intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED))
    {
      AppLogger2.getLogger().info("Locale was changed!");

      EventBus.getInstance().sendEmptyMessage(2088);
    }
  }

  private void processPhoneState(Intent intent)
  {
    String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

    // A missing incoming-number extra routes the state to the outgoing-call event; otherwise it
    // goes to the incoming-call event.
    if(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) == null)
    {
      trackOutgoingCallState(state);
    }
    else
    {
      trackIncomingCallState(state);
    }

    // get the caller type
    String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

    // if it's empty...
    if(TextUtils.isEmpty(phoneNumber))
    {
      // An empty or missing number gets the same non-contact value as a number that matches no
      // contact.
      AppUtils.logEventAttribute("Receive Call", "caller type", "non-contact");
    }
    else
    {
      // determine if the phone number matches a contact
      if(ContactLookup.findContact(phoneNumber) != null)
      {
        AppUtils.logEventAttribute("Receive Call", "caller type", "contact");
      }
      else
      {
        AppUtils.logEventAttribute("Receive Call", "caller type", "non-contact");
      }
    }
  }

  /**
   * Ringing starts the timed event, offhook marks it connected and idle ends it; any other state
   * changes nothing.
   */
  private void trackIncomingCallState(String state)
  {
    if(state.equals(TelephonyManager.EXTRA_STATE_RINGING))
    {
      Analytics.getInstance().startEvent("Receive Call", true);
      Analytics.getInstance().setEventAttribute("Receive Call", "network", "carrier");
    }
    else if(state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
    {
      Analytics.getInstance().setEventAttribute("Receive Call", "connection", "connected");
    }
    else if(state.equals(TelephonyManager.EXTRA_STATE_IDLE))
    {
      Analytics.getInstance().endEvent("Receive Call", true);
    }
  }

  /**
   * Mirrors the incoming tracker under a separate event name, so the two events are started and
   * ended independently.
   */
  private void trackOutgoingCallState(String state)
  {
    if(state.equals(TelephonyManager.EXTRA_STATE_RINGING))
    {
      Analytics.getInstance().startEvent("Make Call (attempt or connected)", true);
      Analytics.getInstance().setEventAttribute("Make Call (attempt or connected)", "network", "carrier");
    }
    else if(state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
    {
      //call is connected!
      Analytics.getInstance().setEventAttribute("Make Call (attempt or connected)", "error or connected", "call connected");
    }
    else if(state.equals(TelephonyManager.EXTRA_STATE_IDLE))
    {
      //call is completed
      Analytics.getInstance().endEvent("Make Call (attempt or connected)", true);
    }
  }
}
