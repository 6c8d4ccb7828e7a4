/*
 * Coordinates the advertising-ID and location lookups and keeps their latest results in static
 * fields, so the values outlive any one instance. requestAdvertisingInfo starts an
 * AdvertisingInfoTask only while no ID is stored; otherwise it replays the stored ID to the
 * registered listener. It then either clears the location or starts a LocationCollector. Results
 * come back through the two callbacks, which update the static fields.
 */
package tv.melsadex.sdk.android.engine.web.playservices;

import android.content.Context;
import android.text.TextUtils;

import sdk.util.log.Logger;

public class PlayServicesManager implements LocationListener, AdvertisingInfoTask.Listener{

    public interface OnAdvertisingIdAvailableListener {
        void onAdvertisingIdReceived(String advertisingId, boolean limitAdTracking);
    }

    public static String advertisingId = null;
    public static String lastLocation = null;
    public static Boolean limitAdTracking = false;
    private OnAdvertisingIdAvailableListener adIdListener;
    private Context appContext;

    public PlayServicesManager(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * If the Play Services location classes cannot be loaded, the failure is reported through the
     * same callback as any other location failure.
     */
    private void collectLocation(Context context) {
        try {
            LocationCollector locationCollector = new LocationCollector(this);
            locationCollector.requestLocation(context);
        } catch (NoClassDefFoundError e) {
            // Play Services location classes are missing
            onLocationResult(false, "No play services");
        }
    }

    public void setAdIdListener(OnAdvertisingIdAvailableListener listener) {
        adIdListener = listener;
    }

    public void requestAdvertisingInfo(boolean deviceInfo) {

        if(advertisingId == null){
            new AdvertisingInfoTask(this).execute(appContext);
        } else {
            if(adIdListener != null){
                adIdListener.onAdvertisingIdReceived(advertisingId, limitAdTracking);
            }
        }

        // When deviceInfo is true the location is cleared and not collected; otherwise a lookup
        // starts only if no location is stored, and failures store an empty string, so the next
        // call retries.
        if (deviceInfo) {
            lastLocation = "";
        } else if (TextUtils.isEmpty(lastLocation)) {
            collectLocation(appContext);
        }
    }


    @Override
    public void onLocationResult(boolean success, String location) {
        if (success) {
            lastLocation = location;
            Logger.info("PlayServicesManager", "Location received : " + lastLocation);
        } else {
            Logger.warning("PlayServicesManager", "Fail to retrieve location");
            lastLocation = "";
        }
    }

    @Override
    public void onAdvertisingIdReceived(String advertisingIdTmp, boolean limitAdTrackingTmp) {
        advertisingId = advertisingIdTmp;
        limitAdTracking = limitAdTrackingTmp;

        if(adIdListener != null){
            adIdListener.onAdvertisingIdReceived(advertisingIdTmp, limitAdTrackingTmp);
        }
    }


}
