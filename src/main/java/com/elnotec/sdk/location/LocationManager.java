/*
 * Manages one shared connection to Google Play location services and passes each location fix to
 * two groups of registered callbacks. Callers add fine callbacks through
 * updateLocationForRunnable, which starts high-accuracy updates. Each fix goes to both groups,
 * callbacks that report shouldRemove are dropped, and once no fine callbacks remain the manager
 * falls back to a low-rate coarse request. Updates only start after initLocation connects the
 * client, and only while SdkState.authorized is true and location permission is granted. The same
 * client also registers geofences, answers last-known-location queries and can drive a repeating
 * mock location.
 */
package com.elnotec.sdk.location;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.GeofencingApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.elnotec.sdk.ELNOTECService;
import com.elnotec.sdk.reporting.RemoteLocationSender;
import com.elnotec.sdk.state.SdkState;
import com.elnotec.sdk.regions.geofence.GeofenceRegion;
import com.elnotec.system.receivers.LocationBroadcastReceiver;
import com.elnotec.system.logging.Logger;
import com.elnotec.system.util.GuardedSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationManager implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Built when the class loads, so ELNOTECService.context must already be set by then; reset
     * clears it and getInstance then builds a fresh one.
     */
    private static LocationManager instance = new LocationManager();

    /**
     * Most recent fix from onLocationChanged; getRoxLocation returns a copy of it before falling
     * back to the client.
     */
    private RoxLocation lastLocation;
    /**
     * True only from a successful fine request in startFineUpdates until stopFineUpdates runs; it
     * stops a second fine request being made.
     */
    private boolean fineUpdatesRunning = false;
    /**
     * Read in onConnected to decide whether fine updates start once the asynchronous connect
     * completes.
     */
    boolean updatesRequested = false;
    /**
     * Callbacks that keep fine updates alive; while a dispatch is looping over them, new ones go
     * to pendingFineCallbacks so the set is not changed mid-loop.
     */
    private GuardedSet<LocationCallback> fineCallbacks = new GuardedSet<>();
    private Set<LocationCallback> pendingFineCallbacks = new HashSet<>();

    /**
     * Callbacks that receive every fix but never keep fine updates running by themselves.
     */
    private GuardedSet<LocationCallback> opportunisticCallbacks = new GuardedSet<>();
    private Set<LocationCallback> pendingOpportunisticCallbacks = new HashSet<>();

    private LocationBroadcastReceiver locationReceiver = new LocationBroadcastReceiver();

    private GoogleApiClient apiClient;
    private LocationRequest fineRequest;
    private LocationRequest coarseRequest;
    private GeofencingApi geofencingApi;
    private PendingIntent geofencePendingIntent;

    private boolean unusedFlagOne = false;
    private boolean unusedFlagTwo = false;

    /**
     * While true, stopFineUpdates does nothing, so fine updates stay on during the mock loop; only
     * stopUpdatingLocation clears it.
     */
    private boolean mockActive = false;
    private Location mockLocation = null;

    /**
     * The client gets this object as its connection and failure listener but is not connected
     * here; initLocation connects it.
     */
    protected LocationManager() {
        apiClient = new GoogleApiClient.Builder(ELNOTECService.context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // Configure the high accuracy request.
        fineRequest = LocationRequest.create();
        // One fix every 5 seconds, while accepting fixes as often as once a second.
        fineRequest.setInterval(5000L);
        fineRequest.setPriority(100);
        fineRequest.setFastestInterval(1000L);

        // Create the coarse request.
        coarseRequest = LocationRequest.create();
        // Used after fine updates stop: one fix per hour, accepting fixes at most once a minute.
        coarseRequest.setPriority(104);
        coarseRequest.setInterval(3600000L);
        coarseRequest.setFastestInterval(60000L);

        updatesRequested = false;
        geofencingApi = LocationServices.GeofencingApi;

        // The receiver listens for the same action the geofence PendingIntent broadcasts, so
        // transitions come back through locationReceiver.
        IntentFilter filter = new IntentFilter("com.elnotec.sdk.ACTION_RECEIVE_GEOFENCE");
        filter.addAction("com.example.android.geofence.ACTION_GEOFENCES_ADDED");
        filter.addAction("com.example.android.geofence.ACTION_GEOFENCES_DELETED");
        filter.addAction("com.example.android.geofence.ACTION_GEOFENCES_ERROR");
        filter.addCategory("com.example.android.geofence.CATEGORY_LOCATION_SERVICES");
        ELNOTECService.context.registerReceiver(locationReceiver, filter);

        // PendingIntent sent for each geofence transition.
        Intent intent = new Intent("com.elnotec.sdk.ACTION_RECEIVE_GEOFENCE");
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for this request code and action, so every
        // geofence added shares it.
        geofencePendingIntent = PendingIntent.getBroadcast(ELNOTECService.context,
                189572, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    /**
     * Unregisters the receiver, removes updates and disconnects if connected, then clears the
     * static instance so the next getInstance builds and registers a new one. A failure while
     * removing updates is logged and the disconnect still happens.
     */
    public void reset() {
        // unregister the geofence receiver
        ELNOTECService.context.unregisterReceiver(locationReceiver);
        if (apiClient != null && apiClient.isConnected()) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            } catch (Exception e) {
                Logger.logException("LocationManager-reset-removeLocationUpdates", e);
            }
            apiClient.disconnect();
        }
        instance = null;
    }

    /**
     * The flag is stored before connect because connect returns at once and onConnected reads it
     * later.
     */
    public void initLocation(boolean will_update_location) {
        updatesRequested = will_update_location;
        apiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.logDebug("LM - Location services connected");
        if (updatesRequested) {
            startFineUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.logError("Location manager has disconnected");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.logError("Connection to location manager has failed");
    }

    /**
     * Both groups see the fix before it is cached, and the stop check runs after dispatch has
     * removed finished callbacks, so a callback done after one fix lets the rate fall back to
     * coarse in this same call.
     */
    @Override
    public void onLocationChanged(Location location) {
        Logger.logDebug("LM - Location has changed: " + location.toString());
        dispatchLocation(location, fineCallbacks);
        dispatchLocation(location, opportunisticCallbacks);

        lastLocation = new RoxLocation(location);

        if (fineUpdatesRunning && this.shouldStopFineUpdates()) {
            this.stopFineUpdates();
        }
    }

    /**
     * Logs each remaining callback so the log shows what is keeping fine updates alive.
     */
    private boolean shouldStopFineUpdates() {
        if (fineCallbacks.size() <= 0) {
            Logger.logDebug("LM - FineLocations should stop");
            return true;
        } else {
            for (LocationCallback runnable : fineCallbacks) {
                Logger.logDebug("LM - FineLocation kept alive by " + runnable.describe());
            }

            return false;
        }
    }

    /**
     * Setting iterating diverts new registrations to the pending set during the loop, and
     * callbacks asking to be removed are collected and removed only after it. For the fine group,
     * pending callbacks are then merged and updates restarted; for example, if the only fine
     * callback asks to be removed while another was added mid-loop, the merge leaves size 1, so
     * the stop check in onLocationChanged keeps fine updates on.
     */
    private void dispatchLocation(Location location, GuardedSet<LocationCallback> receivers) {
        receivers.iterating = true;

        ArrayList<LocationCallback> remove = new ArrayList<>();
        for (LocationCallback receiver : receivers) {
            Logger.logDebug("LM - Running location update block " + receiver.describe());
            receiver.onLocation(location);

            if (receiver.shouldRemove()) {
                remove.add(receiver);
            }
        }

        receivers.removeAll(remove);

        receivers.iterating = false;

        // A new HashSet replaces the pending set instead of clearing it.
        if (receivers == fineCallbacks) {
            if (pendingFineCallbacks.size() > 0) {
                fineCallbacks.addAll(pendingFineCallbacks);
                pendingFineCallbacks = new HashSet<>();

                this.startUpdatingLocation();
            }
        } else if (receivers == opportunisticCallbacks) {
            if (pendingOpportunisticCallbacks.size() > 0) {
                opportunisticCallbacks.addAll(pendingOpportunisticCallbacks);
                pendingOpportunisticCallbacks = new HashSet<>();
            }
        }
    }

    /**
     * This sets fineUpdatesRunning only when permission is present and the request succeeds.
     */
    private void startFineUpdates() {
        // A missing permission on Android M and later clears SdkState.authorized, so later calls
        // take the deactivated branch until it is set again.
        if (fineUpdatesRunning) {
            Logger.logDebug("LM - Already running fine location updates will not start another");
        } else if (!SdkState.authorized) {
            //If it is trying to start location updates, but SDK is deactivated, then just stop.
            Logger.logWarning("Location is deactivated, will not start location update");
            // In this branch fineUpdatesRunning is false, since the first branch caught the true
            // case, so stopFineUpdates only logs.
            this.stopFineUpdates();
        } else {
            //Check Permissions
            boolean permission_on = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ELNOTECService.context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                permission_on = false;
                Logger.logError("Permission has not been granted to access location on this device");
            }

            if (!permission_on) {
                SdkState.authorized = false;
            } else {
                try {
                    // The flag is set only after the request returns; any Throwable leaves it
                    // false so a later call can retry.
                    LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, this.fineRequest,
                            this);
                    fineUpdatesRunning = true;
                } catch (Throwable e) {
                    if (e instanceof SecurityException) {
                        Logger.logException("ELNOTEC SDK has not been grated location permissions", (SecurityException) e);
                    } else {
                        Logger.logError("LM - Fine location request failed: " + e);
                    }
                }
            }
        }
    }

    /**
     * Fine and coarse use this same listener, so removing updates before requesting the coarse
     * request swaps the rate rather than adding a second stream. Only a SecurityException from the
     * coarse request is logged.
     */
    private void stopFineUpdates() {
        if (this.fineUpdatesRunning && !mockActive) {
            Logger.logDebug("LM - Stopping fine location updates");

            fineUpdatesRunning = false;

            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);

            try {
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, this.coarseRequest, this);
            } catch (Exception e) {
                if (e instanceof SecurityException) {
                    Logger.logException("ELNOTEC SDK has not been grated location permissions", (SecurityException) e);
                }
            }
        } else {
            Logger.logDebug("LM - Fine location already stopped");
        }
    }

    /**
     * Opportunistic callbacks never start updates; they only see fixes produced by the fine or
     * coarse requests.
     */
    public void addOpportunisticLocationReceiver(LocationCallback callback) {
        if (opportunisticCallbacks.iterating) {
            pendingOpportunisticCallbacks.add(callback);
        } else {
            opportunisticCallbacks.add(callback);
        }
    }

    /**
     * startUpdatingLocation does nothing until the client is connected, so a callback added
     * earlier waits for onConnected with updates requested, or for a later call.
     */
    public void updateLocationForRunnable(LocationCallback callback) {
        Logger.logDebug("LM - Updating location requested");
        if (fineCallbacks.iterating) {
            pendingFineCallbacks.add(callback);
        } else {
            fineCallbacks.add(callback);
        }

        // If we're not currently updating location kick off location updates
        if (!fineUpdatesRunning) {
            Logger.logDebug("LM - Starting Location with (" + fineCallbacks.size() + ") runnables");
            startUpdatingLocation();
        }
    }

    /**
     * Tries the cached fix, then the client's last known location, and returns null if the client
     * is not connected, has no fix or lacks permission. Each call returns a new RoxLocation with a
     * new correlation id. Only a last-known fix is reported, as REMOTEREQUEST, and only while
     * SdkState.isActive(), creating the sender on first use.
     */
    public RoxLocation getRoxLocation() {
        //If there is last location, return it.
        if (null != lastLocation) {
            return new RoxLocation(lastLocation.location);
        }

        //Else, ask the location client for its last known location.
        if (apiClient.isConnected()) {
            try {
                Location temp = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                if (temp != null) {
                    //We have a real location
                    if (SdkState.isActive()) {
                        // Report the location
                        if (RemoteLocationSender.instance == null) {
                            RemoteLocationSender.instance = new RemoteLocationSender();
                        }
                        RemoteLocationSender.instance.send(new RoxLocation(temp), RemoteLocationSender.RequestType.REMOTEREQUEST, 1);
                    }
                    return new RoxLocation(temp);
                }
            } catch (SecurityException e) {
                Logger.logException("Location was attempted but location permissions are not given", e);
            }
        }

        return null;
    }

    /**
     * Null when no location is available or building the JSON fails.
     */
    public JSONObject getLocationJson() {
        RoxLocation location = getRoxLocation();

        if (location != null) {
            try {
                return location.toJson();
            } catch (JSONException e) {
                Logger.logException("Couldn't create ROX Location from current location, json exception", e);
            }
        }
        return null;
    }

    /**
     * Does nothing, including not setting updatesRequested, while the client is disconnected.
     */
    public void startUpdatingLocation() {
        if (apiClient.isConnected()) {
            this.updatesRequested = true;
            startFineUpdates();
        }
    }

    public void stopUpdatingLocation() {
        if (apiClient.isConnected()) {
            this.updatesRequested = false;
            // mockActive is cleared first because stopFineUpdates does nothing while mock mode is
            // on.
            this.mockActive = false;
            this.stopFineUpdates();
        }
    }

    /**
     * The fall back to coarse happens only while connected, but disconnect is called either way.
     */
    public void disconnectLocation() {
        if (apiClient.isConnected()) {
            this.stopFineUpdates();
        }
        apiClient.disconnect();
    }

    /**
     * Does nothing when the client is not connected, while removeGeofence always calls the API and
     * logs the IllegalStateException instead.
     */
    public void addGeofence(GeofenceRegion geofence) {
        if (apiClient.isConnected()) {
            try {
                geofencingApi.addGeofences(apiClient, geofence.request, geofencePendingIntent);
            } catch (SecurityException e) {
                Logger.logException("ELNOTEC SDK has not been grated location permissions", (SecurityException) e);
            }
        }
    }

    public void removeGeofence(GeofenceRegion geofence) {
        List<String> geofence_list = new ArrayList<String>();
        geofence_list.add(geofence.geofenceId);
        try {
            geofencingApi.removeGeofences(apiClient, geofence_list);
        } catch (IllegalStateException e) {
            Logger.logDebug("Tried to remove geofences but location client not connected");
        }
    }

    /**
     * Mock mode is switched on at every call and the stored mock fix replaced, but the loop and
     * fine updates start only on the first call while authorized. Whatever the SDK level, the time
     * is finally set from the current Date.
     */
    public void setMockLocation(Double latitude, Double longitude) {
        try {
            LocationServices.FusedLocationApi.setMockMode(apiClient, true);
        } catch (SecurityException e) {
            Logger.logException("ELNOTEC SDK has not been grated location permissions", (SecurityException) e);
        }

        Location newLocation = new Location("network");
        newLocation.setLatitude(latitude);
        newLocation.setLongitude(longitude);
        newLocation.setAccuracy(15.0f);

        if (Build.VERSION.SDK_INT >= 17) {
            newLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        } else {
            newLocation.setTime(System.currentTimeMillis());
        }
        Date due = new Date();
        newLocation.setTime(due.getTime());

        mockLocation = newLocation;

        if (SdkState.authorized && !mockActive) {
            this.startMockLocation();
            this.startFineUpdates();
        }
    }


    /**
     * Reposts itself every 5 seconds while mockActive is true, and new Handler() binds to the
     * calling thread's Looper, so that thread needs one. Each run moves latitude by 0.001 degrees
     * and accuracy by 1: at an even millisecond, latitude 10.000 and accuracy 15 become 10.001 and
     * 16, and at an odd one 9.999 and 14.
     */
    private void startMockLocation() {
        this.mockActive = true;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Logger.logDebug("Mock location being set.");

                if (mockLocation != null) {
                    long time = System.currentTimeMillis();
                    if (time % 2 == 0) {
                        mockLocation.setAccuracy(mockLocation.getAccuracy() + 1.0f);
                        mockLocation.setLatitude(mockLocation.getLatitude() + .001);

                    } else {
                        mockLocation.setAccuracy(mockLocation.getAccuracy() - 1.0f);
                        mockLocation.setLatitude(mockLocation.getLatitude() - .001);
                    }

                    try {
                        LocationServices.FusedLocationApi.setMockLocation(apiClient, mockLocation);
                    } catch (SecurityException e) {
                        Logger.logException("ELNOTEC SDK has not been grated location permissions", (SecurityException) e);
                    }
                }

                // After mockActive is cleared, a run already posted still fires once but does not
                // post another.
                if (mockActive) {
                    startMockLocation();
                }
            }
        }, 5000);

    }
}
