/*
 * Fetches one of three fixed static sample ads for OM SDK validation, chosen by ad format. The
 * body is run through the OMID server-name and verification-script injection and logged. It is
 * then handed back as an AdRequestResult flagged by whether it mentions mraid.js. The targeting
 * setters are no-ops.
 */
package ads.request;

import android.location.Location;
import android.os.Message;

import com.galvidex.common.messaging.HandleException;

import ad.nativeparse.AdRequest2;
import ad.nativeparse.AdRequestResult;
import ad.types.AdFormat;
import misadex.support.OmidScriptInjector;
import app.misadex.log.AdLog;

public class OmidStaticRequest extends AdRequest2 {

    private final boolean verifyOmid;
    private final String encryptionKey;

    public OmidStaticRequest(final boolean verifyOmid, final AdFormat adConfig, final String encryptionKey) {
        // BANNER picks the banner sample, RECT the plain static sample, and any other format, full
        // screen included, the interstitial sample.
        super("https://raw.githubusercontent.com/acmedev/iab_om_sdk/main" +
                (adConfig == AdFormat.BANNER ? "/ad_samples/staticValidationBannerAd.txt" :
                        (adConfig == AdFormat.RECT ? "/ad_samples/staticValidationAd.txt" : "/ad_samples/staticValidationInterstitialAd.txt")));
        // The same format that chose the sample URL is also stored as the request's ad config.
        setAdConfig(adConfig);
        this.verifyOmid = verifyOmid;
        this.encryptionKey = encryptionKey;
        logStatic("RequestUrl: " + getUrl());
    }

    private void logStatic(final String message) {
        AdLog.debugLog(getLogLevel(), "[OMID][IabStaticAdRequest] " + message);
    }

    @Override
    public void setLocation(Location location) {
    }

    @Override
    public void setAdPosition(int position) {
    }

    @Override
    public void setAge(int age) {
    }

    @Override
    public void setKeywords(String keywords) {
    }

    @Override
    protected void deliverResponse(String content, Message msg) throws HandleException {
        content = OmidScriptInjector.injectServerName(content);
        content = OmidScriptInjector.injectVerificationScript(content, verifyOmid, encryptionKey);

        logStatic("Response content: " + content);

        // The MRAID flag is a plain substring test on the injected content, so any occurrence of
        // mraid.js sets it.
        msg.obj = new AdRequestResult(this, content, content.contains("mraid.js"));
    }
}
