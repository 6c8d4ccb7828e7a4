/*
 * Background task for a newly picked ringtone that hands the resulting tone and stored key to the
 * fragment's saveSelectedTone on the UI thread.
 */
package com.galvidex.textfree.call.settings.ui;

import android.net.Uri;
import android.util.Pair;

import com.galvidex.textfree.call.beans.Ringtone;

/**
 * Task for handling ringtone settings change
 *
 */
class RingtonePickedTask extends SettingsFragment.TonePickTask {

	private final SettingsFragment settingsFragment;

	RingtonePickedTask(SettingsFragment settingsFragment, Uri pickedUri, int toneType) {
		// The qualified super call supplies settingsFragment as the enclosing instance that the
		// inner TonePickTask needs.
		settingsFragment.super(pickedUri, toneType);
		this.settingsFragment = settingsFragment;
	}

	@Override
	protected void onPostExecute(Pair<Ringtone, String> result) {
		settingsFragment.saveSelectedTone(result);
	}
}
