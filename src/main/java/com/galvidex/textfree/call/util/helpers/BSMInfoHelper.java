/*
 * Adds, looks up and removes client info bars through BSMGateway. Each add and delete has a direct
 * form and an async form that hands the same work to ThreadHandler. Adding resolves the bar's
 * title and action text through StringProvider, wraps the action in an app-scheme URI and stores
 * an entity stamped with the current time. Deleting also clears the id held in preferences when it
 * matches.
 */
package com.galvidex.textfree.call.util.helpers;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.textfree.call.db.textfree.TextfreeDatabase;
import com.galvidex.textfree.call.util.coredb.CoreDbHandler;

import bars.ClientInfoBarKind;

import infobar.ClientInfoBarEntity;

import infobars.ClientInfoBar;

import javax.inject.Inject;
import javax.inject.Singleton;

import app.resources.StringIds;

import app.ui.StringProvider;

import toothpick.Lazy;

/**
 * Helper for adding or deleting client info bars.
 */
@Singleton
public class BSMInfoHelper {

    @Inject
    PingerLogger pingerLogger;

    @Inject
    StringProvider stringProvider;

    @Inject
    ThreadHandler threadHandler;

    @Inject
    CoreDbHandler coreDbHandler;

    @Inject
    Lazy<TextfreeDatabase> textfreeDatabase;

    @Inject
    BSMGateway bsmGateway;

    @Inject
    ApplicationPreferences applicationPreferences;

    @Inject
    public BSMInfoHelper() {
    }

    /**
     * Puts the scheme string from StringIds.app_scheme and a fixed host path in front of the
     * action, so the action becomes the value of the action query parameter.
     */
    private String buildActionUri(String action) {
        return stringProvider.getString(StringIds.app_scheme) + "://" + "www.messenger.example?action=" + action;
    }

    // Duration is in milliseconds; the entity also stores it in minutes.
    private boolean insertClientInfoBar(String id, String type, String bannerTitleStr, String bannerActionStr, ClientInfoBarKind clientInfoBarKind,
                                        int duration, boolean repeats) {
        // One timestamp is used for both start and end, so the stored window is exactly duration
        // long. The minutes field uses integer division: 90000 ms becomes 1 minute, and anything
        // under 60000 becomes 0.
        long start = System.currentTimeMillis();
        ClientInfoBarEntity clientInfoBar = new ClientInfoBarEntity(id,
                type, bannerTitleStr, bannerActionStr, clientInfoBarKind, duration / 60000, start, start + duration,
                false, repeats);
        try {
            return bsmGateway.insertClientInfoBar(clientInfoBar);
        } catch (InterruptedException e) {
            // The catch cleared the interrupt flag, so it is restored here to let callers higher
            // up still see the interruption; the insert is then reported as failed.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public void addClientInfoBarAsync(ClientInfoBar clientInfoBar, String type) {
        threadHandler.runInBackground(() -> addClientInfoBarInternal(clientInfoBar, type), "addClientInfoBarAsync: " + clientInfoBar);
    }

    public void addClientInfoBar(ClientInfoBar clientInfoBar, String type) {
        // A title resource id of -1 means no title and gives an empty string. An explicit action
        // string takes priority over the action resource id.
        String bannerTitleStr = (clientInfoBar.getTitleResId() == -1) ? "" :
                stringProvider.getString(clientInfoBar.getTitleResId());
        String bannerActionStr = (clientInfoBar.getAction() == null) ? stringProvider.getString(clientInfoBar.getActionResId()) :
                clientInfoBar.getAction();

        boolean success = insertClientInfoBar(
                clientInfoBar.getId(),
                type,
                bannerTitleStr,
                buildActionUri(bannerActionStr),
                clientInfoBar.getKind(),
                clientInfoBar.getDuration(),
                clientInfoBar.isRepeating()
        );

        pingerLogger.info("addClientInfoBarAsync" + clientInfoBar + " inserted? " + success);
    }

    private void addClientInfoBarInternal(ClientInfoBar clientInfoBar, String type) {
        addClientInfoBar(clientInfoBar, type);
    }

    public boolean hasClientInfoBar(String id) {
        // Runs the lookup through CoreDbHandler against the lazily obtained database. The Object
        // result is cast to Boolean and unboxed.
        return (Boolean) coreDbHandler.execute(textfreeDatabase.get(), textFreeDatabase -> queryClientInfoBar(id, textFreeDatabase));
    }

    private Boolean queryClientInfoBar(String id, TextfreeDatabase database) {
        return bsmGateway.hasClientInfoBar(id);
    }

    public void deleteClientInfoBarAsync(final String id) {
        // The stored id is cleared right away on the calling thread, before the background
        // deletion runs. The id must not be null, or equals throws.
        if (id.equals(applicationPreferences.getClientInfoBarId())) {
            applicationPreferences.clearClientInfoBarId();
        }
        threadHandler.runInBackground(() -> deleteClientInfoBarInternal(id), "deleteClientInfoBarAsync: " + id);
    }

    public void deleteClientInfoBar(String id) {
        bsmGateway.deleteClientInfoBar(id);
        pingerLogger.info("deleteClientInfoBarAsync" + id);
    }

    private void deleteClientInfoBarInternal(String id) {
        deleteClientInfoBar(id);
    }
}
