/*
 * Redirect resolver that falls back to Wi-Fi calling.
 */
package com.galvidex.textfree.call.util;

import com.galvidex.common.store.preferences.ClassOfServicesPreferences;

public class WifiCallingRedirectResolver extends PstnRedirectResolver {

    @Override
    public PstnRedirectManager.PstnRedirectState resolveRedirect(int serverState, ClassOfServicesPreferences preferences) {
        PstnRedirectManager.PstnRedirectState pstnRedirectState = super.resolveRedirect(serverState, preferences);
        // For example, a server state without the voicemail flag gives WIFI_CALLING.
        return pstnRedirectState != null ? pstnRedirectState : PstnRedirectManager.PstnRedirectState.WIFI_CALLING;
    }
}
