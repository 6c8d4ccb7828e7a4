// Stand-in for Firebase Performance Monitoring, which may not reach its service here: nothing is sent
// anywhere. Written from the app's callers: traces keep their attributes and times in memory only.
package com.google.firebase.perf.network;

/** Returns connections as they are; nothing is measured. */
public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
