/*
 * Holds an ad's keywords and track id. copyFrom overwrites both through the source's getters and
 * does nothing for a null source.
 */
package com.galvidex.common.ads;

public class MillennialAd extends Ad<MillennialAd> {

	private String keywords;
    private String trackId;

    public MillennialAd(String keywords, String trackId) {
		this.keywords = keywords;
        this.trackId = trackId;
	}

	public String getKeywords() {
		return keywords;
	}

	@Override
	public void copyFrom(MillennialAd item) {
		if (item != null) {
			this.keywords = item.getKeywords();
			this.trackId = item.getTrackId();
		}
	}

    public String getTrackId() {
        return trackId;
    }
}
