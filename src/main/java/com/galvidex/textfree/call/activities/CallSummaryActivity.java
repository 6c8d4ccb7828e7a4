/*
 * Hosts the call summary fragment on an interstitial-ad screen with a hidden action bar, and
 * passes the launching intent's extras to the fragment as arguments. Once the fragment is in
 * place, onCreate tells CallSummaryPreferences not to show the screen. The back key clears the
 * stored summary, then either refreshes the fragment or leaves.
 */
package com.galvidex.textfree.call.activities;

import android.os.Bundle;

import app.resources.Layouts;
import app.resources.ResourceIds;
import ui.base.AdBaseActivity;

import com.galvidex.common.store.preferences.CallSummaryPreferences;
import com.galvidex.textfree.call.fragments.CallSummaryFragment;
import com.galvidex.voice.PTAPICallBase;

import javax.inject.Inject;

public class CallSummaryActivity extends AdBaseActivity {

    @Inject
    CallSummaryPreferences callSummaryPreferences;

    private CallSummaryFragment summaryFragment;

    @Override
    protected boolean isInterstitialAd() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.call_summary_activity);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // A fragment that is already added, as after recreation, gets the new extras merged into
        // its existing arguments and is replaced with itself; otherwise a fresh fragment takes the
        // extras as its arguments and is added.
        summaryFragment = (CallSummaryFragment) getSupportFragmentManager().findFragmentById(ResourceIds.call_summary_fragment);
        if (summaryFragment != null && summaryFragment.isAdded()) {
            summaryFragment.getArguments().putAll(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(ResourceIds.call_summary_fragment, summaryFragment).commit();
        } else {
            summaryFragment = new CallSummaryFragment();
            summaryFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(ResourceIds.call_summary_fragment, summaryFragment).commit();
        }

        callSummaryPreferences.setShouldShowScreen(false);
    }

    @Override
    protected void displayCallSummaryActivity(PTAPICallBase phoneCall) {
        //the call summary is already being shown
    }

    @Override
    public void onBackPressed() {
        callSummaryPreferences.clearCallSummary();

        // The stored summary is cleared on every back press. When launched with
        // started_from_dialpad, the screen stays open and the fragment reloads; otherwise the
        // normal back handling runs.
        if (summaryFragment != null && getIntent().getBooleanExtra("started_from_dialpad", false)) {
            summaryFragment.refreshCallSummary();
        } else {
            super.onBackPressed();
        }
    }
}
