package com.galvidex.voice;

import com.galvidex.voice.system.BatteryInfo;

/**
 * Told by the battery monitor when the battery state or level changes.
 */
public interface IBatteryStateReceiver {
    void handleBatteryStateChanged(BatteryInfo batteryInfo);
}
