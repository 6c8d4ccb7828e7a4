// Stand-in for the Fyber Marketplace (Inneractive) SDK, an ad network: it has no fill. Every ad request answers,
// on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.fyber.inneractive.sdk.activities;

import android.app.Activity;

/** The activity a full-screen ad shows in. None is shown here. */
public class InneractiveFullscreenAdActivity extends Activity {
}
