/*
 * Fetches the device's last known location as a "latitude,longitude" string through the Play
 * Services fused location API and reports the outcome to a LocationListener. requestLocation
 * either answers at once from a static in-memory cache, refuses when neither fine nor coarse
 * location permission is granted, or builds a GoogleApiClient and connects to it. The connection
 * callbacks then deliver the result and disconnect the client. Every failure path clears the
 * cache, so the next request tries again.
 */
package tv.melsadex.sdk.android.engine.web.playservices;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class LocationCollector implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient apiClient;
    /**
     * Static, so one successful fix is shared by all instances; an empty or null value means
     * nothing is cached.
     */
    private static String locationText;
    private LocationListener listener;

    public LocationCollector(LocationListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks are unregistered before disconnecting so this collector gets no further events
     * from the client.
     */
    private void disconnectClient() {
        if (apiClient != null) {
            apiClient.unregisterConnectionCallbacks(this);
            apiClient.unregisterConnectionFailedListener(this);
            apiClient.disconnect();
        }
    }

    void requestLocation(Context context) {

        if (!TextUtils.isEmpty(locationText)) {
            // Get last location from memory cache
            listener.onLocationResult(true, locationText);
        } else if ((context.getPackageManager().checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) &&
                (context.getPackageManager().checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, context.getPackageName()) != PackageManager.PERMISSION_GRANTED)) {
            // Reached only when both fine and coarse permissions are denied; either one alone is
            // enough to go on.
            locationText = "";
            listener.onLocationResult(false, "No permission");
        } else {
            // Connect to Play Services to read the last known location
            apiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();

            // Connecting is asynchronous; the result comes back later through onConnected,
            // onConnectionFailed or onConnectionSuspended.
            apiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            Location loc = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (loc != null) {
                // For example, a fix at latitude 48.5 and longitude 2.25 gives "48.5,2.25".
                String location = loc.getLatitude() + "," + loc.getLongitude();
                locationText = location;
                listener.onLocationResult(true, location);
            } else {
                locationText = "";
                listener.onLocationResult(false, "Null location");
            }
        } catch (Throwable t) {
            locationText = "";
            listener.onLocationResult(false, "Exception " + t.toString());
        }
        disconnectClient();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        locationText = "";
        listener.onLocationResult(false, "Connection failed");
        disconnectClient();
    }

    @Override
    public void onConnectionSuspended(int i) {
        locationText = "";
        listener.onLocationResult(false, "Connection suspended");
        disconnectClient();
    }
}
