/*
 * Picks the on-screen label resource for a connection quality; EXCELLENT and HD share one label,
 * and any constant not listed gets the unknown label.
 */
package com.galvidex.textfree.call.util.mappers;

import androidx.annotation.StringRes;

import com.galvidex.textfree.R;
import com.galvidex.voice.ConnectionQuality;

/**
 * Maps a connection quality to the string that names it on screen.
 */
public class QualityStringMapper {

	@StringRes
	public int getStringResId(ConnectionQuality quality) {
		// A null quality throws NullPointerException here and never reaches the default branch.
		switch (quality) {
			case NO_SIGNAL:
				return R.string.call_quality_no_signal;
			case POOR:
				return R.string.signal_strength_poor;
			case FAIR:
				return R.string.signal_strength_average;
			case GOOD:
				return R.string.signal_strength_good;
			case EXCELLENT:
			case HD:
				return R.string.signal_strength_excellent;
			default:
				return R.string.signal_strength_unknown;
		}
	}
}
