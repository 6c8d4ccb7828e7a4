/*
 * Shows the message history of one contact address through a cursor loader with id 9, keyed by the
 * contact address id taken from the launching intent. It registers for bus events 3009 and 3014
 * and restarts the loader with reset whenever either arrives as a success. The cursor accessors
 * read fixed column positions (0 id, 4 text, 6 timestamp, 9 media url), and rows with a media url
 * are shown as media items that cannot be opened here. Deleting a row hands both its id and the
 * last row's id to a background delete task.
 */
package com.galvidex.textfree.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.galvidex.textfree.R;

import java.util.Collections;
import java.util.logging.Level;

import core.AdLoader;
import core.AppLogger2;
import core.Assert;
import core.BuildFlags;
import core.EventBus;
import core.MessageDeleteTask;
import core.MessageLoader;

/**
 * Activity responsible for displaying conversation with system bot.
 */
public class SystemMessageConversation extends AdvertisementConversation
{
    /**
     * Set from the intent in setupFromIntent and again from loader args in createMessageLoader; 0
     * when neither supplies it.
     */
    private long contactAddressId;

    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        registerMessageHandlers();
        // Order matters: loadMessages puts contactAddressId into the loader args, so
        // setupFromIntent must set it first.
        setupFromIntent(getIntent());

        loadMessages(false);
    }

    private void registerMessageHandlers()
    {
        EventBus.getInstance().register(3014, this);
        EventBus.getInstance().register(3009, this);
    }

    @Override
    protected void setupFromIntent(Intent intent)
    {
        super.setupFromIntent(intent);

        // A fixed logo is used as the avatar, and the null url keeps any remote image from
        // replacing it.
        avatarView.setDefaultImageResId(R.drawable.pinger_logo_welcome);
        avatarView.setImageUrl(null);
        contactAddressId = intent.getLongExtra("key_contact_address_id", 0);
    }

    protected void loadMessages(boolean reset)
    {
        // load cursor to display a previous history
        Bundle args = new Bundle();
        args.putLong("key_contact_address_id", contactAddressId);
        // Loader id 9 is the only id createMessageLoader accepts; reset is false on the first load
        // and true when an event triggers a reload.
        super.startOrRestartLoader(9, args, reset);
    }

    @Override
    public boolean onSuccessMessage(Message message)
    {
        // Either event reloads the history with reset true, and the message is still passed on to
        // the base class.
        switch (message.what)
        {
            case 3009:
            case 3014:
                loadMessages(true);
                break;

            default:
                break;
        }

        return super.onSuccessMessage(message);
    }

    @Override
    protected String getMediaUrl(Cursor cursor)
    {
        return cursor.getString(9);
    }

    @Override
    protected String getMediaKey(Cursor cursor)
    {
        // System messages carry no media key, only the url from column 9.
        return null;
    }

    @Override
    protected String getMessageText(Cursor cursor)
    {
        return cursor.getString(4);
    }

    @Override
    protected long getMessageTimestamp(Cursor cursor)
    {
        return cursor.getLong(6);
    }

    @Override
    protected void deleteItem(Cursor data)
    {
        // Column 0 holds the message id of the row being deleted.
        long messageId = data.getLong(0);
        int oldPosition = data.getPosition();
        // Jumps to the last row to read its id, then restores the old position so the caller's
        // cursor still points at the row being deleted.
        data.moveToLast();
        long lastMessageId = data.getLong(0);
        data.moveToPosition(oldPosition);
        new MessageDeleteTask(lastMessageId, Collections.singletonList(messageId)).execute();
    }

    @Override
    protected ItemType getItemType(Cursor cursor)
    {
        // A null or empty column 9 gives MESSAGE; a row with any url there gives MEDIA.
        return TextUtils.isEmpty(cursor.getString(9)) ? ItemType.MESSAGE
                : ItemType.MEDIA;
    }

    @Override
    protected boolean canOpenMedia(String url)
    {
        return false; // media shouldn't be open in this activity
    }

    @Override
    protected boolean isMediaHidden(Cursor cursor)
    {
        return false;
    }

    @Override
    protected AdLoader<Cursor> createMessageLoader(int id, Bundle args)
    {
        switch (id)
        {
            case 9:
                // Loader args override the field; missing args give 0.
                contactAddressId = args != null ? args.getLong("key_contact_address_id") : 0;
                Assert.isTrue(BuildFlags.DEBUG && contactAddressId != 0, "contactId is 0!!!");
                AppLogger2.getInstance().log(Level.INFO, "AdvertisementConversation: " + "contactAddressId = "
                        + contactAddressId);
                return new MessageLoader(this, contactAddressId);

            default:
                Assert.isTrue(false, "invalid loader id: " + id);
                break;
        }
        // Any id other than 9 reaches here after the assertion and yields no loader.
        return null;
    }
}
