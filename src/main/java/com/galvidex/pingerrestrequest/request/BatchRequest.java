package com.galvidex.pingerrestrequest.request;

import com.galvidex.pingerrestrequest.bean.APIResponse;
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter;
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector;
import com.galvidex.pingerrestrequest.request.model.BatchItemResponse;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.pingerrestrequest.util.JSONObjectHelper;
import com.galvidex.pingerrestrequest.util.state.StateChecker;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

import app.background.BackgroundRestrictor2;
import app.device2.DeviceInformation;
import app.metrics.ErrorCallback;
import app.metrics.Logger2;
import app.network.ResponseParser;
import app.network.config.NetworkAuthFailure;
import app.network.config.NetworkConfig;
import app.network.config.NetworkUserInfo;
import app.network.error.NetworkError;

/**
 * Sends its child requests in one POST to /1.0/batch. The server answers with one item per child,
 * in the children's order: each item's body is parsed by its child and the child's listener gets
 * the child's own result or error, as if it had been sent alone.
 */
public class BatchRequest extends BatchRequest2<List<BatchItemResponse>> {

    public BatchRequest(ConnectionManager authManager, NetworkUserInfo userAuth, NetworkAuthFailure callback, JSONObjectHelper jsonHelper, ErrorCallback errorCallback, HttpConnector connector, NetworkConfig settings, ExecutorService exe, DeviceInformation device, Logger2 logger, app.rest.listener.RequestCallback requestCallback, BackgroundRestrictor2 backgroundRestrictor, StateChecker stateChecker) {
        super(authManager, userAuth, callback, jsonHelper, errorCallback, connector, settings, exe, device, logger, requestCallback, backgroundRestrictor, stateChecker);
    }

    /**
     * Replaces the children with the given requests, in their order.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setRequests(Collection<? extends ResourceRequest> rs) {
        requests.clear();
        addRequests((Collection<ResourceRequest>) rs);
    }

    @Override
    protected ResponseParser<List<BatchItemResponse>> getParser() {
        return new BatchResponseParser();
    }

    /**
     * Hands each item to the child at the same position. A child whose item is missing, or whose
     * item failed, gets a network error carrying the item's HTTP status.
     */
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void handleResult(List<BatchItemResponse> items) {
        for (int i = 0; i < requests.size(); i++) {
            ResourceRequest child = requests.get(i);
            BatchItemResponse item = i < items.size() ? items.get(i) : null;
            if (item == null) {
                child.onRequestError(new NetworkError(ERROR_GENERAL, "no batch response for " + child.getKey()), null);
                continue;
            }
            int code = item.getHttpResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_BAD_REQUEST) {
                NetworkError error = new NetworkError(ERROR_GENERAL, "batch item failed: " + child.getKey(), code);
                error.setRequest(child);
                child.onRequestError(error, null);
                continue;
            }
            try {
                child.parseResponse(item.getBody());
                child.onRequestSuccess();
            } catch (Exception e) {
                final String key = child.getKey();
                logger.log(Level.WARNING, () -> "batch item could not be handled: " + key);
                NetworkError error = child.handleError(e);
                if (error == null) {
                    error = new NetworkError(ERROR_GENERAL, String.valueOf(e.getMessage()));
                }
                error.setRequest(child);
                child.onRequestError(error, e);
            }
        }
    }

    /**
     * The batch answer: the usual envelope with the list of item responses as its result.
     */
    private static final class BatchResponseParser implements ResponseParser<List<BatchItemResponse>> {

        private final ApiResponseAdapter<List<BatchItemResponse>> adapter;

        BatchResponseParser() {
            Moshi moshi = new Moshi.Builder().add(new KotlinJsonAdapterFactory()).build();
            JsonAdapter<List<BatchItemResponse>> itemsAdapter =
                    moshi.adapter(Types.newParameterizedType(List.class, BatchItemResponse.class));
            adapter = new ApiResponseAdapter<>(itemsAdapter);
        }

        @Override
        public APIResponse<List<BatchItemResponse>> parse(String input) throws com.galvidex.pingerrestrequest.request.exception.ParseException {
            return adapter.fromJson(input);
        }
    }
}
