/*
 * Keeps recently used emojis as an in-memory list, newest first and capped by screen size, and
 * stores them in a private SharedPreferences file. The constructor loads the saved list
 * synchronously. push reorders and trims only in memory, and storage changes only when saveRecents
 * writes a snapshot from a background thread. Each entry is stored as emoji and code joined by
 * ':', with entries separated by '~'.
 */
package com.galvidex.textfree.call.emojicons;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galvidex.utilities.ScreenUtils;

import debug.Assertions;
import debug.AssertionFlags;

import emojicon.Emojicon;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EmojiconRecentsManager extends ArrayList<Emojicon>
{
    private static final String PREF_RECENTS = "recent_emojis";
    private static final String PREFERENCE_NAME = "emojicon";
    private final Context mContext;
    private final int RECENTS_SIZE;

    @Inject
    public EmojiconRecentsManager(Context context, ScreenUtils screenUtils)
    {
        mContext = context.getApplicationContext();
        // Cap used by push: 100 on tablets, 50 otherwise; entries loaded from storage are not
        // trimmed to it.
        RECENTS_SIZE = screenUtils.isTablet() ? 100 : 50;
        loadRecents();
    }

    private SharedPreferences getPreferences()
    {
        return mContext.getSharedPreferences(PREFERENCE_NAME, 0);
    }

    /**
     * Loads on the calling thread, so that the list is whole before the keyboard reads or pushes to
     * it.
     */
    private void loadRecents()
    {
        // A missing key gives an empty string, so the tokenizer yields nothing and the list stays
        // empty. A value shaped like a:1~b:2 adds two entries in that order.
        String recent = getPreferences().getString(PREF_RECENTS, "");
        StringTokenizer stringtokenizer = new StringTokenizer(recent, "~");
        do
        {
            if (!stringtokenizer.hasMoreTokens())
            {
                return;
            }
            try
            {
                String emojiString = stringtokenizer.nextToken();
                String emojiKey[] = emojiString.split(":");
                Assertions.check(AssertionFlags.enabled && emojiKey.length == 2, "Saved emoji is not formatted correctly " + emojiString);
                add(new Emojicon(emojiKey[0], emojiKey[1]));
            }
            catch (NumberFormatException e)  { }
        } while (true);
    }

    public void push(Emojicon location)
    {
        // Removing the equal entry first keeps each emoji once and lets it move to the front; it
        // also frees a slot, so a full list then skips trimming.
        if (contains(location))
            remove(location);
        // With RECENTS_SIZE 50 and 50 entries, index 49 (the oldest) is dropped, leaving 50 after
        // the insert. The int argument calls ArrayList.remove(int), not the override below.
        if (size() >= RECENTS_SIZE)
            remove(size()-1);
        add(0, location);
    }

    @Override
    public boolean remove(Object object)
    {
        return super.remove(object);
    }

    /**
     * Serializes a copy taken on the calling thread on a background thread, in the format
     * loadRecents parses.
     */
    public void saveRecents()
    {
        // The copy is taken on the calling thread, so the background thread reads a fixed list
        // while push may still change this one.
        final ArrayList<Emojicon> recents = new ArrayList<>(this);
        (new Thread(() -> {
            StringBuilder recent = new StringBuilder();
            int count = recents.size();
            int i;
            for (i = 0; i < count; ++i) {
                Emojicon location = recents.get(i);
                Assertions.check(AssertionFlags.enabled && !TextUtils.isEmpty(location.getEmoji()), "Emoji cannot be null or empty");
                Assertions.check(AssertionFlags.enabled && !TextUtils.isEmpty(location.getEmojiCode()), "Emoji code cannot be null or empty");
                recent.append(location.getEmoji()).append(":").append(location.getEmojiCode());

                if (i < count - 1)
                    recent.append('~');
                getPreferences().edit().putString("recent_emojis", recent.toString()).apply();
            }

        })).start();
    }

    @Override
    public boolean add(Emojicon emojicon)
    {
        return super.add(emojicon);
    }

    @Override
    public void add(int index, Emojicon emojicon)
    {
        super.add(index, emojicon);
    }
}
