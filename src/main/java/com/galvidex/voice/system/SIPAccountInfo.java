/*
 * Carries a SIP account's credentials, server addresses and registration options between parts of
 * the softphone. An instance is either built complete by the long constructor, or built empty and
 * then filled by copy from another. Twelve of the options can also be saved to and restored from
 * the default shared preferences, under keys taken from string resources. The credentials, display
 * name, prime RTP flag, minimum call duration, SRV records, ICE configuration and install id stay
 * out of the preferences. toJSON and fromJSON map the fields by their own names through Gson,
 * equals compares every field, and hashCode uses five of them.
 */
package com.galvidex.voice.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.galvidex.voice.R;
import com.galvidex.voice.configuration.ICEConfiguration;

import java.util.Objects;
import java.util.Vector;

/**
 * The SIP account and the registration options of the softphone. It travels to the voice service
 * as JSON.
 */
public class SIPAccountInfo {
    /**
     * Gson names the JSON keys after these fields, so renaming one changes the JSON, and fromJSON
     * of text that uses another name leaves the field at its initial value.
     */
    private String mUsername;
    private String mPassword;
    private String mTcpRegistrationSRVAddress;
    private String mUdpRegistrationSRVAddress;
    private boolean mReRegisterAfterCall;
    private boolean mRejectIfCallInProgress;
    private boolean mToggleHoldOnIncomingCallConnect;
    private boolean mEnableKeepAlive;
    private boolean mPrimeRTP;
    private boolean mStayRegisteredInBackground;
    /**
     * Kept as ints here but saved to the preferences as text.
     */
    private int mStayRegisteredMinBatteryLevel;
    private int mMaxBackgroundRegistrationSeconds;
    private int mMinCallDurationSeconds;
    /**
     * These initial values apply when fromJSON text lacks the key, since Gson builds the object
     * through the public no-argument constructor.
     */
    private Codec mCodec = Codec.AUTO_SELECT;
    private String mDisplayName;
    /**
     * The constructor and copy each store their own copy of the list, though getDefaultSRVRecords
     * hands out this list itself.
     */
    private Vector<SRVRecord> mDefaultSRVRecords = new Vector<>();
    private String mNetworkTesterSRVAddress;
    /**
     * Shared by reference with the source in copy rather than copied.
     */
    private ICEConfiguration mICEConfiguration;
    private SIPProtocolType mProtocolType = SIPProtocolType.UDP;
    private String mXInstallId;

    /**
     * An empty account, to be filled with {@link #copy(SIPAccountInfo)}.
     */
    public SIPAccountInfo() {
    }

    /**
     * Stores each argument as given except the SRV record list, which is copied. Codec and
     * protocolType should be non-null, because both preference methods call toString on them.
     */
    public SIPAccountInfo(String username, String password, String tcpRegistrationSRVAddress,
                          String udpRegistrationSRVAddress, boolean reRegisterAfterCall,
                          boolean rejectIfCallInProgress, boolean toggleHoldOnIncomingCallConnect,
                          boolean enableKeepAlive, boolean primeRTP, boolean stayRegisteredInBackground,
                          int stayRegisteredMinBatteryLevel, int maxBackgroundRegistrationSeconds,
                          int minCallDurationSeconds, Codec codec, String displayName,
                          Vector<SRVRecord> defaultSRVRecords, String networkTesterSRVAddress,
                          ICEConfiguration iceConfiguration, SIPProtocolType protocolType, String xInstallId) {
        mUsername = username;
        mPassword = password;
        mTcpRegistrationSRVAddress = tcpRegistrationSRVAddress;
        mUdpRegistrationSRVAddress = udpRegistrationSRVAddress;
        mReRegisterAfterCall = reRegisterAfterCall;
        mRejectIfCallInProgress = rejectIfCallInProgress;
        mToggleHoldOnIncomingCallConnect = toggleHoldOnIncomingCallConnect;
        mEnableKeepAlive = enableKeepAlive;
        mPrimeRTP = primeRTP;
        mStayRegisteredInBackground = stayRegisteredInBackground;
        mStayRegisteredMinBatteryLevel = stayRegisteredMinBatteryLevel;
        mMaxBackgroundRegistrationSeconds = maxBackgroundRegistrationSeconds;
        mMinCallDurationSeconds = minCallDurationSeconds;
        mCodec = codec;
        mDisplayName = displayName;
        // A null list becomes an empty one, so getDefaultSRVRecords does not return null for an
        // instance built here.
        mDefaultSRVRecords = defaultSRVRecords != null ? new Vector<>(defaultSRVRecords) : new Vector<SRVRecord>();
        mNetworkTesterSRVAddress = networkTesterSRVAddress;
        mICEConfiguration = iceConfiguration;
        mProtocolType = protocolType;
        mXInstallId = xInstallId;
    }

