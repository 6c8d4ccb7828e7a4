/*
 * Hosts the account screen in a fragment. onCreate sets the layout, places the fragment from
 * myAccountFragmentProvider into my_account_container, passes it the launching intent's extras
 * when there are any, and sets a back-arrow navigation icon. When listeners are set up it
 * registers with RequestService for message code 2108, and the home button also hides the
 * keyboard. A logout reported by the fragment's callback builds and runs a LogoutTask from this
 * activity and its base-class collaborators.
 */
package com.galvidex.textfree.call.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.fragments.MyAccountFragmentProvider;
import app.resources.BoolRes;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources2.ResDrawable;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.app.startup.AppForegroundHandler;
import com.galvidex.common.app.startup.ForegroundHandlerRegistry;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.fragments.MyAccountFragment;
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger;
import com.galvidex.utilities.keyboard.KeyboardUtils;

import javax.inject.Inject;

/**
 * The class represents an Activity which is used for handling the UI elements on the My Account screen.
 */

public class MyAccountActivity extends TFActivity implements MyAccountFragment.MyAccountFragmentCallbacks, ForegroundHandlerRegistry {

    @Inject
    ViewModelFactory viewModelFactory;
    @Inject
    MyAccountFragmentProvider myAccountFragmentProvider;
    @Inject
    FirebaseAnalyticsEventsLogger firebaseAnalyticsEventsLogger;

    @Inject
    KeyboardUtils keyboardUtils;

    @Inject
    CrashlyticsLogger crashlyticsLogger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.my_account_layout);

        // The fragment is added after setContentView, because its container id only exists in this
        // layout.
        setupAccountFragment();
        toolbar.setNavigationIcon(ResDrawable.ic_back_arrow);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        RequestService.getInstance().registerListener(2108, this);
    }

    private void setupAccountFragment() {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Fragment accountFragment = myAccountFragmentProvider.get();
        // Extras are passed on only when the intent has them; otherwise no arguments are set here.
        if (getIntent() != null && getIntent().getExtras() != null) {
            accountFragment.setArguments(getIntent().getExtras());
        }
        // replace removes any fragment already in the container, such as one restored after the
        // activity is recreated, so only one account fragment is shown.
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceIds.my_account_container, accountFragment)
                .commit();
    }

    @Override
    protected void homeButtonPressed() {
        super.homeButtonPressed();
        keyboardUtils.hideKeyboard(this);
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        ActionBar toolbar = getSupportActionBar();
        // getSupportActionBar can return null, so the title is set only when a bar exists.
        if (toolbar != null) {
            toolbar.setTitle(getString(StringIds.account_info));
        }
    }

    @Override
    public void onLogout() {
        // The only argument taken from resources is the must_have_logout_confirmation boolean. The
        // rest are fixed values, the "My Account" label and base-class fields.
        new LogoutTask(this, abTestManager, true, false, false, "My Account", getResources().getBoolean(BoolRes.must_have_logout_confirmation), false, false,
                persistentUserPreferences, crashlyticsLogger, persistentApplicationPreferences, logAggregator, bsmGateway, sessionHelper, firebaseAnalyticsEventsLogger).execute();
    }

    @Override
    public void registerForegroundHandler(AppForegroundHandler foregroundHandler) {
        // This activity is passed to the handler's onForegroundActivity as soon as the handler is
        // registered.
        foregroundHandler.onForegroundActivity(this);
    }
}
