/*
 * Holds the ICE switches and the TURN and STUN server details in a single constructor call, and
 * its fields are assigned nowhere else in the class. equals and hashCode both cover all twelve
 * fields, so two instances built from the same arguments compare equal and hash alike.
 */
package com.galvidex.voice.configuration;

/**
 * ICE, TURN and STUN settings for the media path of calls.
 */
public class ICEConfiguration {
    private boolean mIceEnabled;
    private boolean mAggressiveNominationEnabled;
    private boolean mRtcpIceEnabled;
    private boolean mTurnEnabled;
    private boolean mTurnOverTcpEnabled;
    /**
     * Server strings may be null; equals compares them through Objects.equals, so a null here
     * matches a null in the other instance.
     */
    private String mTurnServerAddress;
    /**
     * A plain int with no range check, so 0, negative values or values above 65535 are kept as
     * given.
     */
    private int mTurnServerPort;
    private String mTurnServerUsername;
    private String mTurnServerPassword;
    private String mTurnServerRealm;
    private String mStunServerAddress;
    private int mStunServerPort;

    /**
     * Takes the twelve values by position: five booleans, then the TURN address, port, username,
     * password and realm, then the STUN address and port. Swapping two adjacent String arguments
     * still compiles but fills the wrong fields.
     */
    public ICEConfiguration(boolean iceEnabled, boolean aggressiveNominationEnabled, boolean rtcpIceEnabled,
                            boolean turnEnabled, boolean turnOverTcpEnabled, String turnServerAddress,
                            int turnServerPort, String turnServerUsername, String turnServerPassword,
                            String turnServerRealm, String stunServerAddress, int stunServerPort) {
        mIceEnabled = iceEnabled;
        mAggressiveNominationEnabled = aggressiveNominationEnabled;
        mRtcpIceEnabled = rtcpIceEnabled;
        mTurnEnabled = turnEnabled;
        mTurnOverTcpEnabled = turnOverTcpEnabled;
        mTurnServerAddress = turnServerAddress;
        mTurnServerPort = turnServerPort;
        mTurnServerUsername = turnServerUsername;
        mTurnServerPassword = turnServerPassword;
        mTurnServerRealm = turnServerRealm;
        mStunServerAddress = stunServerAddress;
        mStunServerPort = stunServerPort;
    }

    public boolean isIceEnabled() {
        return mIceEnabled;
    }

    public boolean isAggressiveNominationEnabled() {
        return mAggressiveNominationEnabled;
    }

    public boolean isRtcpIceEnabled() {
        return mRtcpIceEnabled;
    }

    public boolean isTurnEnabled() {
        return mTurnEnabled;
    }

    public boolean isTurnOverTcpEnabled() {
        return mTurnOverTcpEnabled;
    }

    public String getTurnServerAddress() {
        return mTurnServerAddress;
    }

    public int getTurnServerPort() {
        return mTurnServerPort;
    }

    public String getTurnServerUsername() {
        return mTurnServerUsername;
    }

    public String getTurnServerPassword() {
        return mTurnServerPassword;
    }

    public String getTurnServerRealm() {
        return mTurnServerRealm;
    }

    public String getStunServerAddress() {
        return mStunServerAddress;
    }

    public int getStunServerPort() {
        return mStunServerPort;
    }

    /**
     * The booleans and ports are compared first, so most mismatches return before any string
     * comparison runs.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ICEConfiguration)) {
            return false;
        }
        ICEConfiguration c = (ICEConfiguration) other;
        // Every field counts, including the TURN password, so two configurations that differ only
        // in credentials are not equal.
        return mIceEnabled == c.mIceEnabled && mAggressiveNominationEnabled == c.mAggressiveNominationEnabled
                && mRtcpIceEnabled == c.mRtcpIceEnabled && mTurnEnabled == c.mTurnEnabled
                && mTurnOverTcpEnabled == c.mTurnOverTcpEnabled && mTurnServerPort == c.mTurnServerPort
                && mStunServerPort == c.mStunServerPort
                && java.util.Objects.equals(mTurnServerAddress, c.mTurnServerAddress)
                && java.util.Objects.equals(mTurnServerUsername, c.mTurnServerUsername)
                && java.util.Objects.equals(mTurnServerPassword, c.mTurnServerPassword)
                && java.util.Objects.equals(mTurnServerRealm, c.mTurnServerRealm)
                && java.util.Objects.equals(mStunServerAddress, c.mStunServerAddress);
    }

    /**
     * Uses exactly the fields equals compares, which keeps equal instances hashing alike.
     * Objects.hash boxes all twelve values into a new array on each call.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(mIceEnabled, mAggressiveNominationEnabled, mRtcpIceEnabled, mTurnEnabled,
                mTurnOverTcpEnabled, mTurnServerAddress, mTurnServerPort, mTurnServerUsername, mTurnServerPassword,
                mTurnServerRealm, mStunServerAddress, mStunServerPort);
    }
}
