/*
 * Implements HttpConnector by forwarding each call to its own OkHttpConnector, while all instances
 * share one client builder whose logger drops every message. A caller opens the request with
 * setCredentials, which also records the user name. It may then call loadReportHeaders to add
 * authentication headers for the opened URL and that user, set the body and timeouts, and run the
 * request with getConnection. The bytes passed to writeBody are also kept so that getBody can
 * return them.
 */
package http;

import com.galvidex.misadex.managers.AdManager;
import com.galvidex.pingerrestrequest.request.connectors.OKHttpClientBuilder;
import com.galvidex.pingerrestrequest.request.connectors.OkHttpConnector;
import com.galvidex.pingerrestrequest.util.JSONObjectHelper;

import app.metrics.Logger2;

import app.security.HeaderEntry;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class OkHttpConnectorWrapper implements HttpConnector {

    /**
     * Built once in the static initializer and shared by every wrapper, so all connectors use the
     * same builder setup.
     */
    private static final OKHttpClientBuilder clientBuilder;
    private final com.galvidex.pingerrestrequest.request.connectors.HttpConnector connector;

    private String userName;
    private String password;
    private byte[] body;

    // Logger that discards everything
    private static final Logger2 emptyLogger = new Logger2() {

        @Override
        public void log(Level level, kotlin.jvm.functions.Function0<String> message) {

        }

        @Override
        public void logMessage(kotlin.jvm.functions.Function0<String> message) {

        }

        @Override
        public void logException(Throwable throwable) {

        }

        @Override
        public void logWithException(Level level, kotlin.jvm.functions.Function0<String> message, Throwable throwable) {

        }
    };

    static {
        // The builder gets the discarding logger, so nothing is logged through it for these
        // requests.
        JSONObjectHelper jsonObjectHelper = new JSONObjectHelper();
        clientBuilder = new OKHttpClientBuilder(emptyLogger, jsonObjectHelper);
    }

    public OkHttpConnectorWrapper() {
        // Each wrapper gets its own connector, so headers, body and timeouts belong to one request
        // even though the builder is shared.
        connector = new OkHttpConnector(clientBuilder);
    }

    @Override
    public com.galvidex.pingerrestrequest.request.connectors.HttpConnector.ConnectorResponse getConnection() throws Exception {
        // Runs the request with the URL, headers, body and timeouts that were set on the connector
        // before this call.
        return connector.execute();
    }

    @Override
    public void setConnectTimeout(int timeout) {
        connector.setConnectTimeout(timeout);
    }

    @Override
    public Set<String> getHeaderNames() {
        return connector.getHeaderNames();
    }

    @Override
    public String[] getHeaderValues(String key) {
        return connector.getHeaderValues(key);
    }

    @Override
    public void disconnect() {
        connector.disconnect();
    }

    @Override
    public void setReadTimeout(int timeout) {
        connector.setReadTimeout(timeout);
    }

    @Override
    public void addHeader(String name, String value) {
        connector.addHeader(name, value);
    }

    @Override
    public void writeBody(byte[] body) throws IOException {
        this.body = body;
        connector.setRequestBody(body);
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return connector.getResponseHeaders();
    }

    @Override
    public void setCredentials(String reportUrl, String userName) throws Exception {
        this.userName = userName;
        this.password = reportUrl;

        // Opens the connector for this URL and user, and getUrl later reads the URL back from the
        // connector.
        connector.open(reportUrl, userName);
    }

    @Override
    public final void loadReportHeaders() throws Exception {
        // Call this after setCredentials, because the user name comes from this wrapper's field
        // and the URL from the opened connector. Each returned header goes through addHeader, so
        // it lands on the same connector.
        for (HeaderEntry headerEntry : AdManager.getConfig().getSecureManager().getAuthHeaders(this.getUrl(), this.getUserName(), 1, 0, null)) {
            addHeader(headerEntry.getName(), headerEntry.getValue());
        }
    }

    public byte[] getBody() {
        return this.body;
    }

    public String getPassword() {
        return this.password;
    }

    public URL getUrl() {
        return connector.getUrl();
    }

    public String getUserName() {
        return this.userName;
    }
}
