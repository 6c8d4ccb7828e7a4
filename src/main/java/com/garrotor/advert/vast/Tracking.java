/*
 * Holds one VAST tracking entry: a URL plus its event, which VastParams.EventType.parse turns into
 * an int code at construction. As a Parcelable it writes the URL and then the code, and reads them
 * back in that same order, so both methods must change together.
 */
package com.garrotor.advert.vast;

import android.os.Parcel;
import android.os.Parcelable;

public class Tracking implements Parcelable {

    private String url;
    private int eventType;

    Tracking(String event, String url) {
        this.url = url;
        // Parsing once here lets VideoAd.addTrackings group URLs by an integer event key.
        this.eventType = VastParams.EventType.parse(event);
    }

    public String getUrl() {
        return url;
    }

    public int getEventType() {
        return eventType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeInt(this.eventType);
    }

    protected Tracking(Parcel in) {
        this.url = in.readString();
        this.eventType = in.readInt();
    }

    public static final Creator<Tracking> CREATOR = new Creator<Tracking>() {
        @Override
        public Tracking createFromParcel(Parcel source) {
            return new Tracking(source);
        }

        @Override
        public Tracking[] newArray(int size) {
            return new Tracking[size];
        }
    };
}
