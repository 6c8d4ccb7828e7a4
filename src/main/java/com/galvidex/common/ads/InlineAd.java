/*
 * Holds an inline ad's link URL and image, together with a store key that starts as KEY_N_A until
 * setKey changes it. copyFrom takes the link and merges the image through WebImage.copy, but keeps
 * this ad's own key.
 */
package com.galvidex.common.ads;

import com.galvidex.common.beans.WebImage;
import com.galvidex.common.store.Keyable;

public class InlineAd extends Ad<InlineAd> implements Keyable {

	public static final String KEY_DEFAULT_AD = "default_ad";
	public static final String KEY_N_A = "N/A";

	private String linkUrl;
	private WebImage image;
	private String key;

	public InlineAd(String linkUrl, WebImage image) {
		this.linkUrl = linkUrl;
		this.image = image;
		this.key = KEY_N_A;
	}

    public void setKey(String key) {
        this.key = key;
    }

    @Override
	public String getKey() {
		return key;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public WebImage getImage() {
		return image;
	}

	@Override
	public void copyFrom(InlineAd item) {
		if (item != null) {
			this.linkUrl = item.linkUrl;
			this.image = WebImage.copy(item.getImage(), this.image);
		}
	}
}
