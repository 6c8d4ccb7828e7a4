/*
 * Base for items that have an id, a label and active and hidden flags. These can be read from and
 * written to JSON, where active is stored as the integer 1 or 0. Subclasses such as Greeting fill
 * in the id themselves.
 */
package com.galvidex.textfree.call.beans;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger2;

public abstract class LabeledToggleItem {
	private String id;
	private String label;
	private boolean active;
	private boolean hidden;

	public LabeledToggleItem(String id, String label, boolean isActive, boolean isHidden) {
		this.id = id;
		this.label = label;
		this.active = isActive;
		this.hidden = isHidden;
	}

	/**
	 * Reads only label and isActive. A missing label throws before isActive is read, leaving
	 * active false. The exception is logged, not rethrown, and id and hidden keep their defaults.
	 */
	public LabeledToggleItem(JSONObject json) {
		try {
			this.label = json.getString("label");
			// Any value other than 1 counts as inactive; for example, 2 gives false.
			this.active = (json.getInt("isActive") == 1);
		} catch(JSONException e) {
			Logger2.logException(e);
		}
	}

	public LabeledToggleItem() {
		this(null, null, false, false);
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setId(String id){
		this.id = id;
	}

	public void setActive(boolean active){
		this.active = active;
	}

	public void setHidden(boolean hidden){
		this.hidden = hidden;
	}

	public void setLabel(String label){
		this.label = label;
	}

	public JSONObject toJson() {
		JSONObject json;
		try {
			json = new JSONObject();
			json.put("isActive", active ? 1 : 0);
			// Hidden items omit the label, so an active hidden item serializes as just
			// {"isActive":1}.
			if (!hidden){
				json.put("label", label);
			}
			return json;
		} catch (JSONException e) {
			Logger2.logException(e);
			return null;
		}
	}
}
