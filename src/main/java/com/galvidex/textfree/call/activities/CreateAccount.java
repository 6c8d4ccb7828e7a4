/*
 * Account-creation screen that hosts a CreateAccountFragment from its layout and forwards network
 * replies, retries, activity results and back presses to it. onCreate inflates the layout and
 * binds the fragment. Every forwarding method then checks the field for null, and falls back to
 * the parent or does nothing when it is null. Network error taps with a live connection retry
 * registration through the fragment.
 */
package com.galvidex.textfree.call.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.base.NetworkErrorActivity;
import com.galvidex.textfree.call.fragments.CreateAccountFragment;
import com.galvidex.utilities.keyboard.KeyboardUtils;

import javax.inject.Inject;

public class CreateAccount extends NetworkErrorActivity implements CreateAccountFragment.Callback {

    @Inject
    KeyboardUtils keyboardUtils;
    /**
     * Null until bindFragment finds a matching fragment, and stays null if the layout's fragment
     * is of another type.
     */
    protected CreateAccountFragment createAccountFragment;

    private void bindFragment() {
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.create_account_fragment);
        if (fragment instanceof CreateAccountFragment) {
            createAccountFragment = (CreateAccountFragment) fragment;
        }
    }

    @Override
    public boolean onMessage(Message msg) {
        // Calls the parent's onErrorMessage directly, so this class's own onErrorMessage override
        // is not run on this path.
        return super.onErrorMessage(msg);
    }

    @Override
    protected void retryRequest() {
        if (createAccountFragment != null) {
            createAccountFragment.performRegistration();
        }

    }

    @Override
    public void scheduleMessage(int id, long delay) {
        sendEmptyMessage(id, delay);
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        getSupportActionBar().setTitle(getString(R.string.create_account));
    }

    /**
     * Empty, so the parent's logged-state check does not run on this screen.
     */
    @Override
    public void checkLoggedState() {
    }

    @Override
    public void doOnNetworkErrorClick(final int code) {
        if (networkUtils.isNetworkConnected()) {
            // Only code 1047 is acted on; other codes, and any tap while offline, are ignored.
            switch (code) {
                case 1047:
                    retryRequest();
                    break;
            }

        }
    }

    @Override
    protected CharSequence getNetworkErrorButtonText() {
        if (networkUtils.isNetworkConnected()) {
            return getString(R.string.button_try_again);
        } else {
            return super.getNetworkErrorButtonText();
        }
    }

    protected int getLayoutResId() {
        return R.layout.create_user_email_account_activity_layout;
    }

    @Override
    protected void homeButtonPressed() {
        super.homeButtonPressed();
        keyboardUtils.hideKeyboard(this);
    }

    @Override
    public void hideProgress() {
        dismissNetworkError();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (createAccountFragment != null) {
            createAccountFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back handling rests on the fragment; with no fragment bound,
        // Back does nothing.
        if (createAccountFragment != null) {
            createAccountFragment.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // Must follow setContentView, since the fragment only exists once the layout is inflated.
        bindFragment();
    }

    @Override
    public boolean onErrorMessage(Message msg) {
        // When a fragment is bound, its result is returned and the parent's handler is skipped
        // entirely.
        if (createAccountFragment != null) {
            return createAccountFragment.handleRegistrationMessage(msg);
        } else {
            return super.onErrorMessage(msg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // consume the search key
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onSuccessMessage(Message msg) {
        // The fragment gets the first chance; if it is absent or returns false, the parent handles
        // the message.
        if (createAccountFragment != null && createAccountFragment.handleRequestMessage(msg)) {
            return true;
        } else {
            return super.onSuccessMessage(msg);
        }
    }
}
