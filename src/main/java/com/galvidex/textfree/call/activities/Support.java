/*
 * Shows a support menu of debug and diagnostic tools. onCreate reads the user type from the
 * launching intent, builds the option labels with getAvailableOptions and binds them through
 * OptionsAdapter to a ListView whose clicks go to onItemClick. A row's list position is its action
 * key, so getAvailableOptions, onItemClick and OptionsAdapter.isEnabled all depend on the OPTIONS_
 * constants matching the order in which rows are added. Most rows start another activity. The logs
 * row prepares a log file off the main thread first. The performance row opens a dialog whose
 * input returns through onGenerateButtonClicked, and the PerformanceHelper.Listener callback
 * onLoadComplete hides the loading dialog. setupVersionSection fills the version header.
 */
package com.galvidex.textfree.call.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.android.showkase.ui.ShowkaseBrowserActivity;
import com.galvidex.background.activities.RestrictionWSActivity;
import com.galvidex.base.ui.dialog.DialogConfig;
import com.galvidex.common.controller.ActivityTarget;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.net.S7;
import com.galvidex.common.store.AppPreferencesQualifier;
import com.galvidex.common.store.AutoLoginPreferencesQualifier;
import com.galvidex.common.store.SharedPreferencesWrapper;
import com.galvidex.common.store.preferences.AnalyticsPreferences;
import com.galvidex.common.store.preferences.LoggerPreferences;
import com.galvidex.common.support.mediasample.view.MediaTranscodingSampleActivity;
import com.galvidex.textfree.call.abtest.AbTestsSupportActivity;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.support.call.CallSettingsActivity;
import com.galvidex.textfree.call.support.errorreport.ErrorReportsSupportScreen;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.PerformanceHelper;
import com.galvidex.textfree.call.util.helpers.VersionProvider;
import com.galvidex.textfree.call.util.support.BuildTypeUtils;
import com.galvidex.textfree.call.util.support.SecretMenuHandler;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.utilities.file.PingerFileProvider;
import com.galvidex.voice.client.PTAPISoftphoneAsync;
import com.galvidex.voice.ui.PTAPIPreferenceActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.inject.Inject;

import ads.AdsTestMode;
import debug.TestDeeplink;
import performance.PerformanceTestDialog;
import res.Colors;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

