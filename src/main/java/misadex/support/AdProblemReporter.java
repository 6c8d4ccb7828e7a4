/*
 * Builds and sends an ad problem report. The constructor starts capturing a bitmap of the ad view,
 * show2 loads stored ad history and opens a dialog, and the dialog's Send button assembles the
 * text and submits it. The report is a header with the user's description, account, app and device
 * details, then the history entries up to the reported ad, then the snapshot as base64 if the
 * capture has finished by then. It is sent as an "email_debug_info" request through the config's
 * request provider, addressed to the store's support e-mail or a built-in fallback. show2 must run
 * before any report is sent, because it creates adHistory.
 */
package misadex.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ad.api.UserProfile;
import ad.history.AdDetail;
import ad.history.AdHistoryRecorder;
import ads.AdResponse;
import app.misadex.log.AdLog;
import app.resources3.IdRes;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.StyleIds;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexStore;
import com.galvidex.pingerrestrequest.logging.EmailDebugInfoParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collects the ad history and a snapshot of the ad view and sends an ad problem report by e-mail.
 *
 * <code>
 *   AdProblemReporter reporter = new AdProblemReporter(activity, adInfo, adView);
 *   ...
 *   reporter.show2();
 * </code>
 */
public class AdProblemReporter {
    /**
     * Used as the context for the dialog, the app-info lookups, the resources and the thank-you
     * toast.
     */
    private Activity activity;
    /**
     * Set asynchronously by onSnapshotReady; it stays null if the capture has not completed when
     * Send is pressed, and the report then omits the image.
     */
    private Bitmap snapshot;
    private boolean isVideoDrawn;
    private AdResponse adInfo;
    /**
     * Null until loadAdsFromStorage2 runs from show2; appendAdHistory reads it without a null
     * check.
     */
    private List<AdDetail> adHistory;

    /**
     * Starts capturing the snapshot of the ad view
     * @param activity to send email from
     * @param adInfo the ad with the problem
     */
    public AdProblemReporter(final Activity activity, final AdResponse adInfo, View v) {
        this.activity = activity;
        this.adInfo = adInfo;

        // adInfo must be non-null and have a request and a source config, since all three are
        // dereferenced here.
        AdLog.debugLog(AdLog.LogArea.BASIC, "[AdProblemHelper] Ad with problem: adUdid = " + adInfo.getAdIndex() +
                ", ad network = " + adInfo.getRequest().getType() + ", type = " + adInfo.getSourceConfig().getValue());

        // Zero delay; the result arrives through onSnapshotReady, possibly after the dialog is
        // already visible.
        BitmapHelper.captureViewDelayed(v, 0L, this::onSnapshotReady);
    }

    private void appendProblemHeader(String problemDescription, StringBuilder sb) {
        // Requires AdManager's config and its profile to be present, or building the report
        // throws.
        UserProfile profile = AdManager.getConfig().getProfile();
        String osVersion = android.os.Build.VERSION.RELEASE;
        String appName = DeviceInfo.getAppName(activity);
        String appVersion = DeviceInfo.getAppVersion(activity);

        // The output begins with two blank lines, then "Problem Details: <text>", "Account ID:
        // ...", "Application: <name> <version>", "Device name: ..." and "System OS Version: ..."
        // lines, and ends with a blank line.
        sb.append("\n");
        sb.append("\n");
        sb.append("Problem Details: ");
        sb.append(problemDescription);
        sb.append("\n");
        sb.append("Account ID: ");
        sb.append(profile.getUserName());
        sb.append("\n");
        sb.append("Application: ");
        sb.append(appName);
        sb.append(" ");
        sb.append(appVersion);
        sb.append("\n");
        sb.append("Device name: ");
        sb.append(android.os.Build.MODEL);
        sb.append("\n");
        sb.append("System OS Version: ");
        sb.append(osVersion);
        sb.append("\n");
        sb.append("\n");
    }

