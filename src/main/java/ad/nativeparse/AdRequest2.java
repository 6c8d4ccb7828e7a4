/*
 * Shared base for ad-network HTTP requests: subclasses supply age, location, keywords and
 * position, while this class fixes the method to GET, adds a User-Agent header, records the
 * outgoing body for the ad log buffer and turns the response stream into an AdRequestResult.
 * handleStream reads the whole body, strips HTML comments and trims it, then fails the request as
 * unfilled when it is empty or carries the unfilled marker; otherwise it stores the body and hands
 * it to deliverResponse, which subclasses may override. setAdNetwork and setAdConfig should run
 * before sending, because logging, the tag and the header name read those fields.
 */
package ad.nativeparse;

import android.location.Location;
import android.os.Message;
import android.text.TextUtils;

import ad.types.AdFormat;
import ad.types.AdNetworkType;
import app.misadex.log.AdLog;
import app.misadex.log.LogFormatter;
import com.galvidex.misadex.managers.AdLogBuffer;
import com.galvidex.misadex.managers.MisadexFeatureFlags;
import com.galvidex.common.messaging.HandleException;
import com.galvidex.misadex.net.base.exceptions.HandleUnfilledException;
import com.galvidex.pingerrestrequest.request.exception.InvalidResponseException;
import com.galvidex.misadex.store.MisaDexStore;
import debug.Assertions;
import config.BuildConfig;
import http.HttpConnector;
import http.OkHttpConnectorWrapper;
import net.rentarex.HttpRequest2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Base class for HTTP ad requests to an ad network.
 */
public abstract class AdRequest2 extends HttpRequest2 {

    /**
     * Set only by handleResponse2 and never reset; subclasses read it through isHandled.
     */
    private boolean handled;
    protected AdFormat adConfig;
    protected AdNetworkType adNetwork;
    protected String adUnitId;
    private final String url;
    /**
     * Starts empty, so getErrorMessage falls back to a network-based or default message until a
     * failure sets it.
     */
    protected String errorMessage = "";
    /**
     * Byte count of the raw response, taken before comment stripping and trimming.
     */
    private int contentLength;
    private String requestBody;
    private String responseBody;

    private float ecpm;
    private String currency;

    /**
     * The privacy parameter is added only when the subclass opts in through needsPrivacyParam and
     * the feature flag reports disabled. This runs inside the base constructor, so an override of
     * needsPrivacyParam runs before the subclass's field initializers have run.
     */
    public AdRequest2(final String u) {
        url = u;
        if(needsPrivacyParam() && MisadexFeatureFlags.isFeatureDisabled()) {
            addPrivacyParam();
        }
    }

    @Override
    protected String getBaseUrl() {
        return url;
    }

    @Override
    protected void handleStream(InputStream str, Message out) throws HandleException {
        final String loggingIdPrefix = "[HttpRequest] ";
        final String loggingId = "Response Body";

        try {
            // The whole body is read into memory before any checks, so the length and content
            // tests see the complete response.
            byte[] data = readFully(str, 1024);

            contentLength = data.length;

            // The non-greedy match with DOTALL removes each HTML comment on its own, including
            // multi-line ones; for example "a<!--x-->b<!--y-->c" becomes "abc" rather than losing
            // the text between the two comments.
            String responseString = new String(data).replaceAll("(?s)<!--.*?-->",
                    ""); /*remove any comments*/
            responseString = responseString.trim();

            logRequest("ResponseBody: " + responseString);

            AdLog.debugLogWithSplit(getLogLevel(),
                    loggingIdPrefix + loggingId + ": " + (isFakeRequest() ? "[FAKE_AD_RESPONSE] " : "") + responseString);

            // Checked after stripping and trimming, so a body made only of comments and whitespace
            // also counts as unfilled.
            if(TextUtils.isEmpty(responseString)) {
                AdLog.debugLog(
                        getLogLevel(), loggingIdPrefix + loggingId + " is empty - failing ad");
                // getErrorMessage is read before the assignment, so an earlier message or the
                // network fallback becomes the prefix, e.g. "Request to <network type> ad network
                // failed - Content empty".
                errorMessage = getErrorMessage() + " - Content empty";
                throw new HandleUnfilledException(errorMessage);
            }

            // The marker is matched anywhere in the text, so a response that otherwise looks
            // filled is still failed if it embeds it.
            if(responseString.contains("pinger_unfilled_ad")) {
                AdLog.debugLog(
                        getLogLevel(), loggingIdPrefix + loggingId + " contains " + "pinger_unfilled_ad" + " - failing ad");
                errorMessage = getErrorMessage() + " - Content contains unfilled tag";
                throw new HandleUnfilledException(errorMessage);
            }
            // Stored only for responses that passed both unfilled checks; a failed response leaves
            // the previous value in place.
            responseBody = responseString;

            deliverResponse(responseString, out);
        } catch (final IOException e) {
            // Read failures are rethrown as HandleException, and the same text is kept in
            // errorMessage so getErrorMessage returns it afterwards.
            errorMessage = "AdRequest handleData() Exception: " + e.toString();
            throw new HandleException(errorMessage);
        }
    }

    /**
     * Subclasses return true to get the us_privacy parameter added at construction.
     */
    protected boolean needsPrivacyParam() {
        return false;
    }

