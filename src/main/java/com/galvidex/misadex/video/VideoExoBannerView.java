/*
 * Shows a video ad as a banner on top of VideoExoView's player, filling the title, description,
 * sponsored label and call-to-action text from the given AdData. Taps on the inherited
 * clickableView are sent to handleAdClick. The layout comes from getLayout, and shouldRender
 * returns its flag unchanged.
 */
package com.galvidex.misadex.video;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvidex.misadex.R;
import com.galvidex.misadex.ad.model.AdData;
import com.galvidex.misadex.util.display.DimensionUtils;

public class VideoExoBannerView extends VideoExoView {

	private static final int bannerHeight = DimensionUtils.dpToPx(192);

	/**
	 * Field initializers run only after the super constructor returns, so these lookups find
	 * whatever views that constructor has added.
	 */
	private TextView titleView = (TextView) findViewById(R.id.video_ad_title);
	private TextView descriptionView = (TextView) findViewById(R.id.video_ad_description);
	private TextView sponsoredLabelView = (TextView) findViewById(R.id.video_ad_sponsored_label);
	private TextView ctaButtonView = (TextView) findViewById(R.id.ad_cta_button);

	public VideoExoBannerView(Activity activity, AdData data, VideoView.VideoViewListener listener) {
		super(activity, data, listener);

		titleView.setText(data.getTitle());
		descriptionView.setText(data.getDescription());
		// TextUtils.isEmpty is true for both null and "", so either one falls back to the literal
		// label.
		sponsoredLabelView.setText(
				!TextUtils.isEmpty(data.getSponsoredLabel())
						? data.getSponsoredLabel()
						: "Sponsored");
		ctaButtonView.setText(
				!TextUtils.isEmpty(data.getCtaText())
						? data.getCtaText()
						: "More"
		);

		clickableView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleAdClick();
			}
		});
	}

	@Override
	protected boolean shouldRender(boolean smallBanners) {
		return smallBanners;
	}

	@Override
	protected int getLayout() {
		return R.layout.video_exo_banner_view;
	}
}
