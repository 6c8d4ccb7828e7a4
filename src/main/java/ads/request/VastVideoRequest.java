/*
 * Smaato-based video request that asks for VAST version 4 and a video type. A self-closing empty
 * VAST element is treated as no fill. Any other body is passed on as raw VAST in an
 * AdRequestResult.
 */
package ads.request;

import android.os.Message;
import android.text.TextUtils;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.misadex.net.base.exceptions.HandleUnfilledException;

import java.util.regex.Pattern;

import ad.nativeparse.AdRequestResult;

public class VastVideoRequest extends SmaatoAdRequest {

    public VastVideoRequest(String publisherId, String adSpaceId, String bundleId, String prefix, boolean interstitial) {
        super(publisherId, adSpaceId, bundleId, prefix, interstitial);

        addParam("vastver", "4");
    }

    @Override
    protected String getDefaultType() {
        return "video";
    }

    @Override
    protected boolean handleMessageType(String type, String content, Message handler) throws HandleException {
        logInfo("Response = " + content);
        // The pattern must match the whole lowercased body. For example, <VAST version="4.0"/>
        // matches and is unfilled, while a body with child content or surrounding whitespace goes
        // on as a creative.
        Pattern pattern = Pattern.compile("^<vast version=\"\\d(.\\d)*\"/>$");
        if (pattern.matcher(content.toLowerCase()).matches()) {
            String message = getErrorMessage2();
            // Appends the base request's error message only when it is non-empty.
            errorMessage = "VAST Unfilled" + (TextUtils.isEmpty(message) ? "" : ", message : " + message);
            logError("handleResponse() error: " + errorMessage);
            throw new HandleUnfilledException(errorMessage);
        }
        handler.obj = buildVastCreative(content);
        return true;
    }

    private AdRequestResult buildVastCreative(String content) {
        logInfo("VAST Content = " + content);
        // The VAST text is stored unparsed; no MRAID flag is passed here.
        AdRequestResult ad = new AdRequestResult(this, content);
        return ad;
    }

    public void setVideoType(String type) {
        // Sent as the videotype query parameter.
        addParam("videotype", type);
    }
}
