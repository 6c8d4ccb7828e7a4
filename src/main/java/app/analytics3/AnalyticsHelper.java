/*
 * Provides a process-wide AnalyticsTracker whose logEvent and logEventWithParams accept events and
 * do nothing. init must run before getInstance, which throws IllegalStateException until then, and
 * each init call replaces the instance with a new one built around the given file provider.
 */
package app.analytics3;

import com.galvidex.utilities.file.PingerFileProvider;

import java.util.Hashtable;
import java.util.Map;

public class AnalyticsHelper implements AnalyticsTracker{

  private static AnalyticsHelper instance;

  private Map<String, Object> events = new Hashtable<>();
  private PingerFileProvider fileProvider;

  private AnalyticsHelper(PingerFileProvider fileProvider){
    this.fileProvider = fileProvider;
  }

  public static AnalyticsTracker getInstance() {
    if (instance == null){
      throw new IllegalStateException("AnaliticsHelper is not initialized");
    }
    return instance;
  }

  public static void init(PingerFileProvider fileProvider) {
    instance = new AnalyticsHelper(fileProvider);
  }

  @Override
  public void logEvent(String event) {
  }

  @Override
  public void logEventWithParams(String event, String params) {
  }

}
