/*
 * Defines the calls a client uses for one HTTP request: open it with a URL and user name, set
 * timeouts, headers and body, execute it, then read the response headers and disconnect.
 */
package http;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface HttpConnector {
    com.galvidex.pingerrestrequest.request.connectors.HttpConnector.ConnectorResponse getConnection() throws Exception;

    void setConnectTimeout(int timeout);

    Set<String> getHeaderNames();

    String[] getHeaderValues(String name);

    void disconnect();

    void setReadTimeout(int timeout);

    void addHeader(String name, String value);

    void writeBody(byte[] body) throws IOException;

    Map<String, List<String>> getResponseHeaders();

    void setCredentials(String reportUrl, String userName) throws Exception;

    void loadReportHeaders() throws Exception;
}
