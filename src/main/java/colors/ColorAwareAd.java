package colors;

/**
 * An ad whose views take colours from the app's theme; the ad view asks it to apply them again when
 * it adjusts its own background.
 */
public interface ColorAwareAd {

    void refreshColors();
}
