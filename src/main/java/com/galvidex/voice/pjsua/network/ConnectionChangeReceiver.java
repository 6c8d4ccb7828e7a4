/*
 * Runs pinhole timing tests whenever a connectivity broadcast reports a connected active network.
 * It builds a fixed list of four transports and passes it to a PinholeTimingTester, which runs the
 * probes in the background.
 */
package com.galvidex.voice.pjsua.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "ConnectionChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, so the check below skips
        // the tests on a disconnect.
        NetworkInfo currentNetworkInfo = cm.getActiveNetworkInfo();

        // Run the pinhole timing tests whenever a network is connected.
        if (currentNetworkInfo != null && currentNetworkInfo.isConnected()) {
            Log.i(TAG,
                    "Changed Active Network Type to:" + currentNetworkInfo.getTypeName());
            Transport transport = new Transport("TCP", "192.168.140.28", 2251, 2000);
            Transport transport2 = new Transport("UDP", "192.168.140.28", 2251, 2000);
            Transport transport3 = new Transport("HTTP", "http://192.168.140.28", 9090, 2000);
            // This entry matches the second one except for its timeout, 4000 ms against 2000. If
            // both succeed, the tester's maximum becomes 4000; if only the 2000 one does, the
            // maximum stays 2000.
            Transport transport4 = new Transport("UDP", "192.168.140.28", 2251, 4000);
            ArrayList<Transport> transportList = new ArrayList<Transport>();
            transportList.add(transport);
            transportList.add(transport2);
            transportList.add(transport3);
            transportList.add(transport4);

            PinholeTimingTester tester = new PinholeTimingTester();
            tester.start(transportList, 10000, 0);

            // A second start on the same tester first shuts down and unsubscribes the run begun
            // just above.
            tester.start(transportList, 10000, 0);
        }
    }
}
