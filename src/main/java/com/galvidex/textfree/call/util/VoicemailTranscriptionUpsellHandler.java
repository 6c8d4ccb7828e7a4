package com.galvidex.textfree.call.util;

import android.content.Context;

import com.galvidex.common.util.Flavored;
import com.galvidex.textfree.R;

/**
 * This version returns subscription wording from resources and ignores link clicks.
 */
@Flavored
public class VoicemailTranscriptionUpsellHandler {
    /**
     * Returns the text for the message displayed when voicemail transcription is not active.
     */
    public String getMessageText(Context context){
        // The wording lives in string resources, so text changes belong there rather than here.
        return context.getString(R.string.voicemail_to_text_upsell_subscription);
    }

    /**
     * Returns the text for the link
     */
    public String getLinkText(Context context){
        return context.getString(R.string.voicemail_to_text_subscription_link_text);
    }

    /**
     * Determines what happens when a voicemail upsell link is clicked.
     * Here the click is ignored.
     */
    public void handleClick(Context context){
        // do nothing
    }

}
