/*
 * Shows the contents of one native ad as a conversation, on top of AdvertisementConversation. The
 * ad id comes from the intent extra native_ad_id, is placed in a bundle by startLoader, and is
 * read back in createMessageLoader to build a NativeAdLoader. The cursor getters then map fixed
 * column positions to timestamp, text, media URL and media key. The page also listens on the
 * MessageBus for what 1004 and, on receipt, runs a NativeAdShowRunnable on the UI thread.
 */
package com.galvidex.textfree.misadex.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;

import com.galvidex.textfree.activities.AdvertisementConversation;

import java.util.logging.Level;

import shared.AdCursorHelper;
import shared.AdLoader;
import shared.Assert;
import shared.BuildFlags;
import shared.LogProvider;
import shared.MessageBus;
import shared.MessageListener;
import shared.MessageSender;
import shared.NativeAdLoader;
import shared.NativeAdShowRunnable;
import shared.UrlValidator;

public class NativeAdMediaPage extends AdvertisementConversation implements MessageListener {

    /**
     * Set to -1 when the intent carries no native_ad_id extra.
     */
    private long nativeAdId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startLoader(false);
        registerMessageListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus so messages stop reaching the destroyed activity.
        MessageBus.getMessageBus().unregister(this);
    }

    private void registerMessageListener() {
        MessageBus.getMessageBus().register(1004,
            this, -1);
    }

    @Override
    protected void setupFromIntent(final Intent intent) {
        super.setupFromIntent(intent);
        nativeAdId = intent.getLongExtra("native_ad_id", -1L);
    }

    public void startLoader(boolean forceRestart) {
        Bundle bundle = new Bundle();
        bundle.putLong("native_ad_id", nativeAdId);
        super.startOrRestartLoader(5, bundle, forceRestart);
    }

    @Override
    protected String getMediaUrl(Cursor cursor) {
        return cursor.getString(3);
    }

    @Override
    protected String getMediaKey(Cursor cursor) {
        return cursor.getString(4);
    }

    @Override
    protected String getMessageText(Cursor cursor) {
        return cursor.getString(2);
    }

    @Override
    protected long getMessageTimestamp(Cursor cursor) {
        return cursor.getLong(1);
    }

    @Override
    protected void deleteItem(Cursor cursor) {
        AdCursorHelper.deleteItem(this, cursor, nativeAdId);
    }

    @Override
    protected ItemType getItemType(Cursor cursor) {
        // Rows without text are treated as media. A row whose column 2 is null renders as MEDIA,
        // and any row with text renders as MESSAGE.
        return getMessageText(cursor) == null ? ItemType.MEDIA : ItemType.MESSAGE;
    }

    @Override
    protected boolean canOpenMedia(final String url) {
        return UrlValidator.isValid(url);
    }

    @Override
    protected boolean isMediaHidden(final Cursor cursor) {
        return AdCursorHelper.isMediaHidden(this, cursor, nativeAdId);
    }

    @Override
    protected AdLoader<Cursor> createMessageLoader(final int loaderId, final Bundle loaderArg) {
        switch (loaderId) {
            case 5:
                // This local shadows the field and is read from the bundle, falling back to -1
                // when the bundle is null or lacks the key.
                long nativeAdId = loaderArg != null ? loaderArg.getLong("native_ad_id", -1) : -1L;
                Assert.check(BuildFlags.DEBUG && nativeAdId != -1L, "nativeAdId is invalid!!!");
                LogProvider.getInstance().log(Level.INFO, "AdvertisementConversation: nativeAdId = " + nativeAdId);
                return new NativeAdLoader(this, nativeAdId);
        }

        // Any loader id other than 5 ends here and yields null.
        Assert.check(BuildFlags.DEBUG && false, "invalid loader id: " + loaderId);
        return null;
    }

    @Override
    public void onMessageReceived(final MessageSender messageSender, final Message message) {
        switch (message.what) {
            case 1004:
                // runOnUiThread executes the runnable on the UI thread, whichever thread delivers
                // the bus message.
                runOnUiThread(new NativeAdShowRunnable(this));
                break;
            default:
                break;
        }
    }
}
