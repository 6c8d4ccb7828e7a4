// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze.models.inappmessage;

import com.braze.enums.inappmessage.MessageType;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/** A message with a header, a body and buttons. */
public class InAppMessageModal extends InAppMessageBase {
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

    /** The address of the message's image; null when it has none. */
    public String getImageUrl() {
        return json.isNull("image_url") ? null : json.optString("image_url");
    }

    public List<MessageButton> getMessageButtons() {
        return messageButtons;
    }

    /** Nothing is sent anywhere, so the button click is not logged. */
    public boolean logButtonClick(MessageButton messageButton) {
        return false;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MODAL;
    }
}
