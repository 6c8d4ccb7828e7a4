/*
 * Forwards the activity's lifecycle callbacks, configuration changes and user interactions to one
 * AdController, and gives it the ad_view_below layout as the ad container. The controller is
 * created in onCreate, so every other callback here depends on onCreate having run first.
 */
package com.galvidex.textfree.call.misadex.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.base.TFActivity;

import core.AdController;

/**
 * Ad controlling abstract class for activities showing banner adds.
 * All the requirements necessary for managing the banner add should be instantiated here.
 */
public abstract class MisadexBannerAdActivity extends TFActivity implements AdController.AdContainerProvider {

    /**
     * Protected so subclasses can use the same controller; it is null until onCreate runs.
     */
    protected AdController adController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is passed for both arguments; the second one fills the AdContainerProvider
        // role through getAdContainer.
        adController = new AdController(this, this);
        adController.onCreate(savedInstanceState);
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
        // The controller gets the first chance at Back, and normal navigation runs only when it
        // returns false.
        if (!adController.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * The no-argument variants always animate the change.
     */
    protected void enableForceHideAd() {
        enableForceHideAd(true);
    }

    protected void disableForceHideAd() {
        disableForceHideAd(true);
    }

    protected void enableForceHideAd(boolean isAnimationEnabled) {
        adController.setForceHideAd(true, isAnimationEnabled);
    }

    protected void disableForceHideAd(boolean isAnimationEnabled) {
        adController.setForceHideAd(false, isAnimationEnabled);
    }

    @Override
    public RelativeLayout getAdContainer() {
        // This cast expects ad_view_below to be a RelativeLayout; if the layout has no such id,
        // findViewById returns null and so does this method.
        return (RelativeLayout) findViewById(R.id.ad_view_below);
    }

}
