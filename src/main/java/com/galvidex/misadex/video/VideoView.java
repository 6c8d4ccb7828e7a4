/*
 * Abstract base for ad video views: the Activity constructor stores the activity, the AdResponse,
 * its format and the listener, and subclasses supply playback, mute, tracking and cleanup.
 * VideoListener carries ready, click, error and end callbacks back to the ad.
 */
package com.galvidex.misadex.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ad.types.AdFormat;
import ads.AdResponse;
import analytics.TrackingEvent;
import common.AdError;

public abstract class VideoView extends RelativeLayout {
    protected Activity activity;
    protected AdResponse adInfo;
    protected AdFormat adType;
    protected VideoListener listener;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoView(Activity activity, AdResponse ad, VideoListener listener) {
        // The view uses the application context, while the activity is kept separately for
        // starting activities.
        super(activity.getApplicationContext());
        this.activity = activity;
        this.adInfo = ad;
        // adType is the AdResponse's source config and is not updated if the ad changes later.
        this.adType = ad.getSourceConfig();
        this.listener = listener;
    }

    public abstract void pause();

    public abstract void play();

    public abstract void destroy();

    public abstract void onVideoFinished(boolean error);

    public abstract TrackingEvent getLastTrackingEvent();

    public abstract int getVideoDuration();

    public interface VideoListener {
        void onVideoReady(VideoView videoView);

        void onVideoClicked(VideoView videoView);

        void onVideoError2(VideoView videoView, AdError errorCode, String errorMessage, String videoUrl);

        void onVideoEnded(VideoView videoView);
    }

    public abstract void setMuted(boolean muted);
}
