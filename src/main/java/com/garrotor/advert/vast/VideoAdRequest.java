/*
 * Adapts the shared VideoRequest for VAST loading. Package-level accessors expose its inherited
 * fields under their own names; for example, getMaxAds reads deliveryType and setMuted writes
 * autoPlay. Only addRequestedId has logic of its own, and parcelling is left entirely to
 * VideoRequest, so this class adds no state.
 */
package com.garrotor.advert.vast;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrotor.advert.VideoRequest;

import java.util.ArrayList;
import java.util.List;

public final class VideoAdRequest extends VideoRequest {

    public VideoAdRequest() {
    }

    List<Integer> getRequestedIds() {
        return videoMimeTypes;
    }

    Integer getStartDelay() {
        return duration;
    }

    Integer getEndDelay() {
        return minDuration;
    }

    int getMaxAds() {
        return deliveryType;
    }

    Integer getMaxBitrate() {
        return maxDuration;
    }

    /**
     * Ignores -1, creates the list on first use and skips duplicates, so adding 3, 3 and -1 leaves
     * [3].
     */
    void addRequestedId(int mimeType) {
        if (mimeType != -1) {
            if (videoMimeTypes == null) {
                videoMimeTypes = new ArrayList<>();
            }
            // contains boxes the int to an Integer and compares with equals, not by identity.
            if (!videoMimeTypes.contains(mimeType)) {
                videoMimeTypes.add(mimeType);
            }
        }
    }

    boolean isAutoPlay() {
        return skip;
    }

    void setMuted(boolean muted) {
        this.autoPlay = muted;
    }

    void setFullscreen(boolean fullscreen) {
        this.audioOnStart = fullscreen;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected VideoAdRequest(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VideoAdRequest> CREATOR = new Parcelable.Creator<VideoAdRequest>() {
        @Override
        public VideoAdRequest createFromParcel(Parcel source) {
            return new VideoAdRequest(source);
        }

        @Override
        public VideoAdRequest[] newArray(int size) {
            return new VideoAdRequest[size];
        }
    };
}
