/*
 * Small org.json helpers for building one-key objects, making random UUID strings, and reading
 * strings or string arrays while rejecting empty values.
 */
package misadex.support;

import android.text.TextUtils;

import com.galvidex.common.messaging.HandleException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject createJsonObject(String key, Object value) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(key, value);
        return json;
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static String getNonEmptyString(JSONObject json, String key) throws  JSONException, HandleException {
        // getString throws JSONException when the key is absent; a present but empty value throws
        // HandleException naming the key.
        String val = json.getString(key);
        if (TextUtils.isEmpty(val))
            throw new HandleException(key + " is empty");
        return val;
    }

    public static List<String> toStringList(JSONArray arr) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            // Elements are coerced to strings, and absent or empty ones are dropped; for example,
            // ["a", "", 3] becomes ["a", "3"].
            String val = arr.optString(i, null);
            if (!TextUtils.isEmpty(val))
                result.add(val);
        }
        return result;
    }

    public static List<String> toNullableStringList(JSONArray arr) throws JSONException {
        // A null array yields a new empty list instead of throwing.
        return arr != null ? toStringList(arr) : new ArrayList<>();
    }
}
