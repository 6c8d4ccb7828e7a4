/*
 * Builds the ad object for an in-read top view, tagging it with the inReadTop format and a new
 * configuration whose maxHeight comes from the view's maxHeight2.
 */
package tv.melsadex.sdk.publisher;

import android.content.Context;
import android.util.AttributeSet;

import tv.melsadex.sdk.adContent.views.BaseInReadTopAdView;

public class InReadTopAdView extends BaseInReadTopAdView {
    public InReadTopAdView(Context context) {
        super(context);
    }

    public InReadTopAdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public InReadTopAdView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected MelsadexAd createMelsadexAd(Context context, String pid, BaseInReadTopAdView inReadTopAdView) {
        MelsadexConfiguration configuration = new MelsadexConfiguration();
        // When maxHeight2 is zero or negative, the configuration's maxHeight stays null.
        if (maxHeight2 > 0) {
            configuration.maxHeight = maxHeight2;
        }
        return new MelsadexAd.Builder(context, pid).setAdView(inReadTopAdView).setFormat(AdFormat.inReadTop).setConfiguration(configuration).build();
    }

}
