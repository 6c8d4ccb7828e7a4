/*
 * Callbacks passed to an implementor's createView for load, error and click events.
 */
package mellavia;

public interface MellaViaListener {
    void onAdLoaded();
    void onAdError(String error);
    void onAdClicked();
}
