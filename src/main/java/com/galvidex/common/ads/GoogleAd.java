package com.galvidex.common.ads;

import android.text.TextUtils;

/**
 * Ad carrying a tracking id and keywords.
 */
public class GoogleAd extends Ad<GoogleAd> {

	private String trackingId;
	private String keywords;
	protected static String defaultTrackingId;

	public GoogleAd(String trackingId, String keywords) {
		this.trackingId = trackingId;
		this.keywords = keywords;
	}

	public String getTrackingId() {
		// A null or empty tracking id falls back to the shared default, which is null until
		// setDefaultTrackingId is called.
		return (TextUtils.isEmpty(trackingId)) ? defaultTrackingId : trackingId;
	}

	public String getKeywords() {
		return keywords;
	}

	@Override
	public void copyFrom(GoogleAd item) {
		if (item != null) {
			this.trackingId = item.trackingId;
			this.keywords = item.keywords;
		}
	}

	/**
	 * @param trackingId
	 *            The id returned by {@link #getTrackingId()} for instances created with a null or empty
	 *            tracking id.
	 */
	public static void setDefaultTrackingId(String trackingId) {
		defaultTrackingId = trackingId;
	}

}
