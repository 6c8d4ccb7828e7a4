package com.galvidex.textfree.call.util;

import com.galvidex.common.store.preferences.ClassOfServicesPreferences;
import androidx.annotation.Keep;

/**
 * Specifies the predominant PSTN redirect state.
 */
@Keep
public class PstnStatePrioritizer {

    /**
     * Returns the predominant redirect state for the given PSTN state.
     *
     * @param pstnState The pstn state.
     * @param clientCOS The class of services preferences.
     * @return The predominant RedirectState, or null if none applies.
     */
    public PstnRedirectManager.RedirectState getPredominantPstnRedirectState(int pstnState, ClassOfServicesPreferences clientCOS) {
        // Only the forward-to-voicemail bit is tested, so every other combination of state bits
        // returns null; subclasses such as TFPstnStatePrioritizer supply their own fallback.
        if (PstnRedirectManager.hasState(pstnState, PstnRedirectManager.RedirectState.FORWARD_CALLS_TO_VOICEMAIL)) {
            return PstnRedirectManager.RedirectState.FORWARD_CALLS_TO_VOICEMAIL;
        }

        return null;
    }
}
