/*
 * Inbox row view for a native ad. The constructor inflates the inbox_native_ad_view layout into
 * this RelativeLayout and caches its child views. The NativeAdViewContract setters then fill, show
 * or hide those children. Each setter relies on a cached field, so the views must be found before
 * any setter runs.
 */
package com.galvidex.textfree.misadex.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvidex.textfree.R;
import com.galvidex.textfree.volley.PingerNetworkImageView;

import core.AdCursorHelper;
import core.ActivityUtils;

public class InboxNativeAdView extends RelativeLayout implements AdCursorHelper.NativeAdViewContract {
    private LayoutInflater inflater;

    private PingerNetworkImageView icon;
    private TextView title;
    private TextView description;
    private Button actionButton;
    private TextView sponsorLabel;

    public InboxNativeAdView(Context context) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view (true) is what lets findViews reach the layout's children through
        // findViewById.
        inflater.inflate(R.layout.inbox_native_ad_view, this, true);
        findViews();
    }

    private void findViews() {
        icon = (PingerNetworkImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        description = (TextView) findViewById(R.id.description);
        sponsorLabel = (TextView) findViewById(R.id.sponsor_label);
        actionButton = (Button) findViewById(R.id.action_button);
    }

    @Override
    public void setImageUrl(String url) {
        icon.setImageUrl(url);
    }

    @Override
    public void setTitle(String title) {
        this.title.setText(title);
    }

    @Override
    public void setDescription(String description) {
        this.description.setText(description);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE; the same applies to the
     * other visibility setters.
     */
    @Override
    public void setActionButtonVisibility(int viewVisibility) {
        this.actionButton.setVisibility(viewVisibility);
    }

    @Override
    public void setActionButtonText(String buttonText) {
        this.actionButton.setText(buttonText);
    }

    @Override
    public void setSponsorLabel(String sponsorLabel) {
        this.sponsorLabel.setText(sponsorLabel);
    }

    @Override
    public void setImageSize(int imageDesiredWidth, int imageDesiredHeight) {
        // Sizes arrive in dp and are converted to pixels before they cap the icon's size.
        icon.setMaxSize(ActivityUtils.dpToPx(imageDesiredWidth), ActivityUtils.dpToPx(imageDesiredHeight));
    }

    @Override
    public void setDescriptionVisibility(int viewVisibility) {
        description.setVisibility(viewVisibility);
    }

    @Override
    public void setSponsorLabelVisibility(int viewVisibility) {
        sponsorLabel.setVisibility(viewVisibility);
    }
}
