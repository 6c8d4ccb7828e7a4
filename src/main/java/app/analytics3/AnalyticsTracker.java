/*
 * Contract for recording a named event, optionally with a parameters string.
 */
package app.analytics3;

public interface AnalyticsTracker {
  void logEvent(String event);
  void logEventWithParams(String event, String params);
}
