package com.galvidex.voice.library;

import com.galvidex.voice.system.CallDisposition;
import com.galvidex.voice.CallState;
import com.galvidex.voice.CallType;
import com.galvidex.voice.HoldReason;
import com.galvidex.voice.HoldState;
import com.galvidex.voice.exceptions.AnswerIncomingCallException;
import com.galvidex.voice.exceptions.HoldCallException;
import com.galvidex.voice.exceptions.MuteException;
import com.galvidex.voice.exceptions.RejectIncomingCallException;
import com.galvidex.voice.exceptions.TerminateCallException;
import com.galvidex.voice.exceptions.ToggleCodecException;
import com.galvidex.voice.exceptions.ToggleHoldException;
import com.galvidex.voice.system.CallStatisticsSnapshot;
import com.galvidex.voice.system.Codec;
import com.galvidex.voice.system.Contact;
import com.galvidex.voice.system.SIPHeader;

/**
 * Call class abstraction
 */
public class Call {

    /**
     * Native Call handle
     */
    @SuppressWarnings("unused")
    private long nativeHandle = 0;

    /**
     * Protected constructor needed by the native layer
     */
    protected Call() {
        // no-op
    }

    /**
     * Answers the incoming call
     *
     * @throws com.galvidex.voice.exceptions.AnswerIncomingCallException
     *             if this call is not incoming
     */
    public native void answer() throws AnswerIncomingCallException;

    /**
     * Immediately ends/disconnects the call with the specified disposition
     *
     * @param disposition
     *            disposition to use when ending the call.
     *
     * @return if the call was ended
     * @throws TerminateCallException
     */
    public native boolean endCallWithDisposition(CallDisposition disposition) throws TerminateCallException;

    /**
     * Accepts a far end disconnection if one has occurred
     *
     * @return if the call was ended
     * @throws TerminateCallException
     *             if no disconnect is pending or some other error occurred while
     *             ending call
     */
    public native boolean farEndDisconnect() throws TerminateCallException;

    /**
     * @see Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
        // Releases the native object when this instance is collected. destroy is private and is
        // called only from here.
        destroy();
    }

    /**
     * Gets the number of minutes left in the users account balance
     *
     * @return number of minutes left in the users account balance
     */
    public native int getAvailableCredits();

    /**
     * Gets the duration of the call in seconds
     *
     * @return duration of the call in seconds
     */
    public native int getCallDurationSeconds();

    /**
     * Gets the id of the call
     *
     * @return id of the call
     */
    public native String getCallId();

    /**
     * Gets current call rate.
     *
     * @return current call rate.
     */
    public native int getCallRate();

    /**
     * Gets the state of this call
     *
     * @return the state of this call
     */
    public CallState getCallState() {
        // Enum.valueOf needs the native string to match a CallState constant name exactly. Any
        // other string throws IllegalArgumentException, and null throws NullPointerException.
        return CallState.valueOf(nativeGetCallState());
    }

    /**
     * Gets statistics about the call
     *
     * @return statistics about the call
     */
    public native CallStatisticsSnapshot getCallStatisticsSnapshot();

    /**
     * Gets the call type (expired trial, trial, premium, etc)
     *
     * @return the call type (expired trial, trial, premium, etc)
     */
    public CallType getCallType() {
        // Same contract as getCallState: the native string must exactly name a CallType constant.
        return CallType.valueOf(nativeGetCallType());
    }

    /**
     * Gets the codec used on the call
     *
     * @return the codec used on the call
     */
    public Codec getCodecUsed() {
        // The native string must exactly name a Codec constant, otherwise valueOf throws.
        return Codec.valueOf(nativeGetCodecUsed());
    }

    /**
     * Gets the contact info of the other call party as an {@link Contact}
     * object
     *
     * @return the contact info of the other call party.
     */
    public native Contact getContact();

    /**
     * Gets the hold state for this library initiated call
     *
     * @return the hold state for this library initiated call
     */
    public HoldState getLocalHoldState() {
        // The native string must exactly name a HoldState constant, otherwise valueOf throws.
        return HoldState.valueOf(nativeGetLocalHoldState());
    }

    /**
     * Gets the hold state for the specified remote initiated call
     *
     * @return the hold state for the specified remote initiated call
     */
    public HoldState getRemoteHoldState() {
        // Uses the same HoldState name contract as getLocalHoldState, but reads the remote side's
        // hold state.
        return HoldState.valueOf(nativeGetRemoteHoldState());
    }

