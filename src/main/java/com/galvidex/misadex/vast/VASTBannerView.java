/*
 * A banner form of the VAST video view. It inflates its own layout and fills an info panel with
 * the ad's title, description, sponsored label and call-to-action text. Clicks on that panel go to
 * an AdInfoClickListener. The mute button and progress label are requested only while the view is
 * expanded. After each expand or collapse the video surface is laid out again: it fills the parent
 * when expanded and becomes a strip bannerWidth pixels wide when collapsed.
 */
package com.galvidex.misadex.vast;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.AdInfo;
import common.AdInfoClickListener;
import common.AdResourceIds;
import misadex.support.AdUtils;

public class VASTBannerView extends VASTView {

    private View infoLayout;
    private TextView titleLabel;
    private TextView descriptionLabel;
    private TextView sponsoredLabel;
    private TextView ctaButton;

    /**
     * Converted from dp to pixels once, when the class is initialised.
     */
    private static final int bannerWidth = AdUtils.dpToPx(192);

    public VASTBannerView(Activity activity, int width, int height, AdInfo adInfo, VASTViewListener listener) {
        super(activity, width, height, adInfo.getAdType(), listener);
        infoLayout = findViewById(AdResourceIds.id.vast_ad_info_layout);
        titleLabel = (TextView) findViewById(AdResourceIds.id.vast_ad_title);
        descriptionLabel = (TextView) findViewById(AdResourceIds.id.vast_ad_description);
        sponsoredLabel = (TextView) findViewById(AdResourceIds.id.vast_ad_sponsored_label);
        ctaButton = (TextView) findViewById(AdResourceIds.id.vast_ad_cta);
        titleLabel.setText(adInfo.getTitle());
        descriptionLabel.setText(adInfo.getDescription());
        sponsoredLabel.setText(adInfo.getSponsoredLabel());
        // A null or empty call to action falls back to the literal label More.
        ctaButton.setText(!TextUtils.isEmpty(adInfo.getCallToAction()) ? adInfo.getCallToAction() : "More");
        infoLayout.setOnClickListener(new AdInfoClickListener(this));
    }

    @Override
    protected int getLayoutId() {
        // The VASTView constructor calls this before this subclass's fields are set, so it must
        // not depend on instance state.
        return AdResourceIds.layout.vast_banner_view;
    }

    @Override
    protected boolean shouldShowMuteButton(boolean expanded) {
        return expanded;
    }

    @Override
    protected boolean shouldShowProgressLabel(boolean expanded) {
        return expanded;
    }

    @Override
    public void expand(int width, int height) {
        super.expand(width, height);
        // This also runs when the superclass ignored the call (a full-screen ad, or a view already
        // expanded), so the surface always ends up matching its parent.
        surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
    }

    @Override
    public void collapse(int width, int height) {
        super.collapse(width, height);
        // Also unconditional: the collapsed surface is bannerWidth pixels wide and as tall as its
        // parent.
        surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, -1));
    }
}
