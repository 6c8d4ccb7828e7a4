package com.galvidex.voice;

import com.galvidex.voice.exceptions.CallNotFoundException;
import com.galvidex.voice.system.CallDisposition;
import com.galvidex.voice.system.CallStatisticsSnapshot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The calls of the softphone in this process, by call id. A call leaves the set once it is
 * terminated.
 */
final class PTAPICallSet {
    private final Map<String, PTAPICall> mCallsById = new LinkedHashMap<>();

    synchronized void addCall(PTAPICall call) {
        mCallsById.put(call.getCallId(), call);
    }

    synchronized PTAPICall getCall(String callId) throws CallNotFoundException {
        PTAPICall call = mCallsById.get(callId);
        if (call == null) {
            throw new CallNotFoundException(callId);
        }
        return call;
    }

    /**
     * @return the first call that is in progress, or null.
     */
    synchronized PTAPICall getActiveCall() {
        for (PTAPICall call : mCallsById.values()) {
            if (call.isInProgress()) {
                return call;
            }
        }
        return null;
    }

    synchronized Collection<PTAPICall> getActiveCallList() {
        return new ArrayList<>(mCallsById.values());
    }

    synchronized boolean anyCallsInProgress() {
        return getActiveCall() != null;
    }

    void handleCallStateChanged(String callId, CallState callState, boolean wasHandledLocally,
                                CallStatisticsSnapshot callStatistics) throws CallNotFoundException {
        PTAPICall call = getCall(callId);
        call.handleCallStateChanged(callState, wasHandledLocally, callStatistics);
        if (callState == CallState.TERMINATED) {
            synchronized (this) {
                mCallsById.remove(callId);
            }
        }
    }

    /**
     * Ends every call in progress. A call that fails to end does not stop the others.
     */
    void endCallsWithDisposition(CallDisposition callDisposition) {
        for (PTAPICall call : getActiveCallList()) {
            if (call.isInProgress()) {
                try {
                    call.endCallWithDisposition(callDisposition);
                } catch (RuntimeException ignored) {
                    // The remaining calls are still ended.
                }
            }
        }
    }
}
