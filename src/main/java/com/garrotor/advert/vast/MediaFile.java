package com.garrotor.advert.vast;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents media file element of VAST
 */
public class MediaFile extends BaseUriId {

    private int bitrate;
    /**
     * Scalable is true until set otherwise; the other numeric fields start at 0.
     */
    private boolean scalable = true;
    private String mimeType;
    private int width;
    private int height;
    private boolean interlaced;
    private int maxBitrate;
    private String apiFramework;

    /**
     * Id and uri start null and are filled in through the BaseUriId setters.
     */
    MediaFile() {
        super(null, null);
    }

    /**
     * Gets bit rate
     * @return bit rate
     */
    public int getBitrate() {
        return bitrate;
    }

    /**
     * Sets bit rate
     * @param bitrate bit rate
     */
    void setBitrate(final int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * Sets the scalable attribute
     * @param scalable the scalable flag
     */
    void setScalable(final boolean scalable) {
        this.scalable = scalable;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Sets width
     * @param width width of the media file
     */
    void setWidth(final int width) {
        this.width = width;
    }

    /**
     * Sets interlace flag
     * @param interlaced a flag indicating whether interlaced
     */
    void setInterlaced(final boolean interlaced) {
        this.interlaced = interlaced;
    }

    /**
     * Sets height
     * @param height height of the media file
     */
    void setHeight(final int height) {
        this.height = height;
    }

    /**
     * Sets mime type
     * @param mimeType mime type
     */
    void setMimeType(final String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Sets max bitrate
     * @param maxBitrate max available bit rate
     */
    void setMaxBitrate(final int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    /**
     * Sets API framework
     * @param apiFramework API framework
     */
    void setApiFramework(final String apiFramework) {
        this.apiFramework = apiFramework;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first, which is why the Parcel constructor calls super(in) before
        // reading anything else. The order below is bitrate, mimeType, width, height, maxBitrate,
        // scalable, interlaced, apiFramework, and reads must match it.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.bitrate);
        dest.writeString(this.mimeType);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.maxBitrate);
        // Booleans are written as 1 or 0; on reading, any non-zero byte counts as true.
        dest.writeByte(this.scalable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.interlaced ? (byte) 1 : (byte) 0);
        dest.writeString(this.apiFramework);
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public boolean isScalable() {
        return scalable;
    }

    public String getApiFramework() {
        return apiFramework;
    }

    protected MediaFile(Parcel in) {
        super(in);
        this.bitrate = in.readInt();
        this.mimeType = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.maxBitrate = in.readInt();
        this.scalable = in.readByte() != 0;
        this.interlaced = in.readByte() != 0;
        this.apiFramework = in.readString();
    }

    /**
     * Hides BaseUriId.CREATOR, so typed lists built with it produce MediaFile instances.
     */
    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel source) {
            return new MediaFile(source);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
}
