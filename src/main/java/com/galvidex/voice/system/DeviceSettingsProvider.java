package com.galvidex.voice.system;

/**
 * Holds the device settings of the softphone running in this process, for readers that have no
 * softphone at hand.
 */
public final class DeviceSettingsProvider {
    private static volatile DeviceSettings sDeviceSettings;

    private DeviceSettingsProvider() {
    }

    /**
     * @return the settings last set, or null before a softphone has set any.
     */
    public static DeviceSettings get() {
        return sDeviceSettings;
    }

    public static void set(DeviceSettings deviceSettings) {
        sDeviceSettings = deviceSettings;
    }
}
