// Stand-in for the older names of the Braze Android SDK (com.appboy), which the app may not reach here: it sends
// nothing anywhere. Written from the app's callers, over the com.braze stand-in beside it. No in-app message
// ever arrives.
package com.appboy.models;

import org.json.JSONObject;

/** A button of a message, under its older name. */
public class MessageButton extends com.braze.models.inappmessage.MessageButton {
    public MessageButton(JSONObject json) {
        super(json);
    }
}