    private void appendAdHistory(StringBuilder sb) {
        // An empty history only logs an error; the snapshot section below is still appended.
        if (!adHistory.isEmpty()) {
            StringBuilder adsHistory = new StringBuilder();

            for (int i = 0; i < adHistory.size(); i++) {
                AdDetail adDetail = adHistory.get(i);
                // Entries are numbered from 1 in the order they were loaded, so the reported ad,
                // whether found or added from adInfo, is always last.
                adsHistory.append(i + 1);
                adsHistory.append(". -----------------------------------------------------------------");
                adsHistory.append("\n");
                adsHistory.append(adDetail.getAdProvider());
                adsHistory.append("\t");
                adsHistory.append(adDetail.getAdType());
                adsHistory.append("\t");
                adsHistory.append(DateFormat.format("MM/dd/yyyy hh:mm:ss", new Date(adDetail.getTime())));
                adsHistory.append("\n");

                adsHistory.append("Test Ad: ");
                adsHistory.append(adDetail.isTestModeEnabled());
                adsHistory.append("\n");

                if (!TextUtils.isEmpty(adDetail.getCreativeId())) {
                    adsHistory.append("Creative ID: ");
                    adsHistory.append(adDetail.getCreativeId());
                    adsHistory.append("\n");
                }

                adsHistory.append("Track ID: ");
                adsHistory.append(adDetail.getFormattedTrackIdOrDefault());
                adsHistory.append("\n");

                // Both branches leave exactly one blank line before the request URL. With a tier,
                // "Tier: x" is followed by two newlines; without one, a single newline follows the
                // Track ID line's own.
                if (!TextUtils.isEmpty(adDetail.getTier())) {
                    adsHistory.append("Tier: ");
                    adsHistory.append(adDetail.getTier());
                    adsHistory.append("\n");
                    adsHistory.append("\n");
                } else {
                    adsHistory.append("\n");
                }

                adsHistory.append("Ad Request Url: ");
                adsHistory.append("\n");
                adsHistory.append(adDetail.getAdRequestUrl());
                adsHistory.append("\n");
                adsHistory.append("\n");

                adsHistory.append("Ad Request Body: ");
                adsHistory.append("\n");
                adsHistory.append(adDetail.getAdRequestBody());
                adsHistory.append("\n");
                adsHistory.append("\n");

                adsHistory.append("Ad Response: ");
                adsHistory.append("\n");
                adsHistory.append(adDetail.getAdResponse());
                adsHistory.append("\n");
                adsHistory.append("\n");
            }
            sb.append(adsHistory.toString());
        } else {
            AdLog.errorLog(AdLog.LogArea.BASIC, "[AdProblemHelper] No information about ads?!");
        }

        if (snapshot != null) {
            // Base64 keeps the image as plain text inside the report, and the quotes mark where
            // the encoded data starts and ends.
            final String snapshotAsBase64 = BitmapHelper.encodeToBase64(snapshot);
            sb.append("Ad snapshot(base64):\n\n ");
            sb.append("\"");
            sb.append(snapshotAsBase64);
            sb.append("\"");
            sb.append(" \n\n");

            if (isVideoDrawn) {
                sb.append("*Please note that the video snapshot was drawn on the ad snapshot and it is scaled down.\n");
            }
            AdLog.debugLog(AdLog.LogArea.BASIC, "[AdProblemHelper] Append png base64 encoded adView capture.");
        }
    }

