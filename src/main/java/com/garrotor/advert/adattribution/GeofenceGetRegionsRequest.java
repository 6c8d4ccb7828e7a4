/*
 * Builds the GET connection that fetches geofence regions, with the app package, app version and
 * device model in the query and, when allowed, the stored location. The caller stores a location
 * with refreshLocation before opening the connection. The request can be rebuilt from a Parcel
 * through CREATOR, using BaseRequest's parceling.
 */
package com.garrotor.advert.adattribution;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.garrotor.advert.internal.AppUtils;
import com.garrotor.advert.internal.BaseRequest;
import com.garrotor.advert.internal.HttpUtils;
import com.garrotor.advert.internal.RequestPreparer;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Request that gets regions.
 */

class GeofenceGetRegionsRequest extends BaseRequest {

    GeofenceGetRegionsRequest() {
        super();
    }

    private GeofenceGetRegionsRequest(Parcel source) {
        super(source);
    }

    /**
     * A null context skips RequestPreparer, but the location, which may itself be null, is still
     * stored.
     */
    public void refreshLocation(Context context, Location location) {
        if (context != null) {
            new RequestPreparer().prepare(this, context);
        }
        setLocation(location);
    }

    HttpURLConnection openRegionsConnection(String baseUrl, Context context) throws IOException {
        // Prepare URL
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();

        builder.appendQueryParameter("appid", context.getPackageName());
        builder.appendQueryParameter("appver", getAppVersion(context));
        builder.appendQueryParameter("hwmdl", getDeviceModel(context));

        // The ll parameter is added only when AppUtils allows location and a location has been
        // stored; otherwise the URL carries only the three identifiers.
        if (AppUtils.isLocationAllowed(context)) {
            // Add location, if available
            if (location != null) {
                builder.appendQueryParameter("ll", encodeLocation(location));
            }
        }

        HttpUtils.RequestOptions requestOptions = new HttpUtils.RequestOptions();
        requestOptions.flags = 8;
        return HttpUtils.openGetConnection(builder.toString(), requestOptions);
    }

    public static final Parcelable.Creator<GeofenceGetRegionsRequest> CREATOR = new Parcelable.Creator<GeofenceGetRegionsRequest>() {
        @Override
        public GeofenceGetRegionsRequest createFromParcel(Parcel in) {
            return new GeofenceGetRegionsRequest(in);
        }

        @Override
        public GeofenceGetRegionsRequest[] newArray(int size) {
            return new GeofenceGetRegionsRequest[size];
        }
    };

}
