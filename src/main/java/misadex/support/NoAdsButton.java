package misadex.support;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.ui.AdView;

import ad.types.AdFormat;
import app.resources3.IdRes;
import app.resources3.LayoutIds;
import app.resources3.StyleIds;

public class NoAdsButton {

    /**
     * Adds a "no ads button" to the given ad view if the ad format is {@link AdFormat#RECT} and
     * the smaller screen dimension is above 375 dp, or if the ad format is {@link AdFormat#BANNER}.
     *
     * @param adFormat the ad format.
     * @param view     the ad view.
     */
    public static void addNoAdsButton(AdFormat adFormat, AdView view) {
        // The threshold is strict: a smaller screen side of exactly 375 dp gets no button for
        // RECT. Formats other than RECT and BANNER get none.
        if (adFormat == AdFormat.RECT && (DeviceUtils2.pxToDp(DeviceUtils2.getSmallerScreenDimension()) > 375)) {
            inflateNoAdsButton(view, LayoutIds.no_ads_button_lrec);
        } else if (adFormat == AdFormat.BANNER) {
            inflateNoAdsButton(view, LayoutIds.no_ads_button_banner);
        }
    }

    /**
     * Creates layout parameters for the ad: centered for {@link AdFormat#RECT}, otherwise
     * horizontally centered with a top margin.
     *
     * @param adFormat the ad format.
     */
    public static RelativeLayout.LayoutParams createAdLayoutParams(AdFormat adFormat, int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

        if (adFormat == AdFormat.RECT) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The 8 dp top margin is converted to pixels; RECT ads get no margin.
            params.topMargin = DeviceUtils2.dpToPx(8);
        }

        return params;
    }

    /**
     * Inflates no ads button on the given view given resource id.
     */
    private static void inflateNoAdsButton(AdView view, int resId) {
        // The theme wrapper makes the inflated layout take its styles from MisaDexTheme whatever the
        // host theme; the layout is attached to the ad view.
        View.inflate(new ContextThemeWrapper(view.getContext(), StyleIds.MisaDexTheme), resId, view);
        view.findViewById(IdRes.remove_ads_layout).setOnClickListener(NoAdsButton::onNoAdsClicked);
    }

    private static void onNoAdsClicked(View view) {
        // Ads are hidden through the config, not only this view.
        AdManager.getConfig().refresh();
    }
}
