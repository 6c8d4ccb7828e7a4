/*
 * Contract for a playback view: source URL, minutes-and-seconds progress, and state.
 */
package com.galvidex.textfree.call.util;

public interface PlaybackController {

    String getUrl();

    void setProgress(int minutes, int seconds);

    void setState(PlaybackState state);

    public enum PlaybackState {
        DOWNLOADING, PLAYING, PAUSED, STOPPED;
    }

}
