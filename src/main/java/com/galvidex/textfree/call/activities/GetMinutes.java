/*
 * GetMinutes adds the fragment once and passes the intent extras straight through as the
 * fragment's arguments. It also sets the action bar title and leaves both host callbacks empty.
 */
package com.galvidex.textfree.call.activities;

import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.DialogFragment;

import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.getminutes.view.GetMinutesFragment;

import resources.SettingsFragmentProvider;

/**
 * The get-minutes screen: hosts {@link GetMinutesFragment}, which reads its arguments from this
 * activity's start intent. The fragment handles its own messages and dialogs.
 */
public class GetMinutes extends TFActivity implements GetMinutesFragment.HostCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on a fresh start. After re-creation, the fragment manager has already
        // restored the fragment, and replacing it would discard its restored state.
        if (savedInstanceState == null) {
            GetMinutesFragment fragment = new GetMinutesFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        getSupportActionBar().setTitle(SettingsFragmentProvider.get_minutes);
    }

    /**
     * No message is consumed here: every call returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onDialogAction(int type, DialogFragment dialog) {
    }
}
