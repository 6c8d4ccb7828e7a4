// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze.models.inappmessage;

import com.braze.enums.inappmessage.MessageType;
import java.util.Map;

/** An in-app message. */
public interface IInAppMessage {
    String getMessage();

    Map<String, String> getExtras();

    MessageType getMessageType();

    boolean getOpenUriInWebView();

    boolean getAnimateOut();

    void setAnimateOut(boolean animateOut);

    String forJsonPut();

    boolean logClick();

    boolean logImpression();
}
