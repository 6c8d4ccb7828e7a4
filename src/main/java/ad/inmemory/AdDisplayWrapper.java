/*
 * Forwards AdDisplay calls to an optional inner display; each call does nothing while none is set.
 * Some methods cast the inner display to AdView or RectAdView for height, expiry and refresh
 * features. An above-keyboard request is remembered locally and applied when show runs.
 */
package ad.inmemory;

import android.view.ViewGroup;

import com.galvidex.misadex.ui.AdView;
import com.galvidex.misadex.ui.RectAdView;

/**
 * Adapter: access AdView stuff
 */
public class AdDisplayWrapper implements AdDisplay {
    /**
     * Null until setAdView; every forwarding method checks it first.
     */
    private AdDisplay adView;
    public AdDisplayWrapper(String placement) {
        this.placement = placement;
    }
    /**
     * Set by markAboveKeyboard and cleared by setAboveKeyboard once a view exists; while set, show
     * overrides placement.
     */
    private boolean aboveKeyboard;
    private final String placement;

    /**
     * Only a RectAdView reacts; other displays and a missing view are ignored.
     */
    public void setRectExpanded(boolean expanded) {
        AdDisplay adView = this.adView;
        if(adView == null) return;
        if(adView instanceof RectAdView){
            RectAdView rectAdView = (RectAdView) adView;
            rectAdView.updateHeight(expanded);
        }
    }

    @Override
    public void pause() {
        if(this.adView != null) {
            adView.pause();
        }
    }

    @Override
    public void resume() {
        if(this.adView != null) {
            adView.resume();
        }
    }

    @Override
    public boolean isLoaded() {
        return this.adView != null && this.adView.isLoaded();
    }

    @Override
    public void attachTo(ViewGroup wrapper) {
        if(this.adView != null) {
            this.adView.attachTo(wrapper);
        }
    }

    @Override
    public void show() {
        if(this.adView != null) {
            // The above-keyboard placement wins over placement. A null placement leaves the view's
            // own placement unchanged.
            if (aboveKeyboard) {
                adView.setPlacement("aboveKeyboard");
            } else if (placement != null) {
                adView.setPlacement(placement);
            }
            this.adView.show();
        }
    }

    public AdDisplay getAdView() {
        return adView;
    }
    @Override
    public void destroy() {
        if(this.adView != null) {
            this.adView.destroy();
        }
    }

    /**
     * Requires the inner display to be an AdView or null; null gives height 0.
     */
    public int getAdViewHeight() {
        AdView adView = (AdView) this.adView;
        return adView == null ? 0 : adView.getHeight();
    }

    public void setAdView(AdDisplay view) {
        this.adView = view;
    }

    public boolean isExpanded() {
        AdView adView = (AdView) this.adView;
        return adView != null && adView.isAdReadyForNativeDisplay();
    }

    public boolean hasAdView() {
        return this.adView != null;
    }

    /**
     * Schedules a new request only when the current ad has expired; otherwise nothing happens.
     */
    public void refresh() {
        AdView om = (AdView) this.adView;
        if(om != null) {
            if (om.isCurrentAdExpired()) {
                om.scheduleAdRequest();
            }
        }
    }

    public void markAboveKeyboard() {
        aboveKeyboard = true;
    }

    public void setContainerHeight(int lrecWrapperHeight) {
        AdDisplay adView = this.adView;
        if(adView == null) return;
        if(adView instanceof RectAdView) {
            ((RectAdView)adView).setLrecContainerHeight(lrecWrapperHeight);
        }
    }

    /**
     * Forwards the flag and then clears the local one, so show stops forcing the above-keyboard
     * placement. Without a view the call is dropped and the local flag is kept.
     */
    @Override
    public void setAboveKeyboard(boolean aboveKeyboard) {
        if(adView != null){
            adView.setAboveKeyboard(aboveKeyboard);
            this.aboveKeyboard = false;
        }
    }

    @Override
    public void setPlacement(String placement) {
        if(adView != null){
            this.adView.setPlacement(placement);
        }
    }
}