    /**
     * Reads "iid" from a private SharedPreferences file (mode 0); returns null if it was never
     * written.
     */
    public static String getInstallationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.galvidex.textfree.settings.persistent", 0);
        return prefs.getString("iid", null);
    }

    /** called when the snapshot capture started in the constructor completes */
    private void onSnapshotReady(Bitmap result, boolean isDrawn) {
        snapshot = result;
        // isDrawn records whether video was painted onto the bitmap, which adds a scaling note to
        // the report.
        isVideoDrawn = isDrawn;
    }

    private void onSendClicked(EditText edText, DialogInterface dialog, int which) {
        // The dialog and button arguments are unused; only the description field matters.
        sendReport(edText);
    }

    private static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Load ads from storage into variable adHistory, up to the ad with the problem;
     * if that ad is not found, it is added from adInfo.
     */
    private void loadAdsFromStorage2(JSONArray adsHistory) {
        // adHistory is rebuilt from scratch on each call, so calling show2 twice does not
        // duplicate entries.
        AdLog.debugLog(AdLog.LogArea.BASIC, "[AdProblemHelper] loadAdsFromStorage()");
        adHistory = new ArrayList<>();

        if (adsHistory != null) {
            boolean foundAd = false;
            for (int i = 0; i < adsHistory.length(); i++) {
                try {
                    // A non-object element makes the cast throw; it is logged and skipped and the
                    // loop goes on. Missing keys fall back to the opt defaults, such as 0 or an
                    // empty string.
                    JSONObject adJson = (JSONObject)adsHistory.get(i);
                    int adUdid = adJson.optInt("ad_udid");
                    String creativeId = adJson.optString("creative_id");
                    String adProvider = adJson.optString("ad_provider");
                    String adType = adJson.optString("ad_type");
                    long timeStamp = adJson.optLong("time_stamp");
                    String adRequestUrl = adJson.optString("ad_url");
                    String adRequestBody = adJson.optString("ad_request_body");
                    String adResponse = adJson.optString("response");
                    String formattedTrackId = adJson.optString("formatted_track_id");
                    String tier = adJson.optString("tier");
                    // Stored as an int flag; any positive value means test mode.
                    boolean isTestModeEnabled = adJson.optInt("is_test_mode_enabled") > 0;

                    AdDetail adDetail = new AdDetail(adUdid, creativeId, adProvider, adType, timeStamp, adRequestUrl, adRequestBody, adResponse, formattedTrackId, tier, isTestModeEnabled);
                    adHistory.add(adDetail);

                    // Entries are added up to and including the reported ad, and everything stored
                    // after it is ignored. Example: stored udids 3, 5, 9 with reported ad 5 give
                    // the history [3, 5].
                    if (adUdid == adInfo.getAdIndex()) {
                        foundAd = true;
                        break;
                    }
                } catch (Exception e) {
                    AdLog.errorLog(AdLog.LogArea.BASIC, "[AdProblemHelper] " + e.getMessage());
                }
            }

            if (foundAd) {
                AdLog.debugLog(AdLog.LogArea.BASIC, "[AdProblemHelper] loadAdsHistoryFromStorage(): the ad the magic gesture was performed on was found");
                return;
            }
        }

        // Reached when the history is null or empty, or lacks the reported udid. It adds one entry
        // built from adInfo and stamped with the current time, so the report still ends with the
        // reported ad.
        AdDetail adDetail = new AdDetail(
                adInfo.getAdIndex(),
                adInfo.getClickThroughUrl(),
                adInfo.getRequest().name(),
                adInfo.getSourceConfig().getValue(),
                System.currentTimeMillis(),
                AdUtils.getAdTrackingId(adInfo),
                adInfo.getTrackingUrl(),
                AdUtils.getAdTitle(adInfo),
                adInfo.getAdPosition(),
                adInfo.getSlotId(),
                MisaDexStore.getInstance().isTestModeEnabled());
        adHistory.add(adDetail);
    }

    private void sendReport(EditText edText) {
        StringBuilder messageBuilder = new StringBuilder();

        appendProblemHeader(edText.getText().toString(), messageBuilder);
        appendAdHistory(messageBuilder);

        // Fixed subject; the body is the header followed by the history and the snapshot.
        sendEmailReport(activity, "Ad problem report", messageBuilder.toString());
        Toast.makeText(activity, "Thank you for submitting report!", Toast.LENGTH_SHORT).show();
    }

    public static void sendEmailReport(Context context, String subject, String messageText) {
        String supportEmail = MisaDexStore.getInstance().getSupportEmail();
        // The configured address is used only when it is enabled and non-empty; otherwise a
        // built-in fallback address replaces it.
        if (!MisaDexStore.getInstance().isSupportEmailEnabled() || TextUtils.isEmpty(supportEmail)) {
            supportEmail = "adops@vendor.example";
        }

        // The installation id may be null when none is stored.
        EmailDebugInfoParams params = new EmailDebugInfoParams(supportEmail, subject, messageText, getInstallationId(context));
        AdManager.getConfig().getRequestProvider().sendRequest("email_debug_info", params);
    }

    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();

        // Inflated with the MisaDex theme so the dialog layout gets its styles regardless of the
        // activity theme.
        View dialogView = View.inflate(new ContextThemeWrapper(activity, StyleIds.MisaDexTheme), LayoutIds.ad_problem_dialog, null);

        final EditText edText = (EditText) dialogView.findViewById(IdRes.ad_problem_details);
        TextView title = (TextView) dialogView.findViewById(IdRes.ad_problem_title);
        // Loads the bold font from the app's assets each time the dialog is built; if the asset is
        // missing, createFromAsset throws.
        title.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/aileron_bold.ttf"));

        dialog.setView(dialogView);

        // The lambda captures the EditText, so its text is read when Send is pressed rather than
        // when the dialog is built.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getResources().getString(StringIds.ad_problem_popup_send), (d,w) -> onSendClicked(edText,d,w));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getResources().getString(StringIds.ad_problem_popup_cancel), AdProblemReporter::onCancelClicked);
        dialog.show();
    }

    /**
     * Loads the ad history and shows the problem report dialog.
     */
    public void show2() {
        // History must be loaded before the dialog exists, because Send reads it.
        loadAdsFromStorage2(AdHistoryRecorder.loadAdsHistory());
        showDialog();
    }
}
