/*
 * Turns incoming broadcasts into app actions: incoming SMS and carrier MMS notices become
 * TextMessage entries in TextMessageStore, and a ringing phone state triggers a one-time call on
 * PingerApplication. SMS PDUs from one broadcast are grouped by consecutive sender before they are
 * stored in a single addAll call. For both SMS and MMS notices, whether the store notifies depends
 * on a separate bit of TFSettings.getMessageSet().
 */
package com.galvidex.textfree.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.R;
import com.galvidex.textfree.beans.TextMessage;
import com.galvidex.textfree.store.TFSettings;
import com.galvidex.textfree.store.TextMessageStore;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.damazio.notifier.mms.PduHeaders;
import org.damazio.notifier.mms.PduParser;

public class TFBroadcastReceiver extends BroadcastReceiver
{	
	public final static String SIM_FULL_ACTION = "android.provider.Telephony.SIM_FULL";
	
	public final static String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    
    public final static String DATA_SMS_RECEIVED_ACTION = "android.intent.action.DATA_SMS_RECEIVED";
    
    public final static String WAP_PUSH_RECEIVED_ACTION = "android.provider.Telephony.WAP_PUSH_RECEIVED";
    
	@Override
    public void onReceive(Context context, Intent intent)
    {
		final Bundle bundle = intent.getExtras();
		
		PingerLogger.getInstance().info("Intent Received: " + intent.getAction());
		PingerLogger.getInstance().info("Extras: " + bundle);
		
		// A boot broadcast is accepted but deliberately does nothing.
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
		{
			// nothing to do on boot
		}
		else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
		{
   			final String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			
			if (state.equals(TelephonyManager.EXTRA_STATE_RINGING))
			{
				// Runs only for the RINGING state; other phone states fall through without action.
				PingerApplication.getInstance().ignoreMOSOnce();
			}
		}
		else if (intent.getAction().equals(SMS_RECEIVED_ACTION))
		{
		    // The pdus extra holds one byte array per SMS segment, in the order the broadcast
		    // delivers them.
		    final Object[] pdus = (Object[]) bundle.get("pdus");
		    final List<TextMessage> messages = new ArrayList<TextMessage>();
		    // current, currentSender and body track the message being built, so segments can be
		    // joined across loop iterations.
		    TextMessage current = null;
		    String currentSender = null;
		    StringBuilder body = null;
		    
		    for(Object pdu : pdus)
		    {
		    	final SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdu);
		    	final String sender = msg.getOriginatingAddress();
		    	final String part = msg.getMessageBody();
		    	// Only a PDU whose sender equals the immediately previous one is merged. For PDUs
		    	// from A "Hel", A "lo", B "Hi", A "!" the result is three messages: A "Hello", B
		    	// "Hi" and A "!". A null sender never merges.
		    	if (current != null && sender != null && sender.equals(currentSender))
		    	{
		    		if (part != null)
		    		{
		    			body.append(part);
		    		}
		    		// The text is rewritten from the whole builder each time, so the stored
		    		// message always holds every segment joined so far.
		    		current.setText(body.toString());
		    		continue;
		    	}
		    	final TextMessage message = new TextMessage(2);

		    	message.setDirection(1);
		    	message.setSenderId(msg.getOriginatingAddress());
		    	message.setText(msg.getMessageBody());
		    	// Timestamp and sender come from the first PDU of a run; later merged segments
		    	// only extend the text.
		    	message.setTimestamp(msg.getTimestampMillis());
		    	
		    	current = message;
		    	currentSender = sender;
		    	body = new StringBuilder();
		    	if (part != null)
		    	{
		    		body.append(part);
		    	}
		    	messages.add(message);
        	}
		    // Bit value 1 of the message settings decides whether these SMS messages raise a
		    // notification.
		    final boolean notify = ((TFSettings.getTFInstance().getMessageSet() & 1) != 0);
            TextMessageStore.getInstance().addAll(messages, true, notify);
		} else if (intent.getAction().equals(WAP_PUSH_RECEIVED_ACTION))
		{
			try
			{
				final PduParser parser = new PduParser();
				// Only the headers of the raw WAP push data are parsed; the MMS body itself is
				// never fetched.
				final PduHeaders headers = parser.parseHeaders(intent.getByteArrayExtra("data"));
				final int messageType = headers.getMessageType();
				PingerLogger.getInstance().info("messageType = " + messageType);
				// Other MMS PDU types are logged and ignored.
				if(messageType == PduHeaders.MESSAGE_TYPE_M_NOTIFICATION_IND)
				{
					final String address = headers.getFrom().getString();
					PingerLogger.getInstance().info("address = " + address);
					final TextMessage message = new TextMessage(4);
					message.setDirection(1);
					message.setSenderId(address);
					String text = PingerApplication.getInstance().getString(R.string.carrier_mms_received_text);
					String mmsLink = PingerApplication.getInstance().getString(R.string.carrier_mms_native_link);
					// The resource string is filled with the carrier name and the native MMS link,
					// in that argument order.
					text = String.format(text, TFSettings.getTFInstance().getCarrierName(), mmsLink);
					message.setText(text);
					message.setTimestamp(System.currentTimeMillis());

					List<TextMessage> messages = new ArrayList<TextMessage>();
					messages.add(message);

					// Bit value 2 of the message settings controls notification for MMS notices,
					// separately from SMS.
					final boolean notify = ((TFSettings.getTFInstance().getMessageSet() & 2) != 0);
					TextMessageStore.getInstance().addAll(messages, true, notify);
				}
			}
			catch(Throwable t)
			{
				// Any Throwable, for example unparsable push data or a missing From header, is
				// logged and swallowed, so one bad push cannot escape onReceive.
				PingerLogger.getInstance().log(Level.SEVERE, t);
			}
		}
    }
}
