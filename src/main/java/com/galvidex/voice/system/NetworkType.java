package com.galvidex.voice.system;

import com.galvidex.voice.pjsua.Network;

/**
 * These values are fixed numbers, not ordinals. The negative ones mark having no network type to
 * use.
 */
public enum NetworkType {
    /**
     * No connection.
     */
    NOT_CONNECTED(-2),

    /**
     * Unknown network type.
     */
    UNKNOWN(-1),

    /**
     * Wi-Fi network.
     */
    WIFI(0),

    /**
     * Mobile network.
     */
    MOBILE(1);

    /**
     * Integer value of this type.
     */
    private final int mValue;

    /**
     * Creates new instance of {@link NetworkType}.
     *
     * @param value Integer value of this type.
     */
    NetworkType(int value) {
        mValue = value;
    }

    /**
     * Returns integer value for this type.
     *
     * @return Integer value for this type.
     */
    public int getValue() {
        return mValue;
    }

    /**
     * Converts this network type to softphone network type.
     *
     * @return Equivalent {@link Network} type.
     */
    public Network toSoftphoneNetworkType() {
        // The caller must pass WIFI or MOBILE. Without assertions enabled, NOT_CONNECTED and
        // UNKNOWN fall through and return Wifi.
        assert this != NOT_CONNECTED && this != UNKNOWN;
        // Only MOBILE maps to ThreeG. Every other value yields Wifi.
        if (this == MOBILE) {
            return Network.ThreeG;
        } else {
            return Network.Wifi;
        }
    }
}
