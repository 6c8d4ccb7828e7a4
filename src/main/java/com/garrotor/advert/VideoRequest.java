/*
 * Adds video ad parameters to the common request built by VerveRequest. buildUri first lets the
 * parent build everything, including the cc and adunit values from appendSpecificParams. It then
 * appends whichever durations are set, one videoMime per MIME type, and the delivery, skip,
 * placement, autoplay and audio values, which are always sent. The extra fields are parceled after
 * the parent's, in a fixed order shared by writeToParcel and the Parcel constructor.
 */
package com.garrotor.advert;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;

import com.garrotor.advert.internal.HttpHelper;
import com.garrotor.advert.vast.VastParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class VideoRequest extends VerveRequest {
    /**
     * Parameter names this class appends; isValidCustomKey refuses custom keys that match them.
     */
    static final List<String> VIDEO_PARAM_KEYS = Arrays.asList("duration", "minDuration", "maxDuration", "videoMime", "deliveryType", "skip", "autoPlay", "audioOnStart", "videoPlacement");

    /**
     * Null means not set, and the matching duration parameter is then left out.
     */
    protected Integer duration;
    protected Integer minDuration;
    protected Integer maxDuration;
    protected List<Integer> videoMimeTypes;
    protected int deliveryType = 1;
    protected boolean skip;
    protected boolean autoPlay = true;
    protected boolean audioOnStart = false;
    private int videoPlacement = 4;
    private int contentCategory = 2;

    public VideoRequest() {

    }

    /**
     * Values rejected by TimeFormat.isValidDuration are ignored, leaving any earlier duration in
     * place.
     */
    public void setDuration(int seconds) {
        if (com.garrotor.advert.vast.TimeFormat.isValidDuration(seconds)) {
            this.duration = seconds;
        }
    }

    public void setMaxDuration(int seconds) {
        if (com.garrotor.advert.vast.TimeFormat.isValidDuration(seconds)) {
            this.maxDuration = seconds;
        }
    }

    public void setMinDuration(int seconds) {
        if (com.garrotor.advert.vast.TimeFormat.isValidDuration(seconds)) {
            this.minDuration = seconds;
        }
    }

    @Override
    protected Uri.Builder buildUri(String baseUrl, String id, HttpHelper.Options options, Context context) {
        Uri.Builder uriBuilder = super.buildUri(baseUrl, id, options, context);

        if (duration != null) {
            uriBuilder.appendQueryParameter("duration", String.valueOf(duration));
        }

        if (minDuration != null) {
            uriBuilder.appendQueryParameter("minDuration", String.valueOf(minDuration));
        }

        if (maxDuration != null) {
            uriBuilder.appendQueryParameter("maxDuration", String.valueOf(maxDuration));
        }

        // Each MIME type adds its own videoMime parameter, so two types give videoMime twice;
        // validateNoDuplicateParams exempts that name.
        if (videoMimeTypes != null) {
            for (Integer mimeInt : videoMimeTypes) {
                uriBuilder.appendQueryParameter("videoMime", VastParams.VideoMimeParam.toParamValue(mimeInt));
            }
        }


        // Integer codes such as deliveryType and videoPlacement are turned into text by the
        // VastParams converters; booleans go out as "true" or "false".
        uriBuilder.appendQueryParameter("deliveryType", VastParams.DeliveryTypeParam.toParamValue(deliveryType));
        uriBuilder.appendQueryParameter("skip", String.valueOf(skip));
        uriBuilder.appendQueryParameter("videoPlacement", VastParams.VideoPlacementParam.toParamValue(videoPlacement));
        uriBuilder.appendQueryParameter("autoPlay", String.valueOf(autoPlay));
        uriBuilder.appendQueryParameter("audioOnStart", String.valueOf(audioOnStart));

        return uriBuilder;
    }

    @Override
    protected void appendSpecificParams(Uri.Builder uriBuilder) {
        // Called from inside VerveRequest.buildUri, so cc and adunit land before sid, ahead of the
        // video parameters that buildUri appends afterwards.
        uriBuilder.appendQueryParameter("cc", VastParams.ContentCategoryParam.toParamValue(contentCategory));
        appendAdUnit(uriBuilder, "vastlinear");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue keeps a null Integer distinct from a set one, so unset durations stay unset
        // after unparceling.
        dest.writeValue(duration);
        dest.writeValue(minDuration);
        dest.writeValue(maxDuration);
        dest.writeList(videoMimeTypes);
        dest.writeInt(deliveryType);
        dest.writeByte(skip ? (byte) 1 : (byte) 0);
        dest.writeByte(autoPlay ? (byte) 1 : (byte) 0);
        dest.writeByte(audioOnStart ? (byte) 1 : (byte) 0);
        dest.writeInt(videoPlacement);
        dest.writeInt(contentCategory);
    }

    protected VideoRequest(Parcel in) {
        super(in);
        duration = (Integer) in.readValue(Integer.class.getClassLoader());
        minDuration = (Integer) in.readValue(Integer.class.getClassLoader());
        maxDuration = (Integer) in.readValue(Integer.class.getClassLoader());
        // A new list is always created here, so videoMimeTypes is non-null after unparceling; an
        // empty list appends no videoMime.
        videoMimeTypes = new ArrayList<>();
        in.readList(videoMimeTypes, Integer.class.getClassLoader());
        deliveryType = in.readInt();
        skip = in.readByte() != 0;
        autoPlay = in.readByte() != 0;
        audioOnStart = in.readByte() != 0;
        videoPlacement = in.readInt();
        contentCategory = in.readInt();
    }
}
