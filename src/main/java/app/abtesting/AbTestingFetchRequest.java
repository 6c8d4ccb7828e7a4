/*
 * Builds the request that asks the server which option of an A/B-tested feature this device should
 * use. It sends the feature name, the candidate option names, the app version and the device id as
 * a JSON body. The server's chosen option name is wrapped in an AbTestingOption and placed on the
 * reply message.
 */
package app.abtesting;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseUrlRequest;
import com.galvidex.common.net.requests.Request;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbTestingFetchRequest extends BaseUrlRequest {

    private String featureName;

    private List<String> optionNames;

    private String appVersion;

    private String udid;

    public AbTestingFetchRequest(String featureName, List<String> optionNames,
                                 String appVersion, String udid) {
        // Passes the id 1055 and the endpoint path to BaseUrlRequest; the four values are stored
        // as given, with no null checks.
        super(1055, "/1.0/abTesting");

        this.featureName = featureName;
        this.optionNames = optionNames;
        this.appVersion = appVersion;
        this.udid = udid;
    }

    @Override
    protected JSONObject getJsonBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("featureName", featureName);

        JSONArray names = new JSONArray();
        // A null optionNames list throws NullPointerException here; the array keeps the list's
        // order, and an empty list sends an empty array.
        for(String name : optionNames) {
            names.put(name);
        }
        body.put("optionNames", names);

        body.put("appVersion", appVersion);
        body.put("udid", udid);

        return body;
    }

    public String getFeatureName() {
        return featureName;
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected void handleResponse(JSONObject jsonObject, Message message) throws JSONException, HandleException {
        // optString, unlike getString, does not throw when optionName is absent, so a reply
        // without that key still yields an AbTestingOption.
        final String optionName = jsonObject.optString("optionName");
        message.obj = new AbTestingOption(optionName);
    }

    @Override
    protected int getAuthorisationLevel() {
        return 6;
    }

    @Override
    protected String getScheme() {
        return "https";
    }

    /**
     * As a non-static inner class, each instance holds a reference to the AbTestingFetchRequest
     * that created it, which is why handleResponse can construct it directly.
     */
    public class AbTestingOption extends Request.RequestHolder<AbTestingFetchRequest> {
        private String optionName;

        public AbTestingOption(String optionName) {
            this.optionName = optionName;
        }

        public String getOptionName() {
            return optionName;
        }
    }
}
