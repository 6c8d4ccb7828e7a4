/*
 * Extends BaseUriId with an integer click type, which VideoAd.addClicks uses as its grouping key.
 * Parcelling writes the base fields first and then the type, and the Parcel constructor reads them
 * in that order through super(in), so the two must change together.
 */
package com.garrotor.advert.vast;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoClick extends BaseUriId {

    private int clickType;

    /**
     * The id and URL go to BaseUriId, and clickType is stored as given, with no check.
     */
    VideoClick(String id, String url, int clickType) {
        super(id, url);
        this.clickType = clickType;
    }

    /**
     * Return the type of the click url.
     * @return Type of the click url
     */
    public int getClickType() {
        return clickType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.clickType);
    }

    protected VideoClick(Parcel in) {
        super(in);
        this.clickType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VideoClick> CREATOR = new Parcelable.Creator<VideoClick>() {
        @Override
        public VideoClick createFromParcel(Parcel source) {
            return new VideoClick(source);
        }

        @Override
        public VideoClick[] newArray(int size) {
            return new VideoClick[size];
        }
    };
}
