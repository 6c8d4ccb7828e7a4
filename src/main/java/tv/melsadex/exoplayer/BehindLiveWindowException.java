package tv.melsadex.exoplayer;

import java.io.IOException;

/**
 * Thrown when a live playback falls behind the available media window.
 */
public final class BehindLiveWindowException extends IOException {

    public BehindLiveWindowException() {
    }

    public BehindLiveWindowException(String message) {
        super(message);
    }
}