    /**
     * Takes over every value of another account.
     */
    public void copy(SIPAccountInfo other) {
        // Other must be non-null. Every field is overwritten, so nothing of the previous account
        // remains.
        mUsername = other.mUsername;
        mPassword = other.mPassword;
        mTcpRegistrationSRVAddress = other.mTcpRegistrationSRVAddress;
        mUdpRegistrationSRVAddress = other.mUdpRegistrationSRVAddress;
        mReRegisterAfterCall = other.mReRegisterAfterCall;
        mRejectIfCallInProgress = other.mRejectIfCallInProgress;
        mToggleHoldOnIncomingCallConnect = other.mToggleHoldOnIncomingCallConnect;
        mEnableKeepAlive = other.mEnableKeepAlive;
        mPrimeRTP = other.mPrimeRTP;
        mStayRegisteredInBackground = other.mStayRegisteredInBackground;
        mStayRegisteredMinBatteryLevel = other.mStayRegisteredMinBatteryLevel;
        mMaxBackgroundRegistrationSeconds = other.mMaxBackgroundRegistrationSeconds;
        mMinCallDurationSeconds = other.mMinCallDurationSeconds;
        mCodec = other.mCodec;
        mDisplayName = other.mDisplayName;
        // The copied list keeps later changes to either account's list apart, and a null list in
        // other becomes an empty one.
        mDefaultSRVRecords = other.mDefaultSRVRecords != null
                ? new Vector<>(other.mDefaultSRVRecords) : new Vector<SRVRecord>();
        mNetworkTesterSRVAddress = other.mNetworkTesterSRVAddress;
        mICEConfiguration = other.mICEConfiguration;
        mProtocolType = other.mProtocolType;
        mXInstallId = other.mXInstallId;
    }

