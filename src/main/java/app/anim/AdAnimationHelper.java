/*
 * Chooses and starts attention animations on a loaded ad's views. animateAd turns the ad response
 * into a type code with getAnimationType and does nothing for code 0. Otherwise it finds the image
 * (or media container) and the call-to-action view under the root and passes them to
 * playAnimations, which starts a slow scale, a pulse, or both.
 */
package app.anim;

import android.view.View;

import ads.AdResponse;
import app.resources3.IdRes;

/**
 * Helper class for animating ads that were loaded.
 */
public class AdAnimationHelper {
    /**
     * Type codes returned by getAnimationType; 0 means no animation.
     */
    private static final int TYPE_A = 1;
    private static final int TYPE_B = 2;
    private static final int TYPE_C = 3;

    /**
     * Durations passed to setDuration, in milliseconds; the pulse repeats in reverse, so its value
     * covers one half-cycle.
     */
    private static final long SCALE_DURATION = 3500;
    private static final long PULSE_DURATION = 750;

    /**
     * A nonzero code comes only from Facebook or RubiconApiNative requests whose ad type is
     * exactly "Type A", "Type B" or "Type C"; every other case reaches the final return of 0.
     */
    public static int getAnimationType(AdResponse adResponse) {
        switch (adResponse.getRequest()) {
            case Facebook:
            case RubiconApiNative:
                String adType = adResponse.getAdType();
                switch (adType) {
                    case "Type A":
                        return TYPE_A;
                    case "Type B":
                        return TYPE_B;
                    case "Type C":
                        return TYPE_C;
                }
                break;
            default:
                break;
        }

        return 0;
    }

    public static void playAnimations(final int animationType, final View imageContainer,
                                      final View ctaButton) {
        switch (animationType) {
            case TYPE_A:
                imageContainer.startAnimation(ScaleAnimations.createRandomScale(SCALE_DURATION));
                break;
            case TYPE_B:
                ctaButton.startAnimation(PulseAnimations.createPulse(PULSE_DURATION));
                break;
            case TYPE_C:
                imageContainer.startAnimation(ScaleAnimations.createRandomScale(SCALE_DURATION));
                ctaButton.startAnimation(PulseAnimations.createPulse(PULSE_DURATION));
                break;
            default:
                return;
        }
    }

    public static void animateAd(AdResponse adResponse, View rootView) {
        int animationType = getAnimationType(adResponse);
        if (animationType != 0) {
            final View adImage = rootView.findViewById(IdRes.ad_image);
            final View viewToAnimate;

            // The image gets the scale only while it is visible; otherwise the media container is
            // scaled instead.
            if (adImage != null && adImage.getVisibility() == View.VISIBLE) {
                viewToAnimate = adImage;
            } else {
                viewToAnimate = rootView.findViewById(IdRes.ad_media_container);
            }

            final View ctaButton = rootView.findViewById(IdRes.ad_cta_button);
            playAnimations(animationType, viewToAnimate, ctaButton);
        }
    }
}
