/*
 * Maps a server redirect bit field to a PSTN redirect state.
 */
package com.galvidex.textfree.call.util;

import com.galvidex.common.store.preferences.ClassOfServicesPreferences;

public class PstnRedirectResolver {
    public PstnRedirectManager.PstnRedirectState resolveRedirect(int serverState, ClassOfServicesPreferences preferences) {
        // Only the voicemail forwarding flag is checked here, and null is returned when it is not
        // set.
        if (PstnRedirectManager.isStateSet(serverState, PstnRedirectManager.PstnRedirectState.FORWARD_CALLS_TO_VOICEMAIL)) {
            return PstnRedirectManager.PstnRedirectState.FORWARD_CALLS_TO_VOICEMAIL;
        }

        return null;
    }
}
