package com.garrotor.advert.vast;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a resource with uri and id
 */
public class BaseUriId implements Parcelable {

    private String id;
    private String uri;

    /**
     * Constructs a BaseUriId
     * @param id the id attribute, which can be null
     * @param uri the uri content
     */
    BaseUriId(final String id, final String uri) {
        // Both values may be null; MediaFile passes null for both and fills them in later through
        // the setters.
        this.id = id;
        this.uri = uri;
    }

    /**
     * Sets the id associated with this object
     * @param id an id
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Sets the uri associated with this object
     * @param uri an uri
     */
    public void setUri(final String uri) {
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads id then uri, so the two must stay in this order. Subclasses
        // append their fields after these.
        dest.writeString(this.id);
        dest.writeString(this.uri);
    }

    public String getUri() {
        return uri;
    }

    protected BaseUriId(Parcel in) {
        this.id = in.readString();
        this.uri = in.readString();
    }

    /**
     * Yields plain BaseUriId objects; subclasses declare their own CREATOR to get their own type
     * back.
     */
    public static final Creator<BaseUriId> CREATOR = new Creator<BaseUriId>() {
        @Override
        public BaseUriId createFromParcel(Parcel source) {
            return new BaseUriId(source);
        }

        @Override
        public BaseUriId[] newArray(int size) {
            return new BaseUriId[size];
        }
    };
}
