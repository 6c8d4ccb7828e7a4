/*
 * Shows a list of ad-debugging options and lets the user change them before pressing Save.
 * SupportOptionsAdapter draws each row by its position, and onItemClick handles a tap on that same
 * position, so both switches and the order of the option string array must stay aligned. Most
 * checkbox rows only flip pending fields that onCreate loads; Save writes them to MisaDexStore and
 * TimeLogger2, calls AdManager.setStateToShowAds and finishes the screen. The location, IP,
 * country and email dialogs, the count dialogs, the custom response dialog and the debug-overlay
 * row write MisaDexStore at once, and the first four call notifyDataSetChanged so the list
 * re-reads the store.
 */
package com.galvidex.misadex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.managers.AdNetworkBase;
import com.galvidex.misadex.store.MisaDexStore;
import com.galvidex.misadex.ui.AdView;
import com.galvidex.misadex.ui.BannerAdView;
import com.galvidex.misadex.ui.RectAdView;

import misadex.support.MisaDexFiles;
import misadex.support.DeviceUtils2;
import misadex.support.GetAdResponseCache;
import misadex.support.ThreadUtils2;

import app.misadex.log.AdLog;
import app.misadex.log.TimeLogger2;
import res.ArrayIds;
import app.resources3.IdRes;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.StyleIds;
import app.fullscreen.FullScreenAdController;
import app.ads3.GoogleSdkInitializer;
import ad.fetch.AdFetcher;
import ad.refresh.InboxNativeAdHandler;
import ad.types.AdFormat;
import ad.types.AdNetworkType;
import ad.types.AdRequestType;
import ad.types.ServerConfigPrinter;
import ads.CountryCodes;
import util.HashUtils;
import appopen.AppOpenAdManager;
import debug.Assertions;
import config.BuildConfig;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Listens for two kinds of events: taps on list rows, which onItemClick dispatches by position,
 * and the Save button, which onClick handles. Every other button belongs to one of the inner
 * dialogs.
 */
