/*
 * Holds a chosen tone as a stored string plus a RingtoneManager type code and resolves it to a
 * Ringtone at construction. resolveUri maps "default_tone" to the helper's tone for the type and
 * "silent_tone" to null. Any other string is parsed as a URI, falling back to the helper's tone
 * when RingtoneManager finds no ringtone for it. The title is computed on the first getTitle call
 * and cached.
 */
package com.galvidex.textfree.call.beans;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.call.util.helpers.RingtoneHelper;

public class RingtoneSelection {

	public static enum ToneType {
		TEXTTONE,
		RINGTONE,
		UNKNOWN
	}

	private String soundUri;
	private int type;
	private Ringtone ringtone;
	private String title;
	private RingtoneHelper helper;

	public RingtoneSelection(String soundUri, int type, RingtoneHelper helper) {
		this.soundUri = soundUri;
		this.type = type;
		this.helper = helper;
		loadRingtone();
	}

	public static Uri resolveUri(String selectedUri, int type, RingtoneHelper ringtoneHelper) {
		Uri uri = null;

		// selectedUri must be non-null, because equals is called on it.
		if (selectedUri.equals("default_tone")) {
			uri = ringtoneHelper.resolveToneUri(type);
		} else if (!TextUtils.equals(selectedUri, "silent_tone")) {
			uri = Uri.parse(selectedUri);
			if (uri == null || RingtoneManager.getRingtone(PingerApplication.getInstance(), uri) == null) {
				uri = ringtoneHelper.resolveToneUri(type);
			}
		}

		return uri;
	}

	/**
	 * Find out if ringtone can be played
	 */
	private void loadRingtone() {
		// The silent choice skips RingtoneManager, so ringtone stays null and getTitle reports
		// "Silent".
		if (soundUri.equals("silent_tone")) {
			ringtone = null;
		} else {
			ringtone = RingtoneManager.getRingtone(PingerApplication.getInstance(), getUri());
		}
		// Clears any cached title so that getTitle recomputes it from the newly loaded ringtone.
		title = null;
	}

	public String getTitle() {
		if (title == null) {
			if (ringtone != null) {
				title = ringtone.getTitle(PingerApplication.getInstance());
			} else {
				// Also reached when RingtoneManager returned no ringtone for a non-silent URI.
				title = "Silent";
			}
		}
		return title;
	}

	public String getSoundUri() {
		return soundUri;
	}

	public Uri getUri() {
		return resolveUri(soundUri, type, helper);
	}

	public ToneType getToneType() {
		switch (type) {
			case RingtoneManager.TYPE_NOTIFICATION:
				return ToneType.TEXTTONE;
			case RingtoneManager.TYPE_RINGTONE:
				return ToneType.RINGTONE;
			default:
				return ToneType.UNKNOWN;
		}
	}

	public int getType() {
		return type;
	}
}
