/*
 * Runs one HTTP exchange through an HttpConnector and hands the response body to a subclass
 * parser. performRequest builds the URL from buildUrl plus the query parameters gathered by
 * addParam. It then opens the connector, lets prepareConnector add headers and a body, sets the
 * timeouts and executes. It records and checks the status code before parseStream reads the body.
 * Statuses other than 200 and 400 become typed exceptions, and handleError later adds the recorded
 * status and URL to the resulting NetworkError. Logging of the URL, headers and status stays off
 * unless a subclass overrides the shouldLog methods.
 */
package com.galvidex.pingerrestrequest.request;

import com.galvidex.pingerrestrequest.request.connectors.HttpConnector;
import com.galvidex.pingerrestrequest.request.exception.InternalServerException;
import com.galvidex.pingerrestrequest.request.exception.InvalidResponseException;
import com.galvidex.pingerrestrequest.request.exception.ParseException;
import com.galvidex.pingerrestrequest.request.exception.RequestTooLargeException;
import com.galvidex.pingerrestrequest.request.exception.TimeoutException;
import com.galvidex.pingerrestrequest.request.exception.UnknownContentException;
import com.galvidex.pingerrestrequest.request.secure.AuthorizationException;
import com.galvidex.pingerrestrequest.request.secure.ForbiddenException;
import com.galvidex.pingerrestrequest.util.state.StateChecker;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.stream.Collectors;

import app.background.BackgroundRestrictor2;
import app.device2.DeviceInformation;
import app.metrics.Logger2;
import app.network.config.NetworkConfig;
import app.network.error.NetworkError;
import app.rest.listener.RequestCallback;

public abstract class HttpRequest2 extends BaseRequest {

  /**
   * Left at 0 until a response arrives, so an error raised before execute reports 0.
   */
  protected int responseCode;
  private HttpConnector connector;
  /**
   * Despite the name, this holds query parameters, not HTTP headers. Each name maps to its values
   * in the order addParam received them.
   */
  private Map<String, List<String>> headers;
  protected NetworkConfig settings;

  public HttpRequest2(HttpConnector connector, NetworkConfig settings, ExecutorService exe, DeviceInformation device, Logger2 logger, RequestCallback requestCallback, BackgroundRestrictor2 backgroundRestrictor, StateChecker stateChecker) {
    super(exe, device, logger, requestCallback, backgroundRestrictor ,stateChecker);
    this.connector = connector;
    this.settings = settings;
    headers = new HashMap<>();
  }

  @Override
  protected void performRequest() throws Exception {

    // The state moves from 210 here to 220 only once the status check has passed.
    setState(210);

    String url = appendParams(buildUrl());

    if (shouldLogRequest()) {
      logger.log(Level.INFO, () -> urlMessage(url));
    }

    if (settings.isDebug()) {
      if (!url.startsWith("https")) {
        logger.log(Level.SEVERE, () -> insecureUrlMessage(url));
      }
    }

    // The connector must be opened before prepareConnector runs, because subclasses add headers
    // and a body to it and SecureJsonRequest reads its URL back.
    connector.open(url, getRequestMethod());
    prepareConnector(connector);
    connector.setConnectTimeout(getConnectTimeout());
    connector.setReadTimeout(getReadTimeout());

    if (shouldLogHeaders()) {
      logger.log(Level.INFO, () -> buildHeaderLog());
    }

    HttpConnector.ConnectorResponse response = connector.execute();

    if (shouldLogResponse()) {
      logger.log(Level.INFO, () -> responseCodeMessage(response));
    }

    // Check the http response code.
    responseCode = response.getResponseCode();

    // Checking before openStream means an error status throws without the body ever being read.
    checkResponseCode();

    InputStream stream = response.openStream();

    try {
      setState(220);
      parseStream(stream);
    } finally {
      // Runs even when parseStream throws, so the stream is always released.
      stream.close();
    }
  }

