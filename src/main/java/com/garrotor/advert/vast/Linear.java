package com.garrotor.advert.vast;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Represents the linear element in the VAST XML
 */
public class Linear implements Parcelable {

    private SkipOffset skipOffset;
    private long duration;
    private String adParameters;
    private List<MediaFile> mediaFiles;
    private List<VideoClick> videoClicks;
    private List<Tracking> trackings;

    Linear() {
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Sets duration
     * @param duration duration
     */
    void setDuration(final long duration) {
        this.duration = duration;
    }

    /**
     * Sets the skip offset
     * @param skipOffset skip offset
     */
    void setSkipOffset(final SkipOffset skipOffset) {
        this.skipOffset = skipOffset;
    }

    /**
     * Sets the ad parameters
     * @param adParameters ad parameters
     */
    void setAdParameters(final String adParameters) {
        this.adParameters = adParameters;
    }

    /**
     * Gets video clicks
     * @return a list of {@link VideoClick}s
     */
    public List<VideoClick> getVideoClicks() {
        return videoClicks;
    }

    /**
     * Sets linear trackings
     * @param trackings a list of {@link Tracking}s
     */
    void setTrackings(final List<Tracking> trackings) {
        this.trackings = trackings;
    }

    /**
     * Sets media files
     * @param mediaFiles a list of {@link MediaFile}s
     */
    void setMediaFiles(final List<MediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    /**
     * Sets video clicks
     * @param videoClicks a list of {@link VideoClick}s
     */
    void setVideoClicks(final List<VideoClick> videoClicks) {
        this.videoClicks = videoClicks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the field order; the Parcel constructor must read in
        // exactly this order.
        dest.writeLong(this.duration);
        dest.writeTypedList(this.trackings);
        dest.writeString(this.adParameters);
        // writeParcelable tolerates a null skip offset, and readParcelable returns null for it.
        dest.writeParcelable(this.skipOffset, flags);
        dest.writeTypedList(this.videoClicks);
        dest.writeTypedList(this.mediaFiles);
    }

    protected Linear(Parcel in) {
        this.duration = in.readLong();
        // A null list written by writeTypedList is read back as null, not as an empty list.
        this.trackings = in.createTypedArrayList(Tracking.CREATOR);
        this.adParameters = in.readString();
        this.skipOffset = in.readParcelable(SkipOffset.class.getClassLoader());
        this.videoClicks = in.createTypedArrayList(VideoClick.CREATOR);
        // Read with MediaFile.CREATOR, so the elements come back as MediaFile including their id
        // and uri.
        this.mediaFiles = in.createTypedArrayList(MediaFile.CREATOR);
    }

    public static final Creator<Linear> CREATOR = new Creator<Linear>() {
        @Override
        public Linear createFromParcel(Parcel source) {
            return new Linear(source);
        }

        @Override
        public Linear[] newArray(int size) {
            return new Linear[size];
        }
    };

    /**
     * Gets the specified skip offset
     * @return a {@link SkipOffset}
     */
    public SkipOffset getSkipOffset() {
        return skipOffset;
    }

    /**
     * Gets media files
     * @return a list of {@link MediaFile}s
     */
    public List<MediaFile> getMediaFiles() {
        // Returns the stored list itself, so callers share it with this object.
        return mediaFiles;
    }

    public List<Tracking> getTrackings() {
        return trackings;
    }
}
