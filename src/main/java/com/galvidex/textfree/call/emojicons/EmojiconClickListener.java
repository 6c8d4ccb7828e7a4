package com.galvidex.textfree.call.emojicons;

import emojicon.Emojicon;

/**
 * Told of an emoji pressed on the emoji keyboard.
 */
public interface EmojiconClickListener {

    void onEmojiconClicked(Emojicon emojicon);
}
