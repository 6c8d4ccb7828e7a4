package com.galvidex.textfree.call.beans;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger2;

public class Greeting extends LabeledToggleItem {

	private String greetingId = null;
	private String dateUpdated = null;
	private int position;

	/**
	 * The parent reads label and isActive. Here id comes from greetingId, and hidden is set when
	 * greetingType is "D". The greetingId field actually holds greetingUrl. A missing greetingId
	 * or greetingType stops the remaining reads; greetingUrl and dateUpdated are optional.
	 */
	public Greeting(JSONObject json, int pos) {
		super(json);
		position = pos;
		try {
			setId(json.getString("greetingId"));
			setHidden(json.getString("greetingType").equals("D"));
			greetingId = json.optString("greetingUrl", null);
			dateUpdated = json.optString("dateUpdated", null);
		} catch (JSONException e) {
			Logger2.logException(e);
		}
	}

	public Greeting() {
		greetingId = null;
		dateUpdated = null;
	}

	public Greeting(String greetingUrl, boolean isActive, boolean isHidden, int position) {
		super();
		// The URL is stored as the id, not in the greetingId field.
		this.setId(greetingUrl);
		this.setActive(isActive);
		this.setHidden(isHidden);
		this.setPosition(position);
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();

		if (json == null) {
			return null;
		}

		try {
			if (!TextUtils.isEmpty(this.getId())) {
				json.put("greetingId", this.getId());
			}
			if (!TextUtils.isEmpty(greetingId)) {
				json.put("greetingUrl", greetingId);
			}

			if (!TextUtils.isEmpty(dateUpdated)) {
				json.put("dateUpdated", dateUpdated);
			}

			// Position is sent only for visible greetings, in line with the parent omitting the
			// label of hidden ones.
			if (!isHidden()) {
				json.put("position", position);
			}
			return json;
		} catch (JSONException e) {
			Logger2.logException(e);
			return null;
		}
	}

	public String getGreetingId() {
		return greetingId;
	}

	public int getPosition() {
		return position;
	}

	public String getDateUpdated() {
		return dateUpdated;
	}

	public void setGreetingId(String greetingId) {
		this.greetingId = greetingId;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
