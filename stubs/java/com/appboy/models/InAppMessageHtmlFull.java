// Stand-in for the older names of the Braze Android SDK (com.appboy), which the app may not reach here: it sends
// nothing anywhere. Written from the app's callers, over the com.braze stand-in beside it. No in-app message
// ever arrives.
package com.appboy.models;

import com.braze.enums.inappmessage.MessageType;
import com.braze.models.inappmessage.InAppMessageBase;
import org.json.JSONObject;

/** A full-screen message drawn from HTML. */
public class InAppMessageHtmlFull extends InAppMessageBase implements IInAppMessage {
    public InAppMessageHtmlFull(JSONObject json) {
        super(json);
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.HTML_FULL;
    }
}
