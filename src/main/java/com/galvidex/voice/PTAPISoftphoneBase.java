package com.galvidex.voice;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.galvidex.voice.exceptions.CallNotFoundException;
import com.galvidex.voice.exceptions.PlaceCallFailedException;
import com.galvidex.voice.exceptions.SendDTMFException;
import com.galvidex.voice.system.NetworkType;
import com.galvidex.voice.system.SIPAccountInfo;
import com.galvidex.voice.system.VersionInfo;

import java.util.ArrayList;
import java.util.Vector;

/**
 * What a softphone offers the application, whether it runs in this process (PTAPISoftphone) or
 * in the voice service (PTAPISoftphoneAsync).
 */
public abstract class PTAPISoftphoneBase {
    protected Context mContext;
    protected final SIPAccountInfo mSipAccountInfo;
    protected final TelephonyManager mTelephonyManager;
    protected volatile ConnectionQuality mLastConnectionQuality = ConnectionQuality.UNKNOWN;
    protected volatile NetworkType mLastNetworkType = NetworkType.UNKNOWN;

    /**
     * @param context the application's context.
     * @param sipAccountInfo the account to register; the softphone keeps its own copy.
     */
    protected PTAPISoftphoneBase(Context context, SIPAccountInfo sipAccountInfo) {
        mContext = context;
        mSipAccountInfo = new SIPAccountInfo();
        if (sipAccountInfo != null) {
            mSipAccountInfo.copy(sipAccountInfo);
        }
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Builds the SIP user agent of the application: product, version, build and connection
     * version.
     */
    public static String getUserAgentString(String productCode, String versionName, String buildTag,
                                            String connectionVersion) {
        return productCode + "/" + versionName + " (" + buildTag + "; " + connectionVersion + ")";
    }

    /**
     * The voice library is built into the application, so its version is the application's.
     */
    public String getLibraryVersion() {
        return new VersionInfo(mContext).getVersionName();
    }

    public ConnectionQuality getLastConnectionQuality() {
        return mLastConnectionQuality;
    }

    public NetworkType getLastNetworkType() {
        return mLastNetworkType;
    }

    public SIPAccountInfo getSipAccountInfo() {
        return mSipAccountInfo;
    }

    /**
     * @return true while the phone's own (cellular) telephony has a call ringing or off hook.
     */
    public boolean isNativeCallInProgress() {
        return mTelephonyManager != null && mTelephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * Only a softphone that sees its own registration attempts can tell; others report false.
     */
    public boolean isCarrierBlockingVoIP() {
        return false;
    }

    /**
     * Places a call without a geolocation header.
     */
    public PTAPICallBase placeCall(PhoneAddress toAddress, PhoneAddress fromAddress, boolean usePstn)
            throws PlaceCallFailedException {
        return placeCall(toAddress, fromAddress, usePstn, null);
    }

    public abstract PTAPICallBase placeCall(PhoneAddress toAddress, PhoneAddress fromAddress, boolean usePstn,
                                            String geoLocationHeader) throws PlaceCallFailedException;

    public abstract PTAPICallBase getActiveCall();

    public abstract PTAPICallBase getCall(String callId) throws CallNotFoundException;

    public abstract ArrayList<PTAPICallBase> getActiveCallList();

    public abstract boolean anyCallsInProgress();

    public abstract int getInCallStream();

    public abstract boolean isMuted();

    public abstract boolean isSpeakerOn();

    public abstract void toggleSpeakerOn();

    public abstract void toggleMute();

    public abstract void mute();

    public abstract void unMute();

    public abstract void hold();

    public abstract void unHold();

    public abstract void toggleHold();

    public abstract void endCalls();

    public abstract boolean isNetworkConnected();

    public abstract NetworkType getNetworkType();

    public abstract void getRegistrationInfo();

    public abstract boolean isRegistered();

    public abstract void registerWithSIPAccountInfo(SIPAccountInfo sipAccountInfo);

    public abstract void unregister();

    public abstract void sendDTMF(Vector<DTMFTone> dtmfTones, int toneDuration, int interval) throws SendDTMFException;

    public abstract void dialDTMF(DTMFTone tone);

    public abstract String getLog();

    public abstract void clearLog();

    public abstract void dumpLog();

    public abstract void queryLogEvents();

    public abstract void triggerNativeCrash();

    public abstract void handleForeground();

    public abstract void handleBackground();

    public abstract void destroy();
}
