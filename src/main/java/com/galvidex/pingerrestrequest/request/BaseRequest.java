package com.galvidex.pingerrestrequest.request;

import com.galvidex.pingerrestrequest.request.secure.AuthorizationException;
import com.galvidex.pingerrestrequest.util.state.StateChecker;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;

import app.background.BackgroundRestrictor2;
import app.device2.DeviceInformation;
import app.metrics.Logger2;
import app.network.error.ErrorListener;
import app.network.error.NetworkError;
import app.network.error.RequestError;
import app.rest.listener.RequestCallback;

/**
 * One request to the REST backend. execute() (or send()) queues it on its executor; run() performs
 * it on the calling thread. The outcome goes to the error listener: onError with the response
 * (a {@link RequestError} subclass, or a bare one when the request keeps no result) on success,
 * onNetworkError with the {@link NetworkError} on failure. The request callback is told either
 * way.
 *
 * <p>States: 100 created, 200 running, 210 connecting and 220 parsing (set by HttpRequest2), 300
 * completed, 400 failed.
 */
public abstract class BaseRequest implements Runnable, Comparable<BaseRequest> {

    public static final int STATE_CREATED = 100;
    public static final int STATE_RUNNING = 200;
    public static final int STATE_COMPLETED = 300;
    public static final int STATE_FAILED = 400;

    /** Error code for a failure to reach the server (no connection, timeout, I/O error). */
    public static final int ERROR_NETWORK = -2;
    /** Error code for a rejected authorization; SecureJsonRequest refreshes the auth on it. */
    public static final int ERROR_AUTHORIZATION = -8;
    /** Error code for any other failure. */
    public static final int ERROR_GENERAL = -1;

    private static final int DEFAULT_MAX_RETRIES = 2;
    private static final AtomicLong SEQUENCE = new AtomicLong();

    protected final ExecutorService exe;
    protected final DeviceInformation device;
    protected final Logger2 logger;
    protected final RequestCallback requestCallback;
    protected final BackgroundRestrictor2 backgroundRestrictor;
    protected final StateChecker stateChecker;

    protected ErrorListener errorListener;
    protected NetworkError networkError;
    /** The result of a successful request, set by the subclass while it handles the response. */
    protected RequestError response;

    private final long requestId = SEQUENCE.incrementAndGet();
    private volatile int state = STATE_CREATED;
    private int retryCount;
    private int retryState;
    private int priority;

    public BaseRequest(ExecutorService exe, DeviceInformation device, Logger2 logger, RequestCallback requestCallback, BackgroundRestrictor2 backgroundRestrictor, StateChecker stateChecker) {
        this.exe = exe;
        this.device = device;
        this.logger = logger;
        this.requestCallback = requestCallback;
        this.backgroundRestrictor = backgroundRestrictor;
        this.stateChecker = stateChecker;
    }

    /**
     * Sends the request to the server and reads its response; throws on any failure.
     */
    protected abstract void performRequest() throws Exception;

    public void setListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public ErrorListener getListener() {
        return errorListener;
    }

    /**
     * Sets the listener that receives the outcome (BatchRequest2 passes its own to its children).
     */
    public void configure(ErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * Queues the request on its executor.
     */
    public void send() {
        if (exe == null) {
            run();
        } else {
            exe.submit(this);
        }
    }

    public void execute() {
        send();
    }

    @Override
    public void run() {
        setState(STATE_RUNNING);
        Throwable failure;
        boolean retry;
        do {
            retry = false;
            retryState = 0;
            failure = null;
            networkError = null;
            try {
                performRequest();
            } catch (Throwable t) {
                failure = t;
                NetworkError error = handleError(t);
                networkError = error;
                if (error == null && retryState == Integer.MIN_VALUE) {
                    // handleError fixed the cause (for example refreshed the authorization):
                    // the request is sent again.
                    retry = true;
                } else if (error != null && isConfigRefreshing() && retryCount < getMaxRetries()) {
                    retry = true;
                } else if (error == null) {
                    networkError = new NetworkError(ERROR_GENERAL, String.valueOf(t.getMessage()));
                }
                if (retry) {
                    retryCount++;
                    final int attempt = retryCount;
                    logger.log(Level.INFO, () -> getKey() + " retrying, attempt " + attempt);
                }
            }
        } while (retry);

        if (networkError == null) {
            setState(STATE_COMPLETED);
            onRequestSuccess();
        } else {
            setState(STATE_FAILED);
            networkError.setRequest(this);
            onRequestError(networkError, failure);
        }
    }

    /**
     * Hands the response to the listener and the request callback.
     */
    protected void onRequestSuccess() {
        RequestError result = response != null ? response : new RequestError();
        result.setRequest(this);
        if (requestCallback != null) {
            requestCallback.onResponse(this);
        }
        if (errorListener != null) {
            errorListener.onError(result);
        }
    }

    /**
     * Hands the error to the listener and the request callback.
     */
    protected void onRequestError(NetworkError ne, Throwable throwable) {
        logger.log(Level.WARNING, () -> getKey() + " failed: " + ne);
        if (requestCallback != null) {
            requestCallback.onError(this);
        }
        if (errorListener != null) {
            errorListener.onNetworkError(ne);
        }
    }

    /**
     * Turns the failure into the error reported to the listener. Returning null with the retry
     * state set to Integer.MIN_VALUE sends the request again.
     */
    protected NetworkError handleError(Throwable t) {
        if (t instanceof AuthorizationException) {
            return new NetworkError(ERROR_AUTHORIZATION, String.valueOf(t.getMessage()));
        }
        if (t instanceof IOException) {
            return new NetworkError(ERROR_NETWORK, String.valueOf(t.getMessage()));
        }
        logger.logWithException(Level.SEVERE, () -> getKey() + " request error", t);
        return new NetworkError(ERROR_GENERAL, String.valueOf(t.getMessage()));
    }

    /**
     * Identifies the request in logs.
     */
    public String getKey() {
        return getClass().getSimpleName();
    }

    public long getRequestId() {
        return requestId;
    }

    public int getState() {
        return state;
    }

    protected void setState(int state) {
        this.state = state;
    }

    protected void setRetryState(int retryState) {
        this.retryState = retryState;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getMaxRetries() {
        return DEFAULT_MAX_RETRIES;
    }

    /**
     * True while the request waits for the configuration to be refreshed before it is retried.
     */
    public boolean isConfigRefreshing() {
        return false;
    }

    public NetworkError getNetworkError() {
        return networkError;
    }

    public RequestError getResponse() {
        return response;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Higher priority first, then the order in which the requests were created.
     */
    @Override
    public int compareTo(BaseRequest other) {
        if (priority != other.priority) {
            return Integer.compare(other.priority, priority);
        }
        return Long.compare(requestId, other.requestId);
    }
}