    @Override
    protected void configureConnection(HttpConnector conn) {

        // Only the OkHttp wrapper exposes the body, so with other connectors no request body is
        // recorded and nothing is logged.
        if (conn instanceof OkHttpConnectorWrapper) {
            OkHttpConnectorWrapper connW = (OkHttpConnectorWrapper) conn;

            try {
                // Any failure reading or decoding the body leaves requestBody null, which also
                // suppresses the RequestBody log line below.
                requestBody = new String(connW.getBody(), StandardCharsets.UTF_8);
            } catch (Exception e) {
                requestBody = null;
            }

            if (AdLogBuffer.isEnabled()) {
                // adNetwork is dereferenced without a null check here, so setAdNetwork must have
                // run whenever the log buffer is enabled.
                String logPrefix = "[AdRequest " + "adNetwork=" + adNetwork.getType() + " ]";
                String url = "Url=" + connW.getUrl();
                AdLogBuffer.addLogEntry(adConfig, logPrefix + url);
                if (requestBody != null) {
                    String requestBody = "RequestBody=" + this.requestBody;
                    AdLogBuffer.addLogEntry(adConfig, logPrefix + requestBody);
                }
            }
        }
    }

    @Override
    public void writeRequest(HttpConnector outc) throws Exception {
        // The parent writes the request first; the User-Agent header is then added from the
        // store's current value.
        super.writeRequest(outc);

        final String userAgent = MisaDexStore.getInstance().getUserAgent();
        Assertions.assertTrue(BuildConfig.DEBUG && userAgent != null, "User Agent is null");
        outc.addHeader("User-Agent", userAgent);
    }

    protected final boolean isHandled() {
        return handled;
    }

    public String getRequestTag() {
        return null;
    }

    public float getBidFloor() {
        return 0.0f;
    }

    /**
     * The default is NaN, and every comparison against NaN is false, so callers must test it with
     * Float.isNaN.
     */
    public float getMaxPrice() {
        return Float.NaN;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Precedence: a non-empty stored message, then a message naming the network type, then a fixed
     * default.
     */
    public String getErrorMessage() {
        if(!TextUtils.isEmpty(errorMessage)) {
            return errorMessage;
        }

        if(adNetwork != null) {
            return "Request to " + adNetwork.getType() + " ad network failed";
        }

        return "Default Error Message";
    }

    public float getEcpm() {
        return ecpm;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public String getResponseBody() {
        return responseBody;
    }

    /**
     * Default delivery wraps the raw string in an AdRequestResult with the fake flag false;
     * subclasses may override it to parse the text first.
     */
    protected void deliverResponse(String responseString, Message out)
            throws HandleException {
        out.obj = new AdRequestResult(this, responseString);
    }

    /**
     * Lets a response obtained elsewhere bypass the stream path: it marks the request handled and
     * delivers directly, with no empty or unfilled test, and always returns true.
     */
    public boolean handleResponse2(final String responseString,
                                   final Message out) throws HandleException {
        handled = true;

        deliverResponse(responseString, out);
        return true;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    @Override
    public void cancel() {
        super.cancel();
        AdLog.debugLogByAdType(adConfig, "Cancelling ad request");
    }

    public void setAdNetwork(AdNetworkType adNetworkType) {
        adNetwork = adNetworkType;
        // A null network clears the field but leaves any earlier tag in place.
        if(adNetworkType != null) {
            setTag(adNetworkType.getType());
        }
    }

    public void setAdConfig(AdFormat config) {
        adConfig = config;
    }

    public abstract void setAdPosition(int position);

    @Override
    protected InputStream createStream() throws Exception {
        // The request body stream carries the store's current privacy string.
        String privacyString = MisaDexStore.getInstance().getPrivacyString();
        return new ByteArrayInputStream(privacyString.getBytes());
    }

    protected void addPrivacyParam() {
        addParam("us_privacy", "1YY-");
    }

    @Override
    public AdLog.LogArea getLogLevel() {
        // The log area follows the ad format, so setAdConfig decides where this request's logs go.
        return AdLog.toLogArea(adConfig);
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEcpm(float price) {
        this.ecpm = price;
    }

    @Override
    protected void setErrorResult(Throwable ex, Message out) {
        super.setErrorResult(ex, out);
        // Overwrites whatever the parent put in out.obj, so receivers get the raw Throwable and
        // can tell it apart from an AdRequestResult.
        out.obj = ex;
    }

    public abstract void setAge(int age);

    public abstract void setLocation(Location location);

    @Override
    protected boolean isFakeRequest() {
        return MisaDexStore.getInstance().isFakeRequestEnabled();
    }

    public void setTimeout(long microseconds) {
        // Zero or negative values are ignored and the previous timeouts stay; otherwise the same
        // value is applied to both connect and read.
        if(microseconds > 0) {
            int intMicroseconds = (int) microseconds;
            setConnectTimeout(intMicroseconds);
            setReadTimeout(intMicroseconds);
        }
    }

    public abstract void setKeywords(String topics);

    @Override
    public void checkResponseCode(int res) throws InvalidResponseException {
        super.checkResponseCode(res);

        // 400 is rejected here in addition to whatever the parent already rejects.
        if (res == 400) {
            throw new InvalidResponseException(res);
        }
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected String getHeaderName() {
        if (adNetwork != null) {
            return LogFormatter.adNetworkTag(adNetwork.getType());
        } else {
            // Without a network, an error is logged against the ad format and null is returned as
            // the header name.
            AdLog.errorLogByAdType(adConfig, "AdNetwork not set for " + this.getClass().getSimpleName() + ".");
            return null;
        }
    }
}
