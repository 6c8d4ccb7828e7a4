/*
 * Grid page of the emoji picker showing recently used emojis from the shared
 * EmojiconRecentsManager. The constructor injects the manager, then builds an adapter over it.
 * Taps on grid cells go to the recents listener, while picks reported through onEmojiconPicked
 * move the emoji to the front of the recents and redraw the grid.
 */
package com.galvidex.textfree.call.emojicons;

import android.content.Context;
import android.widget.GridView;

import com.galvidex.textfree.R;

import emojicon.Emojicon;
import emojicon.EmojiconRecentsListener;

import javax.inject.Inject;

import toothpick.Scope;
import toothpick.Toothpick;

public class EmojiconRecentsGridView extends EmojiconGridView implements EmojiconClickListener {

    EmojiconRecentsAdapter adapter;
    @Inject
    EmojiconRecentsManager emojiconRecentsManager;

    public EmojiconRecentsGridView(Context context, Emojicon aemojis[], EmojiconClickListener emojiconclicklistener, 
                                   EmojiconRecentsListener emojiconrecentslistener) {
        super(context, aemojis, emojiconclicklistener, emojiconrecentslistener);
        Scope scope = Toothpick.openScope(context.getApplicationContext());
        // Injection must come before the adapter is built, because the adapter is given
        // emojiconRecentsManager, which is null until here.
        scope.inject(this);

        adapter = new EmojiconRecentsAdapter(rootView.getContext(), emojiconRecentsManager);
        adapter.setEmojiconClickListener(emojicon -> invokeClickListener(emojiconrecentslistener, emojicon));
        ((GridView)rootView.findViewById(R.id.Emoji_GridView)).setAdapter(adapter);
    }

    
    /**
     * With a null recents listener, taps in the recents grid do nothing.
     */
    private static void invokeClickListener(EmojiconRecentsListener emojiconRecentsListener, Emojicon emojicon)
    {
        if (emojiconRecentsListener != null)
        {
        	emojiconRecentsListener.onEmojiconClicked(emojicon);
        }
    }

    @Override
    public void onEmojiconPicked(Context context, Emojicon emojicon)
    {
    	emojiconRecentsManager.push(emojicon);
        // adapter is assigned only at the end of the constructor, so an earlier call updates the
        // recents without redrawing.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
