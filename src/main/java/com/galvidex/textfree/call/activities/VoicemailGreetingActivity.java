package com.galvidex.textfree.call.activities;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.base.TFActivity;

import core.ViewUtils;
import core.VoicemailFragment;

/**
 * Hosts the VoicemailFragment from the layout and exposes a save menu item that the fragment
 * enables.
 */
public class VoicemailGreetingActivity extends TFActivity implements VoicemailFragment.SaveListener {

    private VoicemailFragment fragment;
    private MenuItem saveItem;

    /**
     * If music was active when the screen opened, the audio focus state is updated on start and stop.
     */
    private AudioManager audioManager;
    private boolean wasMusicActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voicemail_greeting_activity_layout);

        // If the layout's fragment is not a VoicemailFragment, fragment stays null and Save does
        // nothing.
        final Fragment supportFragment = getSupportFragmentManager().findFragmentById(R.id.voicemail_fragment);
        audioManager = (AudioManager) PingerApplication.getInstance().getSystemService(AUDIO_SERVICE);
        // Sampled once at creation. onStart and onStop act on this value, not on current playback.
        wasMusicActive = audioManager.isMusicActive();

        // If this is the actual fragment we are about to deal with
        if (supportFragment instanceof VoicemailFragment) {
            this.fragment = (VoicemailFragment) supportFragment;
        }
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.voicemail_greeting));
        actionBar.setHomeAsUpIndicator(R.drawable.voicemail_greeting_close_icon);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_voicemail_greeting, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save:

                if (fragment != null) {
                    fragment.save();
                }

                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Disabling the save icon by default
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (item.getItemId() == R.id.save) {
                saveItem = item;
                saveItem.setEnabled(false);
            }
        }

        // Returning true keeps the menu shown. The save item starts disabled on every prepare
        // until the fragment enables it.
        return true;
    }

    /**
     * Updates the audio focus state if music was playing when this activity was created.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (wasMusicActive) {
            ViewUtils.audioFocusManager.updateState();
        }
    }

    /**
     * Updates the audio focus state if music was playing when this activity was created.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (wasMusicActive) {
            ViewUtils.audioFocusManager.updateState();
        }
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        // Needs onPrepareOptionsMenu to have run first, since saveItem is only set there.
        saveItem.setEnabled(enabled);
    }

}
