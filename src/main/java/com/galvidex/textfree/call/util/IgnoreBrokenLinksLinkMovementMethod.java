package com.galvidex.textfree.call.util;

import android.content.ActivityNotFoundException;
import android.text.style.URLSpan;
import android.widget.TextView;

/**
 * Link movement method that does nothing for a link no installed app can open, instead of
 * crashing.
 */
public class IgnoreBrokenLinksLinkMovementMethod extends CustomLinkMovementMethod {

    private static IgnoreBrokenLinksLinkMovementMethod instance;

    public static IgnoreBrokenLinksLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new IgnoreBrokenLinksLinkMovementMethod();
        }
        return instance;
    }

    @Override
    protected void onUrlClicked(URLSpan urlSpan, TextView widget) {
        try {
            super.onUrlClicked(urlSpan, widget);
        } catch (ActivityNotFoundException ignored) {
            // No app handles this link.
        }
    }
}
