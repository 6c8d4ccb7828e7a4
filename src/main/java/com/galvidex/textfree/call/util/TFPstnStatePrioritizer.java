package com.galvidex.textfree.call.util;

import com.galvidex.common.store.preferences.ClassOfServicesPreferences;
import androidx.annotation.Keep;

/**
 * Custom TF prioritizer, falling back to Wi-Fi calling when no other state is predominant
 */
@Keep
public class TFPstnStatePrioritizer extends PstnStatePrioritizer {
    @Override
    public PstnRedirectManager.RedirectState getPredominantPstnRedirectState(int pstnState, ClassOfServicesPreferences clientCOS) {
        PstnRedirectManager.RedirectState predominantState = super.getPredominantPstnRedirectState(pstnState, clientCOS);
        // A null from the base class becomes WIFI_CALLING, so this override never returns null;
        // voicemail forwarding still wins when its bit is set.
        return predominantState == null ? PstnRedirectManager.RedirectState.WIFI_CALLING : predominantState;
    }
}
