// Stand-in for the older names of the Braze Android SDK (com.appboy), which the app may not reach here: it sends
// nothing anywhere. Written from the app's callers, over the com.braze stand-in beside it. No in-app message
// ever arrives.
package com.appboy;

import android.content.Context;
import com.appboy.models.IInAppMessage;
import com.appboy.models.InAppMessageHtmlFull;
import com.appboy.models.InAppMessageModal;
import com.braze.Braze;
import org.json.JSONException;
import org.json.JSONObject;

public class Appboy extends Braze {
    private static Appboy instance;

    protected Appboy(Context context) {
        super(context);
    }

    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) {
            instance = new Appboy(context);
        }
        return instance;
    }

    /** Reads a message the app stored earlier as JSON; null when it can't be read. */
    @Override
    public IInAppMessage deserializeInAppMessageString(String serializedMessage) {
        if (serializedMessage == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(serializedMessage);
            String type = json.optString("type", "MODAL");
            if ("MODAL".equals(type)) {
                return new InAppMessageModal(json);
            }
            if ("HTML_FULL".equals(type)) {
                return new InAppMessageHtmlFull(json);
            }
            return null;
        } catch (JSONException e) {
            return null;
        }
    }
}
