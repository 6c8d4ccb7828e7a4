/*
 * Base for HTTP requests, built on Request2. execute marks the request REQUESTING and opens the
 * connection, then marks it PROCESSING, hands the body stream to the subclass's handleStream and
 * closes it afterwards. open builds the URL from getBaseUrl plus the query parameters, lets
 * subclasses add headers and a body through writeRequest and configureConnection, applies the
 * timeouts, and checks the response code before returning the stream. Query parameters live in one
 * map guarded by the instance lock and shared by addParam, addParams and buildUrl. Cancelling sets
 * the shared state and disconnects the connector, and readFully also stops between reads once the
 * state changes.
 */
package net.rentarex;

import android.os.Message;
import android.text.TextUtils;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.pingerrestrequest.request.exception.InvalidResponseException;
import com.galvidex.common.net.requests.RequestCancelledException;

import misadex.support.ResponseCodeChecker;
import app.misadex.log.AdLog;
import app.misadex.log.LogFormatter;
import debug.Assertions;
import config.BuildConfig;
import http.HttpConnector;
import http.OkHttpConnectorWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class HttpRequest2 extends Request2 {
    private final Map<String, String[]> queryParams;
    private int responseCode;
    private int connectTimeout;
    private int readTimeout;
    private String tag;
    private final HttpConnector connector;

    {
        // Instance initializer that runs before any constructor body, so every request starts with
        // an empty parameter map, 15000 for both timeouts and its own connector.
        queryParams = new HashMap<>();
        connectTimeout = 15000;
        readTimeout = 15000;
        connector = createConnector();
    }

    private HttpConnector createConnector() {
        return new OkHttpConnectorWrapper();
    }

    protected Map<String, List<String>> getHeaders() {
        return connector.getResponseHeaders();
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    protected abstract String getBaseUrl();
    protected abstract String getMethod();

    protected abstract void handleStream(InputStream inputStream, Message msg) throws HandleException;

    /**
     * Returning a non-null name makes open also write all request headers as one verbose log entry
     * under that name.
     */
    protected String getHeaderName() {
        return null;
    }

    public Boolean isBaseUrlEmpty() {
        return TextUtils.isEmpty(getBaseUrl());
    }

    protected final void logRequest(String logMessage) {
        // For example, tag "ads" and hash code 0x1a2b give the prefix "[HttpRequest] [ads_1a2b] ",
        // and with no tag the prefix is "[HttpRequest] [1a2b] ".
        String prefix = "[HttpRequest] [" + (tag != null ? tag + "_" : "")
                + Integer.toHexString(hashCode()) + "] ";
        AdLog.debugLog(getLogLevel(), prefix + logMessage);
    }

    protected void configureConnection(HttpConnector connector) {
    }

    public void writeRequest(HttpConnector connector) throws Exception {
    }

    public synchronized void addParam(String key, String value) {
        // A null value is logged and stored as an empty string, so the key still appears in the
        // URL as "key=".
        if (value == null) {
            String msg = getClass().getSimpleName() +
                    " - Attempting to insert a null request parameter value with key: " + key;
            AdLog.errorLog(getLogLevel(), msg);
        }
        addParams(key, new String[] { value != null ? value : ""});
    }

    public synchronized void addParams(String key, String[] values) {
        if (values == null) {
            String msg = getClass().getSimpleName() +
                    " - Attempting to insert a null request parameter array of values with key: " + key;
            AdLog.errorLog(getLogLevel(), msg);
        }
        // An empty key is reported and dropped. Otherwise put replaces any values stored earlier
        // under the same key, and a null or empty array becomes a single empty value.
        if (!TextUtils.isEmpty(key)) {
            String[] valuesLocal = values;
            if (values == null || values.length == 0) {
                valuesLocal = new String[] {""};
            }
            queryParams.put(key, valuesLocal);
        } else {
            Assertions.report(BuildConfig.DEBUG, "Can't put query parameter with empty key");
        }
    }

    public byte[] readFully(InputStream inputStream, int bufferSize) throws IOException {
        byte[] data = new byte[bufferSize];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int bytesRead;
        // The cancel state is checked before each read, so a cancel ends the loop at the next
        // chunk and then throws RequestCancelledException.
        while (getState() != Request2.CANCELLING && (bytesRead = inputStream.read(data)) != -1) {
            outputStream.write(data, 0, bytesRead);
        }
        if (getState() == Request2.CANCELLING) {
            throw new RequestCancelledException();
        }
        return outputStream.toByteArray();
    }

    protected InputStream open() throws Exception {
        String url = getUrl();
        logRequest("__Starting Request___");
        logRequest("Request Url: " + url);

        // Order matters: writeRequest and configureConnection run after the connector is set up
        // for this URL and method, and the headers are logged only after both have added theirs.
        connector.setCredentials(url, getMethod());
        writeRequest(connector);
        configureConnection(connector);
        connector.setConnectTimeout(getConnectTimeout());
        connector.setReadTimeout(getReadTimeout());

        logRequest("Header: ");
        StringBuilder sb = new StringBuilder();
        for(String key : connector.getHeaderNames()) {
            for(String value : connector.getHeaderValues(key)) {
                logRequest("\t" + key + ":" + value);
                sb.append(LogFormatter.formatTag(key, value));
            }
        }

        String headerName = getHeaderName();
        if (headerName != null) {
            LogFormatter.verboseLogAreaWords(getLogLevel(), headerName,
                    LogFormatter.formatTag("AdRequest-Header", sb.toString()));
        }

        // Fake requests skip the network: after a 500 ms pause they report 200 and return whatever
        // createStream supplies.
        if (isFakeRequest()) {
            logRequest("Is fake request!");
            Thread.sleep(500);
            responseCode = 200;
            logRequest("Response Code: " + responseCode);
            return createStream();
        }

        com.galvidex.pingerrestrequest.request.connectors.HttpConnector.ConnectorResponse connectorResponse = connector.getConnection();

        responseCode = connectorResponse.getResponseCode();
        logRequest("Response Code: " + responseCode);
        // If the check throws InvalidResponseException, Request2.setErrorResult records arg1 -4
        // and puts this code in arg2.
        checkResponseCode(responseCode);
        return connectorResponse.openStream();
    }

    @Override
    public void cancel() {
        super.cancel();
        connector.disconnect();
    }

    @Override
    protected void execute(Message msg) throws Exception {
        // Each setState throws RequestCancelledException once the request is cancelled, so a
        // cancel stops the work before the connection opens or before the stream is handled.
        setState(Request2.REQUESTING);
        InputStream inputStream = open();
        try {
            setState(Request2.PROCESSING);
            handleStream(inputStream, msg);
        } finally {
            inputStream.close();
        }
    }

    public void checkResponseCode(int responseCodeLocal) throws InvalidResponseException {
        ResponseCodeChecker.check(responseCodeLocal);
    }

    public synchronized String buildUrl(String baseUrl) {
        // add query params
        StringBuilder sb = new StringBuilder();
        if (!queryParams.isEmpty()) {
            boolean initialSeparator = !baseUrl.contains("?");
            for (String name : getParamNames()) {
                String[] values = getParamValues(name);
                if (values != null) {
                    for (String value : values) {
                        if (initialSeparator) {
                            sb.append("?");
                            initialSeparator = false;
                        } else {
                            sb.append("&");
                        }
                        String encodedValue = URLEncoder.encode(value);
                        sb.append(name).append("=").append(encodedValue);
                    }
                }
            }
        }
        return baseUrl + sb;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public String getUrl() {
        // A null or empty base URL gives null instead of a URL holding only parameters.
        if (isBaseUrlEmpty()) {
            return null;
        }
        return buildUrl(getBaseUrl());
    }

    /**
     * Returns the map's live key view, not a copy.
     */
    public synchronized Collection<String> getParamNames() {
        return queryParams.keySet();
    }

    public synchronized String[] getParamValues(String key) {
        return queryParams.get(key);
    }

    public void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    public int getResponseCode2() {
        return responseCode;
    }

    protected final void setTag(String tag) {
        this.tag = tag;
    }

    public void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }
}
