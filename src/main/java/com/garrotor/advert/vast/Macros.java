package com.garrotor.advert.vast;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.garrotor.advert.internal.AdUtils;

class Macros implements Parcelable {

    private String errorCode;

    private String contentPlayhead;

    private String cacheBuster;

    private String assetUri;

    /**
     * Copies every field, including cacheBuster, so a copy fills [CACHEBUSTING] with the same
     * number as the original.
     */
    Macros(Macros macros) {
        this.errorCode = macros.errorCode;
        this.contentPlayhead = macros.contentPlayhead;
        this.cacheBuster = macros.cacheBuster;
        this.assetUri = macros.assetUri;
    }

    /**
     * The cache buster is drawn once per instance and reused for every URL this instance fills in.
     */
    Macros() {
        cacheBuster = generateCacheBuster();
    }

    /**
     * Sets error code
     * @param errorCode a numeric error code
     */
    public void setErrorCode(final int errorCode) {
        this.errorCode = String.valueOf(errorCode);
    }

    /**
     * Sets the content playhead time when the error occurred
     * @param millis playhead time
     */
    void setContentPlayhead(final long millis) {
        // Stored already formatted; it is URL-encoded only when substituted.
        this.contentPlayhead = TimeFormat.format(millis);
    }

    /**
     * Sets the asset uri for which the error occurred
     * @param assetUri an asset uri
     */
    void setAssetUri(final String assetUri) {
        this.assetUri = assetUri;
    }

    /**
     * Replaces macros
     * @param url an URL to perform macro replacement
     * @return the url with macros replaced
     */
    String replaceMacros(final String url) {
        // url must be non-null. Every occurrence of each macro is replaced. An unset error code
        // becomes "900", while unset playhead and asset URI become empty. For example,
        // "e?c=[ERRORCODE]" with no code yields "e?c=900".
        return url
                // replace cache busting
                .replace("[CACHEBUSTING]", cacheBuster)
                // set error code
                .replace("[ERRORCODE]", !TextUtils.isEmpty(errorCode) ? errorCode : "900")
                // set content playhead
                .replace("[CONTENTPLAYHEAD]", !TextUtils.isEmpty(contentPlayhead) ? AdUtils.urlEncode(contentPlayhead) : "")
                // set asset URI
                .replace("[ASSETURI]", !TextUtils.isEmpty(assetUri) ? AdUtils.urlEncode(assetUri) : "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.errorCode);
        dest.writeString(this.contentPlayhead);
        dest.writeString(this.cacheBuster);
        dest.writeString(this.assetUri);
    }

    protected Macros(Parcel in) {
        this.errorCode = in.readString();
        this.contentPlayhead = in.readString();
        this.cacheBuster = in.readString();
        this.assetUri = in.readString();
    }

    public static final Creator<Macros> CREATOR = new Creator<Macros>() {
        @Override
        public Macros createFromParcel(Parcel source) {
            return new Macros(source);
        }

        @Override
        public Macros[] newArray(int size) {
            return new Macros[size];
        }
    };

    String generateCacheBuster() {
        // Math.random() is in [0, 1), so this is in [0, 90,000,000). Adding 10,000,000 and
        // truncating gives 10000000 to 99999999; for example, 0.5 yields 55000000.
        double cache = Math.random() * 90000000;
        cache += 10000000; // to ensure 8-digit number
        return String.valueOf((int) cache);
    }
}
