/*
 * Supplies the cells of an emoji grid. Each position becomes a centered 28sp TextView showing one
 * Emojicon, and a tap goes to the listener set through setEmojiconClickListener. A cell the grid
 * passes back is reused instead of rebuilt.
 */
package com.galvidex.textfree.call.emojicons;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import emojicon.Emojicon;

import java.util.List;

/**
 * One emoji a cell of an emoji keyboard page; a press on a cell goes to the click listener.
 */
public class EmojiconAdapter extends ArrayAdapter<Emojicon> {

    private EmojiconClickListener emojiconClickListener;

    public EmojiconAdapter(Context context, List<Emojicon> emojicons) {
        // Resource id 0 works because getView builds its own TextView rather than inflating a
        // layout.
        super(context, 0, emojicons);
    }

    public void setEmojiconClickListener(EmojiconClickListener emojiconClickListener) {
        this.emojiconClickListener = emojiconClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every recycled view was built by this method.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        }
        Emojicon emojicon = getItem(position);
        cell.setText(emojicon.getEmoji());
        // The listener is set again on each bind, so a reused cell reports its current emoji. The
        // field is read at tap time, so a listener set later still gets taps, and taps do nothing
        // while it is null.
        cell.setOnClickListener(v -> {
            if (emojiconClickListener != null) {
                emojiconClickListener.onEmojiconClicked(emojicon);
            }
        });
        return cell;
    }
}
