package com.galvidex.textfree.call.beans;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger2;

/**
 * An out-of-office auto reply: the message sent back to texts or calls, with an optional
 * attachment. The server's default replies cannot be edited.
 */
public class AutoReplyBean extends LabeledToggleItem {

	private String message;
	private String mediaId;
	private String attachmentPath;
	private boolean textReply;
	private boolean isDefault;

	public AutoReplyBean() {
		super();
	}

	/**
	 * The parent reads label and isActive; a missing key here leaves its field null.
	 */
	public AutoReplyBean(JSONObject json) {
		super(json);
		setId(json.optString("autoreplyId", null));
		message = json.optString("message", null);
		mediaId = json.optString("mediaId", null);
		attachmentPath = json.optString("mediaUrl", null);
		isDefault = "D".equals(json.optString("autoreplyType"));
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		if (json == null) {
			return null;
		}
		try {
			if (!TextUtils.isEmpty(getId())) {
				json.put("autoreplyId", getId());
			}
			json.put("message", message);
			if (!TextUtils.isEmpty(mediaId)) {
				json.put("mediaId", mediaId);
			}
			return json;
		} catch (JSONException e) {
			Logger2.logException(e);
			return null;
		}
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	/** Local path or url of the attached media, if any. */
	public String getAttachmentPath() {
		return attachmentPath;
	}

	/** True for a reply to texts, false for a reply to calls. */
	public boolean isTextReply() {
		return textReply;
	}

	public void setTextReply(boolean textReply) {
		this.textReply = textReply;
	}

	/** Same as {@link #isTextReply()}. */
	public boolean isTextAutoReply() {
		return textReply;
	}

	public void setTextAutoReply(boolean textAutoReply) {
		this.textReply = textAutoReply;
	}

	/** True for one of the server's default replies. */
	public boolean isDefault() {
		return isDefault;
	}
}