public class AdsSupportScreen extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Orders names case-insensitively first. Only names that differ just in case fall through to
     * compareTo, which breaks the tie by character code. This keeps the order total and
     * repeatable. Example: "Abc" and "abc" compare equal at first, then 'A' (65) sorts before 'a'
     * (97).
     */
    private static final Comparator<String> sortComparator = (o1, o2) -> {
        int strComp = String.CASE_INSENSITIVE_ORDER.compare(o1, o2);
        if (strComp == 0) {
            strComp = o1.compareTo(o2);
        }
        return strComp;
    };

    /**
     * Each entry names a raw resource file. Spinner position p loads adSampleNames[p - 1], because
     * spinner position 0 is a "no sample" item. The order must match the ArrayIds.ad_samples array
     * shown in the spinner, and onCreate of CustomAdResponseDialog asserts that the array has
     * exactly one more item than this list.
     */
    private static String[] adSampleNames = new String[] {
            "ad_verification_test",
            "audio_daast_sample",
            "closed_caption_test",
            "category_test",
            "conditional_ad_test",
            "event_tracking_test",
            "icon_click_fallback",
            "inline_companion_tag_test",
            "inline_linear_tag_test",
            "inline_non_linear_tag_test",
            "inline_simple",
            "no_price_info",
            "no_wrapper_tag_test",
            "ready_to_serve_media_files_check_test",
            "ssai_stitching_mezzanine_file_support_test",
            "ssai_stitching_vpaid_separation_test",
            "universal_ad_id_test",
            "video_clicks_and_click_tracking_inline_test",
            "viewable_impression_test",
            "wrapper_tag_test",
            "xml_sample_diff_prices",
            "xml_three_ads",
            "xml_three_ads_no_prices",
            "xml_two_ads",
            "xml_two_ads_no_prices",
            "xml_two_ads_once_with_price",
            "xml_two_ads_out_of_three_prices",
            "mraid_html_test",
            "rubicon_xapi_native_portrait",
            "rubicon_xapi_native_landscape",
            "rubicon_xapi_fs",
            "pubmatic_openrtb_static",
            "openx_static",
            "smaato_openrtb_vast",
            "taboola_ortb_native",
    };


    /**
     * Pending values edited through the list. They reach MisaDexStore only when Save is pressed, so
     * leaving the screen any other way drops them.
     */
    private boolean adTestMode;
    /**
     * Index into networkNames. 0 is the "none" entry that onCreate inserts, and onCreate also uses
     * 0 when the stored network is not in the list.
     */
    private int     selectedNetworkIndex;
    /**
     * Spinner position of the chosen sample, with 0 for no sample. CustomAdResponseDialog changes
     * it, and the main Save writes it back to MisaDexStore along with the other pending values.
     */
    private int     customResponseIndex;
    /**
     * Fixed once in onCreate. Row 1 and Save both read it through selectedNetworkIndex.
     */
    private String[] networkNames;
    private SupportOptionsAdapter optionsAdapter;
    /**
     * Held in milliseconds but shown and edited in whole minutes. For example, 90000 ms shows as
     * "1", because the minute value is found by integer division.
     */
    private long    refreshPeriodMillis;
    /**
     * onCreate forces this to true when the config is not a debug build, and row 9 can only toggle
     * it in debug builds.
     */
    private boolean fastSupportScreen;
    private boolean saveAdImages;
    private boolean nativeAdFetchEnabled;
    private boolean timeLoggingEnabled;
    private boolean melsadexValidationTool;

    /**
     * Static, so the value lives as long as the process rather than the screen. The repeating post
     * loop started by row 18 checks it at each step and keeps running after this screen finishes,
     * until the row is ticked off again.
     */
    private static boolean crashTestEnabled = false;

    /**
     * Built once only so that isTestDevice can ask the Google Mobile Ads SDK whether this device
     * is registered. It is never sent.
     */
    private final AdRequest adRequest = new AdRequest.Builder().build();


    /**
     * Turns the pending period into whole minutes for the row's info text. Example: 300000 ms
     * gives "5", and 150000 ms gives "2" because the remainder is dropped.
     */
    private String getRefreshPeriodText() {
        return String.format(getString(StringIds.refresh_period),
                String.valueOf(refreshPeriodMillis / 60000));
    }

    /**
     * Asked fresh on every call, so rows 19 and 20 and the row-19 checkbox follow whatever request
     * configuration the SDK holds at that moment.
     */
    private boolean isTestDevice() {
        return adRequest.isTestDevice(this);
    }


    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.ads_test_mode);
        // The option titles come from a string array resource. Their index is the position that
        // both the adapter and onItemClick switch on.
        optionsAdapter = new SupportOptionsAdapter(getResources().getStringArray(ArrayIds.ad_test_support_options));
        ListView listView = findViewById(IdRes.ads_test_mode_list);
        Button btSave = findViewById(IdRes.bt_save);
        // The list starts from the sorted network names. The Inline type is dropped and "none" is
        // put at index 0, which shifts every real network up by one.
        List<String> list = getNetworkNames();
        list.remove(AdNetworkType.Inline.getType());
        list.add(0, "none");
        // Each of these pending values is read once here. Row toggles change only the fields, and
        // nothing reaches MisaDexStore until Save.
        adTestMode = MisaDexStore.getInstance().isAdTestMode();
        refreshPeriodMillis = MisaDexStore.getInstance().getRefreshPeriod();
        // On a non-debug config the value is always true, whatever is stored.
        fastSupportScreen = !AdManager.getConfig().isDebug() || MisaDexStore.getInstance().isFastSupportScreen();
        saveAdImages = MisaDexStore.getInstance().isSaveAdImages();
        nativeAdFetchEnabled = MisaDexStore.getInstance().isNativeAdFetchEnabled();
        melsadexValidationTool = MisaDexStore.getInstance().isMelsadexValidationTool();
        customResponseIndex = MisaDexStore.getInstance().getSampleIndex();
        timeLoggingEnabled = TimeLogger2.isEnabled();

        // indexOf gives -1 when the stored network is not offered any more, and then the selection
        // falls back to 0 ("none"). Saving afterwards writes "none".
        int networkIndex = list.indexOf(MisaDexStore.getInstance().getTestAdn());
        selectedNetworkIndex = networkIndex == -1 ? 0: networkIndex;
        networkNames = list.toArray(new String[list.size()]);

        // The device id and the session id are added to the version line as "built at" and
        // "branch" lines. Each is skipped when it is null or the literal text "null" in any case.
        String buildAt = AdManager.getConfig().getDeviceId();
        boolean isBuildTimeNull = buildAt == null || buildAt.equalsIgnoreCase("null");

        String branch = AdManager.getConfig().getSessionId();
        boolean isBranchTimeNull = branch == null || branch.equalsIgnoreCase("null");

        String info = (isBuildTimeNull ? "" : "\nbuilt at " + buildAt)
                + (isBranchTimeNull ? "" : "\nbranch " + branch);

        // The version string resource gets the config version with those optional extra lines
        // appended as its single argument.
        String version = String.format(getString(StringIds.misadex_version_number), AdManager.getConfig().getVersion() + info);
        ((TextView)findViewById(IdRes.version)).setText(version);

        // The adapter reads the pending fields set above, so it must be attached only after they
        // are loaded.
        listView.setAdapter(optionsAdapter);
        listView.setOnItemClickListener(this);
        btSave.setOnClickListener(this);

        // Called for its log line only; the returned count is not used.
        countOkHttpThreads();
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // Dialog id 1 is the non-cancelable progress dialog shown by row 8 while logs export.
        // onLogsReady removes it with removeDialog(1), which also drops the cached instance so the
        // next showDialog(1) builds a new one.
        if (id == 1) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getString(StringIds.loading));
            dialog.setCancelable(false);
            return dialog;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each case must match the same position in SupportOptionsAdapter.getView and in the
        // option string array.
        switch (position) {
            case 0:
                CheckedTextView outCheckedTextView = view.findViewById(IdRes.checked_text_view);
                // The new value is the opposite of the row's current checked state. The assignment
                // inside the call updates both the pending field and the checkbox in one step.
                outCheckedTextView.setChecked(adTestMode = !outCheckedTextView.isChecked());
                break;
            case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Pick a network");
                // Each item is prefixed with its index, for example "0. none", "1. " plus the
                // first real network. The dialog opens with the current pending choice selected.
                String networksList[] = new String[networkNames.length];
                for (int i = 0; i < networkNames.length; i++) {
                    networksList[i] = i + ". " + networkNames[i];
                }

                builder.setSingleChoiceItems(networksList, selectedNetworkIndex, (dialog, which) -> onNetworkPicked(view, dialog, which));

                builder.create().show();
                break;
            case 2:
                new RefreshPeriodDialog(this).show();
                break;
            case 3:
                new LocationDialog(this).show();
                break;
            case 4:
                new IpAddressDialog(this).show();
                break;
            case 5:
                new AdCountryDialog(this).show();
                break;
            case 6:
                // Clears the cached getAd responses right away. This does not wait for Save.
                GetAdResponseCache.getInstance().clear();
                Toast.makeText(this, "getAd Responses Cleared", Toast.LENGTH_LONG).show();
                break;
            case 7: {
                boolean isCacheCleared = false;

                // The message depends only on the banner and LREC results. Each is false when its
                // view instance is null, so with neither view present the "NOT cleared" text is
                // shown.
                if (BannerAdView.getInstance() != null) {
                    isCacheCleared = BannerAdView.getInstance().clearCachedAds();
                }

                // the LREC result decides whenever an LREC view exists
                if (RectAdView.getInstance() != null) {
                    isCacheCleared = RectAdView.getInstance().clearCachedAds();
                }

                // These releases run every time, whatever the banner and LREC results were. Their
                // outcome does not change the message.
                FullScreenAdController.release();
                AppOpenAdManager.destroy();

                InboxNativeAdHandler.handleNativeAdDelete();

                AdNetworkBase.clearCache();

                String msg = "Cache NOT cleared! Please check logs.";
                if (isCacheCleared) {
                    msg = "banner, LREC, INA, video reward, FullScreen, AppOpen Ads Cache Cleared";
                }
                AdLog.infoLog(AdLog.LogArea.BASIC, msg);
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                break;
            }
            case 8:
                // The export runs on a new thread so the UI thread stays free. prepareLogsAndOpen
                // posts back to the main thread, which hides dialog 1 and opens the logs screen.
                showDialog(1);
                new Thread(this::prepareLogsAndOpen).start();
                break;
            case 9:
                // In non-debug builds only the toast appears, and the pending value stays true as
                // onCreate set it.
                if (AdManager.getConfig().isDebug()) {
                    CheckedTextView ctv = view.findViewById(IdRes.checked_text_view);
                    ctv.setChecked(fastSupportScreen = !ctv.isChecked());
                } else {
                    Toast.makeText(this, "Fast Support Screen is always enabled on non-RC builds", Toast.LENGTH_LONG).show();
                }
                break;
            case 10:
                CheckedTextView ctv = view.findViewById(IdRes.checked_text_view);
                ctv.setChecked(saveAdImages = !ctv.isChecked());
                // Turning the option on creates the save directory at once. Turning it off leaves
                // any existing directory alone.
                if (saveAdImages) {
                    MisaDexFiles.createMisaDexDirectory();
                }
                break;
            case 11:
            case 14:
                // Positions 11 and 14 share one numeric input dialog. The position picks the
                // title, the starting value read from MisaDexStore, and the branch in
                // onCountConfirmed. The cursor is put after the prefilled number.
                AlertDialog.Builder countDialogBuilder = new AlertDialog.Builder(this);
                countDialogBuilder.setTitle(getString(position == 14 ? StringIds.override_native_ad_display_time : StringIds.history_limit_dialog_title));
                final EditText et = new EditText(this);
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                et.setText(String.valueOf(position == 14 ?
                        MisaDexStore.getInstance().getNativeAdDisplayTime() :
                        MisaDexStore.getInstance().getHistoryLimit()));
                et.setSelection(et.getText().length());
                countDialogBuilder.setView(et);

                // The lambda captures position and the EditText so that onCountConfirmed can tell
                // the two uses apart and read the typed text.
                countDialogBuilder.setPositiveButton(getString(StringIds.ok),
                        (dialog, which) -> onCountConfirmed(position, et, dialog, which));

                countDialogBuilder.setNegativeButton(getString(StringIds.cancel), null);
                countDialogBuilder.show();
                break;
            case 12:
                Intent intent = new Intent(this, AdHistoryActivity.class);
                startActivity(intent);
                break;
            case 13: {
                CheckedTextView sctv = view.findViewById(IdRes.checked_text_view);
                // The toast shows the pending value. MisaDexStore is updated only on Save.
                sctv.setChecked(nativeAdFetchEnabled = !sctv.isChecked());
                String msg = "Native Ad Fetch Enabled: " + nativeAdFetchEnabled;
                AdLog.infoLog(AdLog.LogArea.INA, msg);
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                break;
            }
            case 15:
                new MagicGestureEmailDialog(this).show();
                break;
            case 16:
                // The row's checkbox view is handed to the dialog so it can update it after Save
                // or Clear without rebinding the list.
                new CustomAdResponseDialog(this, view.findViewById(IdRes.checked_text_view)).show();
                break;
            case 17: {
                CheckedTextView sctv = view.findViewById(IdRes.checked_text_view);
                sctv.setChecked(timeLoggingEnabled = !sctv.isChecked());
                String msg = "Time Logging Enabled: " + timeLoggingEnabled;
                AdLog.infoLog(AdLog.LogArea.BASIC, msg);
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                break;
            }

            case 18: {
                CheckedTextView sctv = view.findViewById(IdRes.checked_text_view);
                // Only turning the option on starts the loop, with a 15000 ms delay. Turning it
                // off just clears the static flag, and scheduleWebViewCrash then stops posting new
                // runs.
                sctv.setChecked(crashTestEnabled = !sctv.isChecked());
                if (crashTestEnabled) {
                    String msg = "Search active webView on LRec and load 'chrome://crash' recursively at 15seconds interval";
                    AdLog.infoLog(AdLog.LogArea.BASIC, msg);
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                    scheduleWebViewCrash(15000);
                }
                break;
            }

            case 19: {
                // Registering is skipped when the SDK already treats the device as a test device,
                // and also when Google Sdk initialization has not finished.
                if (!isTestDevice()) {
                    if (GoogleSdkInitializer.isInitialized()) {
                        // The test device id is the uppercase MD5 hash of the Android ID. The new
                        // RequestConfiguration is built from a fresh builder, so apart from this
                        // one test id every field has its builder default.
                        String md5Id = HashUtils.md5(DeviceUtils2.getAndroidId(this)).toUpperCase();
                        List<String> testDeviceIds = Collections.singletonList(md5Id);
                        RequestConfiguration configuration = new RequestConfiguration.Builder()
                                .setTestDeviceIds(testDeviceIds)
                                .build();

                        MobileAds.setRequestConfiguration(configuration);
                        AdLog.debugLog(AdLog.LogArea.BASIC, "Device set as test device: " + md5Id);
                        CheckedTextView sctv = view.findViewById(IdRes.checked_text_view);
                        // The checkbox is set from a fresh isTestDevice query, not simply flipped,
                        // so it shows whether the SDK accepted the id.
                        sctv.setChecked(isTestDevice());

                    } else {
                        AdLog.errorLog(AdLog.LogArea.BASIC, "Google Sdk not initialized");
                        Toast.makeText(this, "Google Sdk not initialized", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "Device already set as test device", Toast.LENGTH_LONG).show();
                }
                break;
            }

            case 20: {
                if (isTestDevice()) {
                    AdLog.debugLog(AdLog.LogArea.BASIC, "Start ad inspector");
                    // The Ad Inspector opens only on a registered test device. Its close callback
                    // only logs.
                    MobileAds.openAdInspector(this, AdsSupportScreen::onAdInspectorClosed);
                } else {
                    Toast.makeText(this, "Device not marked as test device!", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 21: {
                CheckedTextView sctv = view.findViewById(IdRes.checked_text_view);
                sctv.setChecked(melsadexValidationTool = !sctv.isChecked());
                String msg = "Melsadex Validation Tool Enabled: " + melsadexValidationTool;
                AdLog.infoLog(AdLog.LogArea.BASIC, msg);
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                break;
            }
            case 22:
                // Prints the server configurations. The printer's output goes to its own logs, and
                // nothing is shown on screen.
                ServerConfigPrinter configPrinter = new ServerConfigPrinter();
                configPrinter.printConfigurations(true);
                break;

            case 23:
                // The row's checkbox is used here as the source of the current overlay state.
                CheckedTextView sctv = view.findViewById(IdRes.checked_text_view);
                // Unlike most toggles, this writes MisaDexStore right away. The new value comes from
                // the state before the toggle.
                MisaDexStore.getInstance().setAdDebugOverlay(!sctv.isChecked());
                sctv.setChecked(!sctv.isChecked());
                break;
            case 24:
                // This is the last case, so it needs no break.
                Intent intent1 = new Intent(this, GenerateAdManagerReportsActivity.class);
                startActivity(intent1);
        }
    }

    /**
     * The check runs when a run is scheduled, not when it fires. A run already posted before the
     * flag was cleared still executes crashWebView once and then stops the loop.
     */
    private void scheduleWebViewCrash(long delayInMilliSeconds) {
        if (crashTestEnabled) {
            ThreadUtils2.postToMainDelayed(() -> crashWebView(delayInMilliSeconds), delayInMilliSeconds);
        }
    }

    private void crashWebView(long delayInMilliSeconds) {
        // Acts only on the current LREC view. With no RectAdView instance, or no WebView inside
        // it, nothing loads and the loop simply schedules the next run.
        AdView lRecAdView = RectAdView.getInstance();
        if (lRecAdView != null) {
            View childView = lRecAdView.getCurrentAdView();

            // When the current ad view is not itself a WebView, its descendants are searched for
            // the view tagged "HTML_AD_VIEW". The result is used only if it is a WebView.
            if (childView != null && !(childView instanceof WebView)) {
                childView = childView.findViewWithTag("HTML_AD_VIEW");
            }

            if (childView instanceof WebView) {
                AdLog.debugLogByAdType(AdFormat.RECT, "[WebView] loading 'chrome://crash'");
                ((WebView) childView).loadUrl("chrome://crash");
            }
        }

        // repeat at the same interval while the crash test stays enabled
        scheduleWebViewCrash(delayInMilliSeconds);
    }

    /**
     * Updates only the clicked row's info text and the pending index. The network reaches
     * MisaDexStore only on Save.
     */
    private void onNetworkPicked(View view, DialogInterface dialog, int which) {
        TextView txtView = view.findViewById(IdRes.itemInfo);
        txtView.setText(String.format(getString(StringIds.selected_network), networkNames[which]));
        selectedNetworkIndex = which;
        dialog.dismiss();
    }

    /**
     * Runs on the main thread, posted by prepareLogsAndOpen. Dialog 1 is removed before the logs
     * screen opens.
     */
    private void onLogsReady(final String filePath) {
        removeDialog(1);
        openLogsActivity(filePath);
    }

    /**
     * Runs on the background thread started by row 8. AdLog.exportLogFile writes the log file and
     * gives its path, which is handed back to the main thread.
     */
    private void prepareLogsAndOpen() {
        final String filePath = AdLog.exportLogFile();
        ThreadUtils2.postToMain(() -> onLogsReady(filePath));
    }

    /**
     * Both branches write MisaDexStore directly, unlike the pending toggles. The list row is not
     * rebound here.
     */
    private void onCountConfirmed(int position, EditText et, DialogInterface dialog, int which) {
        switch (position) {
            case 11:
                // Input that fails to parse keeps the default of 20, and the result is then
                // clamped to 1..30. Examples: "abc" or "" gives 20, "0" gives 1, "45" gives 30,
                // "12" stays 12.
                int limit = 20;
                try {
                    limit = Integer.parseInt(et.getText().toString());
                } catch (Exception e) {
                    // Ignore
                }

                limit = Math.min(30, limit);
                limit = Math.max(1, limit);
                MisaDexStore.getInstance().setHistoryLimit(limit);
                break;
            case 14:
                int displayTime;
                try {
                    // Text that does not parse leaves the stored time unchanged and skips the
                    // fetch. Any int that parses, including 0 or a negative number, is stored as
                    // typed and starts a native ad fetch.
                    displayTime = Integer.parseInt(et.getText().toString());
                } catch (NumberFormatException e) {
                    break;
                }
                MisaDexStore.getInstance().setNativeAdDisplayTime(displayTime);
                AdLog.debugLogByAdType(AdFormat.NATIVE_AD, "Fetching Native Ads");
                Toast.makeText(this, "Fetching Native Ads", Toast.LENGTH_LONG).show();
                AdFetcher.fetchAd(AdRequestType.NATIVE_AD);
                break;
            default:
                // Any other position is unexpected here. The check is tied to debug builds through
                // BuildConfig.DEBUG.
                Assertions.check(BuildConfig.DEBUG, "Unhandled case: " + position);
                break;
        }
    }

    /**
     * Static so it can be passed as a method reference. The SDK passes a null error when the
     * inspector closed normally.
     */
    private static void onAdInspectorClosed(AdInspectorError error) {
        AdLog.debugLog(AdLog.LogArea.BASIC, "Inspector closed");
        if (error != null) {
            AdLog.errorLog(AdLog.LogArea.BASIC, "Error closing Ad Inspector: " + error.getMessage());
        }
    }

    /**
     * Counts a thread when its name contains "OkHttp" anywhere, so it depends on thread names
     * only.
     */
    private static boolean isOkHttpThread(Thread thread) {
        return thread.getName().contains("OkHttp");
    }

    /**
     * The activity is started from the application context, which Android allows only with
     * FLAG_ACTIVITY_NEW_TASK. The file path and the current log level name travel as extras.
     */
    private void openLogsActivity(String filePath) {
        Intent intent = new Intent(getApplicationContext(), MisadexLogsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("log_file_path", filePath);
        intent.putExtra("log_level", AdLog.getLevel().getName());
        getApplicationContext().startActivity(intent);
    }

    public List<String> getNetworkNames() {
        // Asks the ad listener for the network names of every AdRequestType, merges them, drops
        // duplicates and sorts them with sortComparator. Example: ["b","A"] and ["a","A"] merge to
        // [b, A, a] after distinct, which sorts to [A, a, b].
        return Arrays.stream(AdRequestType.class.getEnumConstants())
                .map(AdManager.getAdListener()::getNetworkNamesFor)
                .flatMap(Collection::stream)
                .distinct()
                .sorted(sortComparator)
                .collect(Collectors.toList());
    }

    public long countOkHttpThreads() {
        // Thread.getAllStackTraces gives a snapshot of the threads alive at the call, so the count
        // can change right after.
        long count = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> isOkHttpThread(thread))
                .count();

        AdLog.infoLog(AdLog.LogArea.BASIC, "THREAD DEBUG: thread count: " + count);

        return count;
    }

    @Override
    public void onClick(View v)
    {
        // Only the Save button is handled. The dialogs' buttons have their own listeners.
        if (v.getId() == IdRes.bt_save)
        {
            AdLog.debugLog(AdLog.LogArea.BASIC, "Saving: AdTestMode, TestAdn, AdServerConnectRefreshPeriod, MelsadexValidationTool; " +
                    "FastSupportScreen, SaveAdImagesChecked, NativeAdFetchEnabled flags; Custom Ad Response position; " +
                    "isTimeLogging flag; calling AdManager.setStateToShowAds()");

            // Writes every pending value. Settings already written by the dialogs, the count rows
            // and the overlay row are not touched here, and the static crash-test flag is not
            // saved.
            MisaDexStore.getInstance().setAdTestMode(adTestMode);
            MisaDexStore.getInstance().setTestAdn(networkNames[selectedNetworkIndex]);
            MisaDexStore.getInstance().setRefreshPeriod(refreshPeriodMillis);
            MisaDexStore.getInstance().setFastSupportScreen(fastSupportScreen);
            MisaDexStore.getInstance().setSaveAdImages(saveAdImages);
            MisaDexStore.getInstance().setNativeAdFetchEnabled(nativeAdFetchEnabled);
            MisaDexStore.getInstance().setCustomResponseIndex(customResponseIndex);
            MisaDexStore.getInstance().setMelsadexValidationTool(melsadexValidationTool);

            // The time logging flag goes to TimeLogger2, not to MisaDexStore.
            TimeLogger2.setEnabled(timeLoggingEnabled);
            
            // Called after all the writes so the ad state is set with the saved values. Then the
            // screen closes.
            AdManager.setStateToShowAds();
            finish();
        }
    }

    /**
     * Builds one row per support option. The title comes from the string array, and the row state
     * comes from pending fields or MisaDexStore.
     */
    class SupportOptionsAdapter extends BaseAdapter {
        /**
         * Position i in this array is the title of row i. A null array gives an empty list.
         */
        String[] options;

        public SupportOptionsAdapter(String[] options) {
            this.options = options;
        }

        @Override public int getCount() {
            return options == null ? 0: options.length;
        }
        @Override public Object getItem(int idx) { return options[idx]; }
        @Override public long getItemId(int idx) { return idx; }

        /**
         * Uses the usual view-holder pattern. A recycled row may have been drawn for another
         * position before, so every case sets the visibility of all three child views again.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OptionViewHolder holder;

            if (convertView == null) {
                // Rows are inflated with the MisaDexTheme wrapper so they take that style,
                // whatever theme this activity has.
                convertView = View.inflate(new ContextThemeWrapper(AdsSupportScreen.this,
                        StyleIds.MisaDexTheme), LayoutIds.ads_test_mode_list_item, null);

                holder = new OptionViewHolder();
                holder.titleView = convertView.findViewById(IdRes.itemTitle);
                holder.infoView = convertView.findViewById(IdRes.itemInfo);
                holder.checkBox = convertView.findViewById(IdRes.checked_text_view);

                convertView.setTag(holder);
            } else {
                holder = (OptionViewHolder) convertView.getTag();
            }

            String title = options[position];
            // Shown for the location, IP and country rows whenever their override is off.
            String notSet = "Disabled";

            switch (position) {
                case 0: //ad test mode
                    holder.titleView.setVisibility(View.INVISIBLE);
                    holder.infoView.setVisibility(View.INVISIBLE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setText(title);
                    // Reads the pending field, so an unsaved toggle stays visible when the row is
                    // rebound.
                    holder.checkBox.setChecked(adTestMode);
                    break;
                case 1: //test adn
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.infoView.setVisibility(View.VISIBLE);
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.titleView.setText(title);
                    // Shows the pending network, which may not be saved yet.
                    holder.infoView.setText(String.format(getString(StringIds.selected_network),
                            networkNames[selectedNetworkIndex]));
                    break;
                case 2: //refresh period
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.infoView.setVisibility(View.VISIBLE);
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.titleView.setText(title);
                    holder.infoView.setText(getRefreshPeriodText());
                    break;
                case 3: // set location
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.infoView.setVisibility(View.VISIBLE);
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    Location location = MisaDexStore.getInstance().getLocation();
                    // Coordinates are shown only when the override flag is on and a location is
                    // stored. Otherwise the row shows "Disabled".
                    String locationStr = MisaDexStore.getInstance().isLocationOverride()
                            && location != null ? location.getLatitude() + ", " + location.getLongitude() : notSet;
                    holder.titleView.setText(title);
                    holder.infoView.setText(locationStr);
                    break;
                case 4: // set IP address
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.infoView.setVisibility(View.VISIBLE);
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    String ipAddress = MisaDexStore.getInstance().isIpOverride() ?
                            MisaDexStore.getInstance().getIpAddress() : notSet;
                    holder.titleView.setText(title);
                    holder.infoView.setText(ipAddress);
                    break;
                case 5: // set ad country
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.infoView.setVisibility(View.VISIBLE);
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    CountryCodes adCountry = MisaDexStore.getInstance().getAdCountry();
                    // Shown as numeric code, alpha-2 and alpha-3, joined by commas, only while the
                    // country override is on and a country is stored.
                    String adCountryStr = MisaDexStore.getInstance().isCountryOverride()
                            && adCountry != null ? adCountry.getNumericCode() + ", " + adCountry.getAlpha2()
                            + ", " + adCountry.getAlpha3() : notSet;
                    holder.titleView.setText(title);
                    holder.infoView.setText(adCountryStr);
                    break;
                case 6: // clear misadex get ad cache
                case 7: // clear cache
                case 12: // show history
                case 20: //open ad inspector
                case 22: //print server config
                case 24: //Ad manager reports
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.infoView.setVisibility(View.INVISIBLE);
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.titleView.setText(title);
                    break;
                case 8: // misadex logs setting
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.infoView.setVisibility(View.VISIBLE);
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.titleView.setText(title);
                    // Sets the text from a string resource id, not from a literal string.
                    holder.infoView.setText(StringIds.misadex_logs_setting);
                    break;
                case 9: // fast support screen
                    holder.infoView.setVisibility(View.INVISIBLE);
                    holder.titleView.setVisibility(View.INVISIBLE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setText(title);
                    holder.checkBox.setChecked(fastSupportScreen);
                    break;
                case 10:
                    holder.titleView.setVisibility(View.INVISIBLE);
                    holder.infoView.setVisibility(View.INVISIBLE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setText(title);
                    holder.checkBox.setChecked(saveAdImages);
                    break;
                case 11: // override history size
                case 14: // override native ad display time
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.infoView.setVisibility(View.VISIBLE);
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.titleView.setText(title);
                    // Reads MisaDexStore directly, because onCountConfirmed writes there at once.
                    holder.infoView.setText(position == 14 ? String.valueOf(MisaDexStore.getInstance().getNativeAdDisplayTime()):
                            String.valueOf(MisaDexStore.getInstance().getHistoryLimit()));
                    break;
                case 13:
                    holder.infoView.setVisibility(View.INVISIBLE);
                    holder.titleView.setVisibility(View.INVISIBLE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setText(title);
                    holder.checkBox.setChecked(nativeAdFetchEnabled);
                    break;

                case 15: // email
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.infoView.setVisibility(View.VISIBLE);
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    String emailString = MisaDexStore.getInstance().getEmail();
                    // When the email override is off, a fixed default address is shown instead of
                    // the stored one.
                    String emailValue = !MisaDexStore.getInstance().isEmailOverride() ? "adops@mail.example" : emailString;
                    holder.titleView.setText(title);
                    holder.infoView.setText(emailValue);
                    break;

                case 16: // custom ad response
                    holder.infoView.setVisibility(View.INVISIBLE);
                    holder.titleView.setVisibility(View.INVISIBLE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setText(title);
                    // Reads MisaDexStore, not a pending field, because CustomAdResponseDialog
                    // writes the store itself.
                    holder.checkBox.setChecked(MisaDexStore.getInstance().isCustomAdResponseEnabled());
                    break;

                case 17: // Time Logger
                    holder.titleView.setVisibility(View.INVISIBLE);
                    holder.infoView.setVisibility(View.INVISIBLE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setText(title);
                    holder.checkBox.setChecked(timeLoggingEnabled);
                    break;

                case 18: // Crash WebView periodically
                    holder.titleView.setVisibility(View.INVISIBLE);
                    holder.infoView.setVisibility(View.INVISIBLE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setText(title);
                    // Reads the static flag, so after the screen is reopened the row still shows a
                    // loop that is running.
                    holder.checkBox.setChecked(crashTestEnabled);
                    break;

                case 19: // set as ad test device
                    holder.infoView.setVisibility(View.INVISIBLE);
                    holder.titleView.setVisibility(View.INVISIBLE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setText(title);
                    // Asks the SDK on each bind, so the row follows the live test-device state.
                    holder.checkBox.setChecked(isTestDevice());
                    break;
                case 23: // enable ad debug overlay
                    holder.infoView.setVisibility(View.INVISIBLE);
                    holder.titleView.setVisibility(View.INVISIBLE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setText(title);
                    // Reads the store because row 23 writes it right away.
                    holder.checkBox.setChecked(MisaDexStore.getInstance().isAdDebugOverlay());
                    break;
                case 21: // melsadex validation tool
                    holder.titleView.setVisibility(View.INVISIBLE);
                    holder.infoView.setVisibility(View.INVISIBLE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setText(title);
                    holder.checkBox.setChecked(melsadexValidationTool);
                    break;
            }

            return convertView;
        }
    }

    /**
     * Edits the pending refreshPeriodMillis in minutes. The "default" checkbox switches to the
     * store's default period instead of the typed value.
     */
    class RefreshPeriodDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {

        EditText    inputField;
        Button      doneButton;
        CheckBox    defaultCheckBox;

        public RefreshPeriodDialog(Context context) {
            super(context);
        }

        /**
         * True only for text that parses to a positive int. Examples: "05" gives true, "0" and
         * "-3" give false, and text past int range such as "99999999999" gives false.
         */
        private boolean isPositive(String minutes) {
            try {
                return Integer.parseInt(minutes) > 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        /**
         * The dialog closes only when the new value is applied. Invalid text shows a toast and
         * keeps the dialog open.
         */
        private void applyRefreshPeriod() {
            String periodString = inputField.getText().toString();
            if (defaultCheckBox.isChecked()) {
                refreshPeriodMillis = MisaDexStore.getInstance().getDefaultRefreshPeriod();
                dismiss();
            } else {
                if (!TextUtils.isEmpty(periodString) && isPositive(periodString)) {
                    // At most one leading zero is removed, for example "05" becomes "5". The
                    // result is then multiplied by 60000L as a long, so a large value such as
                    // 100000 minutes gives 6000000000 ms without int overflow. Example: "15" gives
                    // 900000.
                    if (periodString.charAt(0) == '0') {
                        periodString = periodString.substring(1);
                    }
                    refreshPeriodMillis = Integer.parseInt(periodString) * 60000L;
                    dismiss();
                } else {
                    Toast.makeText(getContext(), getString(StringIds.invalid_refresh_period), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == IdRes.bt_done) {
                applyRefreshPeriod();

            } else if (id == IdRes.cb_default) {
                if (TextUtils.isEmpty(inputField.getText().toString())) {
                    doneButton.setEnabled(defaultCheckBox.isChecked());
                }
                else {
                    doneButton.setEnabled(defaultCheckBox.isChecked()
                            || isPositive(inputField.getText().toString()));
                }
                inputField.setEnabled(!defaultCheckBox.isChecked());
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Android requires requestWindowFeature before setContentView, so this order must not
            // change.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(LayoutIds.refresh_period_dialog);
            defaultCheckBox = findViewById(IdRes.cb_default);
            inputField = findViewById(IdRes.edit_text_input);
            doneButton = findViewById(IdRes.bt_done);
            inputField.setOnEditorActionListener(this);
            // The watcher is added before setText below, so setting the starting minutes already
            // runs it and gives the Done button its first enabled state.
            inputField.addTextChangedListener(new RefreshPeriodTextWatcher());
            defaultCheckBox.setOnClickListener(this);
            doneButton.setOnClickListener(this);
            // The input field starts enabled or disabled from the checkbox's state in the layout.
            // It is then filled with the current pending minutes.
            inputField.setEnabled(!defaultCheckBox.isChecked());
            inputField.setText(String.valueOf(refreshPeriodMillis / 60000L));

            //set cursor in the end of line
            inputField.setSelection(inputField.getText().length());
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Checks the field's configured IME options, not the actionId passed in. Returning
            // false lets the default editor action go on as well.
            if (v.getImeOptions() == EditorInfo.IME_ACTION_DONE) {
                applyRefreshPeriod();
            }
            return false;
        }

        /**
         * Keeps Done enabled only while the text is a positive integer. Empty text disables it.
         */
        class RefreshPeriodTextWatcher implements TextWatcher {

            @Override
            public void afterTextChanged(Editable s) {

                if (TextUtils.isEmpty(s.toString())) {
                    doneButton.setEnabled(false);
                } else {
                    doneButton.setEnabled(isPositive(s.toString()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }
        }
    }

    /**
     * The checkbox works in reverse: ticked means the country override is off. onCreate ticks it
     * when the override is off, and the code fields are meant for input while it is unticked.
     */
    class AdCountryDialog extends Dialog implements View.OnClickListener {

        private EditText codeIdField, iso2Field, iso3Field;
        private CheckedTextView overrideCheckBox;

        public AdCountryDialog(Context context) {
            super(context);
        }

        /**
         * Copies the stored numeric, alpha-2 and alpha-3 codes into the fields and puts each
         * cursor at the end. It returns false and leaves the fields as they are when no country is
         * stored.
         */
        private boolean fillAdCountry() {
            CountryCodes adCountry = MisaDexStore.getInstance().getAdCountry();
            if (adCountry != null) {
                codeIdField.setText(adCountry.getNumericCode());
                iso2Field.setText(adCountry.getAlpha2());
                iso3Field.setText(adCountry.getAlpha3());
                codeIdField.setSelection(codeIdField.getText().length());
                iso2Field.setSelection(iso2Field.getText().length());
                iso3Field.setSelection(iso3Field.getText().length());
                return true;
            }

            return false;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == IdRes.bt_save) {
                String codeId = codeIdField.getText().toString();
                String iso2 = iso2Field.getText().toString();
                String iso3 = iso3Field.getText().toString();

                // Ticked only turns the override off and keeps the stored country. Unticked stores
                // the three texts as typed, without checks, and turns the override on.
                if (overrideCheckBox.isChecked()) {
                    MisaDexStore.getInstance().setCountryOverride(false);
                } else {
                    MisaDexStore.getInstance().setAdCountry(codeId, iso2, iso3);
                    MisaDexStore.getInstance().setCountryOverride(true);
                }

                dismiss();
                // Refreshes the list so row 5 reads the new store values.
                optionsAdapter.notifyDataSetChanged();

            } else if (id == IdRes.bt_cancel) {
                dismiss();

            } else if (id == IdRes.checked_text_view) {
                // isChecked is the state before the click. The fields are enabled when the box was
                // ticked, which means the box is now unticked and the override is on. Only then
                // are they filled from the store.
                boolean isChecked = overrideCheckBox.isChecked();
                overrideCheckBox.setChecked(!isChecked);
                codeIdField.setEnabled(isChecked);
                iso2Field.setEnabled(isChecked);
                iso3Field.setEnabled(isChecked);
                if (isChecked) {
                    fillAdCountry();
                }
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(LayoutIds.dialog_ad_country);
            codeIdField = findViewById(IdRes.et_code_id);
            iso2Field = findViewById(IdRes.et_code_iso2);
            iso3Field = findViewById(IdRes.et_code_iso3);
            overrideCheckBox = findViewById(IdRes.checked_text_view);
            Button save = findViewById(IdRes.bt_save);
            Button cancel = findViewById(IdRes.bt_cancel);
            boolean isChecked = MisaDexStore.getInstance().isCountryOverride();
            // Fields are prefilled only when the override is already on. Their enabled state is
            // left as the layout sets it.
            boolean filled = isChecked && fillAdCountry();
            overrideCheckBox.setChecked(!isChecked);

            save.setOnClickListener(this);
            cancel.setOnClickListener(this);
            overrideCheckBox.setOnClickListener(this);
        }

    }

    /**
     * Follows the same reversed checkbox rule as the country dialog: ticked means the IP override
     * is off.
     */
    class IpAddressDialog extends Dialog implements View.OnClickListener {

        private EditText ipField;
        private CheckedTextView overrideCheckBox;

        public IpAddressDialog(Context context) {
            super(context);
        }

        /**
         * Fills the field only when a non-empty IP is stored, and puts the cursor at its end. The
         * return value tells whether it did.
         */
        private boolean fillIpAddress() {
            if (!TextUtils.isEmpty(MisaDexStore.getInstance().getIpAddress())) {
                ipField.setText(MisaDexStore.getInstance().getIpAddress());
                //set cursor in the end of line
                ipField.setSelection(ipField.getText().length());
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == IdRes.bt_save) {
                String ip = ipField.getText().toString();
                // Ticked turns the IP override off and keeps the stored address. Unticked stores
                // the typed text unchecked, even when it is empty, and turns the override on.
                if (overrideCheckBox.isChecked()) {
                    MisaDexStore.getInstance().setIpOverride(false);
                } else {
                    MisaDexStore.getInstance().setIpAddress(ip);
                    MisaDexStore.getInstance().setIpOverride(true);

                }

                dismiss();
                optionsAdapter.notifyDataSetChanged();

            } else if (id == IdRes.bt_cancel) {
                dismiss();

            } else if (id == IdRes.checked_text_view) {
                // isChecked is the state before the toggle. The field is enabled and filled from
                // the store when the box becomes unticked.
                boolean isChecked = overrideCheckBox.isChecked();
                overrideCheckBox.setChecked(!isChecked);
                ipField.setEnabled(isChecked);
                if (isChecked) {
                    fillIpAddress();
                }
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(LayoutIds.ip_dialog);
            ipField = findViewById(IdRes.et_ip);
            overrideCheckBox = findViewById(IdRes.checked_text_view);
            Button save = findViewById(IdRes.bt_save);
            Button cancel = findViewById(IdRes.bt_cancel);
            // The field is prefilled only when the IP override is already on.
            boolean isChecked = MisaDexStore.getInstance().isIpOverride();
            boolean filled = isChecked && fillIpAddress();
            overrideCheckBox.setChecked(!isChecked);

            save.setOnClickListener(this);
            cancel.setOnClickListener(this);
            overrideCheckBox.setOnClickListener(this);
        }

    }
    /**
     * Follows the same reversed checkbox rule: ticked means the location override is off.
     */
    class LocationDialog extends Dialog implements View.OnClickListener {

        private EditText latitudeField;
        private EditText longitudeField;
        private CheckedTextView overrideCheckBox;

        public LocationDialog(Context context) {
            super(context);
        }

        /**
         * Writes the stored latitude and longitude as decimal text. It returns false and leaves
         * the fields as they are when no location is stored.
         */
        private boolean fillLocation() {
            Location location = MisaDexStore.getInstance().getLocation();
            if (location != null) {
                latitudeField.setText(String.valueOf(location.getLatitude()));
                longitudeField.setText(String.valueOf(location.getLongitude()));
                latitudeField.setSelection(latitudeField.getText().length());
                longitudeField.setSelection(longitudeField.getText().length());
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdRes.bt_save) {
                String latitude = latitudeField.getText().toString();
                String longitude = longitudeField.getText().toString();

                // Unticked stores the two texts as given to setLocation, without parsing them
                // here, and turns the override on. Ticked only turns the override off.
                if (overrideCheckBox.isChecked()) {
                    MisaDexStore.getInstance().setLocationOverride(false);
                } else {
                    MisaDexStore.getInstance().setLocation(latitude, longitude);
                    MisaDexStore.getInstance().setLocationOverride(true);
                }

                dismiss();
                optionsAdapter.notifyDataSetChanged();

            } else if (id == IdRes.bt_cancel) {
                dismiss();

            } else if (id == IdRes.checked_text_view) {
                // isChecked is the state before the toggle. Both fields are enabled and refilled
                // when the box becomes unticked.
                boolean isChecked = overrideCheckBox.isChecked();
                overrideCheckBox.setChecked(!isChecked);
                latitudeField.setEnabled(isChecked);
                longitudeField.setEnabled(isChecked);
                if (isChecked) {
                    fillLocation();
                }
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(LayoutIds.location_dialog);
            latitudeField = findViewById(IdRes.et_lat);
            longitudeField = findViewById(IdRes.et_long);
            overrideCheckBox = findViewById(IdRes.checked_text_view);
            Button save = findViewById(IdRes.bt_save);
            Button cancel = findViewById(IdRes.bt_cancel);
            // Coordinates are prefilled only when the location override is already on.
            boolean isChecked = MisaDexStore.getInstance().isLocationOverride();
            boolean filled = isChecked && fillLocation();
            overrideCheckBox.setChecked(!isChecked);

            save.setOnClickListener(this);
            cancel.setOnClickListener(this);
            overrideCheckBox.setOnClickListener(this);
        }
    }

    /**
     * Follows the same reversed checkbox rule: ticked means the email override is off, and row 15
     * then shows the fixed default address.
     */
    class MagicGestureEmailDialog extends Dialog implements View.OnClickListener {

        private EditText emailField;
        private CheckedTextView overrideCheckBox;

        public MagicGestureEmailDialog(Context context) {
            super(context);
        }

        /**
         * Fills the field only when a non-empty email is stored. The return value tells whether it
         * did.
         */
        private boolean fillEmail() {
            String email = MisaDexStore.getInstance().getEmail();
            if (!TextUtils.isEmpty(email)) {
                emailField.setText(email);
                emailField.setSelection(emailField.getText().length());
                return true;
            }

            return false;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == IdRes.bt_save) {
                String email = emailField.getText().toString();
                if (overrideCheckBox.isChecked()) {
                    MisaDexStore.getInstance().setEmailOverride(false);
                } else {
                    // An empty email with the override on is refused with a toast, and the dialog
                    // stays open. The override flag is set before the address is stored.
                    if (email.isEmpty()) {
                        Toast.makeText(AdsSupportScreen.this, "Enter an email", Toast.LENGTH_LONG).show();
                        return;
                    }
                    MisaDexStore.getInstance().setEmailOverride(true);
                    MisaDexStore.getInstance().setEmail(email);
                }

                dismiss();
                optionsAdapter.notifyDataSetChanged();

            } else if (id == IdRes.bt_cancel) {
                dismiss();

            } else if (id == IdRes.checked_text_view) {
                // isChecked is the state before the toggle. The field is enabled and filled when
                // the box becomes unticked.
                boolean isChecked = overrideCheckBox.isChecked();
                overrideCheckBox.setChecked(!isChecked);
                emailField.setEnabled(isChecked);
                if (isChecked) {
                    fillEmail();
                }
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(LayoutIds.dialog_magic_gesture_email);
            emailField = findViewById(IdRes.et_email);
            overrideCheckBox = findViewById(IdRes.checked_text_view);
            Button save = findViewById(IdRes.bt_save);
            Button cancel = findViewById(IdRes.bt_cancel);
            // Unlike the other override dialogs, onCreate does not prefill the email. fillEmail
            // runs only from the checkbox toggle.
            boolean isChecked = MisaDexStore.getInstance().isEmailOverride();
            overrideCheckBox.setChecked(!isChecked);

            save.setOnClickListener(this);
            cancel.setOnClickListener(this);
            overrideCheckBox.setOnClickListener(this);
        }

    }

    /**
     * Picks a bundled sample or takes pasted text as the custom ad response. Save writes both the
     * text and the sample index to MisaDexStore at once.
     */
    class CustomAdResponseDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {

        private EditText responseField;
        private Spinner vastSpinner;
        private CheckedTextView enabledCheckBox;

        /**
         * Lets onItemSelected skip clearing the first time position 0 is reported. After that
         * first event, choosing position 0 clears the response field. Save sets it back to false,
         * and Clear sets it to true.
         */
        private boolean sampleSelected;

        public CustomAdResponseDialog(Context context, CheckedTextView enabledCheckBox) {
            super(context);
            this.enabledCheckBox = enabledCheckBox;
        }

        /**
         * Also resets the activity's pending customResponseIndex, so a later main Save writes 0 as
         * well.
         */
        private void clearResponse() {
            responseField.setText("");
            customResponseIndex = 0;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == IdRes.bt_save) {
                // Stores the trimmed text and the current sample index together. The row checkbox
                // then shows the store's enabled state.
                MisaDexStore.getInstance().setCustomAdResponse(responseField.getText().toString().trim());
                MisaDexStore.getInstance().setCustomResponseIndex(customResponseIndex);
                sampleSelected = false;

                enabledCheckBox.setChecked(MisaDexStore.getInstance().isCustomAdResponseEnabled());

                dismiss();

            } else if (id == IdRes.bt_clear) {
                // Clears the stored response and index at once. sampleSelected is set first so
                // that the spinner's return to position 0 clears the field instead of being
                // skipped.
                MisaDexStore.getInstance().setCustomAdResponse(null);
                MisaDexStore.getInstance().setCustomResponseIndex(0);
                sampleSelected = true;

                clearResponse();
                vastSpinner.setSelection(0);

                enabledCheckBox.setChecked(false);
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(LayoutIds.dialog_custom_ad_response);

            vastSpinner = findViewById(IdRes.spinner_vast);
            responseField = findViewById(IdRes.ad_response);
            Button save = findViewById(IdRes.bt_save);
            Button clearResponse = findViewById(IdRes.bt_clear);

            // The spinner shows the ad_samples array. Its position 0 is the placeholder item, and
            // every later position maps to an entry of adSampleNames.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                    AdsSupportScreen.this, ArrayIds.ad_samples, android.R.layout.simple_spinner_item);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            vastSpinner.setAdapter(adapter);
            Assertions.check(BuildConfig.DEBUG && adapter.getCount() == adSampleNames.length + 1, "Note that in the UI we also display a \"No ad response sample selected\" item");
            vastSpinner.setOnItemSelectedListener(this);
            // Starts the spinner on the stored sample index. The stored response text, if any, is
            // then put into the field.
            vastSpinner.setSelection(MisaDexStore.getInstance().getSampleIndex());

            save.setOnClickListener(this);
            clearResponse.setOnClickListener(this);

            String customAdResponse = MisaDexStore.getInstance().getCustomAdResponse();
            if (customAdResponse != null) {
                responseField.setText(customAdResponse);
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            AdLog.debugLog(AdLog.LogArea.BASIC, "[Custom Ad Response] Selected item position: " + position);

            // Ignore no ad response selected
            if (position > 0) {
                // Position p reads raw resource adSampleNames[p - 1] by name. getIdentifier gives
                // 0 for an unknown name, so openRawResource throws and the catch shows an error
                // text instead.
                String filename = null;
                try {
                    filename = adSampleNames[position - 1];
                    int resId = getResources().getIdentifier(filename, "raw", getPackageName());

                    InputStream inputStream = getResources().openRawResource(resId);

                    // The whole file is read and decoded with the platform's default charset. The
                    // pending index and sampleSelected change only after a successful read.
                    responseField.setText(new String(MisaDexFiles.readAllBytes(inputStream)));
                    customResponseIndex = position;
                    sampleSelected = true;
                    Toast.makeText(AdsSupportScreen.this, "Set content from \'" + filename + "'", Toast.LENGTH_LONG).show();

                } catch (Exception e) {

                    // Uses a string resource id, so the field shows that message. The pending
                    // index keeps its previous value.
                    responseField.setText(StringIds.unable_to_read_test_file);

                    AdLog.errorLog(AdLog.LogArea.BASIC, "Unable to read sample file content at position " + position);
                }

            } else {
                if (sampleSelected) {
                    clearResponse();

                } else {
                    // prevent the action if no vast option has been selected
                    sampleSelected = true;
                }
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            AdLog.debugLog(AdLog.LogArea.BASIC, "Nothing was selected from drop-down");
        }
    }

    /**
     * Holds the three child views of one recycled row, stored as the row's tag, so getView does
     * not look them up again.
     */
    private static class OptionViewHolder {
        TextView            titleView;
        TextView            infoView;
        CheckedTextView     checkBox;
    }

}