  public void checkResponseCode() throws InvalidResponseException, TimeoutException, InternalServerException, UnknownContentException, RequestTooLargeException, AuthorizationException, ForbiddenException {
    // Statuses 200 and 400 both fall through to parsing, so a 400 body still reaches the subclass
    // parser. Any status not listed, such as 404, becomes an InvalidResponseException carrying
    // that code.
    switch (responseCode) {
      case HttpURLConnection.HTTP_OK:
      case HttpURLConnection.HTTP_BAD_REQUEST:
        // Valid, no further action required.
        break;
      case 413:
        throw new RequestTooLargeException();
      case 500:
        throw new InternalServerException();
      case HttpURLConnection.HTTP_UNAUTHORIZED:
        throw new AuthorizationException();
      case 415:
        throw new UnknownContentException();
      case HttpURLConnection.HTTP_FORBIDDEN:
        throw new ForbiddenException();
      case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
        throw new TimeoutException();
      default:
        throw new InvalidResponseException(responseCode);
    }
  }

  protected String appendParams(String url) {
    String s = "";
    boolean start = true;
    Collection<String> names = getParamNames();
    if (! names.isEmpty()) {
      start = (! url.contains("?"));
      for (String name : names) {
        // Add prefix ? or &
        s += (start ? "?" : "&");
        start = false;
        s += String.join("&", getParamValues(name).stream().map(val -> encodeParam(name, val)).collect(Collectors.toList()));
      }
    }
    return url + s;
  }

  private static String encodeParam(String name, String value) {
    // Only the value is URL-encoded; the name is appended as given.
    return name + "=" + URLEncoder.encode(value);
  }

  protected int getConnectTimeout() {
    return HttpConnector.ConnectorDefaults.getConnectTimeout();
  }

  public Collection<String> getParamNames() {
    // Returns the map's live key set, not a copy.
    return headers.keySet();
  }

  public List<String> getParamValues(String name) {
    // Returns null for a name that was never added.
    return headers.get(name);
  }

  protected abstract String getRequestMethod();

  /**
   * The network settings the request was built with.
   */
  protected NetworkConfig getNetworkConfig() {
    return settings;
  }

  protected int getReadTimeout() {
    return HttpConnector.ConnectorDefaults.getReadTimeout();
  }

  protected abstract String buildUrl();

  protected abstract void parseStream(InputStream stream) throws ParseException;

  public boolean shouldLogHeaders() {
    return false;
  }

  public boolean shouldLogResponse() {
    return false;

  }

  public boolean shouldLogRequest() {
    return false;
  }

  protected void prepareConnector(HttpConnector connector) throws Exception {
    // Do nothing
  }

  public void addParam(String key, String value) {
    // The first value for a key creates its list; later values, duplicates included, are appended.
    headers.computeIfAbsent(key, HttpRequest2::newValueList).add(value);
  }

  private static List newValueList(String s) {
    return new ArrayList();
  }

  @Override
  protected NetworkError handleError(Throwable t) {
    // The superclass may return null, in which case nothing is added.
    NetworkError networkError = super.handleError(t);
    if (networkError != null) {
      networkError.setResponseCode(this.responseCode);
      // buildUrl is called again here, so the message shows the URL without its query parameters.
      networkError.setMessage("url: " + buildUrl() + " exception: " + t.getMessage());
    }
    return  networkError;
  }

  private String buildHeaderLog() {
    // Every header line repeats the request key, one line per header value.
    StringBuilder sb = new StringBuilder(getKey());
    sb.append(" Header: ").append("\n");
    for (String name : connector.getHeaderNames()) {
      for (String value : connector.getHeaderValues(name)) {
        sb.append(getKey());
        sb.append("\t");
        sb.append(name).append(":").append(value);
        sb.append("\n");
      }
    }
    return sb.toString();
  }

  private String urlMessage(String url) {
    return getKey() + " Url: " + url;
  }

  private static String insecureUrlMessage(String url) {
    return "Important: WS call is not using https!. Url: " + url;
  }

  private String responseCodeMessage(HttpConnector.ConnectorResponse response) {
    return getKey() + " Response Code: " + response.getResponseCode();
  }
}
