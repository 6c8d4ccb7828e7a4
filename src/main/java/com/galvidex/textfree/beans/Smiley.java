package com.galvidex.textfree.beans;

import com.galvidex.common.util.Encoder;

/**
 * Represents a smiley
 */
public class Smiley {
	private int imageId;
	private int imageIdSmall;
	private String name;
	private String key;

	/**
	 * imageId and imageIdSmall are separate images for the same key. The key is the text replaced
	 * by the image.
	 */
	public Smiley(final int imageId, final int imageIdSmall, final String name, final String key) {
		this.imageId = imageId;
		this.imageIdSmall = imageIdSmall;
		this.name = name;
		this.key = key;
	}

	/**
	 * Gets smiley image id
	 *
	 * @return smiley image id
	 */
	public int getImageId() {
		return imageId;
	}

	/**
	 * Gets smiley name
	 *
	 * @return smiley name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets smiley descriptor that will be replaced with smiley image
	 *
	 * @return smiley key
	 */
	public String getKey() {
		return getKey(false);
	}

	/**
	 * Gets smiley descriptor that will be replaced with smiley image
	 *
	 * @param htmlEncode if should html encode smiley string
	 * @return smiley key
	 */
	public String getKey(boolean htmlEncode) {
		// Encoding applies only to the returned value. The stored key is never changed.
		return htmlEncode ? Encoder.encodeHTML(key) : key;
	}

	public int getImageIdSmall() {
		return imageIdSmall;
	}
}
