/*
 * Shows a push-messaging diagnostic screen with a switch for SIP push, a count of received pushes,
 * the times of the last received push and the last registration, and a button that forces a token
 * refresh. onCreate sets the layout and then calls setupViews, which must come after
 * setContentView because it finds every view by id. The switch and its listener share one
 * persistent flag that stores the disabled state, so the switch shows its inverse. setupViews
 * reads the injected preferences and date helper, so injection must be done before onCreate
 * reaches it.
 */
package com.galvidex.textfree.call.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.galvidex.common.store.preferences.FcmPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.gcm.FCMManager;
import com.galvidex.utilities.date.PingerDateUtils;

import javax.inject.Inject;

public class FCMSupportScreen extends TFActivity {
    @Inject
    FcmPreferences fcmPreferences;

    @Inject
    PersistentApplicationPreferences persistentApplicationPreferences;

    @Inject
    FCMManager fcmManager;

    @Inject
    PingerDateUtils dateUtils;


    /**
     * Handler for the sip status toggle
     *
     * @param buttonView the toggle button
     * @param isChecked  the status
     */
    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference holds the disabled state, so the value is inverted: a checked switch
        // writes false and an unchecked one writes true.
        persistentApplicationPreferences.setSipPushDisabled(!isChecked);
    }

    /**
     * Handler for the refresh button. Asks the FCM manager for a forced token refresh.
     *
     * @param v the view
     */
    private void onRefreshFcmClicked(View v) {
        // The true argument requests a forced refresh, and the screen name is passed along as a
        // text argument.
        fcmManager.refreshToken(true, "Support Screen");
    }

    /**
     * Initializes the UI
     */
    private void setupViews() {
        SwitchCompat sipTogglePush = findViewById(ResourceIds.sip_state_switch);
        // The initial state is set before the listener is attached, so showing the stored value
        // does not write it straight back.
        sipTogglePush.setChecked(!persistentApplicationPreferences.isSipPushDisabled());
        sipTogglePush.setOnCheckedChangeListener(this::onSwitchChanged);

        TextView fcmCounter = findViewById(ResourceIds.fcm_counter);
        long pushCount = fcmPreferences.getGcmCounter();
        fcmCounter.setText(getString(StringIds.fcm_counter, pushCount));

        TextView lastFcm = findViewById(ResourceIds.last_FCM);
        long timestamp = fcmPreferences.getLastReceivedGcm();
        // A stored timestamp of 0 means none was recorded and shows the "never" string. Any other
        // value is formatted by formatRelativeDate with the "en" argument.
        String lastReceivedFcm = timestamp != 0 ? dateUtils.formatRelativeDate(timestamp, "en") : getString(StringIds.never);
        lastFcm.setText(getString(StringIds.last_FCM, lastReceivedFcm));

        TextView lastRegisteredFcm = findViewById(ResourceIds.last_registered_FCM);
        long registeredTimestamp = fcmPreferences.getLastRegisteredGcm();
        // Applies the same zero check as above, here to the last registration time.
        String lastRegisteredFcmString = registeredTimestamp != 0 ? dateUtils.formatRelativeDate(registeredTimestamp, "en") : getString(StringIds.never);
        lastRegisteredFcm.setText(getString(StringIds.last_registered_FCM, lastRegisteredFcmString));

        Button pushButton = findViewById(ResourceIds.btn_refresh_fcm);
        pushButton.setOnClickListener(this::onRefreshFcmClicked);
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        getSupportActionBar().setTitle("FCM Information");
    }

    @Override
    public void ensureLoggedInAndNavigateIfNot() {
        // intentionally skips the login check
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.fcm_support_layout);

        setupViews();
    }
}
