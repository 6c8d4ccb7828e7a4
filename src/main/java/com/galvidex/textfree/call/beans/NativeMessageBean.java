package com.galvidex.textfree.call.beans;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A native (Braze) message as stored in a conversation's metadata before its impression is
 * logged: the message fields in the same shape as a modal in-app message (header, message,
 * image_url, btns with text, and the Button1Type/Button2Type extras).
 */
public class NativeMessageBean {

	private final String imageUrl;
	private final String header;
	private final String message;
	private final String primaryButtonText;
	private final String primaryButtonType;
	private final String secondaryButtonText;
	private final String secondaryButtonType;

	public NativeMessageBean(String imageUrl, String header, String message, String primaryButtonText,
							 String primaryButtonType, String secondaryButtonText, String secondaryButtonType) {
		this.imageUrl = imageUrl;
		this.header = header;
		this.message = message;
		this.primaryButtonText = primaryButtonText;
		this.primaryButtonType = primaryButtonType;
		this.secondaryButtonText = secondaryButtonText;
		this.secondaryButtonType = secondaryButtonType;
	}

	/**
	 * The button styles a message view knows how to draw.
	 */
	public static boolean isValidButtonType(String type) {
		return "special".equals(type) || "solid".equals(type) || "outline".equals(type) || "primary".equals(type);
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getHeader() {
		return header;
	}

	public String getMessage() {
		return message;
	}

	public String getPrimaryButtonText() {
		return primaryButtonText;
	}

	public String getPrimaryButtonType() {
		return primaryButtonType;
	}

	public String getSecondaryButtonText() {
		return secondaryButtonText;
	}

	public String getSecondaryButtonType() {
		return secondaryButtonType;
	}

	public static class Parser {

		/**
		 * Missing fields read as empty text; unknown or missing button types fall back to
		 * "outline" for button 1 and "solid" for button 2. Null or malformed JSON gives a message
		 * with every field empty.
		 */
		public static NativeMessageBean parse(String json) {
			JSONObject object;
			try {
				object = new JSONObject(json == null ? "" : json);
			} catch (JSONException e) {
				object = new JSONObject();
			}
			JSONArray buttons = object.optJSONArray("btns");
			JSONObject extras = object.optJSONObject("extras");
			String button1Type = extras == null ? null : extras.optString("Button1Type", null);
			String button2Type = extras == null ? null : extras.optString("Button2Type", null);
			return new NativeMessageBean(
					object.optString("image_url"),
					object.optString("header"),
					object.optString("message"),
					buttonText(buttons, 0),
					isValidButtonType(button1Type) ? button1Type : "outline",
					buttonText(buttons, 1),
					isValidButtonType(button2Type) ? button2Type : "solid");
		}

		private static String buttonText(JSONArray buttons, int index) {
			JSONObject button = buttons == null ? null : buttons.optJSONObject(index);
			return button == null ? "" : button.optString("text");
		}
	}
}
