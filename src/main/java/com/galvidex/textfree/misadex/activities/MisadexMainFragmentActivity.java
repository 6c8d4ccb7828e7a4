/*
 * Gives the sliding-menu main activity the same banner handling as the other Misadex activities:
 * an AdlibController created in onCreate receives every lifecycle, configuration, interaction,
 * back-press and instance-state callback after the superclass handles it. onCreate also creates a
 * SlidingMenuHelper and adds a drawer listener. That listener suppresses the ad while the drawer
 * is open and lifts the suppression once it closes.
 */
package com.galvidex.textfree.misadex.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.BaseSlidingFragmentActivity;

import shared.AdlibController;
import shared.SlidingMenuHelper;

public abstract class MisadexMainFragmentActivity extends BaseSlidingFragmentActivity implements AdlibController.MisadexHost {

    private AdlibController adController;
    protected SlidingMenuHelper slidingHelper;

    @Override
    public ViewGroup getAdContainer() {
        return getBelowAdView();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created ahead of the drawer listener, which reaches this field through the enclosing
        // activity.
        adController = new AdlibController(this, this);
        adController.onCreate(savedInstanceState);

        slidingHelper = new SlidingMenuHelper(this);
        addDrawerStateListener(new DrawerStateListener());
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
    public void onDestroy() {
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
        // Back goes to the controller first; the default navigation runs only when the controller
        // returns false.
        if (!adController.handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The controller stores its state in the same bundle right after the superclass does, and
        // reads it back in onRestoreInstanceState.
        super.onSaveInstanceState(outState);
        adController.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        adController.onRestoreInstanceState(savedState);
    }

    public RelativeLayout getBelowAdView() {
        return (RelativeLayout) findViewById(R.id.ad_view_below);
    }

    /**
     * An inner, non-static class so it can reach adController. Only the fully opened and fully
     * closed events change suppression, so sliding and intermediate drag states leave the ad as it
     * was.
     */
    class DrawerStateListener implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerSlide(final View drawerView, final float slideOffset) {

        }

        @Override
        public void onDrawerOpened(final View drawerView) {
            adController.setAdSuppressed(true);
        }

        @Override
        public void onDrawerClosed(final View drawerView) {
            adController.setAdSuppressed(false);
        }

        @Override
        public void onDrawerStateChanged(final int newState) {
        }
    }
}
