/*
 * Extends Profile with the logged-in user's phone number, signature, age, text tone, notification
 * and ad settings. The JSON save/load pair adds only signature and age to the superclass data. The
 * SharedPreferences pair adds every field except expiredNumber and falls back to the DEFAULT_
 * constants or -1 when a key is absent. Each save and load runs the superclass version first.
 */
package com.galvidex.textfree.beans;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galvidex.common.beans.Profile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains essential data for currently logged user
 */
public class TFProfile extends Profile {
	private static final String KEY_PREFERENCES_HIDE_ADS = "hide_ads";
	private static final String KEY_SP_AGE = "age";
	private static final String KEY_SP_PHONE_NUMBER = "phone_number";
	private static final String KEY_PREFERENCES_TEXT_TONE = "text_tone_path";
	private static final String KEY_PREFERENCES_NOTIFICATIONS = "notifications";
	private static final String KEY_PREFERENCES_SIGNATURE = "textfree_signature";

	public static final boolean DEFAULT_NOTIFICATIONS_STATE = true;
	public static final boolean DEFAULT_HIDE_ADS = false;
	public static final String DEFAULT_SIGNATURE = "- Sent from Textfree";
	public static final String DEFAULT_TEXT_TONE = null;

	private String number;
	private String expiredNumber;
	private String signature;
	/**
	 * -1 means unknown; getAge falls back to this value only when the superclass reports -1.
	 */
	private int age = -1;
	private String defaultTextTonePath;
	private boolean notifications = DEFAULT_NOTIFICATIONS_STATE;
	private boolean hideAds;

	@Override
	public void save(final JSONObject json) throws JSONException {
		super.save(json);
		json.put("textfreeSignature", signature);
		json.put("age", age);
	}

	@Override
	public void load(final JSONObject json) throws JSONException {
		super.load(json);
		// getString throws JSONException when a key is missing. Age is read as text: an empty
		// value keeps the current age, and a non-numeric one makes parseInt throw.
		signature = json.getString("textfreeSignature");
		String ageS = json.getString("age");
		if (!TextUtils.isEmpty(ageS)) {
			age = Integer.parseInt(ageS);
		}
	}

	@Override
	public void save(final SharedPreferences.Editor editor) {
		super.save(editor);
		editor.putString(KEY_SP_PHONE_NUMBER, number);
		editor.putString(KEY_PREFERENCES_SIGNATURE, signature);
		editor.putInt(KEY_SP_AGE, age);
		editor.putString(KEY_PREFERENCES_TEXT_TONE, defaultTextTonePath);
		editor.putBoolean(KEY_PREFERENCES_NOTIFICATIONS, notifications);
		editor.putBoolean(KEY_PREFERENCES_HIDE_ADS, hideAds);
	}

	@Override
	public void load(final SharedPreferences preferences) {
		super.load(preferences);
		// Missing keys give a null number, the stock signature, age -1, no text tone,
		// notifications on and ads shown.
		number = preferences.getString(KEY_SP_PHONE_NUMBER, null);
		signature = preferences.getString(KEY_PREFERENCES_SIGNATURE, DEFAULT_SIGNATURE);
		age = preferences.getInt(KEY_SP_AGE, -1);
		defaultTextTonePath = preferences.getString(KEY_PREFERENCES_TEXT_TONE, DEFAULT_TEXT_TONE);
		notifications = preferences.getBoolean(KEY_PREFERENCES_NOTIFICATIONS, DEFAULT_NOTIFICATIONS_STATE);
		hideAds = preferences.getBoolean(KEY_PREFERENCES_HIDE_ADS, DEFAULT_HIDE_ADS);
	}

	/**
	 * Sets user phone number.
	 */
	public void setNumber(final String number) {
		this.number = number;
	}

	/**
	 * Gets user's number.
	 *
	 * @return user phone number
	 */
	public String getNumber() {
		return number;
	}

	/**
	 * Sets expired phone number.
	 */
	public void setExpiredNumber(final String expiredNumber) {
		this.expiredNumber = expiredNumber;
	}

	/**
	 * Gets user's expired number.
	 *
	 * @return user expired phone number
	 */
	public String getExpiredNumber() {
		return expiredNumber;
	}

	/**
	 * Sets user age.
	 */
	public void setAge(final int age) {
		this.age = age;
	}

	@Override
	public int getAge() {
		// The superclass value wins: if super returns -1 and the field holds 30, the result is 30.
		int res = super.getAge();
		if (res == -1) {
			res = this.age;
		}
		return res;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(final String signature) {
		this.signature = signature;
	}

	public Tone getDefaultTextTone() {
		return Tone.load(defaultTextTonePath);
	}

	public void setDefaultTextTone(final Tone tone) {
		// Only the tone's path is kept, and getDefaultTextTone rebuilds the Tone from it; tone
		// must not be null.
		this.defaultTextTonePath = tone.getPath();
	}

	public boolean hasNotifications() {
		return notifications;
	}

	public void setNotifications(final boolean notifications) {
		this.notifications = notifications;
	}

	public boolean getHideAds() {
		return hideAds;
	}

	public void setHideAds(final boolean hideAds) {
		this.hideAds = hideAds;
	}
}
