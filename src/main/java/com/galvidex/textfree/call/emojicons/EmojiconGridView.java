package com.galvidex.textfree.call.emojicons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.galvidex.textfree.R;

import emojicon.Emojicon;
import emojicon.EmojiconRecentsListener;

import java.util.Arrays;

/**
 * One page of the emoji keyboard: a grid of the given emojis. A pressed emoji goes to the click
 * listener and is kept among the recents.
 */
public class EmojiconGridView implements EmojiconClickListener {

    public View rootView;
    private final EmojiconClickListener emojiconClickListener;
    private final EmojiconRecentsListener emojiconRecentsListener;

    /** The recents page passes no emojis and fills the grid itself. */
    public EmojiconGridView(Context context, Emojicon[] emojicons, EmojiconClickListener emojiconClickListener,
                            EmojiconRecentsListener emojiconRecentsListener) {
        this.emojiconClickListener = emojiconClickListener;
        this.emojiconRecentsListener = emojiconRecentsListener;
        rootView = LayoutInflater.from(context).inflate(R.layout.emojicon_grid, null);
        if (emojicons != null) {
            EmojiconAdapter adapter = new EmojiconAdapter(context, Arrays.asList(emojicons));
            adapter.setEmojiconClickListener(this);
            ((GridView) rootView.findViewById(R.id.Emoji_GridView)).setAdapter(adapter);
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        if (emojiconClickListener != null) {
            emojiconClickListener.onEmojiconClicked(emojicon);
        }
        if (emojiconRecentsListener != null) {
            emojiconRecentsListener.saveRecent(rootView.getContext(), emojicon);
        }
    }

    /** Only the recents page keeps the picked emojis. */
    public void onEmojiconPicked(Context context, Emojicon emojicon) {
    }
}
