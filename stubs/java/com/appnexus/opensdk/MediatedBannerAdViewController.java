// Stand-in for the AppNexus mobile SDK's mediation interfaces (com.appnexus.opensdk), an ad network: it has no
// fill, and nothing is sent anywhere. Written from the app's callers (mediation adapters that the network calls).
package com.appnexus.opensdk;

public class MediatedBannerAdViewController extends MediatedAdViewController {
}
