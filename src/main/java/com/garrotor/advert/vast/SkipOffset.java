package com.garrotor.advert.vast;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents the skip offset of a linear ad
 */
class SkipOffset implements Parcelable {

    /**
     * -1 in both fields means no skip offset was given; with both defaults the ad is not
     * skippable.
     */
    private long offsetMillis = -1; // no skipping
    private int offsetPercent = -1; // no skipping

    /**
     * Default constructor
     */
    public SkipOffset() {
    }

    /**
     * Sets the skip offset in milliseconds
     * @param offsetMillis a skipping time
     */
    public void setOffsetMillis(final long offsetMillis) {
        this.offsetMillis = offsetMillis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads: millis, then percent.
        dest.writeLong(this.offsetMillis);
        dest.writeInt(this.offsetPercent);
    }

    /**
     * Sets the percentage of the video for skip offset
     * @param offsetPercent a percent, between 1 and 99
     */
    public void setOffsetPercent(final int offsetPercent) {
        // The value is not clamped; anything outside 1 to 99 is simply ignored by isSkippable.
        this.offsetPercent = offsetPercent;
    }

    /**
     * Checks if the skip time is within limit. A zero indicates no skipping
     * @return true if skippable, else false
     */
    public boolean isSkippable() {
        // Skippable when the percent is in 1..99 or when millis is at least 1. For example,
        // percent 0 with millis 5000 is true, and percent 100 with millis -1 is false.
        return !(offsetPercent < 1 || offsetPercent > 99) || offsetMillis >= 1;
    }

    protected SkipOffset(Parcel in) {
        this.offsetMillis = in.readLong();
        this.offsetPercent = in.readInt();
    }

    public static final Creator<SkipOffset> CREATOR = new Creator<SkipOffset>() {
        @Override
        public SkipOffset createFromParcel(Parcel source) {
            return new SkipOffset(source);
        }

        @Override
        public SkipOffset[] newArray(int size) {
            return new SkipOffset[size];
        }
    };
}
