// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze.ui.inappmessage;

import android.app.Activity;
import android.content.Context;
import com.braze.ui.inappmessage.listeners.IHtmlInAppMessageActionListener;
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener;

/** Holds the listeners for in-app messages and the activity they would show in. */
public class BrazeInAppMessageManager {
    private static BrazeInAppMessageManager instance;

    private Activity activity;
    private Context applicationContext;
    private IHtmlInAppMessageActionListener htmlInAppMessageActionListener = new IHtmlInAppMessageActionListener() {
    };
    private IInAppMessageManagerListener inAppMessageManagerListener;
    private IInAppMessageViewWrapperFactory viewWrapperFactory;
    private boolean backButtonDismissesInAppMessageView = true;

    protected BrazeInAppMessageManager() {
    }

    public static synchronized BrazeInAppMessageManager getInstance() {
        if (instance == null) {
            instance = new BrazeInAppMessageManager();
        }
        return instance;
    }

    public void registerInAppMessageManager(Activity activity) {
        this.activity = activity;
        if (activity != null) {
            this.applicationContext = activity.getApplicationContext();
        }
    }

    public void unregisterInAppMessageManager(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /** No message is on screen, so there is nothing to hide. */
    public void hideCurrentlyDisplayingInAppMessage(boolean dismissed) {
    }

    public IHtmlInAppMessageActionListener getHtmlInAppMessageActionListener() {
        return htmlInAppMessageActionListener;
    }

    public void setCustomHtmlInAppMessageActionListener(IHtmlInAppMessageActionListener listener) {
        if (listener != null) {
            this.htmlInAppMessageActionListener = listener;
        }
    }

    public IInAppMessageManagerListener getInAppMessageManagerListener() {
        return inAppMessageManagerListener;
    }

    public void setCustomInAppMessageManagerListener(IInAppMessageManagerListener listener) {
        this.inAppMessageManagerListener = listener;
    }

    public void setCustomInAppMessageViewWrapperFactory(IInAppMessageViewWrapperFactory factory) {
        this.viewWrapperFactory = factory;
    }

    public boolean getBackButtonDismissesInAppMessageView() {
        return backButtonDismissesInAppMessageView;
    }

    public void setBackButtonDismissesInAppMessageView(boolean dismisses) {
        this.backButtonDismissesInAppMessageView = dismisses;
    }
}
