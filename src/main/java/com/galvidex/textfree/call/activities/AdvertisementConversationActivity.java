/*
 * Hosts one advertisement conversation screen whose fragment is chosen by the integer extra
 * "key_conversation_type": 0 selects a BSMConversationFragment, 1 a NativeAdConversationFragment,
 * and any other value ends onCreate with an exception. The fragment is committed synchronously and
 * kept in a field, so closed context menus and success messages can be passed to it. The
 * action-bar title comes from the "key_title" extra.
 */
package com.galvidex.textfree.call.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.ViewGroup;

import app.resources.Layouts;
import app.resources.ResourceIds;

import com.galvidex.textfree.call.fragments.BSMConversationFragment;
import com.galvidex.textfree.call.fragments.base.AbstractAdvertisementConversationFragment;
import com.galvidex.textfree.call.fragments.NativeAdConversationFragment;

import debug.Assertions;
import debug.DebugFlags;

public class AdvertisementConversationActivity extends DeeplinkCallbackActivity {

    /**
     * Set only after the transaction has executed in onCreate; read by onContextMenuClosed and
     * onSuccessMessage.
     */
    private AbstractAdvertisementConversationFragment conversationFragment;
    protected String title;

    @Override
    public ViewGroup getAdContainer() {
        // Any value other than 0 or 1, including the -1 default when the extra is absent, falls
        // through to the superclass container.
        int conversationType = getIntent().getIntExtra("key_conversation_type", -1);

        // Local (0) and interactive (1) conversations show no ad container
        if (conversationType == 0
            || conversationType == 1) {
            return null;
        }

        return super.getAdContainer();
    }

    @Override
    protected boolean clearNotifications() {
        return true;
    }

    @Override
    protected boolean canDisplayActiveCallBadge() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.advertisement_conversation_activity_layout);

        int conversationType = getIntent().getIntExtra("key_conversation_type", -1);
        var fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (conversationType) {
            case 0:
                fragmentTransaction.replace(ResourceIds.advertisement_conversation_fragment, BSMConversationFragment.newInstance(), "advertisement_fragment");
                break;

            case 1:
                fragmentTransaction.replace(ResourceIds.advertisement_conversation_fragment, NativeAdConversationFragment.newInstance(), "advertisement_fragment");
                break;

            default:
                // A missing extra reads as -1, so it also ends up here.
                throw new IllegalArgumentException("Invalid conversation type");
        }

        fragmentTransaction.commit();
        // Executing the pending transaction now lets findFragmentByTag below see the fragment;
        // after a commit alone the lookup would return null until the transaction ran later.
        getSupportFragmentManager().executePendingTransactions();

        conversationFragment = (AbstractAdvertisementConversationFragment)
            getSupportFragmentManager().findFragmentByTag("advertisement_fragment");

        Assertions.check(DebugFlags.ENABLED && getIntent() != null && getIntent().getExtras() != null, "empty intent extras");
        applyTitleFromIntent(getIntent());
    }

    /**
     * Stores the "key_title" extra in title before showing it; the value is null if the extra is
     * missing.
     */
    protected void applyTitleFromIntent(Intent intent) {
        title = intent.getStringExtra("key_title");
        Assertions.check(DebugFlags.ENABLED && !TextUtils.isEmpty(title), "advertisement name is empty");
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        conversationFragment.configureMenu(menu);
    }

    @Override
    public boolean onSuccessMessage(Message message) {
        // Evaluates as (fragment present and it handled the message) or super, so the superclass
        // only sees the message when there is no fragment or the fragment returned false.
        return this.conversationFragment != null && this.conversationFragment.handleMessage(message) || super.onSuccessMessage(message);
    }

}
