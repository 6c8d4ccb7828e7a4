// Stand-in for the Fyber Marketplace (Inneractive) SDK, an ad network: it has no fill. Every ad request answers,
// on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.fyber.inneractive.sdk.external;

/** Hears the video of a full-screen ad play. */
public interface VideoContentListener {
    void onProgress(int totalDurationMillis, int positionMillis);
    void onCompleted();
    void onPlayerError();
}