    /**
     * Despite the get prefix this returns nothing, so callers receive no value from it.
     */
    public native void getSIPAvailableCredits();

    /**
     * Gets SIP call id
     *
     * @return sip call id
     */
    public native String getSIPCallId();

    /**
     * Returns nothing, like getSIPAvailableCredits. Use getCallRate and isCallRateKnown to read
     * the rate.
     */
    public native void getSIPCallRate();

    /**
     * Looks up a single SIP header by its name.
     */
    public native SIPHeader getSIPHeader(String headerName);

    /**
     * Returns nothing. Use isTollFree to read the toll-free flag.
     */
    public native void getSIPTollFree();

    /**
     * Determines if the call is ended
     *
     * @return true if the call is ended
     */
    public native boolean hasCallEnded();

    /**
     * Determines if available credits info state
     *
     * @return true if available credits info state
     */
    public native boolean isAvailableCreditsKnown();

    /**
     * Determines if call rate is known
     *
     * @return true if call rate is known
     */
    public native boolean isCallRateKnown();

    /**
     * Determines if the call has been established (previously answered)
     *
     * @return true if the call has been established
     */
    public native boolean isEstablished();

    /**
     * Determines if this call is already in progress
     *
     * @return true if the call is in progress
     */
    public native boolean isInProgress();

    /**
     * Determines if the call is muted
     *
     * @return true if the call is muted
     */
    public native boolean isMuted();

    /**
     * Determines if the call is on hold
     *
     * @return true if the call is on hold
     */
    public native boolean isOnHold();

    /**
     * Determines if the call has a toll-free number
     *
     * @return true if the call has toll-free number
     */
    public native boolean isTollFree();

    /**
     * Called by the native layer when the call state changes
     *
     * @param callstate
     *            new call state
     * @param isDisconnected
     *            true if the call was disconnected
     */
    public native void onCallStateChanged(CallState callstate, boolean isDisconnected);

    /**
     * Called by the native layer when the hold state changes
     */
    public native void onHoldStateChanged();

    /**
     * Puts a call on/off hold
     *
     * @param isOnHold
     *            true to put it on hold or false to unhold it
     * @return whether operation was successful
     * @throws com.galvidex.voice.exceptions.HoldCallException
     */
    public native boolean putOnHold(boolean isOnHold) throws HoldCallException;

    /**
     * Puts a call on/off hold
     *
     * @param isOnHold
     *            true to put it on hold or false to unhold it
     * @param reason
     *            Reason for putting the call on/off hold
     * @return whether operation was successful
     * @throws com.galvidex.voice.exceptions.HoldCallException
     */
    public native boolean putOnHold(boolean isOnHold, HoldReason reason) throws HoldCallException;

    /**
     * Rejects the incoming call
     *
     * @throws RejectIncomingCallException
     */
    public native void reject() throws RejectIncomingCallException;

    /**
     * Sets the mute state of the current call
     *
     * @param isMuted
     *            true to mute the call or false to un-mute
     * @throws MuteException
     *             if this call is not the active (selected) call
     */
    public native void setMute(boolean isMuted) throws MuteException;

    /**
     * Determines if a ringer is appropriate rather than a vibrator
     *
     * @return true when ringer is appropriate else false
     */
    public native boolean shouldStartRinging();

    public native void switchNetworks();

    /**
     * Toggle to other audio codec.
     *
     * @return whether operation was successful
     * @throws com.galvidex.voice.exceptions.ToggleCodecException
     */
    public native boolean toggleCodec() throws ToggleCodecException;

    /**
     * Toggles hold
     *
     * @return the state of the call as held
     * @throws ToggleHoldException
     */
    public native boolean toggleHold() throws ToggleHoldException;

    /**
     * Informs the native object that credit was added and we should repoll
     * for the balance again
     *
     * @throws com.galvidex.voice.exceptions.HoldCallException
     */
    public native void creditAdded() throws HoldCallException;

    /**
     * Frees the native call. It is reached only through finalize.
     */
    private native void destroy();

    /**
     * The private native getters return enum constant names as strings, and the public wrappers
     * above convert them with valueOf.
     */
    private native String nativeGetCallState();

    private native String nativeGetCallType();

    private native String nativeGetCodecUsed();

    private native String nativeGetLocalHoldState();

    private native String nativeGetRemoteHoldState();

}
