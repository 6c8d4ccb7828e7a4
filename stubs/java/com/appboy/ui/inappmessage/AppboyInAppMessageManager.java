// Stand-in for the older names of the Braze Android SDK (com.appboy), which the app may not reach here: it sends
// nothing anywhere. Written from the app's callers, over the com.braze stand-in beside it. No in-app message
// ever arrives.
package com.appboy.ui.inappmessage;

import com.appboy.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;

/** The in-app message manager, under its older name. */
public class AppboyInAppMessageManager extends BrazeInAppMessageManager {
    private static AppboyInAppMessageManager instance;
    private IInAppMessageManagerListener appboyListener;

    protected AppboyInAppMessageManager() {
    }

    public static synchronized AppboyInAppMessageManager getInstance() {
        if (instance == null) {
            instance = new AppboyInAppMessageManager();
        }
        return instance;
    }

    public void setCustomInAppMessageManagerListener(IInAppMessageManagerListener listener) {
        this.appboyListener = listener;
    }
}
