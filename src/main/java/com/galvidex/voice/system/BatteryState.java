/*
 * Gives battery states the fixed codes 0 to 3; fromInt turns any code other than 0, 1 or 2, such
 * as 3 or -1, into FULL.
 */
package com.galvidex.voice.system;

public enum BatteryState {
	UNKNOWN(0), UNPLUGGED(1), CHARGING(2), FULL(3);

	private final int mValue;

	private BatteryState(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	public static BatteryState fromInt(int value) {
		switch (value) {
		case 0:
			return UNKNOWN;

		case 1:
			return UNPLUGGED;

		case 2:
			return CHARGING;

		default:
			return FULL;
		}
	}
}
