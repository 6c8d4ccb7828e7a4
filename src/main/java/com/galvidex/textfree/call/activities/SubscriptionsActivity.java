/*
 * Drives the subscription screen. onCreate inflates the layout, binds the views, initializes
 * SubscriptionManager only when the subscriptions_enabled resource is true, subscribes to five
 * event codes and starts a first refresh. The refresh and subscribe buttons show the progress bar
 * and call SubscriptionManager. Results come back through onRequestCompleted, keyed on
 * message.what, which toggles the progress bar, shows a toast or runs a status task. All view
 * changes go through runSafely with task objects, and the static getters let code outside the
 * class reach the status view and progress bar.
 */
package com.galvidex.textfree.call.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.ui.SettingsItemView;

import common.EventManager;
import com.galvidex.common.net.requests.Request;
import common.SetProgressTask;
import common.SetVisibleTask;
import common.ShowStatusTask;
import common.SubscriptionManager;
import common.UpdateStatusTask;

/**
 * Subscriptions Screen activity, allows the user to subscribe to the service
 */
public class SubscriptionsActivity extends TFActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * the status view.
     */
    private TextView subscriptionStatus;

    /**
     * the progress.
     */
    private ProgressBar progressBar;

    /**
     * the subscribe button.
     */
    private Button subscribeButton;

    /**
     * the refresh button.
     */
    private Button refreshButton;

    /**
     * Settings row that initViews sets to GONE. It is protected, so subclasses can reach it.
     */
    protected SettingsItemView wifiCallingView;

    /**
     * Text shown when subscriptions are not supported.
     */
    private TextView notSupportedText;

    /**
     * Layout that contains all the views.
     */
    private LinearLayout contentLayout;


    /**
     * Returns the private field of the given activity. It is null until that activity's initViews
     * has run.
     */
    public static TextView getStatusView(SubscriptionsActivity activity) {
        return activity.subscriptionStatus;
    }

    public static ProgressBar getProgressBar(SubscriptionsActivity activity) {
        return activity.progressBar;
    }

    /**
     * setContentView must come before initViews because findViewById only finds views in the
     * inflated layout. refresh runs last so its progress update has a bound progress bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscriptions_layout);
        initViews();
        // The manager is initialized only when the flag is true, but listeners are registered and
        // refresh is called either way.
        if (getResources().getBoolean(R.bool.subscriptions_enabled))
            SubscriptionManager.getInstance().initialize();
        registerListeners();
        refresh();
    }

    protected void initViews() {
        subscriptionStatus = (TextView) findViewById(R.id.tv_subscription_status);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        subscribeButton = (Button) findViewById(R.id.btn_subscribe);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        refreshButton.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
        wifiCallingView = (SettingsItemView) findViewById(R.id.wifi_calling);
        wifiCallingView.setVisibility(View.GONE);
        notSupportedText = (TextView) findViewById(R.id.tv_subscriptions_not_supported);
        contentLayout = (LinearLayout) findViewById(R.id.ll_all_content);
        // The same resource flag as in onCreate picks which one of the two views is visible, so
        // the content and the not-supported text never show together.
        if (getResources().getBoolean(R.bool.subscriptions_enabled)) {
            contentLayout.setVisibility(View.VISIBLE);
            notSupportedText.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.GONE);
            notSupportedText.setVisibility(View.VISIBLE);
        }
    }

    private void registerListeners() {
        // Each code registered here matches one case in onRequestCompleted.
        EventManager.getInstance().registerListener(4010, this);
        EventManager.getInstance().registerListener(4011, this);
        EventManager.getInstance().registerListener(4014, this);
        EventManager.getInstance().registerListener(2182, this);
        EventManager.getInstance().registerListener(2183, this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_refresh:
                refresh();
                break;
            case R.id.btn_subscribe:
                // The progress bar stays visible until a 4011 event reaches onRequestCompleted.
                setProgressVisible(true);
                SubscriptionManager.getInstance().subscribe(this);
                break;
        }
    }

    /**
     * Updates subscriptions state
     */
    private void refresh() {
        // As with subscribe, only a later 4011 event hides the progress bar again.
        setProgressVisible(true);
        SubscriptionManager.getInstance().refreshSubscriptions();
    }

    @Override
    public void onDialogButtonClick(int whichButton, DialogFragment dialog) {
        // Only the dialog tagged no_google_account_dialog is handled. Its positive button opens
        // the sync settings screen with request code 1028, and any other button is ignored.
        if ("no_google_account_dialog".equals(dialog.getTag())) {
            switch (whichButton) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Open settings Accounts dialog
                    startActivityForResult(new Intent(Settings.ACTION_SYNC_SETTINGS), 1028);
                    break;

                default:
                    // Do nothing
                    break;
            }
        }
    }

    @Override
    public void onRequestCompleted(Request request, Message message) {
        // The base class handles the request first. Codes other than the five below fall through
        // with no action here.
        super.onRequestCompleted(request, message);
        switch (message.what) {
            case 4011:
                setProgressVisible(false);
                break;
            case 4010:
                setProgressVisible(true);
                break;
            case 4014:
                Toast.makeText(this, R.string.inventor_query_failed, Toast.LENGTH_LONG).show();
                break;
            case 2183:
                updateStatus();
                break;
            case 2182:
                runSafely(new ShowStatusTask(this));
                break;
        }
    }

    /**
     * Sets subscription's views visible
     *
     * @param visible view's visibility
     */
    public void setSubscriptionsVisible(boolean visible){
        // Like updateStatus and setProgressVisible, the view change is wrapped in a task and
        // passed to runSafely rather than done in place.
        runSafely(new SetVisibleTask(this, visible));
    }

    /**
     * Shows subscription's status
     */
    public void updateStatus() {
        runSafely(new UpdateStatusTask(this));
    }

    /**
     * Shows progress bar.
     *
     * @param visible true if it should be visible, false otherwise
     */
    public void setProgressVisible(boolean visible) {
        runSafely(new SetProgressTask(this, visible));
    }


}
