/*
 * Gathers everything parsed for one video ad: impressions, click and tracking URLs grouped by
 * integer type, click-throughs, extra URLs, ad ids, the chosen media file, the linear element and
 * macros. Package-level add and set methods fill it during parsing, and the public getters hand
 * the stored collections to players and presenters. Most collections are created lazily, so their
 * getters return null until something is added; only adIds and macros exist from construction. It
 * moves between components as a Parcelable, and its write and read orders must match.
 */
package com.garrotor.advert.vast;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoAd implements Parcelable {

    /**
     * playable starts true and skippable starts false until their setters run.
     */
    private boolean playable = true;
    private boolean skippable = false;

    private List<BaseUriId> impressions;
    /**
     * Maps a click type code to its URLs in insertion order; stays null until addClicks gets a
     * non-empty list.
     */
    private HashMap<Integer, List<String>> clicksByType;
    /**
     * Same shape as clicksByType, keyed by the event code each Tracking parsed.
     */
    private HashMap<Integer, List<String>> trackingsByEvent;
    private ArrayList<String> adIds;
    private List<String> clickThroughs;
    private List<String> extraUrls;

    private MediaFile mediaFile;
    private Linear linear;
    /**
     * setMediaFile keeps the asset URI held here in step with the media file.
     */
    Macros macros;

    VideoAd() {
        adIds = new ArrayList<>();
        macros = new Macros();
    }

    void setLinear(Linear linear) {
        this.linear = linear;
    }

    /**
     * mediaFile must be non-null, because its URI is read at once for the macros.
     */
    void setMediaFile(MediaFile mediaFile) {
        this.mediaFile = mediaFile;
        macros.setAssetUri(mediaFile.getUri());
    }

    void addAdId(String adId) {
        this.adIds.add(adId);
    }

    /**
     * The Boolean is unboxed, so a null argument throws NullPointerException; setSkippable behaves
     * the same way.
     */
    void setPlayable(Boolean playable) {
        this.playable = playable;
    }

    /**
     * Null or empty URIs are dropped, and the list is created on the first accepted one.
     */
    void addClickThrough(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            if (this.clickThroughs == null) {
                this.clickThroughs = new ArrayList<>();
            }
            this.clickThroughs.add(uri);
        }
    }

    /**
     * Null or empty input leaves the map as it was, possibly still null, and null entries are
     * skipped. For example, clicks (1, "a"), (2, "b") and (1, "c") give {1: ["a", "c"], 2: ["b"]}.
     */
    void addClicks(List<VideoClick> clicks) {
        if (clicks != null && !clicks.isEmpty()) {
            if (clicksByType == null) {
                clicksByType = new HashMap<>();
            }
            for (VideoClick click : clicks) {
                if (click != null) {
                    int clickType = click.getClickType();
                    List<String> urls = clicksByType.get(clickType);
                    if (urls == null) {
                        urls = new ArrayList<>();
                    }
                    urls.add(click.getUrl());
                    clicksByType.put(click.getClickType(), urls);
                }
            }
        }
    }

    /**
     * Groups URLs by event code the same way addClicks groups by click type, so two trackings for
     * one event keep both URLs in order.
     */
    void addTrackings(List<Tracking> trackings) {
        if (trackings != null && !trackings.isEmpty()) {
            if (trackingsByEvent == null) {
                trackingsByEvent = new HashMap<>();
            }
            for (Tracking tracking : trackings) {
                if (tracking != null) {
                    int event = tracking.getEventType();
                    List<String> urls = trackingsByEvent.get(event);
                    if (urls == null) {
                        urls = new ArrayList<>();
                    }
                    urls.add(tracking.getUrl());
                    trackingsByEvent.put(event, urls);
                }
            }
        }
    }

    /**
     * Appends every entry and keeps duplicates; null or empty input changes nothing.
     * addImpressions follows the same rule.
     */
    void addExtraUrls(List<String> extraUrls) {
        if (extraUrls != null && !extraUrls.isEmpty()) {
            if (this.extraUrls == null) {
                this.extraUrls = new ArrayList<>();
            }
            this.extraUrls.addAll(extraUrls);
        }
    }

    void addImpressions(List<BaseUriId> impressions) {
        if (impressions != null && !impressions.isEmpty()) {
            if (this.impressions == null) {
                this.impressions = new ArrayList<>();
            }
            this.impressions.addAll(impressions);
        }
    }

    public Linear getLinear() {
        return linear;
    }

    public MediaFile getMediaFile() {
        return mediaFile;
    }

    boolean isPlayable() {
        return playable;
    }

    /**
     * Joins the ad ids in insertion order through TimeFormat.join; VideoAdView sends the result to
     * crash reporting.
     */
    String joinAdIds() {
        return TimeFormat.join(adIds);
    }

    public List<BaseUriId> getImpressions() {
        return impressions;
    }

    /**
     * Returns the live map rather than a copy, and the value is null when no trackings were added.
     */
    public HashMap<Integer, List<String>> getTrackingsByEvent() {
        return trackingsByEvent;
    }

    public HashMap<Integer, List<String>> getClicksByType() {
        return clicksByType;
    }

    public List<String> getClickThroughs() {
        return clickThroughs;
    }

    public List<String> getExtraUrls() {
        return extraUrls;
    }

    boolean isSkippable() {
        return skippable;
    }

    void setSkippable(Boolean skippable) {
        this.skippable = skippable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of fields here is the wire format, and the Parcel constructor must read the same
     * sequence. Both maps go through Java serialization, which works because HashMap is
     * Serializable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.impressions);
        dest.writeStringList(this.clickThroughs);
        dest.writeSerializable(this.trackingsByEvent);
        dest.writeSerializable(this.clicksByType);
        dest.writeParcelable(this.linear, flags);
        dest.writeParcelable(this.mediaFile, flags);
        dest.writeParcelable(this.macros, flags);
        // Each boolean is written as a single byte: 1 for true, 0 for false.
        dest.writeByte(this.playable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.skippable ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.adIds);
        dest.writeStringList(this.extraUrls);
    }

    protected VideoAd(Parcel in) {
        this.impressions = in.createTypedArrayList(BaseUriId.CREATOR);
        this.clickThroughs = in.createStringArrayList();
        // These unchecked casts hold because writeToParcel serialized exactly these HashMap
        // fields.
        this.trackingsByEvent = (HashMap<Integer, List<String>>) in.readSerializable();
        this.clicksByType = (HashMap<Integer, List<String>>) in.readSerializable();
        this.linear = in.readParcelable(Linear.class.getClassLoader());
        this.mediaFile = in.readParcelable(MediaFile.class.getClassLoader());
        this.macros = in.readParcelable(Macros.class.getClassLoader());
        this.playable = in.readByte() != 0;
        this.skippable = in.readByte() != 0;
        this.adIds = in.createStringArrayList();
        this.extraUrls = in.createStringArrayList();
    }

    public static final Creator<VideoAd> CREATOR = new Creator<VideoAd>() {
        @Override
        public VideoAd createFromParcel(Parcel source) {
            return new VideoAd(source);
        }

        @Override
        public VideoAd[] newArray(int size) {
            return new VideoAd[size];
        }
    };
}
