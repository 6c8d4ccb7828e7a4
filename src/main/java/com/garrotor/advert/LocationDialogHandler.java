/*
 * Checks whether the device's location settings meet one location request and, if they don't,
 * shows the Play Services resolution dialog from the caller's Activity. showLocationDialog turns
 * away any context that is not an Activity. requestLocationSettings then builds and connects a
 * GoogleApiClient, sets high-accuracy or low-power priority from the permission check, and submits
 * a settings check whose result decides what the callback hears. The callback field and the
 * settingsRequested flag are instance state read by the listeners, so a reused handler reports to
 * its latest callback and starts the dialog at most once.
 */
package com.garrotor.advert;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.garrotor.advert.permissions.PermissionUtils;

/**
 * Shows the system dialog that asks the user to change location settings.
 *
 */

public class LocationDialogHandler {

    /**
     * Outcomes sent to LocationDialogCallback; nothing is reported when the settings are already
     * satisfied, when the check ends with any other status code, or when the dialog was already
     * requested.
     */
    public enum LocationDialogResult {
        SETTINGS_REQUEST_MADE,
        SETTINGS_ERROR
    }
    /**
     * Overwritten on every requestLocationSettings call; the listeners read this field when they
     * fire, not the callback that was passed with their own call.
     */
    private LocationDialogCallback callback;
    /**
     * Set just before the resolution dialog starts and never reset, so one handler instance starts
     * the dialog at most once.
     */
    private boolean settingsRequested = false;

    /**
     * Requests location settings
     * @param context The context used for Google API Client.
     * @param callback The callback that handles SETTINGS_REQUEST_MADE and SETTINGS_ERROR.
     */
    public void showLocationDialog(Context context, LocationDialogCallback callback) {

        // A non-Activity context reports SETTINGS_ERROR here, and the settings check below is
        // skipped.
        if (!(context instanceof Activity)) {
            if (callback != null) {
                callback.locationDialogResult(LocationDialogResult.SETTINGS_ERROR);
            }
            return;
        }

        requestLocationSettings(context, callback);
    }

    private void requestLocationSettings(final Context context, final LocationDialogCallback callback){
        this.callback = callback;

        // Both callbacks are empty; the settings check below is issued right after connect() and
        // does not wait for onConnected.
        GoogleApiClient.ConnectionCallbacks connectionCallback = new GoogleApiClient.ConnectionCallbacks() {

            @Override
            public void onConnected(@Nullable Bundle bundle) {

            }

            @Override
            public void onConnectionSuspended(int i) {

            }
        };
        // Becomes true only when build() and connect() both return without throwing.
        boolean connected = false;
        // A connection failure that arrives later is reported as SETTINGS_ERROR through the
        // callback field.
        GoogleApiClient.OnConnectionFailedListener filedListener = new GoogleApiClient.OnConnectionFailedListener(){

            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                if (LocationDialogHandler.this.callback != null) {
                    LocationDialogHandler.this.callback.locationDialogResult(LocationDialogResult.SETTINGS_ERROR);
                }
            }
        };
        GoogleApiClient mGoogleApiClient = null;
        try {
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(connectionCallback)
                    .addOnConnectionFailedListener(filedListener)
                    .build();
            // connect() returns before the connection is made, so a failure shows up later through
            // filedListener rather than here.
            mGoogleApiClient.connect();
            connected = true;

        }catch (Throwable e) {
            // Any Throwable from building or connecting is turned into SETTINGS_ERROR rather than
            // propagated.
            if (callback != null) {
                callback.locationDialogResult(LocationDialogResult.SETTINGS_ERROR);
            }
        }

        // If building or connecting the client threw, SETTINGS_ERROR has been reported and nothing
        // further happens.
        if (mGoogleApiClient == null || !connected) return;

        LocationRequest mLocationRequest = LocationRequest.create();

        // The priority decides which location settings the check requires before it reports them
        // as satisfied.
        if (PermissionUtils.isHighAccuracyAllowed(context)) {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } else {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        }


        // setAlwaysShow(true) tells Play Services that the caller requires location, which affects
        // how the resolution dialog is presented.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest)
                .setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        // Effectively final copy, so the anonymous result callback can disconnect the client once
        // the result arrives.
        final GoogleApiClient apiClient = mGoogleApiClient;
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                // The client is disconnected after the result is handled, whatever the status code
                // was.
                handleSettingsResult(result);
                apiClient.disconnect();
            }

            public void handleSettingsResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();

                switch (status.getStatusCode()) {

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but the user can be asked to change them
                        // (only once per handler).
                        try {
                            // A later RESOLUTION_REQUIRED on the same handler is ignored without
                            // any callback.
                            if (!settingsRequested) {

                                if (LocationDialogHandler.this.callback != null) {
                                    // SETTINGS_REQUEST_MADE is reported and the flag is set before
                                    // the dialog launches, so both hold even if
                                    // startResolutionForResult throws, because that exception is
                                    // swallowed.
                                    LocationDialogHandler.this.callback.locationDialogResult(LocationDialogResult.SETTINGS_REQUEST_MADE);
                                }
                                settingsRequested = true;
                                // The cast holds because showLocationDialog goes on only for
                                // Activity contexts; the user's choice returns to that Activity's
                                // onActivityResult under request code 909090.
                                status.startResolutionForResult((Activity) context, 909090);

                            }
                        } catch (Exception e) {}
                        break;

                    // These settings cannot be changed through a dialog, so the caller gets
                    // SETTINGS_ERROR.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        if (LocationDialogHandler.this.callback != null) {
                            LocationDialogHandler.this.callback.locationDialogResult(LocationDialogResult.SETTINGS_ERROR);
                        }
                        break;
                }
            }
        });
    }

}
