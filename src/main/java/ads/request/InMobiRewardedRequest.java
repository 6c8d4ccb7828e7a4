/*
 * InMobi video request: each impression gets a video object from buildVideo, whose ext holds a
 * rewarded flag.
 */
package ads.request;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdResponse;

public class InMobiRewardedRequest extends InMobiBaseRequest {

    public InMobiRewardedRequest(String siteId, AdResponse data, boolean interstitial) {
        super(siteId, data, interstitial);
    }

    @Override
    protected void addImpExtensions(JSONObject imp) throws JSONException {

        JSONObject video = buildVideo(imp);

        final JSONObject rewards = new JSONObject();
        // Written as 0 whatever interstitial flag was passed to the constructor.
        rewards.put("rewarded", 0);

        video.put("ext", rewards);
    }

}
