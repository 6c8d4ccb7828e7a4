// Stand-in for the IAB Open Measurement SDK (partner build), which measures ad viewability: it keeps the
// session state the app sets up and reports nothing anywhere. Written from the app's callers.
package com.iab.omid.library.pinger.adsession;

import com.iab.omid.library.pinger.adsession.media.VastProperties;

/** The load and impression events of an ad session whose impressions the app reports. */
public final class AdEvents {
    private final AdSession adSession;

    private AdEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    public static AdEvents createAdEvents(AdSession adSession) {
        if (adSession == null) {
            throw new IllegalArgumentException("AdSession is null");
        }
        if (adSession.getConfiguration().getImpressionOwner() != Owner.NATIVE) {
            throw new IllegalStateException("Impression event is not owned by native");
        }
        adSession.attachAdEvents();
        return new AdEvents(adSession);
    }

    public void impressionOccurred() {
        adSession.markImpression();
    }

    public void loaded() {
        adSession.markLoaded();
    }

    public void loaded(VastProperties vastProperties) {
        if (vastProperties == null) {
            throw new IllegalArgumentException("VastProperties is null");
        }
        adSession.markLoaded();
    }
}
