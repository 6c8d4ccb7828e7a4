/*
 * Immutable pair of a battery state and a level, which exposes the state as its numeric code
 * rather than as the enum.
 */
package com.galvidex.voice.system;

public class BatteryInfo {

	private final BatteryState mBatteryState;
	private final int mBatteryLevel;

	public BatteryInfo(BatteryState batteryState, int batteryLevel) {
		mBatteryState = batteryState;
		mBatteryLevel = batteryLevel;
	}

	public int getBatteryLevel() {
		return mBatteryLevel;
	}

	public int getBatteryState() {
		return mBatteryState.getValue();
	}
}
