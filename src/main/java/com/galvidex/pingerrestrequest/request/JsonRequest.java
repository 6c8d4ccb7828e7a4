/*
 * Sends a JSON body over HTTP POST and turns the JSON reply into a typed result. prepareConnector
 * puts the logical method in an "x-rest-method" header, then adds Content-Type and any subclass
 * headers through addHeaders. It writes the buildPayload output as the body unless that output is
 * null or empty. parseStream reads the whole reply as text and passes it to the parser from
 * getParser. handleResponse routes the parsed APIResponse to handleResult, or to throwApiError
 * when neither a result nor a success value is present. Request errors go to the ErrorCallback
 * together with the resource, payload and parameters.
 */
package com.galvidex.pingerrestrequest.request;

import android.text.TextUtils;

import com.galvidex.pingerrestrequest.bean.APIResponse;
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector;
import com.galvidex.pingerrestrequest.request.exception.PBRequestException;
import com.galvidex.pingerrestrequest.request.exception.ParseException;
import com.galvidex.pingerrestrequest.util.JSONObjectHelper;
import com.galvidex.pingerrestrequest.util.state.StateChecker;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.device2.DeviceInformation;
import com.galvidex.utilities.StreamUtils2;
import app.metrics.ErrorCallback;
import app.metrics.Logger2;
import app.network.ResponseParser;
import app.network.config.NetworkConfig;
import app.network.error.NetworkError;
import app.rest.listener.RequestCallback;
import app.background.BackgroundRestrictor2;

public abstract class JsonRequest<T> extends HttpRequest2 {

  private JSONObjectHelper jsonHelper;
  private ErrorCallback errorCallback;

  public JsonRequest(JSONObjectHelper jsonHelper, ErrorCallback errorCallback, HttpConnector connector, NetworkConfig settings, ExecutorService exe, DeviceInformation device, Logger2 logger, RequestCallback requestCallback, BackgroundRestrictor2 backgroundRestrictor, StateChecker stateChecker) {
    super(connector, settings, exe, device, logger, requestCallback, backgroundRestrictor, stateChecker);
    this.errorCallback = errorCallback;
    this.jsonHelper = jsonHelper;
  }

  /**
   * Any exception while gathering context is swallowed. The report still goes out with whatever
   * fields were filled before the failure, and the rest stay empty strings.
   */
  private void reportError(Throwable t) {

    String resourceMethod = "";
    String payload = "";
    String parameters = "";

    try {
      if (this instanceof ResourceRequest) {
        resourceMethod = ((ResourceRequest)this).getResource() + " " + getMethod();
      }
      payload = toNonEmptyString(buildPayload());
      parameters = buildParameters().toString();
    } catch (Exception ignore) {

    }

    errorCallback.onError(this,
        t,
        resourceMethod,
        parameters,
        payload != null ? payload : "",
        true);
  }

  private String toNonEmptyString(JSONObject jo) {
    // Both null and {} map to null, so an empty payload sends no body and is reported as "".
    return jo == null || jo.length() == 0 ? null : jo.toString();
  }

  /**
   * Uses the same one-object-per-value shape as the batch's queryParams, wrapped under
   * "parameters".
   */
  private JSONObject buildParameters() throws JSONException {
    JSONObject payload = new JSONObject();
    JSONArray queryArray = new JSONArray();

    for (String name : getParamNames()) {
      for (String value : getParamValues(name)) {
        JSONObject o = new JSONObject();
        o.put(name,value);
        queryArray.put(o);
      }
    }

    payload.put("parameters", queryArray);
    return payload;
  }

  private void handleSuccess(APIResponse<T> r) throws JSONException, ParseException {
    // Success! Pass the result.
    if (r.getResult() != null) {
      handleResult(r.getResult());
    }
  }

  @Override
  protected void onRequestError(NetworkError ne, Throwable throwable) {
    // The superclass runs first, then the error is reported.
    super.onRequestError(ne, throwable);
    reportError(throwable);
  }

  @Override
  protected String getRequestMethod() {
    // The HTTP verb is always POST. The method the server should apply travels in the
    // "x-rest-method" header added by prepareConnector.
    return "POST";
  }

