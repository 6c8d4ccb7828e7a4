// Stand-in for the Zendesk messaging SDK (chat with support), which may not reach its service here: nothing is
// sent anywhere. Written from the app's callers, some of which use the SDK's shortened names. Initialising
// succeeds without a connection, and the messaging screen is not available, so showing it does nothing.
package zendesk.logger;

/** Logger under the shortened name a caller uses: g turns the log on or off. */
public final class a_2 {
    private a_2() {
    }

    public static void g(boolean isLoggable) {
        Logger.setLoggable(isLoggable);
    }
}
