package com.galvidex.textfree.call.util;

import com.galvidex.common.components.AbstractContextAwareComponent;

/**
 * Base class for handling deep links. UI interaction goes through the callbacks.
 */
public abstract class FlavoredLinkHandler extends AbstractContextAwareComponent
{
    public static final String LOG_TAG = "DeepLinkHandler: ";
    /**
     * This stays null until setCallbacks is called.
     */
    protected SubscriptionCallbacks callbacks;

    /**
     * callbacks to be used when some event requires the UI layer to interact (such as with a Dialog)
     */
    public interface SubscriptionCallbacks {
        void triggerOnSubscriptionAlreadyActiveDialog();

    }

    public void setCallbacks(SubscriptionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract boolean handleFlavoredLink(DeepLink deeplink);
}
