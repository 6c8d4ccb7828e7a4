package com.galvidex.textfree.call.emojicons;

import android.content.Context;

/**
 * The recents page's cells: it shows the recents manager's list itself, so a push shows after
 * notifyDataSetChanged.
 */
public class EmojiconRecentsAdapter extends EmojiconAdapter {

    public EmojiconRecentsAdapter(Context context, EmojiconRecentsManager emojiconRecentsManager) {
        super(context, emojiconRecentsManager);
    }
}
