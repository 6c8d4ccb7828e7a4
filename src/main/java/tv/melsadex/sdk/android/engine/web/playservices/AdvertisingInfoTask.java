/*
 * Reads the Google advertising ID and the limit-ad-tracking flag off the main thread and hands
 * both to a listener when the task finishes. The background step lets no error escape: any failure
 * is logged, and the task still reports an empty ID with tracking not limited.
 */
package tv.melsadex.sdk.android.engine.web.playservices;

import android.content.Context;
import android.os.AsyncTask;

import androidx.core.util.Pair;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import sdk.util.log.Logger;

class AdvertisingInfoTask extends AsyncTask<Context, Void, Pair<String, Boolean>> {
    private Listener listener;

    public interface Listener {
        void onAdvertisingIdReceived(String advertisingId, boolean limitAdTracking);
    }

    public AdvertisingInfoTask(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected Pair<String, Boolean> doInBackground(Context... contexts) {
        // These defaults are returned unchanged if the lookup throws, so a failure still produces
        // a result for the listener.
        String advertisingId = "";
        Boolean limitAdTracking = false;
        Context context = contexts[0];
        try {
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (idInfo != null) {
                advertisingId = idInfo.getId();
                limitAdTracking = idInfo.isLimitAdTrackingEnabled();
            } else {
                // A null info object is turned into an exception so it takes the same logging path
                // as every other failure.
                throw new NullPointerException("Unable to retrieve AdvertisingId, null IdInto");
            }
        } catch (Throwable t) {
            // Class-loading errors mean the Play Services classes cannot be found at runtime,
            // which gets its own log message.
            if (t instanceof NoClassDefFoundError || t instanceof ClassNotFoundException) {
                // Google Play Services library missing
                Logger.error("AdvertisingInfoTask", "Google Play Services is not available, did you forget to add it to your dependencies?", t);
            } else {
                Logger.error("AdvertisingInfoTask", "Exception while getting AdvertisingId", t);
            }
        }
        return new Pair<>(advertisingId, limitAdTracking);
    }

    @Override
    protected void onPostExecute(Pair<String, Boolean> resultPair) {
        super.onPostExecute(resultPair);

        boolean limitAdTracking = false;
        // Guards the unboxing of the Boolean, treating null as tracking not limited.
        if(resultPair.second != null){
            limitAdTracking = resultPair.second;
        }

        listener.onAdvertisingIdReceived(resultPair.first, limitAdTracking);
    }
}
