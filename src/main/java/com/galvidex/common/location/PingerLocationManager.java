/*
 * Keeps the device's last known location in private preferences and refreshes it through the fused
 * location API of Google Play services. The lazily created singleton logs which location
 * permissions it holds and opens its preferences. Only when coarse or fine permission is granted
 * does it build and connect a GoogleApiClient. Once connected, onConnected fetches the last
 * location and, if there is one, setLocation stores it, broadcasts it with message code 1035 and
 * disconnects. getLocation reads the stored fix back and treats it as expired after seven days;
 * reset reconnects to fetch again.
 */
package com.galvidex.common.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.net.S2;

import java.util.logging.Level;

import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.logger.PingerLogger;
import o.LocationServices;

@S2("53Sw4gbrvOLFqZ94yEl7qJl")
public class PingerLocationManager
    implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

  /**
   * Computed in int arithmetic: 7*24*60*60*1000 = 604,800,000 ms, which fits in an int before it
   * is widened to long.
   */
  private static final long TIMEOUT_EXPIRATION = 7 * 24 * 60 * 60 * 1000; // 7 days
  private static final String SP_LOCATION_NAME = "com.galvidex.textfree.settings.locaiton";

  private static final String SPK_LAT = "lat";
  private static final String SPK_LON = "long";
  private static final String SPK_PROVIDER = "provider";
  private static final String SPK_TIMESTAMP = "timestamp";

  private static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
  private static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";

  private static PingerLocationManager instance;

  private GoogleApiClient googleApiClient;
  private SharedPreferences locationPreferences;

  private PingerLocationManager() {
    PingerLogger.getInstance()
        .info(
            "PingerLocationManager: App has location permissions: "
                + "CoarseLocation="
                + isAccesCoarseLocationGranted()
                + ", FineLocation="
                + isAccesFineLocationGranted());
    Context context = PingerApplication.getInstance().getApplicationContext();
    locationPreferences = context.getSharedPreferences(SP_LOCATION_NAME, Context.MODE_PRIVATE);

    // Without either permission the client is never built, so getLocation can only return a fix
    // stored by an earlier run.
    if (isAccesCoarseLocationGranted() || isAccesFineLocationGranted()) {
      googleApiClient =
          new GoogleApiClient.Builder(PingerApplication.getInstance().getContext())
              .addConnectionCallbacks(this)
              .addOnConnectionFailedListener(this)
              .addApi(LocationServices.API)
              .build();
      // connect is asynchronous; the outcome arrives later through onConnected or
      // onConnectionFailed.
      googleApiClient.connect();
    }
  }

  private boolean isAccesFineLocationGranted() {
    Context context = PingerApplication.getInstance().getApplicationContext();
    return context.checkCallingOrSelfPermission(ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED;
  }

  private boolean isAccesCoarseLocationGranted() {
    Context context = PingerApplication.getInstance().getApplicationContext();
    return context.checkCallingOrSelfPermission(ACCESS_COARSE_LOCATION)
        == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Created on the first call, which needs PingerApplication to already supply a context.
   */
  public static PingerLocationManager getInstance() {
    if (instance == null) {
      instance = new PingerLocationManager();
    }

    return instance;
  }

  /**
   * Inquire the last stored location.
   *
   * @return Last stored location, or null if there is none or it has expired.
   */
  public Location getLocation() {
    Location location = null;
    // Only the provider key is checked; setLocation writes all four keys together, so the
    // provider's presence implies the others.
    if (locationPreferences.contains(SPK_PROVIDER)) {
      long locationLoadTime = System.currentTimeMillis();
      // A fix stored 604,800,000 ms ago or earlier counts as expired and null is returned; a
      // missing timestamp defaults to 0 and is also expired.
      if (locationLoadTime - locationPreferences.getLong(SPK_TIMESTAMP, 0) < TIMEOUT_EXPIRATION) {
        location = new Location(locationPreferences.getString(SPK_PROVIDER, null));
        // Coordinates come back at float precision, so a stored latitude of 40.7127753 is returned
        // as about 40.712776.
        location.setLatitude((float) locationPreferences.getFloat(SPK_LAT, 0));
        location.setLongitude((float) locationPreferences.getFloat(SPK_LON, 0));
      }
    }
    PingerLogger.getInstance().log(Level.INFO, "Inquire Location: " + location);
    return location;
  }

  public void reset() {
    // Reconnecting runs onConnected again, which fetches and stores a new last location; this
    // relies on the client built in the constructor.
    googleApiClient.reconnect();
  }

  protected void setLocation(Location location) {
    SharedPreferences.Editor editor = locationPreferences.edit();
    editor.putString(SPK_PROVIDER, location.getProvider());
    editor.putFloat(SPK_LAT, (float) location.getLatitude());
    editor.putFloat(SPK_LON, (float) location.getLongitude());
    // The timestamp is the time of storing, not the fix's own time, so the seven-day window counts
    // from the save.
    editor.putLong(SPK_TIMESTAMP, System.currentTimeMillis());
    editor.apply();

    Message msg = new Message();
    // Code 1035 carries the Location as obj and is handed to RequestService for delivery.
    msg.what = 1035;
    msg.obj = location;
    RequestService.getInstance().sendMessage(msg);

    PingerLogger.getInstance()
        .log(
            Level.INFO,
            "Provider: "
                + location.getProvider()
                + "; New coordinates: latitude: "
                + location.getLatitude()
                + "; longitude: "
                + location.getLongitude());
    // After one stored fix the client disconnects, so a later update needs reset to reconnect.
    googleApiClient.disconnect();
  }

  @Override
  public void onConnected(Bundle bundle) {
    PingerLogger.getInstance().info("Location services connected.");
    Location location =
        LocationServices.FusedLocationApi.getLastLocation(this.googleApiClient);
    // When no last location is available, the stored value is left unchanged and is only read back
    // and logged.
    if (location == null) {
      getLocation();
    } else {
      setLocation(location);
    }
  }

  @Override
  public void onConnectionSuspended(int i) {
    PingerLogger.getInstance().info("Location services suspended.");
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    PingerLogger.getInstance().log(Level.SEVERE, "Location services failed to connect.");
  }
}
