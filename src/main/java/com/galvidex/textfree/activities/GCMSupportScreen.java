/*
 * Shows a read-only page of push-message statistics from ActiveCallTracker: the message and poller
 * counters, the time of the last message and the time of the last registration. All values are
 * read once in onCreate, so the page does not change while it stays open.
 */
package com.galvidex.textfree.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;

import o.ActiveCallTracker;
import o.DateFormatter;

public class GCMSupportScreen extends TFActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gcm_support_layout);
        showGcmStats();
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        // The title is set after the base configuration, so it replaces whatever title that
        // configuration set.
        getSupportActionBar().setTitle(getString(R.string.gcm_information));
    }

    @Override
    public void checkLoggedState() {
        //ignore in this screen!
    }

    private void showGcmStats() {
        ((TextView)findViewById(R.id.gcm_counter)).setText(getString(R.string.gcm_counter,
                ActiveCallTracker.getInstance().getGcmCounter()));
        ((TextView)findViewById(R.id.poll_counter)).setText(getString(R.string.poller_counter,
                ActiveCallTracker.getInstance().getPollerCounter()));
        // A timestamp of 0 is treated as nothing recorded and is shown as the never string instead
        // of being formatted; the registration time below follows the same rule.
        long lastGCM = ActiveCallTracker.getInstance().getLastGcmTime();
        ((TextView)findViewById(R.id.last_GCM)).setText(getString(R.string.last_GCM,
                lastGCM != 0 ? DateFormatter.format(lastGCM) : getString(R.string.never)));
        long lastRegisteredGCM = ActiveCallTracker.getInstance().getLastRegisteredGcmTime();
        ((TextView)findViewById(R.id.last_registered_GCM)).setText(getString(R.string.last_registered_GCM,
                lastRegisteredGCM != 0 ? DateFormatter.format(lastRegisteredGCM) : getString(R.string.never)));
    }
}
