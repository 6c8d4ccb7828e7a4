/*
 * Reports to the server which option of an A/B-tested feature was used. It posts the feature name,
 * option name, app version and device id as a JSON body, and reads nothing from the reply.
 */
package app.abtesting;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseUrlRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AbTestingTrackRequest extends BaseUrlRequest {

    private String featureName;

    private String optionName;

    private String appVersion;

    private String udid;

    public AbTestingTrackRequest(String featureName, String optionName, String appVersion,
                                 String udid) {
        // Passes id 1056 and the track path to BaseUrlRequest; the values are stored without null
        // checks and are read only when the body is built.
        super(1056, "/1.0/abTesting/track");
        this.featureName = featureName;
        this.optionName = optionName;
        this.appVersion = appVersion;
        this.udid = udid;
    }

    @Override
    protected JSONObject getJsonBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("featureName", featureName);
        body.put("optionName", optionName);
        body.put("appVersion", appVersion);
        body.put("udid", udid);

        return body;
    }

    public String getFeatureName() {
        return featureName;
    }

    public String getOptionName() {
        return optionName;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    /**
     * Left empty, so message.obj keeps whatever it already held and callers get no parsed result
     * from a successful post.
     */
    @Override
    protected void handleResponse(JSONObject jsonObject, Message message) throws JSONException, HandleException {

    }

    @Override
    protected int getAuthorisationLevel() {
        return 4;
    }

    @Override
    protected String getScheme() {
        return "https";
    }
}