    /**
     * Replaces the registration options with those saved in the default shared preferences (the
     * voice engine preferences); an option not saved keeps its value.
     */
    public void readFromSharedPreferences(Context context) {
        // Each read falls back to the current field, so a key never saved leaves that option
        // unchanged; on a fresh install, for example, all twelve keep what the constructor or copy
        // set.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        mTcpRegistrationSRVAddress = preferences.getString(context.getString(R.string.preference_key_tcp_domain),
                mTcpRegistrationSRVAddress);
        mUdpRegistrationSRVAddress = preferences.getString(context.getString(R.string.preference_key_udp_domain),
                mUdpRegistrationSRVAddress);
        mReRegisterAfterCall = preferences.getBoolean(context.getString(R.string.preference_key_rereg_after_call),
                mReRegisterAfterCall);
        mRejectIfCallInProgress = preferences.getBoolean(context.getString(R.string.preference_key_reject_if_call),
                mRejectIfCallInProgress);
        mToggleHoldOnIncomingCallConnect = preferences.getBoolean(context.getString(R.string.preference_key_toggle_hold),
                mToggleHoldOnIncomingCallConnect);
        mEnableKeepAlive = preferences.getBoolean(context.getString(R.string.preference_key_keep_alive),
                mEnableKeepAlive);
        mStayRegisteredInBackground = preferences.getBoolean(
                context.getString(R.string.preference_key_stay_registered_in_bg), mStayRegisteredInBackground);
        // The two numbers are saved as text, as writeToSharedPreferences does, so "20" reads as
        // 20. Text that is not an integer throws NumberFormatException, and a value saved under
        // the key with another type makes getString throw ClassCastException. Either failure stops
        // the method with the fields before it already replaced.
        mStayRegisteredMinBatteryLevel = Integer.parseInt(preferences.getString(
                context.getString(R.string.preference_key_stay_registered_min_battery_level),
                Integer.toString(mStayRegisteredMinBatteryLevel)));
        mMaxBackgroundRegistrationSeconds = Integer.parseInt(preferences.getString(
                context.getString(R.string.preference_key_max_background_registration_seconds),
                Integer.toString(mMaxBackgroundRegistrationSeconds)));
        mNetworkTesterSRVAddress = preferences.getString(context.getString(R.string.preference_key_ntest_srv),
                mNetworkTesterSRVAddress);
        // valueOf needs the exact constant name; a saved name that matches no constant throws
        // IllegalArgumentException.
        mCodec = Codec.valueOf(preferences.getString(context.getString(R.string.preference_key_codec),
                mCodec.toString()));
        mProtocolType = SIPProtocolType.valueOf(preferences.getString(
                context.getString(R.string.preference_key_protocol), mProtocolType.toString()));
    }

    /**
     * Saves the registration options to the default shared preferences, in the form that
     * {@link #readFromSharedPreferences(Context)} reads (numbers as text).
     */
    public void writeToSharedPreferences(Context context) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a readFromSharedPreferences right after this sees the new values.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.preference_key_tcp_domain), mTcpRegistrationSRVAddress);
        editor.putString(context.getString(R.string.preference_key_udp_domain), mUdpRegistrationSRVAddress);
        editor.putBoolean(context.getString(R.string.preference_key_rereg_after_call), mReRegisterAfterCall);
        editor.putBoolean(context.getString(R.string.preference_key_reject_if_call), mRejectIfCallInProgress);
        editor.putBoolean(context.getString(R.string.preference_key_toggle_hold), mToggleHoldOnIncomingCallConnect);
        editor.putBoolean(context.getString(R.string.preference_key_keep_alive), mEnableKeepAlive);
        editor.putBoolean(context.getString(R.string.preference_key_stay_registered_in_bg), mStayRegisteredInBackground);
        editor.putString(context.getString(R.string.preference_key_stay_registered_min_battery_level),
                Integer.toString(mStayRegisteredMinBatteryLevel));
        editor.putString(context.getString(R.string.preference_key_max_background_registration_seconds),
                Integer.toString(mMaxBackgroundRegistrationSeconds));
        editor.putString(context.getString(R.string.preference_key_ntest_srv), mNetworkTesterSRVAddress);
        editor.putString(context.getString(R.string.preference_key_codec), mCodec.toString());
        editor.putString(context.getString(R.string.preference_key_protocol), mProtocolType.toString());
        editor.apply();
    }

    public String toJSON() {
        // Gson serializes every instance field into one JSON object keyed by field name, including
        // the credentials, the nested ICE configuration and the SRV records.
        return new Gson().toJson(this);
    }

    public static SIPAccountInfo fromJSON(String json) {
        // Gson returns null for null input; fields absent from the text keep the initial values
        // set above.
        return new Gson().fromJson(json, SIPAccountInfo.class);
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getTcpRegistrationSRVAddress() {
        return mTcpRegistrationSRVAddress;
    }

    public String getUdpRegistrationSRVAddress() {
        return mUdpRegistrationSRVAddress;
    }

    public boolean shouldReRegisterAfterCall() {
        return mReRegisterAfterCall;
    }

    public boolean shouldRejectIfCallInProgress() {
        return mRejectIfCallInProgress;
    }

    public boolean shouldToggleHoldOnIncomingCallConnect() {
        return mToggleHoldOnIncomingCallConnect;
    }

    public boolean shouldEnableKeepAlive() {
        return mEnableKeepAlive;
    }

    public boolean shouldPrimeRTP() {
        return mPrimeRTP;
    }

    public boolean shouldStayRegisteredInBackground() {
        return mStayRegisteredInBackground;
    }

    public int getStayRegisteredMinBatteryLevel() {
        return mStayRegisteredMinBatteryLevel;
    }

    public int getMaxBackgroundRegistrationSeconds() {
        return mMaxBackgroundRegistrationSeconds;
    }

    public int getMinCallDurationSeconds() {
        return mMinCallDurationSeconds;
    }

    public Codec getCodec() {
        return mCodec;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * Returns the account's own list, so changes made by the caller change this account and its
     * equals result.
     */
    public Vector<SRVRecord> getDefaultSRVRecords() {
        return mDefaultSRVRecords;
    }

    public String getNetworkTesterSRVAddress() {
        return mNetworkTesterSRVAddress;
    }

    public ICEConfiguration getICEConfiguration() {
        return mICEConfiguration;
    }

    public SIPProtocolType getProtocolType() {
        return mProtocolType;
    }

    public String getXInstallId() {
        return mXInstallId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SIPAccountInfo)) {
            return false;
        }
        SIPAccountInfo o = (SIPAccountInfo) other;
        // Compares every field. The SRV lists match only when they hold equal records in the same
        // order, per Vector.equals and SRVRecord.equals.
        return mReRegisterAfterCall == o.mReRegisterAfterCall
                && mRejectIfCallInProgress == o.mRejectIfCallInProgress
                && mToggleHoldOnIncomingCallConnect == o.mToggleHoldOnIncomingCallConnect
                && mEnableKeepAlive == o.mEnableKeepAlive
                && mPrimeRTP == o.mPrimeRTP
                && mStayRegisteredInBackground == o.mStayRegisteredInBackground
                && mStayRegisteredMinBatteryLevel == o.mStayRegisteredMinBatteryLevel
                && mMaxBackgroundRegistrationSeconds == o.mMaxBackgroundRegistrationSeconds
                && mMinCallDurationSeconds == o.mMinCallDurationSeconds
                && Objects.equals(mUsername, o.mUsername)
                && Objects.equals(mPassword, o.mPassword)
                && Objects.equals(mTcpRegistrationSRVAddress, o.mTcpRegistrationSRVAddress)
                && Objects.equals(mUdpRegistrationSRVAddress, o.mUdpRegistrationSRVAddress)
                && mCodec == o.mCodec
                && Objects.equals(mDisplayName, o.mDisplayName)
                && Objects.equals(mDefaultSRVRecords, o.mDefaultSRVRecords)
                && Objects.equals(mNetworkTesterSRVAddress, o.mNetworkTesterSRVAddress)
                && Objects.equals(mICEConfiguration, o.mICEConfiguration)
                && mProtocolType == o.mProtocolType
                && Objects.equals(mXInstallId, o.mXInstallId);
    }

    @Override
    public int hashCode() {
        // Hashes five fields, all of them part of equals, so equal accounts hash alike. Accounts
        // that differ only in, say, password or codec share a hash, which is allowed.
        return Objects.hash(mUsername, mTcpRegistrationSRVAddress, mUdpRegistrationSRVAddress, mProtocolType,
                mXInstallId);
    }
}
