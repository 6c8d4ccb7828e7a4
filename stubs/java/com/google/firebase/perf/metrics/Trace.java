// Stand-in for Firebase Performance Monitoring, which may not reach its service here: nothing is sent
// anywhere. Written from the app's callers: traces keep their attributes and times in memory only.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import java.util.HashMap;
import java.util.Map;

/** A named span of time with attributes and counters. */
public class Trace {
    private final String name;
    private final Map<String, String> attributes = new HashMap<>();
    private final Map<String, Long> metrics = new HashMap<>();
    private long startTime = -1;
    private long stopTime = -1;

    public Trace(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public void start() { startTime = SystemClock.elapsedRealtime(); }

    public void stop() { stopTime = SystemClock.elapsedRealtime(); }

    public void putAttribute(String attribute, String value) { attributes.put(attribute, value); }

    public String getAttribute(String attribute) { return attributes.get(attribute); }

    public void removeAttribute(String attribute) { attributes.remove(attribute); }

    public Map<String, String> getAttributes() { return new HashMap<>(attributes); }

    public void putMetric(String metricName, long value) { metrics.put(metricName, value); }

    public void incrementMetric(String metricName, long incrementBy) {
        Long current = metrics.get(metricName);
        metrics.put(metricName, (current == null ? 0 : current) + incrementBy);
    }

    public long getLongMetric(String metricName) {
        Long value = metrics.get(metricName);
        return value == null ? 0 : value;
    }
}
