/*
 * Tracks calls in a map keyed by call id, plus one slot keyed by CallType.OUTGOING's string for an
 * outgoing call whose id is not yet known. Every method is synchronized on the set, so lookups and
 * re-keying never interleave.
 */
package com.galvidex.voice.client;

import android.annotation.SuppressLint;

import com.galvidex.voice.CallType;
import com.galvidex.voice.PTAPICallBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * A collection of PTAPICall objects.
 */
@SuppressLint("Assert")
public final class PTAPICallSetAsync
{
	private final HashMap<String, PTAPICallAsync> mActiveCallsById = new HashMap<>();

	public synchronized PTAPICallAsync getActiveCall(String callId)
	{
		PTAPICallAsync call = mActiveCallsById.get(callId);

		// If the id is unknown or its call has ended, the pending outgoing call is claimed
		// instead. For example, addOutgoingCall(c) followed by getActiveCall("abc") stores c under
		// "abc" and frees the slot. If no call is pending, null is returned, even when an ended
		// call was found.
		if ((call == null || call.isEnded()))
		{
			call = mActiveCallsById.get(CallType.OUTGOING.toString());
			if (call != null)
			{
				call.assignCallId(callId);
				mActiveCallsById.put(callId, call);
				mActiveCallsById.remove(CallType.OUTGOING.toString());
			}
		}
		return call;
	}

	public synchronized ArrayList<PTAPICallBase> getActiveCallList()
	{
		Collection<PTAPICallAsync> activeCallAsyncs = mActiveCallsById.values();
		return new ArrayList<PTAPICallBase>(activeCallAsyncs);
	}

	public synchronized PTAPICallAsync getCall(String callId)
	{
		return mActiveCallsById.get(callId);
	}

	public synchronized int size()
	{
		return mActiveCallsById.size();
	}

	public synchronized void addIncomingCall(PTAPICallAsync call)
	{
		mActiveCallsById.put(call.getCallId(), call);
	}

	public synchronized void addOutgoingCall(PTAPICallAsync call)
	{
		// Only one outgoing call can be pending at a time: a second call replaces the first in the
		// map before the first has been claimed.
		mActiveCallsById.put(CallType.OUTGOING.toString(), call);
	}
}
