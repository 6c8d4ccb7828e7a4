/*
 * Posts a JSON payload of geofence events to an endpoint, with the app package, app version and
 * device model in the query. setPayload prepares the request and stores the body. sendPayload then
 * opens the connection, writes the body as UTF-8 and returns the connection so the caller can read
 * the response. The payload is parceled after BaseRequest's fields, so it travels with the
 * request.
 */
package com.garrotor.advert.adattribution;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.garrotor.advert.internal.BaseRequest;
import com.garrotor.advert.internal.HttpUtils;
import com.garrotor.advert.internal.RequestPreparer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;

/**
 * Request that posts events.
 */

class GeofencePostEventsRequest extends BaseRequest {

    /**
     * Written after the superclass fields in writeToParcel and read back in that same order by the
     * Parcel constructor; the two orders must stay in step.
     */
    private String payload;

    GeofencePostEventsRequest() {
        super();
    }

    private GeofencePostEventsRequest(Parcel source) {
        super(source);
        payload = source.readString();
    }

    public void setPayload(Context context, String payload) {
        new RequestPreparer().prepare(this, context);
        this.payload = payload;
    }

    /**
     * The payload must be set first, because OutputStreamWriter.write throws NullPointerException
     * on a null string. On success the returned connection has already sent its body, and reading
     * the response and disconnecting fall to the caller.
     */
    HttpURLConnection sendPayload(String endpointUrl, HttpUtils.RequestOptions requestOptions, Context context) throws IOException {
        // Prepare URL
        Uri.Builder builder = Uri.parse(endpointUrl).buildUpon();

        builder.appendQueryParameter("appid", context.getPackageName());
        builder.appendQueryParameter("appver", getAppVersion(context));
        builder.appendQueryParameter("hwmdl", getDeviceModel(context));

        // Send post request
        HttpURLConnection connection = HttpUtils.openPostConnection(builder.toString(), requestOptions);

        // Set HTTP headers
        connection.addRequestProperty("Accept", "application/json");
        connection.addRequestProperty("Content-Type", "application/json;charset=UTF-8");
        connection.setRequestMethod("POST");

        OutputStream outputStream = null;
        try {
            outputStream = connection.getOutputStream();
            OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
            writer.write(payload);
            writer.flush();
            // Closing the writer also flushes and closes the underlying output stream.
            writer.close();
        } catch (IOException e) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                    // The original exception is rethrown below.
                }
            }
            // If getting the stream or writing to it fails, the stream is closed and the
            // connection dropped before the IOException is rethrown, so the caller is never handed
            // a half-used connection.
            connection.disconnect();
            throw e;
        }

        return connection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(payload);
    }

    public static final Parcelable.Creator<GeofencePostEventsRequest> CREATOR = new Parcelable.Creator<GeofencePostEventsRequest>() {
        @Override
        public GeofencePostEventsRequest createFromParcel(Parcel in) {
            return new GeofencePostEventsRequest(in);
        }

        @Override
        public GeofencePostEventsRequest[] newArray(int size) {
            return new GeofencePostEventsRequest[size];
        }
    };

}
