package common;

/**
 * Why a video ad could not be shown.
 */
public enum AdError {
    ERROR_VIDEO_PLAYBACK
}
