/*
 * Listens to Braze in-app messages and decides which ones the app takes over instead of letting
 * Braze show them. A modal message that has extras is routed by its AppboyBSM or Infobar flag. The
 * matching insert is posted to threadHandler and builds either a NativeMessage under the brand
 * conversation or an InfobarMessage. That message is checked for required fields and stored
 * through bsmGateway, or it is dropped with a warning and an analytics event. Full HTML messages
 * go to the optional messageHandler set through setMessageHandler.
 */
package com.galvidex.common.braze.inapp;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.appboy.models.IInAppMessage;
import com.appboy.models.InAppMessageHtmlFull;
import com.appboy.models.InAppMessageModal;
import com.appboy.models.MessageButton;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.appboy.ui.inappmessage.InAppMessageCloser;
import com.appboy.ui.inappmessage.InAppMessageOperation;
import com.appboy.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.app.TFApplication;
import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;

import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import javax.inject.Inject;
import javax.inject.Singleton;

import debug.Assertions;
import debug.BuildConfigFlags;

import bsm.BrandConversation;
import bsm.InfobarMessage;
import bsm.NativeMessage;
import bsm.ModalWrapper;

import analytics.AnalyticsTargets;

import events.EventNames;

import ui.InAppMessageHandler;

import com.debug.AppLog;

/**
 * Marked singleton and bound in the root scope by its factory, so every injection shares one
 * instance and therefore one messageHandler.
 */
@Singleton
public class AppboyInAppMessageListener implements IInAppMessageManagerListener {

    private BSMGateway bsmGateway;
    private ThreadHandler threadHandler;
    /**
     * Not injected: it stays null until setMessageHandler is called, and it is read only for full
     * HTML messages.
     */
    private InAppMessageHandler messageHandler;

    @Inject
    public AppboyInAppMessageListener(BSMGateway gateway, ThreadHandler handler) {
        this.bsmGateway = gateway;
        this.threadHandler = handler;
    }

    /**
     * Handle braze/appboy messages.
     *
     * @param message appboy message object
     */
    private boolean handleAppboyMessage(InAppMessageModal message) {
        Assertions.check(BuildConfigFlags.DEBUG && message.getExtras() != null, "invalid modal message");

        // parseBoolean yields true only for the text true, in any case, and a missing key gives
        // null and so false. The BSM flag is checked first, so a message flagged both ways takes
        // only the native path.
        boolean bsmMessage = Boolean.parseBoolean((String) message.getExtras().get("AppboyBSM"));

        if (bsmMessage) {
            PingerLogger.getInstance().info("AppboyInAppMessageListener: handleAppboyMessage() will handle this as BSM message");

            // Insertion is posted to threadHandler, so true is returned before the message is
            // stored, and a later insert failure cannot change that answer.
            threadHandler.post(() -> queueBsmMessage(message), "insert BSM message from AppBoy");
            return true;
        }

        boolean infobarMessage = Boolean.parseBoolean((String) message.getExtras().get("Infobar"));

        if (infobarMessage) {
            PingerLogger.getInstance().info("AppboyInAppMessageListener: handleAppboyMessage() will handle this as Infobar message");

            threadHandler.post(() -> queueInfobarMessage(message), "insert BSM infobar from AppBoy");
            return true;
        }

        // Returning false hands the message back to Braze for its own display.
        PingerLogger.getInstance().info("AppboyInAppMessageListener: handleAppboyMessage() is neither BSM nor Infobar, so system should handle");
        return false;
    }

