/*
 * Implements PTAPICallBase's call operations by turning each into a broadcast Intent, sent through
 * the stored Context and tagged with this call's id. The methods return as soon as the broadcast
 * is sent and get no result back. getCallState queries nothing and returns the state the base
 * class last recorded through getNotifiedCallState. PTAPICallSetAsync uses assignCallId to give a
 * pending outgoing call its real id.
 */
package com.galvidex.voice.client;

import android.content.Context;
import android.content.Intent;

import com.galvidex.voice.system.CallDisposition;
import com.galvidex.voice.CallState;
import com.galvidex.voice.CallType;
import com.galvidex.voice.HoldReason;
import com.galvidex.voice.PTAPICallBase;
import com.galvidex.voice.PhoneAddress;
import com.galvidex.voice.library.Library;

/**
 * A PTAPICall object that sends requests asynchronously.
 */

public final class PTAPICallAsync extends PTAPICallBase
{
	private final Context mContext;
	private final PTAPILoggerDecorator mLogger;

	/**
	 * The context is kept for the object's lifetime and used for every sendBroadcast this class
	 * makes.
	 */
	public PTAPICallAsync(Context context, PhoneAddress phentineAddress, CallType callType, String callId, boolean isHdAllowed)
	{
		super(phentineAddress, callType, callId, isHdAllowed);
		mContext = context;
		mLogger = new PTAPILoggerDecorator(PTAPIServiceLogger.get(), PTAPICallAsync.class.getSimpleName() + " : ");
	}

	/**
	 * Returns a hash for a call id.
	 * @param callId Call id.
	 * @return String - Hash for the call id.
	 */
	public static String getCallHash(String callId)
	{
		return Library.getCallHash(callId);
	}

	@Override
	public void answer()
	{
		Intent intent = new Intent(Event.INTENT_ACTION_CALL_ANSWER);
		intent.putExtra(Event.INTENT_EXTRA_CALL_ID, getCallId());
		mContext.sendBroadcast(intent);
	}

	@Override
	public void reject()
	{
		Intent intent = new Intent(Event.INTENT_ACTION_CALL_REJECT);
		intent.putExtra(Event.INTENT_EXTRA_CALL_ID, getCallId());
		mContext.sendBroadcast(intent);
	}

	@Override
	public void putOnHold(boolean hold)
	{
		Intent intent = new Intent(Event.INTENT_ACTION_CALL_PUT_ON_HOLD);
		intent.putExtra(Event.INTENT_EXTRA_CALL_ID, getCallId());
		// The flag is stored as a boolean extra, so a receiver reads it with a boolean getter and
		// not as text.
		intent.putExtra(Event.INTENT_EXTRA_SHOULD_HOLD, hold);
		mContext.sendBroadcast(intent);
	}


	@Override
	public void putOnHold(boolean hold, HoldReason holdReason)
	{
		Intent intent = new Intent(Event.INTENT_ACTION_CALL_PUT_ON_HOLD);
		intent.putExtra(Event.INTENT_EXTRA_CALL_ID, getCallId());
		intent.putExtra(Event.INTENT_EXTRA_SHOULD_HOLD, hold);
		// holdReason.toString() runs before the broadcast, so a null reason throws and nothing is
		// sent.
		intent.putExtra(Event.INTENT_EXTRA_HOLD_REASON, holdReason.toString());
		mContext.sendBroadcast(intent);
	}

	@Override
	public void toggleHold()
	{
		Intent intent = new Intent(Event.INTENT_ACTION_CALL_TOGGLE_HOLD);
		intent.putExtra(Event.INTENT_EXTRA_CALL_ID, getCallId());
		mContext.sendBroadcast(intent);
	}

	@Override
	public CallState getCallState()
	{
		return super.getNotifiedCallState();
	}

	@Override
	public void endCall()
	{
		Intent intent = new Intent(Event.INTENT_ACTION_CALL_END);
		intent.putExtra(Event.INTENT_EXTRA_CALL_ID, getCallId());
		mContext.sendBroadcast(intent);
	}

	@Override
	public void endCallWithDisposition(CallDisposition callDisposition)
	{
		Intent intent = new Intent(Event.INTENT_ACTION_CALL_END);
		intent.putExtra(Event.INTENT_EXTRA_CALL_ID, getCallId());
		// As with the hold reason, a null disposition throws before sendBroadcast and no end
		// request goes out.
		intent.putExtra(Event.INTENT_EXTRA_CALL_DISPOSITION, callDisposition.toString());
		mContext.sendBroadcast(intent);
	}

	@Override
	public void handleCreditAdded()
	{
		Intent intent = new Intent(Event.INTENT_ACTION_CALL_HANDLE_CREDIT_ADDED);
		intent.putExtra(Event.INTENT_EXTRA_CALL_ID, getCallId());
		mContext.sendBroadcast(intent);
	}

	public void toggleCodec()
	{
		Intent intent = new Intent(Event.INTENT_ACTION_CALL_TOGGLE_CODEC);
		intent.putExtra(Event.INTENT_EXTRA_CALL_ID, getCallId());
		mContext.sendBroadcast(intent);
	}

	/**
	 * Package-private so that only PTAPICallSetAsync can overwrite the base class field mCallId,
	 * which it does when it moves a pending outgoing call under the id it is looked up by.
	 */
	void assignCallId(String callId)
	{
		mCallId = callId;
	}
}
