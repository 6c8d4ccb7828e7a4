package app.adswitch;

import android.view.ViewGroup;

import ad.inmemory.AdDisplayWrapper;

import ad.types.AdFormat;

import app.customtabs.AdController;

/**
 * Selects and shows the appropriate ad size.
 */
public class AdSwitcher {

    private final AdDisplayWrapper bannerAd;
    private final AdDisplayWrapper rectAd;
    private final AdDisplayWrapper alternateAd;
    /**
     * The ad variant selected to be shown. It becomes the current ad in {@link #activateSelected()}
     * or when shown through {@link #showSelected(ViewGroup)}.
     */
    private AdDisplayWrapper selectedAd;
    private AdDisplayWrapper currentAd;

    private boolean paused;

    /**
     * All three wrappers share one ad unit. Selected and current both start as the banner, so
     * isDefaultShowing is true until another wrapper is swapped in.
     */
    public AdSwitcher(String adUnit) {
        bannerAd = new AdDisplayWrapper(adUnit);
        rectAd = new AdDisplayWrapper(adUnit);
        alternateAd = new AdDisplayWrapper(adUnit);
        selectedAd = bannerAd;
        currentAd = selectedAd;
    }

    /**
     * Chooses only between rect and banner, so the alternate ad is never the selected one.
     */
    private void chooseAdVariant() {
        // store which variant is selected, but don't show it yet.
        selectedAd = AdController.isRectEnabled(true) ? rectAd : bannerAd;
    }

    public boolean isDefaultShowing() {
        return currentAd == selectedAd;
    }

    /**
     * @return the format of the ad currently shown
     */
    public AdFormat getAdSize() {

        // The alternate ad also reports BANNER here.
        if (currentAd == rectAd) {
            return AdFormat.RECT;
        }

        return AdFormat.BANNER;
    }

    /**
     * While paused nothing happens, not even show(). If the target is already current it is only
     * shown again and the container is not used. Otherwise the outgoing ad is resumed and
     * destroyed before the new one is attached and shown.
     */
    private void swapAd(AdDisplayWrapper adDisplayWrapper, ViewGroup container) {
        if (isPaused()) {
            return;
        }

        if (currentAd == adDisplayWrapper) {
            currentAd.show();
            return;
        }

        currentAd.resume();
        currentAd.destroy();
        currentAd = adDisplayWrapper;
        currentAd.attachTo(container);
        currentAd.show();
    }

    /**
     * Show the appropriate ad size, don't reload if that ad already being shown.
     */
    public void showRect(ViewGroup container) {
        swapAd(rectAd, container);
    }

    /**
     * Show the appropriate ad size, don't reload if that ad already being shown.
     */
    public void showBanner(ViewGroup container) {
        swapAd(bannerAd, container);
    }

    /**
     * Show the appropriate ad size, don't reload if that ad already being shown.
     */
    public void showSelected(ViewGroup container) {
        chooseAdVariant();
        swapAd(selectedAd, container);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isRectReady() {
        // False while any other wrapper is current, even if the rect ad has loaded.
        return currentAd == rectAd && rectAd.isLoaded();
    }

    /**
     * Indicate that the banner and rect views are not being reused, and can be destroyed
     */
    public void releaseAds() {
        // Only banner and rect views are released; the alternate wrapper is left as it is.
        bannerAd.setAdView(null);
        rectAd.setAdView(null);
    }

    public AdDisplayWrapper getRectAd() {
        return rectAd;
    }

    public AdDisplayWrapper getBannerAd() {
        return bannerAd;
    }

    public AdDisplayWrapper getCurrentAd() {
        return currentAd;
    }

    public void showAlternate(ViewGroup container) {
        swapAd(alternateAd, container);
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Only the reference moves; nothing is destroyed, attached or shown.
     */
    public void resetToBanner() {
        currentAd = bannerAd;
    }

    public void selectSize(AdFormat format) {
        selectedAd = (format == AdFormat.BANNER) ? bannerAd : rectAd;
        currentAd = selectedAd;
    }

    /**
     * Like resetToBanner, this only changes which wrapper counts as current. Nothing is attached
     * or shown.
     */
    public void activateSelected() {
        chooseAdVariant();
        currentAd = selectedAd;
    }
}
