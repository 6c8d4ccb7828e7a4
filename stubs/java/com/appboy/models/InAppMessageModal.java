// Stand-in for the older names of the Braze Android SDK (com.appboy), which the app may not reach here: it sends
// nothing anywhere. Written from the app's callers, over the com.braze stand-in beside it. No in-app message
// ever arrives.
package com.appboy.models;

import com.braze.enums.inappmessage.MessageType;
import com.braze.models.inappmessage.InAppMessageBase;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/** A message with a header, a body and buttons. */
public class InAppMessageModal extends InAppMessageBase implements IInAppMessage {
    private final List<MessageButton> messageButtons = new ArrayList<>();

    public InAppMessageModal(JSONObject json) {
        super(json);
        JSONArray buttons = this.json.optJSONArray("btns");
        for (int i = 0; buttons != null && i < buttons.length(); i++) {
            messageButtons.add(new MessageButton(buttons.optJSONObject(i)));
        }
    }

    public String getHeader() {
        return json.optString("header");
    }

    public List<MessageButton> getMessageButtons() {
        return messageButtons;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MODAL;
    }
}
