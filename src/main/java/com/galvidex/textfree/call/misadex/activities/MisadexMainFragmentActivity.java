/*
 * Ties an AdController to the activity lifecycle, including saving and restoring its state with
 * the activity's instance state. It supplies the ad_view_below layout as the ad container. An
 * AdHelper is also built in onCreate for subclasses to use. Every callback that uses the
 * controller depends on onCreate having created it first.
 */
package com.galvidex.textfree.call.misadex.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.base.TFActivity;

import core.AdController;
import core.AdHelper;

/**
 * Base activity that manages the ad shown below its content.
 * All the requirements necessary for managing the ads should be instantiated here.
 */
public abstract class MisadexMainFragmentActivity extends TFActivity implements AdController.AdContainerProvider {

    /**
     * Private, so subclasses cannot reach the controller directly; it is null until onCreate runs.
     */
    private AdController adController;

    /**
     * Built after the controller in onCreate, and available to subclasses from then on.
     */
    protected AdHelper adHelper;

    @Override
    public ViewGroup getAdContainer() {
        // Delegates to getBelowAdView, so the provider interface and outside callers share one
        // lookup.
        return getBelowAdView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adController = new AdController(this, this);
        adController.onCreate(savedInstanceState);

        adHelper = new AdHelper(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        adController.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        adController.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        adController.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        adController.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        adController.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        adController.onConfigurationChanged(newConfig);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        adController.onUserInteraction();
    }

    @Override
    public void onBackPressed() {
        // Normal back navigation runs only when the controller does not consume the press.
        if (!adController.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // Runs after super, so the controller writes its entries into the same bundle the activity
        // saves.
        adController.onSaveInstanceState(state);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);

        adController.onRestoreInstanceState(state);
    }

    public RelativeLayout getBelowAdView() {
        // Returns null if the current layout has no ad_view_below view; the cast expects a
        // RelativeLayout.
        return (RelativeLayout) findViewById(R.id.ad_view_below);
    }

}
