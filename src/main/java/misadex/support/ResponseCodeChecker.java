package misadex.support;

import android.content.Context;
import android.webkit.WebSettings;

import com.galvidex.pingerrestrequest.request.exception.InvalidResponseException;

import java.net.HttpURLConnection;

/**
 * HTTP helpers of the ad requests: which response codes carry a body to read, and the user agent
 * that ad requests identify themselves with.
 */
public final class ResponseCodeChecker {

    private ResponseCodeChecker() {
    }

    /**
     * A success code, or 400 whose body tells the error, lets the response be read; any other code
     * throws.
     */
    public static void check(int responseCode) throws InvalidResponseException {
        boolean success = responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE;
        if (!success && responseCode != HttpURLConnection.HTTP_BAD_REQUEST) {
            throw new InvalidResponseException(responseCode);
        }
    }

    /**
     * The user agent of the device's web views.
     */
    public static String loadUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }
}