    /**
     * Insert a native message from appboy.
     *
     * @param message the message
     */
    private void insertNativeMessage(InAppMessageModal message) {
        BrandConversation brandConversation = bsmGateway.getConversationByName(TFApplication.getInstance().getString(R.string.brand_name));

        // When no conversation carries the brand_name string, recoverConversations is tried once
        // and the lookup repeated. If the conversation is still missing, the message is dropped
        // after the warning.
        if (brandConversation == null) {

            // Try to recover conversations
            bsmGateway.recoverConversations();

            brandConversation = bsmGateway.getConversationByName(TFApplication.getInstance().getString(R.string.brand_name));

            PingerLogger.getInstance().warning("AppboyInAppMessageListener: handleAppboyMessage() did not found a saved brand conversation, generating one from saved information: " + brandConversation);

            Assertions.check(BuildConfigFlags.DEBUG && brandConversation != null, "Must have been generated!");

            if (brandConversation == null) {
                return;
            }
        }

        String conversationId = brandConversation.getId();
        String backendCampaignId = (String) message.getExtras().get("BackendCampaignID");

        Assertions.check(BuildConfigFlags.DEBUG && !TextUtils.isEmpty(backendCampaignId), "Backend ID cannot be empty");

        String title = message.getHeader();
        String text = message.getMessage();
        int displayDuration = 0;

        // A missing or non-numeric DisplayDuration throws, is logged, and leaves the duration at 0
        // minutes.
        try {
            displayDuration = Integer.parseInt((String) message.getExtras().get("DisplayDuration"));
        } catch (Throwable t) {
            PingerLogger.getInstance().warning("AppboyInAppMessageListener: Cannot parse DisplayDuration field into minutes. value is: " + message.getExtras().get("DisplayDuration"));
        }

        long creationTime = System.currentTimeMillis();
        // Expiry is now plus the duration in minutes: DisplayDuration 30 gives 30 × 60,000 =
        // 1,800,000 ms later. A duration of 0 makes expiry equal to creation, give or take the gap
        // between the two clock reads.
        long expirationTime = System.currentTimeMillis() + (DateUtils.MINUTE_IN_MILLIS * displayDuration);

        List<MessageButton> messageButtons = message.getMessageButtons();
        // Only the first button's text is used. With no buttons the text is the empty string,
        // which then fails the validity check.
        String buttonText = (messageButtons != null && messageButtons.size() > 0) ? messageButtons.get(0).getText() : "";
        PingerLogger.getInstance().info("AppboyNativeMessage: Received message: " + message.getMessage());

        ModalWrapper brazeExtras = new ModalWrapper(message);
        String inAppTag = "";

        NativeMessage msg = new NativeMessage(conversationId, backendCampaignId, title, text, inAppTag, "", displayDuration, creationTime, expirationTime, brazeExtras);

        // The header and the first button's text must be non-empty, as must the title the
        // NativeMessage reports; a message failing this is not stored.
        boolean validAppboyMessage = (!TextUtils.isEmpty(message.getHeader()) && !TextUtils.isEmpty(buttonText) && !TextUtils.isEmpty(msg.getTitle()));

        if (validAppboyMessage) {
            bsmGateway.insertNativeMessages(null, Collections.singletonList(msg));
            // RequestService gets code 3006 only after a successful insert, never for a rejected
            // message.
            RequestService.getInstance().sendMessage(3006);
        } else {
            PingerLogger.getInstance().warning("AppboyInAppMessageListener: Cannot insert a appboy native message because of incomplete fields: " + msg);
            AnalyticsTargets.track(EventNames.Appboy.INCOMPLETE_NATIVE_MESSAGE).channel(AnalyticsTargets.TrackingChannel.APPBOY).send();
        }
    }

    /**
     * Insert an infobar message from appboy.
     *
     * @param message the message
     */
    private void insertInfobarMessage(InAppMessageModal message) {
        // Duration parsing works as on the native path: a bad or missing DisplayDuration means 0
        // minutes.
        int displayDuration = 0;
        try {
            displayDuration = Integer.parseInt((String) message.getExtras().get("DisplayDuration"));
        } catch (Throwable t) {
            PingerLogger.getInstance().warning("AppboyInAppMessageListener: Cannot parse DisplayDuration field into minutes. value is: " + message.getExtras().get("DisplayDuration"));
        }
        List<MessageButton> messageButtons = message.getMessageButtons();

        String buttonText = (messageButtons != null && messageButtons.size() > 0) ? messageButtons.get(0).getText() : "";

        // The URL is empty when there are no buttons or the first button has no URI; otherwise it
        // is that URI as text.
        String buttonUrl = (messageButtons != null && messageButtons.size() > 0 && messageButtons.get(0).getUri() != null) ? messageButtons.get(0).getUri().toString() : "";

        long creationTime = System.currentTimeMillis();
        long expirationTime = (DateUtils.MINUTE_IN_MILLIS * displayDuration) + System.currentTimeMillis();
        int priority = 0;

        String priorityValue = (String) message.getExtras().get("Priority");

        // Maps the priority extra to 0 (none/low), 1 (medium) or 2 (high)
        if (!TextUtils.isEmpty(priorityValue)) {
            // Matching is case-sensitive, so High or any unknown value falls to default with
            // priority 0. An empty or missing value skips the switch, leaving priority at 0.
            switch (priorityValue) {
                case "medium":
                    priority = 1;
                    break;
                case "high":
                    priority = 2;
                    break;
                case "low":
                default:
                    priority = 0;
            }
        }

        ModalWrapper brazeExtras = new ModalWrapper(message);
        InfobarMessage infobarMessage = null;
        String brazeCampaignId = (String) message.getExtras().get("BackendCampaignID");

        // Any exception while building the InfobarMessage, converting the extras or inserting is
        // logged at SEVERE, and the message is dropped with no analytics event.
        try {
            infobarMessage = new InfobarMessage(brazeCampaignId, message.getMessage(), buttonText, buttonUrl, priority, displayDuration, creationTime, expirationTime, true, brazeExtras.toExtras());

            PingerLogger.getInstance().info("AppboyNativeMessage: Received message: " + infobarMessage.toString());

            // Besides a non-empty header, message and button text, at least two buttons are
            // required, although only the first supplies the text and URL.
            boolean validAppboyMessage = (!TextUtils.isEmpty(infobarMessage.getHeader()) &&
                    !TextUtils.isEmpty(infobarMessage.getMessage()) &&
                    !TextUtils.isEmpty(infobarMessage.getButtonText()) && (message.getMessageButtons() != null && message.getMessageButtons().size() >= 2));

            if (validAppboyMessage) {
                bsmGateway.insertInfobarMessage(infobarMessage);
            } else {
                PingerLogger.getInstance().warning("AppboyInAppMessageListener: Cannot insert a appboy infobar because of incomplete fields: " + infobarMessage);
                AnalyticsTargets.track(EventNames.Appboy.INCOMPLETE_INFOBAR).channel(AnalyticsTargets.TrackingChannel.APPBOY).send();
            }
        } catch (Exception e1) {
            PingerLogger.getInstance().log(Level.SEVERE, e1);
        }

    }

