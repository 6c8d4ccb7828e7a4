/*
 * Error details for a leave-app report, written to JSON with only the fields that hold a value.
 */
package report;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {
    private String url;
    private Integer code;
    private String str;

    public void setErrorString(String str) {
        this.str = str;
    }

    /**
     * Null and empty values are left out, so with nothing set the result is {}, and LeaveAppInfo
     * skips that by checking its length.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        if (!TextUtils.isEmpty(url)) {
            json.put("url", url);
        }

        if (code != null) {
            json.put("code", code);
        }

        if (!TextUtils.isEmpty(str)) {
            json.put("str", str);
        }

        return json;
    }
}
