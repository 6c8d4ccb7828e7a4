/*
 * Fetches a fixed VAST XML sample for OM SDK validation. The body goes through the OMID
 * server-name and verification-script injection and is logged. The rest of response handling is
 * left to AdRequest2.deliverResponse.
 */
package ads.request;

import android.location.Location;
import android.os.Message;

import com.galvidex.common.messaging.HandleException;

import ad.nativeparse.AdRequest2;
import misadex.support.OmidScriptInjector;
import app.misadex.log.AdLog;

public class OmidVastRequest extends AdRequest2 {

    private final boolean verifyOmid;
    private final String encryptionKey;

    public OmidVastRequest(final boolean verifyOmid, final String encryptionKey) {
        super("https://raw.githubusercontent.com/acmedev/iab_om_sdk/main/ad_samples/vastValidationAd.xml");
        this.verifyOmid = verifyOmid;
        this.encryptionKey = encryptionKey;
        logVast("RequestUrl: " + getUrl());
    }

    private void logVast(final String message) {
        AdLog.debugLog(getLogLevel(), "[OMID][IabVastRequest] " + message);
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
        // verifyOmid and encryptionKey are passed through unchanged on every response.
        content = OmidScriptInjector.injectVerificationScript(content, verifyOmid, encryptionKey);

        logVast("Response content: " + content);

        // Unlike the native and static variants, the result object here is built by the base class
        // from the injected content.
        super.deliverResponse(content, msg);
    }
}
