/*
 * Wraps an Android Location with a random correlation id, copying the fix's fields into itself
 * while also keeping the original object, and renders it as the JSON used for location reports.
 * Parceling writes the base Location fields, then the id, then the wrapped Location, and the
 * private constructor reads them back in that order.
 */
package com.elnotec.sdk.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.elnotec.sdk.state.SdkState;
import com.elnotec.system.util.Timestamp;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ELNOTEC Location abstraction
 */
public class RoxLocation extends Location {
    /**
     * A new random id at each construction, so two copies of the same fix carry different ids.
     */
    public UUID correlationId;
    public Location location;

    public static final Parcelable.Creator<RoxLocation> CREATOR
            = new Parcelable.Creator<RoxLocation>() {
        public RoxLocation createFromParcel(Parcel in) {
            return new RoxLocation(in);
        }

        public RoxLocation[] newArray(int size) {
            return new RoxLocation[size];
        }
    };

    public RoxLocation(Location loc) {
        super(loc);
        this.correlationId = UUID.randomUUID();
        this.location = loc;
    }

    /**
     * Read order must match writeToParcel; set(location) then copies the wrapped location's fields
     * over the base fields just read.
     */
    private RoxLocation(Parcel in) {
        super(Location.CREATOR.createFromParcel(in));
        this.correlationId = (UUID) in.readSerializable();
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.set(location);
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.putOpt("lat", this.getLatitude());
        json.putOpt("lon", this.getLongitude());
        json.putOpt("alt", this.getAltitude());
        json.putOpt("speed", this.getSpeed());
        json.putOpt("h_accuracy", this.getAccuracy());
        json.putOpt("ts", Timestamp.now());
        // Dividing by 1000.0f turns milliseconds into seconds while keeping fractions.
        float age = (this.getTime() - System.currentTimeMillis()) / 1000.0f;
        json.putOpt("age", age); // in seconds
        json.putOpt("bearing", this.getBearing());

        JSONObject locConfig = new JSONObject();
        // auth_state is read at the moment toJson runs, not when the fix was taken.
        locConfig.putOpt("auth_state", SdkState.authorized);
        locConfig.putOpt("slc_state", false);
        json.putOpt("loc_config", locConfig);

        json.putOpt("correlation_id", correlationId);

        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeSerializable(correlationId);
        out.writeParcelable(location, 0);
    }
}
