/*
 * Formats and emits ad-related debug text: request signatures, implementor labels, callback names
 * and event lines, plus zipping a log file. Request logs pass through LogFormatter tags, and ad
 * requests also go into AdLogBuffer. Event logs are gated by the app SKU and need AdManager's
 * config, which prefixes an activity tag before the text is handed on. logEvent builds the event
 * body and hands it to logConditional; logAlways and logEventAlways are thin wrappers that pass
 * true for the TFVA-only flag.
 */
package misadex.support;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import ad.api.AdContext;
import ad.api.SkuType;
import ad.types.AdFormat;
import ad.types.AdNetworkType;
import ad.types.SdkProvider;
import ads.AdResponse;
import app.misadex.log.AdLog;
import app.misadex.log.LogFormatter;
import com.galvidex.utilities.StreamUtils2;
import auction.AuctionParticipant;
import com.galvidex.misadex.managers.AdLogBuffer;
import com.galvidex.misadex.managers.AdManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AdLogger {

    /**
     *
     * iterates a map and appends a request signature string in the following format:
     * key1=value1&key2=value2&key3=value3....
     *
     * @param params
     * @param sb
     */
    private static void appendParams(Map<String, String> params, StringBuilder sb) {
        // Example: an insertion-ordered map {a=1, b=2} appends "a=1&b=2". The separator is chosen
        // by looking ahead with hasNext, so no trailing "&" appears and an empty map appends
        // nothing; order follows the map's own iteration order.
        for (Iterator<Map.Entry<String, String>> it =  params.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> entry = it.next();

            sb.append(entry.getKey()).append("=").append(entry.getValue());
            sb.append(it.hasNext() ? "&" : "");
        }
    }

    /**
     * Unlike buildAdRequestLog, params must be non-null and "?" is always written, so an empty map
     * ends the text with ".com?]".
     */
    private static String buildBidRequestLog(String adNetwork, int adUdid, Map<String, String> params) {
        String adUdidColor = LogFormatter.adUdidTag(String.valueOf(adUdid));
        String adNetworkColor = LogFormatter.adNetworkTag(adNetwork);

        StringBuilder sb = new StringBuilder();

        sb.append(adUdidColor).append(" ");
        sb.append(adNetworkColor).append(" [");
        sb.append("BidRequest-URL").append(":http://www.").append(adNetwork).append(".com?");
        appendParams(params, sb);
        sb.append("]");

        return sb.toString();
    }

    static String buildAdRequestLog(String adNetwork, int adUdid, Map<String, String> params, String sdkVersion) {
        String adUdidColor = LogFormatter.adUdidTag(String.valueOf(adUdid));
        String adNetworkColor = LogFormatter.adNetworkTag(adNetwork);

        StringBuilder sb = new StringBuilder();

        sb.append(adUdidColor).append(" ");
        sb.append(adNetworkColor);

        if (sdkVersion != null) {
            sb.append(" (");
            sb.append("SDK version - ");
            sb.append(sdkVersion);
            sb.append(")");
        }
        sb.append(" [");
        sb.append("AdRequest-URL").append(":http://www.").append(adNetwork).append(".com");

        if (params != null) {
            sb.append("?");
            appendParams(params, sb);
        }
        sb.append("]");

        return sb.toString();
    }

    /**
     * Replaces any existing zip, writes the log into a single fixed-name entry, and deletes the
     * source log only when every step succeeded. Any IOException propagates and leaves the log in
     * place. The input is opened before the try, so when the log file is missing there is nothing
     * to close.
     */
    public static File zipLogFile(String logFileName, String zipFileName) throws IOException {
        File log = new File(logFileName);
        InputStream input = new FileInputStream(log);
        File zip = new File(zipFileName);
        OutputStream output = null;
        ZipOutputStream zipOutputStream = null;
        try {
            if (zip.exists()) {
                zip.delete();
            }

            zip.createNewFile();
            output = new FileOutputStream(zip);
            zipOutputStream = new ZipOutputStream(output);
            ZipEntry zipEntry = new ZipEntry("pinger.log");
            zipOutputStream.putNextEntry(zipEntry);
            StreamUtils2.copyStream(input, zipOutputStream);
            zipOutputStream.closeEntry();
            // These explicit closes report close errors to the caller; the closeQuietly calls in
            // finally then repeat them harmlessly, or clean up after an earlier failure.
            input.close();
            zipOutputStream.close();
            output.close();
        } finally {
            closeQuietly(zipOutputStream);
            closeQuietly(output);
            closeQuietly(input);
        }

        // Reached only when the try block completed, since an exception skips this line; the
        // result of delete is not checked.
        log.delete();

        return zip;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // already failing or already closed
        }
    }

    /**
     * Same label as buildImplementorLabel, with no callback suffix.
     */
    public static String buildImplementorPrefix(AuctionParticipant implementor, AdResponse adInfo, boolean isVerbose) {
        return buildImplementorLabel(implementor, adInfo, isVerbose, null);
    }
    /**
     * @param implementor the implementor that needs a prefix
     * @return the prefix - e.g. "[adNetwork Implementor implementorHash] [adId=id] "
     */
    public static String buildImplementorLabel(AuctionParticipant implementor, AdResponse adInfo, boolean isVerbose, String callback) {

        // Example: with a network, verbose on and callback "onLoaded", the result is "[<type>
        // Implementor 1f3a] [<format>] [adId=<creative id>] onLoaded ". implementor must be
        // non-null, because its hashCode is read unconditionally.
        final StringBuilder sb = new StringBuilder();
        sb.append("[");

        // ad network is optional
        if (AdUtils.hasAdNetwork(adInfo)) {
            sb.append(adInfo.getRequest().getType()).append(" ");
        }

        sb.append("Implementor ")
            .append(Integer.toHexString(implementor.hashCode()))
            .append("] ");

        if (adInfo != null) {
            if (isVerbose) {
                sb.append("[").append(adInfo.getSourceConfig().getValue()).append("] ");
            }
            sb.append("[adId=").append(adInfo.getCreativeId()).append("] ");
        }

        if (!TextUtils.isEmpty(callback)) {
            // Ensures the callback text ends in exactly one added space, so callers can append
            // text directly after it.
            sb.append(callback.endsWith(" ") ? callback : callback + " ");
        }

        return sb.toString();
    }

    public static String getCurrentCallbackName() { return getCallbackName(null); }

    public static String getCallbackName(String msg) {
        final boolean isCurrent = TextUtils.isEmpty(msg);
        // Element 0 of the trace is this method and element 1 is its direct caller. When msg is
        // empty, the frame two up is used, which through getCurrentCallbackName is the method that
        // called that wrapper. Example: a direct call from onAdLoaded with msg "failed" gives
        // "onAdLoaded SDK callback - failed".
        final StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        final int index = isCurrent ? 2 : 1;
        String result = stackTrace[index].getMethodName() + " SDK callback";
        if (!isCurrent) {
            result += " - " + msg;
        }
        return result;
    }

    public static void logBidRequest(AdFormat adType, String adNetwork, int adUdid, Map<String, String> params) {
        LogFormatter.verboseLogAdType(adType, buildBidRequestLog(adNetwork, adUdid, params));
    }

    /**
     * Catches every Exception, including one from a null adInfo, so a failure while gathering
     * these values does not reach the caller.
     */
    public static void logAdRequest(AdResponse adInfo, Map<String, String> params, SdkProvider provider) {
        try {
            logRequestDetails(
                adInfo.getSourceConfig(),
                adInfo.getRequest(),
                adInfo.getAdIndex(),
                params,
                AdManager.getImpressionTracker().getSdkVersion2(provider)
            );
        } catch (Exception ex) {
            // logging failures are ignored
        }
    }

    public static void logRequestDetails(AdFormat adType, AdNetworkType adNetwork, int adUdid, Map<String, String> params, String sdkVersion) {
        // The same message goes both to the verbose log for the format and to AdLogBuffer.
        String logMessage = buildAdRequestLog(adNetwork.getType(), adUdid, params, sdkVersion);
        LogFormatter.verboseLogAdType(adType, logMessage);
        AdLogBuffer.addLogEntry(adType, logMessage);
    }

    /** @param logTfvaOnly specify true for this info to appear only in tfva builds */
    public static void logEvent(String msg, String value, AdResponse adInfo, boolean logTfvaOnly) {
        // fast exit if we should log only tfva, but this is not a tfva build.
        if (logTfvaOnly && AdManager.getAppType() != SkuType.TFVA) {
            return;
        }

        // Starts empty, so with no adInfo and no package info only the event part remains.
        // Example: msg "shown" and value "3" give " [Event_shown = 3]", and an empty value gives "
        // [Event_shown]".
        String logText = "";

        if (adInfo != null) {
            logText = "[" + adInfo.getSourceConfig() + " " + adInfo.getRequest() + " adId_" + adInfo.getCreativeId() + "]";
            if(!TextUtils.isEmpty(adInfo.getClickThroughUrl())) {
                logText += " [CreativeId=" + adInfo.getClickThroughUrl() + "]";
            }
        }

        // When package info is available, it adds the WebView package name and version name to the
        // event.
        PackageInfo packageInfo = DeviceInfo.getPackageInfo();
        if(packageInfo != null) {
            logText += " WebView: [packageName=" + packageInfo.packageName + "][versionName=" + packageInfo.versionName + "]";
        }

        logText += " [Event_" + msg + (TextUtils.isEmpty(value) ? "" : (" = " + value)) + "]";

        // logConditional repeats the TFVA check, so calling it directly is gated the same way.
        logConditional(logText, logTfvaOnly);
    }

    /** @param logTfvaOnly - specify true for this info to appear only in tfva builds */
    public static void logConditional(String text, boolean logTfvaOnly) {
        // fast exit if we should log only tfva, but this is not a tfva build.
        if (logTfvaOnly && AdManager.getAppType() != SkuType.TFVA) {
            return;
        }

        // Nothing is logged until AdManager has a config, because the text is also handed to it.
        AdContext adContext = AdManager.getConfig();
        if (adContext == null) {
            return;
        }

        String activityName = DeviceInfo.getActivityName(AdManager.getCurrentActivity());

        String tag = "[" + "MisaDexEvent";

        if (!TextUtils.isEmpty(activityName)) {
            tag += " " + "CurrentActivity" + "=" + activityName;
        }

        tag += "]";

        // Example tag: "[MisaDexEvent CurrentActivity=Main]". Without an activity name it is just
        // "[MisaDexEvent]".
        text = tag + text;
        // The full tagged text is passed to the config's setUserAgent before being written to the
        // debug log.
        adContext.setUserAgent(text);

        AdLog.debugLog(AdLog.LogArea.BASIC, text);
    }

    public static void logAlways(String text) {
        // Passes true for the TFVA-only flag, so output appears only when the app type is TFVA.
        logConditional(text, true);
    }

    public static void logEventAlways(String msg, String value, AdResponse adInfo) {
        // Same TFVA-only gating as logAlways, applied to a formatted event.
        logEvent(msg, value, adInfo, true);
    }


}