    /**
     * Insert a BSM message; run through the thread handler.
     *
     * @param modal message to insert
     */
    private void queueBsmMessage(InAppMessageModal modal) {
        insertNativeMessage(modal);
    }

    /**
     * Insert an infobar message; run through the thread handler.
     *
     * @param modal message to insert
     */
    private void queueInfobarMessage(InAppMessageModal modal) {
        insertInfobarMessage(modal);
    }

    @Override
    public boolean onInAppMessageReceived(IInAppMessage inAppMessage) {
        AppLog.debug("onInAppMessageReceived: %s, is handler attached: %s", inAppMessage.getMessageType(), (messageHandler != null));

        // Back-button dismissal is switched on for every received message and again after each
        // view closes, so it stays on across messages.
        AppboyInAppMessageManager.getInstance().setBackButtonDismissesInAppMessageView(true);

        // Modal messages without extras, and types other than modal and full HTML, fall through to
        // false.
        if (inAppMessage instanceof InAppMessageModal) {
            InAppMessageModal modal = (InAppMessageModal) inAppMessage;

            if (modal.getExtras() != null) {
                return handleAppboyMessage(modal);
            }
        } else if (inAppMessage instanceof InAppMessageHtmlFull) {
            // Full HTML messages are claimed only when a handler is attached and it reports
            // handling them; otherwise Braze keeps them.
            return messageHandler != null && messageHandler.handleMessage(inAppMessage);
        }

        return false;
    }

    @Override
    public void beforeInAppMessageViewOpened(View inAppMessageView, IInAppMessage inAppMessage) {

    }

    @Override
    public void afterInAppMessageViewOpened(View inAppMessageView, IInAppMessage inAppMessage) {

    }

    @Override
    public void beforeInAppMessageViewClosed(View inAppMessageView, IInAppMessage inAppMessage) {

    }

    @Override
    public void afterInAppMessageViewClosed(IInAppMessage inAppMessage) {
        AppboyInAppMessageManager.getInstance().setBackButtonDismissesInAppMessageView(true);
    }

    @Override
    public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage inAppMessage) {
        // Every message that reaches display is shown at once, never deferred or discarded here.
        return InAppMessageOperation.DISPLAY_NOW;
    }

    /**
     * Returning false leaves click handling to Braze's default action.
     */
    @Override
    public boolean onInAppMessageClicked(IInAppMessage inAppMessage, InAppMessageCloser inAppMessageCloser) {
        return false;
    }

    /**
     * Button clicks likewise fall back to Braze's default handling.
     */
    @Override
    public boolean onInAppMessageButtonClicked(IInAppMessage inAppMessage, MessageButton button, InAppMessageCloser inAppMessageCloser) {
        return false;
    }

    @Override
    public void onInAppMessageDismissed(IInAppMessage inAppMessage) {

    }

    /**
     * A new or cleared handler takes effect for the next full HTML message; null sends such
     * messages back to Braze.
     */
    public void setMessageHandler(InAppMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }
}
