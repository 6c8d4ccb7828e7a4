/*
 * Turns geofence broadcasts from Play Services into SDK events. An error of GEOFENCE_NOT_AVAILABLE
 * sends event type 1 with no regions and switches the geofenceEnabled setting off. An enter or
 * exit transition gathers the request IDs of the triggering geofences and sends event type 4 or 5
 * with MonitorType.REGION through SupportServiceUtils.sendEvent.
 */
package com.garrotor.advert.adattribution;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.garrotor.advert.settings.SdkSettings;

import java.util.List;

/**
 * Receives geofence transition events from Play Services.
 */

public class GeofenceTransitionBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        GeofencingEvent event = GeofencingEvent.fromIntent(intent);

        if (event == null) {
            return;
        }

        if (event.hasError()) {
            // Any other error code is ignored.
            if (event.getErrorCode() == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE) {
                // Geofencing is no longer available: report it and turn geofencing off

                SupportServiceUtils.sendEvent(context.getApplicationContext(), 1, null, (String[]) null, null);
                // When no settings are available the event is still sent, but geofencing is not
                // switched off.
                SdkSettings sdkSettings = SdkSettingsProvider.getSettings(context);
                if (sdkSettings != null) {
                    sdkSettings.geofenceEnabled(context).edit(context).set(false).commit();
                }
            }
        } else {
            List<Geofence> monitoredGeofences = event.getTriggeringGeofences();
            // A null or empty trigger list sends nothing.
            if (monitoredGeofences != null && !monitoredGeofences.isEmpty()) {
                String[] geofenceIds = new String[monitoredGeofences.size()];

                for (int i = 0; i < monitoredGeofences.size(); i++) {
                    geofenceIds[i] = monitoredGeofences.get(i).getRequestId();
                }

                // Dwell and any other transitions send no event.
                switch (event.getGeofenceTransition()) {
                    case Geofence.GEOFENCE_TRANSITION_ENTER:
                        SupportServiceUtils.sendEvent(context.getApplicationContext(), 4, MonitorType.REGION, geofenceIds, null);
                        break;
                    case Geofence.GEOFENCE_TRANSITION_EXIT:
                        SupportServiceUtils.sendEvent(context.getApplicationContext(), 5, MonitorType.REGION, geofenceIds, null);
                        break;
                }
            }
        }
    }
}