@S7(platform = "android")
public class Support extends TFActivity
        implements AdapterView.OnItemClickListener,
        PerformanceTestDialog.Listener, PerformanceHelper.Listener {

    /**
     * Intent extra read in onCreate. The value 1 lists every option, while a missing extra
     * defaults to 0 and leaves only the logs row.
     */
    public static final String KEY_USERTYPE = "userType";

    /**
     * Each OPTIONS_ value is the list position of its row. getAvailableOptions inserts labels at
     * these indices, and onItemClick and OptionsAdapter.isEnabled match on position, so a new row
     * needs its constant, its add call and its case kept in the same order.
     */
    private static final int OPTIONS_INDEX_SERVERS = 1;
    protected static final int OPTIONS_INDEX_ADS_TEST_MODE = 2;
    private static final int OPTIONS_INDEX_FCM_INFORMATION = 3;
    private static final int OPTIONS_INDEX_PTAPI_PREFERENCES = 4;
    private static final int OPTIONS_CALL_SETTINGS = 5;
    private static final int OPTIONS_DB_HELPER = 6;
    private static final int OPTIONS_BACKGROUND_RESTRICTOR = 7;
    private static final int OPTIONS_SUBSCRIPTIONS = 8;
    private static final int OPTIONS_EXTRA = 9;
    private static final int OPTIONS_DEV = 10;
    private static final int OPTIONS_PERFORMANCE_TEST = 11;
    private static final int OPTIONS_DUMP_PREFS = 12;
    private static final int OPTIONS_CACHES = 13;
    private static final int OPTIONS_LOGGER_STRESS_TEST = 14;
    private static final int OPTIONS_AB_TESTING = 15;
    private static final int OPTIONS_ENABLE_ANALYTICS_DEBUG_LOGGING = 16;
    private static final int OPTIONS_WEBVIEW_CHROME_CRASH = 17;
    private static final int OPTIONS_ERROR_REPORTS = 18;
    /**
     * Logs is added first and unconditionally, so position 0 exists for every user type.
     */
    private static final int OPTIONS_INDEX_LOGS = 0;
    /**
     * Rows 19 to 21 are appended without an index in getAvailableOptions, so they land on these
     * positions only because rows 0 to 18 are added before them.
     */
    private static final int OPTIONS_LAUNCH_SHOWKASE = 19;
    private static final int OPTIONS_MEDIA_TRANSCODING = 20;
    private static final int OPTIONS_NATIVE_CRASH = 21;
    protected static final int OPTIONS_SIDELINE_SUBSCRIPTION = 25;
    protected static final int OPTIONS_PAYWALL = 26;

    protected static final int OPTIONS_CONTACT_CONTROL = 23;
    protected static final int OPTIONS_TEMPLATES_CONTROL = 24;

    /**
     * Opened through navigationHelper.openUrl by the OPTIONS_WEBVIEW_CHROME_CRASH row.
     */
    private static final String WEBVIEW_CRASH = "chrome://crash";
    /**
     * The logs task uses this tag both to show its progress dialog and to dismiss it, so the two
     * calls must use the same value.
     */
    public static final String PD_LOADING = "tag_loading";
    /**
     * Fragment tag for the PerformanceTestDialog shown by the OPTIONS_PERFORMANCE_TEST row.
     */
    private static final String TAG_PERFORMANCE_DIALOG = "performanceTestDialog";

    /**
     * This wrapper and preferencesWrapper share a type and differ only by qualifier. The
     * OPTIONS_DUMP_PREFS row writes out both of them.
     */
    @AutoLoginPreferencesQualifier
    @Inject
    SharedPreferencesWrapper persistentPreferencesWrapper;
    @AppPreferencesQualifier
    @Inject
    SharedPreferencesWrapper preferencesWrapper;
    @Inject
    PingerFileProvider pingerFileProvider;

    @Inject
    BuildTypeUtils buildTypeUtils;

    @Inject
    PerformanceHelper performanceHelper;

    @Inject
    SecretMenuHandler secretMenuHandler;

    /**
     * Positions that OptionsAdapter.isEnabled turns off while tfService reports no login. The
     * check compares these against getItemId, which equals the position.
     */
    private final int[] NEEDS_USER_TO_BE_LOGGED_IN = new int[]{
            OPTIONS_PERFORMANCE_TEST,
            OPTIONS_DB_HELPER,
            OPTIONS_EXTRA
    };

    @Inject
    VersionProvider versionProvider;

    @Inject
    NavigationHelper navigationHelper;

    @Inject
    TFService tfService;

    @Inject
    VoiceManager voiceManager;

    @Inject
    LoggerPreferences loggerPreferences;
    @Inject
    AnalyticsPreferences analyticsPreferences;

    private OptionsAdapter adapter;

    /**
     * The formatted app version line gets a fixed permissions line appended, and the combined text
     * is also logged at INFO. The text is green when buildTypeUtils.isReflectionBlocked() returns
     * true and red otherwise. Tapping it shows a toast that queries that flag again rather than
     * reusing the stored value.
     */
    private void setupVersionSection() {
        final TextView appVersion = (TextView) findViewById(ViewIds.app_version_number);
        // The format string takes two arguments: the version name from versionProvider and a fixed
        // literal.
        String finalValue = String.format(getString(StringIds.app_version_number), this.versionProvider.getVersionName(), "RC_v.43.1");

        final String permissionsVersion = "\nAcme Permissions: 4.4.0 (13)";
        finalValue = finalValue + permissionsVersion;

        appVersion.setText(finalValue);
        final boolean isObfuscated = this.buildTypeUtils.isReflectionBlocked();
        appVersion.setTextColor(isObfuscated ? Color.GREEN : Color.RED);
        appVersion.setOnClickListener(view -> Toast.makeText(this, "Is obfuscated: " + Support.this.buildTypeUtils.isReflectionBlocked(), Toast.LENGTH_SHORT).show());

        findViewById(ViewIds.app_branch).setVisibility(View.GONE);

        PingerLogger.getInstance().log(Level.INFO, finalValue);
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        // The title is set after the base configuration, so this title is the last one applied.
        getSupportActionBar().setTitle(StringIds.servers_support);
    }

    /**
     * Returns a list of options for the given user type
     *
     * @param userType The user type; 1 gets every option, any other value only the logs
     * @return A list of strings containing the option labels
     */
    protected List<String> getAvailableOptions(int userType) {
        // Rows are added in position order. ArrayList.add(index, value) with an index equal to the
        // current size appends, but a larger index throws IndexOutOfBoundsException. For example,
        // adding OPTIONS_CALL_SETTINGS (5) while only three rows exist would fail.
        List<String> result = new ArrayList<>();
        result.add(getString(StringIds.logs_title));

        if (userType == 1) {
            result.add(OPTIONS_INDEX_SERVERS, getString(StringIds.servers_title));
            result.add(OPTIONS_INDEX_ADS_TEST_MODE, getString(StringIds.title_ads_test_mode));
            result.add(OPTIONS_INDEX_FCM_INFORMATION, getString(StringIds.fcm_information));
            result.add(OPTIONS_INDEX_PTAPI_PREFERENCES, getString(StringIds.title_ptapi_preferences));
            result.add(OPTIONS_CALL_SETTINGS, getString(StringIds.call_settings));
            result.add(OPTIONS_DB_HELPER, getString(StringIds.db_helper));
            result.add(OPTIONS_BACKGROUND_RESTRICTOR, getString(StringIds.background_restrictions_support));
            result.add(OPTIONS_SUBSCRIPTIONS, getString(StringIds.subscriptions_support));
            result.add(OPTIONS_EXTRA, getString(StringIds.extra_options));
            result.add(OPTIONS_DEV, getString(StringIds.developer_options));

            result.add(OPTIONS_PERFORMANCE_TEST, getString(StringIds.performance_test));
            result.add(OPTIONS_DUMP_PREFS, getString(StringIds.support_dump_prefs));
            result.add(OPTIONS_CACHES, getString(StringIds.support_cache_helper));
            result.add(OPTIONS_LOGGER_STRESS_TEST, getString(StringIds.support_logger_stress_test));
            result.add(OPTIONS_AB_TESTING, getString(StringIds.support_ab_test));
            result.add(OPTIONS_ENABLE_ANALYTICS_DEBUG_LOGGING, getString(StringIds.support_enable_analytics_event_logging));
            result.add(OPTIONS_WEBVIEW_CHROME_CRASH, getString(StringIds.support_webview_chrome_crash));
            result.add(OPTIONS_ERROR_REPORTS, getString(StringIds.error_reports));
            // These three are appended at positions 19, 20 and 21, matching
            // OPTIONS_LAUNCH_SHOWKASE, OPTIONS_MEDIA_TRANSCODING and OPTIONS_NATIVE_CRASH.
            result.add("Launch Showkase");
            result.add(getString(StringIds.media_transcoding_sample));
            result.add("Native crash");
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.support);

        // A missing extra gives 0, so the list holds only the logs row and only the
        // OPTIONS_INDEX_LOGS case can be reached.
        int userType = getIntent().getIntExtra(Support.KEY_USERTYPE, 0);
        adapter = new OptionsAdapter(this, getAvailableOptions(userType));
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        TextView tvAppVersionCode = (TextView) findViewById(ViewIds.app_version_code);
        TextView tvFcmInformation = (TextView) findViewById(ViewIds.fcm_state);

        tvAppVersionCode.setText(getString(StringIds.app_version_code,
                this.versionProvider.getVersionCode()));

        // The FCM state is read from applicationPreferences once, here in onCreate.
        tvFcmInformation.setText(getString(StringIds.fcm_state,
                applicationPreferences.isFcmEnabled() ? getString(StringIds.enabled) : getString(StringIds.disabled)));

        setupVersionSection();
    }

    @Override
    public void onGenerateButtonClicked(String workloads, String operations, boolean useConstantLoad, String logToFile, boolean multiEpsTest) {
        // Empty or unparseable values get the invalid input toast instead of starting a test.
        if (!TextUtils.isEmpty(workloads) && !TextUtils.isEmpty(operations)) {
            final int workloadCount;
            final int operationCount;
            // Integer.parseInt throws NumberFormatException for text like "12a" or a value beyond
            // int range such as "3000000000". That path returns before the loading dialog appears.
            try {
                workloadCount = Integer.parseInt(workloads);
                operationCount = Integer.parseInt(operations);
            } catch (NumberFormatException e) {
                Toast.makeText(this, getString(StringIds.invalid_input), Toast.LENGTH_LONG).show();
                return;
            }
            // onLoadComplete hides this dialog; it is reached because this activity is passed to
            // performanceHelper as its listener.
            setLoadingDialogVisible(true);
            // The multiEpsTest flag picks runMultiEpsTest, which does not take useConstantLoad.
            // Both calls get the same byte argument 3.
            if (multiEpsTest) {
                this.performanceHelper.runMultiEpsTest(this, workloadCount, operationCount, (byte) 3, logToFile);
            } else {
                this.performanceHelper.runTest(this, workloadCount, operationCount, (byte) 3, useConstantLoad, logToFile);
            }

        } else {
            Toast.makeText(this, getString(StringIds.invalid_input), Toast.LENGTH_LONG).show();
        }

    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cases are keyed on the row position, so they rely on getAvailableOptions having built
        // the list in OPTIONS_ order.
        switch (position) {
            case OPTIONS_INDEX_LOGS:
                // The three steps run in order. onPreExecute shows the progress dialog on the main
                // thread, doInBackground prepares the log file off it, and onPostExecute dismisses
                // the dialog and opens Logs only once the file is ready.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        Support.this.dialogHelper.dismissDialog(Support.this.getSupportFragmentManager(), Support.PD_LOADING);
                        Intent logs = new Intent(Support.this, Logs.class);
                        logs.putExtra("log_file_path", Support.this.loggerPreferences.getLogFilePath());
                        // Level names, not Level objects, go into the extras. Level.OFF and
                        // Level.INFO are the arguments given to the two getters.
                        logs.putExtra("log_level", Support.this.loggerPreferences.getLogLevel(Level.OFF).getName());
                        logs.putExtra("file_log_level", Support.this.loggerPreferences.getFileLogLevel(Level.INFO).getName());
                        startActivity(logs);
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        Support.this.dialogHelper.createDialog(DialogConfig.Type.PROGRESS).setTag(PD_LOADING)
                                .show(Support.this.getSupportFragmentManager());
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Runs on the background thread, so the file work does not block the UI.
                        // The same path is later passed to Logs.
                        Support.this.secretMenuHandler.prepareLogFile(Support.this.loggerPreferences.getLogFilePath());

                        return null;
                    }
                }.execute();
                break;
            case OPTIONS_INDEX_SERVERS:
                startActivity(new Intent(this, Servers.class));
                break;
            case OPTIONS_INDEX_ADS_TEST_MODE:
                // createIntent can return null, and then the click does nothing.
                final Intent intent = AdsTestMode.createIntent(this);
                if (intent != null) {
                    startActivity(intent);
                }
                break;
            case OPTIONS_INDEX_FCM_INFORMATION:
                startActivity(new Intent(this, FCMSupportScreen.class));
                break;
            case OPTIONS_INDEX_PTAPI_PREFERENCES:
                startActivity(new Intent(this, PTAPIPreferenceActivity.class));
                break;
            case OPTIONS_CALL_SETTINGS:
                startActivity(new Intent(this, CallSettingsActivity.class));
                break;
            case OPTIONS_DB_HELPER:
                startActivity(new Intent(this, DbHelperActivity.class));
                break;
            case OPTIONS_BACKGROUND_RESTRICTOR:
                startActivity(new Intent(this, RestrictionWSActivity.class));
                break;
            case OPTIONS_SUBSCRIPTIONS:
                startActivity(new Intent(this, TestBillingActivity.class));
                break;
            case OPTIONS_EXTRA:
                Intent extra = new Intent(this, ExtraOptionsActivity.class);
                ActivityTarget.EXTRA_OPTIONS_ACTIVITY.infest(extra);
                startActivity(extra);
                break;
            case OPTIONS_DEV:
                Toast.makeText(this, "There is nothing here, bye!", Toast.LENGTH_SHORT).show();
                // The deeplink test launches 1000 ms after the toast, posted on the inherited
                // handler.
                handler.postDelayed(() -> new TestDeeplink().launch(), 1000);
                break;
            case OPTIONS_PERFORMANCE_TEST:
                this.dialogHelper.showFragment(PerformanceTestDialog.newInstance(), this.getSupportFragmentManager(), TAG_PERFORMANCE_DIALOG);
                break;
            case OPTIONS_DUMP_PREFS:
                // Both preference wrappers are written through pingerFileProvider. The toast is
                // shown as soon as dumpToFile returns.
                SharedPreferencesWrapper.Companion.dumpToFile(this, this.preferencesWrapper, this.persistentPreferencesWrapper, "", this.pingerFileProvider);
                Toast.makeText(this, "Shared Preferences dumped!", Toast.LENGTH_SHORT).show();
                break;
            case OPTIONS_CACHES:
                startActivity(new Intent(this, CacheHelperActivity.class));
                break;
            case OPTIONS_LOGGER_STRESS_TEST:
                startActivity(new Intent(this, LoggerStressTestActivity.class));
                break;
            case OPTIONS_AB_TESTING:
                startActivity(new Intent(this, AbTestsSupportActivity.class));
                break;
            case OPTIONS_ENABLE_ANALYTICS_DEBUG_LOGGING:
                // Flips the stored flag, then reads it back for the toast, so the message reports
                // the new state. If logging was enabled, the toast says "Disabled Analytics event
                // logging".
                final AnalyticsPreferences analyticsPreferences = this.analyticsPreferences;
                this.analyticsPreferences.setEventLoggingEnabled(!analyticsPreferences.isEventLoggingEnabled());
                Toast.makeText(this, this.analyticsPreferences.isEventLoggingEnabled()
                        ? "Enabled Analytics event logging"
                        : "Disabled Analytics event logging", Toast.LENGTH_SHORT).show();
                break;
            case OPTIONS_WEBVIEW_CHROME_CRASH:
                navigationHelper.openUrl(this, WEBVIEW_CRASH, null);
                break;
            case OPTIONS_ERROR_REPORTS:
                this.startActivity(new Intent(this, ErrorReportsSupportScreen.class));
                break;
            case OPTIONS_LAUNCH_SHOWKASE:
                // Uses the application context and names the root module through the
                // SHOWKASE_ROOT_MODULE extra.
                final Intent launchIntent = new Intent(getApplicationContext(), ShowkaseBrowserActivity.class);
                launchIntent.putExtra("SHOWKASE_ROOT_MODULE", "com.galvidex.common.app.AppShowkaseRoot");
                startActivity(launchIntent);
                break;
            case OPTIONS_MEDIA_TRANSCODING:
                final Intent intentM = new Intent(this, MediaTranscodingSampleActivity.class);
                this.startActivity(intentM);
                break;
            case OPTIONS_NATIVE_CRASH:
                // getClient can return null, so the crash is triggered only when a client exists;
                // otherwise a toast is shown.
                final PTAPISoftphoneAsync client = this.voiceManager.getClient();
                if (client == null) {
                    Toast.makeText(this, "Client is not awake", Toast.LENGTH_LONG).show();
                } else {
                    client.triggerNativeCrash();
                }
                break;
        }
    }

    @Override
    public void onLoadComplete() {
        // Counterpart of setLoadingDialogVisible(true) in onGenerateButtonClicked.
        setLoadingDialogVisible(false);
    }

    /**
     * Access for logged-out users is limited row by row in OptionsAdapter.isEnabled instead.
     */
    @Override
    public void ensureLoggedInAndNavigateIfNot() {
        // Overridden so it won't navigate to login
    }

    /**
     * Support screen's adapter.
     */
    class OptionsAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Holds the list passed to the constructor, not a copy. Its order decides which action
         * each position triggers.
         */
        private List<String> options;

        OptionsAdapter(Context context, List<String> data) {
            inflater = LayoutInflater.from(context);
            options = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View row = inflater.inflate(LayoutIds.servers_logs_list_item, null);

            TextView tvTitle = (TextView) row.findViewById(ViewIds.tv_sl_title);
            tvTitle.setText(options.get(position));

            // When userType is 1, position 4 is the PTAPI preferences row. Only its title view is
            // disabled; whether the row is enabled still follows isEnabled.
            if (position == 4) {
                tvTitle.setEnabled(false);
            }
            // Rows that isEnabled rejects get a grey background and a grey title.
            if (!isEnabled(position)) {
                row.findViewById(ViewIds.container).setBackgroundColor(getResources().getColor(Colors.gray_divider));
                tvTitle.setTextColor(getResources().getColor(Colors.gray));
            }

            return row;
        }

        /**
         * Queries tfService on every call, so a login change shows on the next redraw. While there
         * is no login, positions 6, 9 and 11 return false. For example, when logged out, position
         * 9 gives getItemId 9, equal to OPTIONS_EXTRA, so it returns false; position 10 matches
         * none and stays enabled.
         */
        @Override
        public boolean isEnabled(int position) {
            if (!tfService.isLoggedIn()) {
                for (int i : NEEDS_USER_TO_BE_LOGGED_IN) {
                    if (getItemId(position) == i) {
                        return false;
                    }
                }
            }

            return true;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        /**
         * Returning the position is what lets isEnabled compare ids against the OPTIONS_
         * constants.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
