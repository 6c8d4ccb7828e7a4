// Stand-in for the IAB Open Measurement SDK (partner build), which measures ad viewability: it keeps the
// session state the app sets up and reports nothing anywhere. Written from the app's callers.
package com.iab.omid.library.pinger.adsession;

/** Why a view drawn over the ad does not count against its viewability. */
public enum FriendlyObstructionPurpose {
    VIDEO_CONTROLS, CLOSE_AD, NOT_VISIBLE, OTHER
}
