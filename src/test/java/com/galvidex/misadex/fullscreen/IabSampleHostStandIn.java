package com.galvidex.misadex.fullscreen;

import ad.nativeparse.AdRequest2;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the outside host of the IAB Open Measurement sample creatives, which the iab-static
 * and iab-vast networks fetch from a fixed address: their ad requests go to the backend stand-in,
 * which serves its own samples at the same /ad_samples/ names.
 */
@Implements(AdRequest2.class)
public class IabSampleHostStandIn {

    /** The stand-in's host, set by the test. */
    static String host;

    @RealObject
    private AdRequest2 request;

    @Implementation
    protected String getBaseUrl() {
        String url = ReflectionHelpers.getField(request, "url");
        return url.replaceFirst("^https://raw\\.githubusercontent\\.com/.*/ad_samples/", "https://" + host + "/ad_samples/");
    }
}
