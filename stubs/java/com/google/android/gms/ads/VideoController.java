// Stand-in for the Google Mobile Ads SDK (play-services-ads), an ad network: it has no fill. Every load
// answers, on the main thread, that no ad was found (ERROR_CODE_NO_FILL); nothing is sent anywhere.
// Written from the app's callers.
package com.google.android.gms.ads;

/** Controls the video of an ad; no ad here has one. */
public class VideoController {
    private VideoLifecycleCallbacks callbacks;

    public boolean hasVideoContent() { return false; }
    public void play() { }
    public void pause() { }
    public void mute(boolean mute) { }
    public VideoLifecycleCallbacks getVideoLifecycleCallbacks() { return callbacks; }
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) { this.callbacks = callbacks; }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoStart() { }
        public void onVideoPlay() { }
        public void onVideoPause() { }
        public void onVideoEnd() { }
        public void onVideoMute(boolean muted) { }
    }
}
