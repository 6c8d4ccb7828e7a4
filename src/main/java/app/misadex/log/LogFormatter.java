/*
 * Formats ad-flow log lines as bracketed "[tag:text]" pairs and forwards them to AdLog at verbose
 * level, resolving an ad format to its log area through AdLog.toLogArea. The enums name flow steps
 * and event kinds; only their name() text reaches the log, and state lines also carry the current
 * thread id.
 */
package app.misadex.log;

import ad.types.AdFormat;
import android.text.TextUtils;

/**
 * Provides static methods to format logged messages.
 */
public class LogFormatter {
  public enum AdFlowEvent {
    isLimit,
    getAd,
    wfCountReached,
    waitForRefresh,
    needsFetching,
    isRefresh,
    requestAd,
    isFetchInProgress,
    waitForRequestAd,
    wasAdFetched,
    wfImpression,
    cacheAd,
    haveSomethingInCache,
    cacheFull,
    showDefaultAd,
    showFirstCached
  }

  public enum AdEventType {
    WATERFALL,
    IMPRESSION,
    CACHED_DISCARDED,
    CLICK
  }

  public static String formatTag(String tag, String text) {
    // formatTag("AdNetwork", "x") gives "[AdNetwork:x]"; a null text appears as "null".
    return String.format("[%s:%s]", tag, text);
  }

  public static String adNetworkTag(String text) {
    return formatTag("AdNetwork", text);
  }

  public static String adUdidTag(String text) {
    return formatTag("AdUdid", text);
  }

  public static void verboseLogArea(AdLog.LogArea logArea, String message) {
    AdLog.verboseLog(logArea, message);
  }

  public static void verboseLogAreaWords(AdLog.LogArea logArea, String... words) {
    AdLog.verboseLogWords(logArea, words);
  }

  public static void verboseLogAdType(AdFormat adType, String message) {
    AdLog.verboseLogByAdType(adType, message);
  }

  public static void verboseLogAdTypeWords(AdFormat adType, String... words) {
    AdLog.verboseLogWords(AdLog.toLogArea(adType), words);
  }

  public static void logTracking(AdFormat adFormat, String type, String pixel, String urlStr) {
    // TextUtils.isEmpty covers both null and "", so the tracking tag never shows an empty type.
    if (TextUtils.isEmpty(type)) {
      type = "Unknown";
    }
    // The tags are joined with spaces, e.g. "[Tracking:Unknown] [Pixel:p] [Url:u] " with a
    // trailing space, and logged in the format's area.
    verboseLogAdTypeWords(adFormat, formatTag("Tracking", type), formatTag("Pixel", pixel), formatTag("Url", urlStr));
  }

  public static void logConditionalState(AdLog.LogArea area, AdFlowEvent event, boolean result) {
    // The thread id lets entries from flows on different threads be told apart, e.g.
    // "[ConditionalState:getAd] [Result:true] [ThreadId:1]".
    AdLog.verboseLog(area, new StringBuilder()
        .append(formatTag("ConditionalState", event.name()))
        .append(" ")
        .append(formatTag("Result", String.valueOf(result)))
        .append(" ")
        .append(formatTag("ThreadId", String.valueOf(Thread.currentThread().getId())))
        .toString());
  }

  public static void logConditionalStateByAdType(AdFormat adFormat, AdFlowEvent event, boolean result) {
    logConditionalState(AdLog.toLogArea(adFormat), event, result);
  }

  public static void logState(AdLog.LogArea area, AdFlowEvent event) {
    AdLog.verboseLog(area, new StringBuilder()
        .append(formatTag("State", event.name()))
        .append(" ")
        .append(formatTag("ThreadId", String.valueOf(Thread.currentThread().getId())))
        .toString());
  }

  public static void logEventType(AdLog.LogArea area, AdEventType event) {
    // Uses the same State tag as logState, so an event type prints like a flow step:
    // "[State:CLICK] [ThreadId:n]".
    AdLog.verboseLog(area, new StringBuilder()
        .append(formatTag("State", event.name()))
        .append(" ")
        .append(formatTag("ThreadId", String.valueOf(Thread.currentThread().getId())))
        .toString());
  }

  public static void logStateByAdType(AdFormat adFormat, AdFlowEvent event) {
    logState(AdLog.toLogArea(adFormat), event);
  }
}