  @Override
  protected void parseStream(InputStream stream) throws ParseException {

    String content = null;

    try {
      byte[] buffer = StreamUtils2.readBytes(stream);
      // The bytes are decoded with the platform default charset.
      content = new String(buffer);
      parseResponse(content);
    } catch (final JSONException je) {
      // content is reassigned above, so the lambda cannot capture it; the final copy c can.
      final String c = "Content is: " + content;
      logger.log(Level.INFO, () -> identity(c));
      throw new ParseException(je);
    } catch (IOException e) {
      throw new ParseException(e);
    }
  }

  @Override
  public boolean shouldLogHeaders() {
    return true;
  }

  @Override
  public boolean shouldLogResponse() {
    return true;
  }

  @Override
  public boolean shouldLogRequest() {
    return true;
  }

  @Override
  public void prepareConnector(HttpConnector connector) throws Exception {

    // This header must be added before addHeaders runs, because SecureJsonRequest.addHeaders reads
    // it back from the connector.
    connector.addHeader("x-rest-method",getMethod());
    connector.addHeader("Content-Type", "application/json");
    addHeaders(connector);

    JSONObject json = buildPayload();

    if (json != null) {
      if (shouldLogPayload()) {
        JSONObject p = jsonHelper.obfuscate(json);
        if (p != null) {
          logger.log(Level.INFO, () -> payloadMessage(p));
        } else {
          logger.log(Level.SEVERE, () -> payloadErrorMessage());
        }
      }
    }

    String payload = toNonEmptyString(json);
    if (payload != null) {
      connector.setRequestBody(payload.getBytes());
    }
  }

  protected void addHeaders(HttpConnector connector) throws Exception {

  }

  protected abstract JSONObject buildPayload() throws JSONException;

  protected abstract ResponseParser<T> getParser();

  @Override
  protected NetworkError handleError(Throwable throwable) {
    NetworkError networkError = super.handleError(throwable);
    // A PBRequestException carries the NetworkError built by throwApiError, and that error
    // replaces the superclass's result.
    if (throwable instanceof PBRequestException) {
      networkError = ((PBRequestException) throwable).getNetworkError();
    }
    return networkError;
  }

  public boolean shouldLogPayload() {
    return !isSensitive();
  }

  /**
   * A sensitive request's payload (message text, for example) is kept out of the log.
   */
  public boolean isSensitive() {
    return false;
  }

  public boolean shouldReportErrors() {
    return true;
  }

  protected abstract String getMethod();

  protected void parseResponse(String content) throws JSONException, ParseException {
    ResponseParser<T> parser = getParser();
    APIResponse<T> response = parser.parse(content);
    handleResponse(response);
  }

  protected abstract void handleResult(T result) throws JSONException, ParseException;

  /**
   * The message starts as "general error", is replaced by a non-empty errMsg, and is replaced in
   * turn by a non-empty sysError; errMsg "x" with sysError "y" gives "y". The error is stored in
   * networkError before the exception is thrown.
   */
  protected void throwApiError(APIResponse<T> response) throws PBRequestException {
    int errNo = response.getErrNo() != -1 ? response.getErrNo() : -1;
    String err = "general error";

    if (!TextUtils.isEmpty(response.getErrMsg())) {
      err = response.getErrMsg();
    }

    if (!TextUtils.isEmpty(response.getSysError())) {
      err = response.getSysError();
    }

    networkError = new NetworkError(errNo, err, responseCode, response.getRetry(),response.getReason());
    throw new PBRequestException(networkError);
  }

  @Override
  public String toString() {
    String json = "<Unparseable>";

    try {
      // buildPayload runs twice here; if it throws, json stays "<Unparseable>".
      if (buildPayload() != null) {
        json = buildPayload().toString();
      } else {
        json = "<No Input>";
      }
    } catch (Exception ignore) {
    }

    return getMethod() + " " + buildUrl() + "\n\n" + json;
  }

  protected void handleResponse(APIResponse<T> r) throws JSONException, ParseException {

    // A non-null result wins. Otherwise a non-empty success string counts as success, and anything
    // else is an API error.
    if (r.getResult() != null) {
      handleResult(r.getResult());
    } else if (!TextUtils.isEmpty(r.getSuccess())) {
      handleSuccess(r);
    } else {
      throwApiError(r);
    }
  }

  private static String identity(String c) {
    return c;
  }

  private static String payloadErrorMessage() {
    return "Cannot obfuscated payload!";
  }

  private  String payloadMessage(JSONObject p) {
    return getKey() + " Payload: " + p.toString();
  }
}
