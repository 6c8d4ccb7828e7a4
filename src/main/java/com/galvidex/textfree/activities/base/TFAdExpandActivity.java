/*
 * Adapts the ad library's expand activity with a banner ad view, no expand config, an empty
 * creation hook and isCloseable reporting false.
 */
package com.galvidex.textfree.activities.base;

import com.galvidex.misadex.activities.AdExpandActivity;
import com.galvidex.misadex.ui.BannerAdView;
import com.galvidex.textfree.AdExpandConfig;

public class TFAdExpandActivity extends AdExpandActivity {
	@Override
	protected final void onExpandCreated() {}
	
	@Override
	public final void initBannerAd() {
		adView = BannerAdView.create(this);
	}
	
	@Override
	protected final AdExpandConfig getExpandConfig() {
		return null;
	}
	
	@Override
	protected final boolean isCloseable() {
		return false;
	}
}
