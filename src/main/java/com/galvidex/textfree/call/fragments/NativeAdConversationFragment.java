package com.galvidex.textfree.call.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.loader.content.Loader;

import app.contacts.ConversationAdapter;

import com.galvidex.textfree.call.fragments.base.AbstractAdvertisementConversationFragment;
import com.galvidex.textfree.call.holder.conversation.converters.AdvertisementConversationItemViewHolderConverter;

import debug.Assertions;

/**
 * Ad conversation screen that never reads a cursor; its CursorReader methods only return
 * placeholder values such as null, -1 and false.
 */
public class NativeAdConversationFragment extends AbstractAdvertisementConversationFragment implements ConversationAdapter.CursorReader {

    /**
     * 0 until readIntentExtras runs; after that, -1 if the intent had no "native_ad_id".
     */
    private long nativeAdId;

    /**
     * Creates new instance of {@link NativeAdConversationFragment}.
     *
     * @return New Instance
     */
    public static NativeAdConversationFragment newInstance() {
        NativeAdConversationFragment f = new NativeAdConversationFragment();
        // An empty arguments bundle means getArguments() is non-null even though nothing is
        // passed.
        f.setArguments(new Bundle());
        return f;
    }

    /**
     * Bind cursor is a part of {@link ConversationAdapter.CursorReader} implementation, however since we are not
     * reading cursor in this fragment - it's left blank.
     * @param cursor - Not Used
     */
    @Override
    public void bindCursor(Cursor cursor) {

    }

    /**
     * Empty internal loader initialization,
     * we won't need it in this class
     * @param id unique integer id of the loader
     * @param args bundle with as-is args
     * @return null always
     */
    @Override
    public Loader<Cursor> createLoader(int id, Bundle args) {
        // No loader id is expected here: every branch reports through Assertions and returns null,
        // and id 5 only gets its own message.
        switch (id) {
            case 5: // This loader id is no longer used
                Assertions.assertCondition(false, "id no longer used, id: " + id);
                return null;
            default:
                Assertions.assertCondition(false, "invalid loader id: " + id);
                return null;
        }
    }

    @Override
    protected AdvertisementConversationItemViewHolderConverter.AdvertisementType createViewHolderConverter() {
        // The INA type selects how advertisement items are rendered.
        return AdvertisementConversationItemViewHolderConverter.AdvertisementType.INA;
    }

    /**
     * We are not really using this method,
     * we need it to implement CursorReader interface.
     *
     * @param cursor cursor item
     * @return null
     */
    @Override
    public String getDisplayName(Cursor cursor) {
        return null;
    }

    /**
     * We are not really using this method,
     * we need it to implement CursorReader interface.
     *
     * @param cursor cursor item
     * @return null
     */
    @Override
    public String getMessageText(Cursor cursor) {
        return null;
    }


    /**
     * We are not really using this method,
     * we need it to implement CursorReader interface.
     *
     * @param cursor cursor item
     * @return -1
     */
    @Override
    public long getTimestamp(Cursor cursor) {
        return -1;
    }


    /**
     * We are not really using this method,
     * we need it to implement CursorReader interface.
     *
     * @param cursor cursor item
     * @return -1
     */
    @Override
    public long getGroupTimestamp(Cursor cursor) {
        return -1;
    }


    /**
     * We are not really using this method,
     * we need it to implement CursorReader interface.
     *
     * @param cursor cursor item
     * @return -1
     */
    @Override
    public byte getStatus(Cursor cursor) {
        return -1;
    }


    /**
     * We are not really using this method,
     * we need it to implement CursorReader interface.
     *
     * @param cursor cursor item
     * @return null
     */
    @Override
    public String getThumbnailUrl(Cursor cursor) {
        return null;
    }


    /**
     * We are not really using this method,
     * we need it to implement CursorReader interface.
     *
     * @param cursor cursor item
     * @return false
     */
    @Override
    public boolean isOutbound(Cursor cursor) {
        return false;
    }


    /**
     * We are not really using this method,
     * we need it to implement CursorReader interface.
     */
    @Override
    public void updateStatus(String packetId, int statusCode, boolean outboundMessage) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Once the view is created, reads the native ad id from the hosting activity's intent.
     *
     * @param view               freshly created and inflated view instance.
     * @param savedInstanceState bundle with saved instance state
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ad id comes from the hosting activity's intent, not from fragment arguments, so an
        // activity must be attached at this point.
        readIntentExtras(getActivity().getIntent());
    }


    /**
     * Reads the given intent and initializes the native ad ID base on the intent extras.
     *
     * @param intent intent carrying the native ad id extra
     */
    protected void readIntentExtras(Intent intent) {
        // -1 when the extra is absent.
        nativeAdId = intent.getLongExtra("native_ad_id", -1);
    }
}
