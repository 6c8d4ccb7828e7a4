/*
 * Adds authorization headers to JSON requests and recovers from three server error codes.
 * addHeaders logs the auth level and copies in the headers that ConnectionManager builds from the
 * connector's URL, the "x-rest-method" value and that level. handleError reacts to -8 by
 * refreshing user auth under a lock shared by all instances, then allowing one retry per instance
 * after a successful refresh. It reacts to -13 by notifying the manager of quarantine, and to -16
 * by clearing the config cache and then either flagging a config refresh or reporting an auth
 * failure. Any other code returns the superclass's error unchanged.
 */
package com.galvidex.pingerrestrequest.request;

import com.galvidex.pingerrestrequest.request.connectors.HttpConnector;
import com.galvidex.pingerrestrequest.request.secure.AuthorizationException;
import com.galvidex.pingerrestrequest.request.secure.manager.AuthResult;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.pingerrestrequest.util.JSONObjectHelper;
import com.galvidex.pingerrestrequest.util.state.StateChecker;

import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

import app.background.BackgroundRestrictor2;
import app.device2.DeviceInformation;
import app.metrics.ErrorCallback;
import app.metrics.Logger2;
import app.network.config.NetworkAuthFailure;
import app.network.config.NetworkConfig;
import app.network.config.NetworkUserInfo;
import app.network.error.NetworkError;
import app.rest.listener.RequestCallback;
import app.security.HeaderEntry;
import auth.UserAuthRequest;

public abstract class SecureJsonRequest<T> extends JsonRequest<T> {

    private final NetworkUserInfo userAuth;
    private final NetworkAuthFailure callback;
    protected ConnectionManager authManager;
    /**
     * Passed to getAuthHeaders as is; null unless setAuthKey was called.
     */
    private String authKey;
    /**
     * Kept per instance, so each request gets at most one retry after a successful refresh.
     */
    private boolean authRetried;
    /**
     * Static, so refreshes are serialized across every SecureJsonRequest.
     */
    private static final ReentrantLock refreshLock = new ReentrantLock();
    /**
     * Set only in the -16 path and read through isConfigRefreshing.
     */
    private boolean configRefreshing = false;

    public SecureJsonRequest(ConnectionManager authManager,
                             NetworkUserInfo userAuth,
                             NetworkAuthFailure callback,
                             JSONObjectHelper jsonHelper,
                             ErrorCallback errorCallback,
                             HttpConnector connector,
                             NetworkConfig settings,
                             ExecutorService exe,
                             DeviceInformation device,
                             Logger2 logger,
                             RequestCallback requestCallback,
                             BackgroundRestrictor2 backgroundRestrictor,
                             StateChecker stateChecker) {

        super(jsonHelper, errorCallback,connector, settings, exe, device, logger, requestCallback, backgroundRestrictor,stateChecker);
        this.authManager = authManager;
        this.userAuth = userAuth;
        this.callback = callback;
    }

    @Override
    public boolean isConfigRefreshing() {
        return configRefreshing;
    }

    protected abstract int getAuthLevel();

    public boolean allowsConfigRefresh() {
        return false;
    }

    public boolean shouldLogAuthLevel() {
        return true;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    @Override
    protected void addHeaders(HttpConnector connector) throws Exception {
        if (shouldLogAuthLevel()) {
            String level;
            // Levels 1, 2 and 4 have names. Anything else, such as 6 from a combined batch or 0
            // from a ResourceRequest, is logged as a number.
            switch (getAuthLevel()) {
                case 1:
                    level = "none";
                    break;
                case 2:
                    level = "application";
                    break;
                case 4:
                    level = "user";
                    break;
                default:
                    level = "combined authorisation level: " + getAuthLevel();
            }

            logger.log(Level.INFO, () -> authLevelMessage(level));
        }

        URL url = connector.getUrl();
        // Relies on JsonRequest.prepareConnector having added this header before calling
        // addHeaders.
        String method = connector.getHeaderValues("x-rest-method")[0];
        // The fourth argument is one of two fixed values, chosen by allowsConfigRefresh.
        for (HeaderEntry e : authManager.getAuthHeaders(url, method, getAuthLevel(), allowsConfigRefresh() ? 11 : 72 ,authKey)) {
            connector.addHeader(e.getName(), e.getValue());
        }
    }

    @Override
    protected NetworkError handleError(Throwable t) {
        NetworkError networkError = super.handleError(t);
        if (networkError != null && networkError.getCode() == -8) {

            boolean isUserRequest = this instanceof UserAuthRequest;
            // A logged-out user, or a UserAuthRequest itself, gets no refresh attempt.
            if (!this.userAuth.isAuthenticated() || isUserRequest) {
                return networkError;
            }

            // Sampled before locking: true when no other thread held the lock at that moment, and
            // refreshAuth receives it as its second argument.
            boolean firstTry = !refreshLock.isLocked();

            refreshLock.lock();

            // Rechecked under the lock, since the user may have been logged out while this thread
            // waited. This early return unlocks by hand because it sits outside the try.
            if (!this.userAuth.isAuthenticated()) {
                refreshLock.unlock();
                return networkError;
            }

            try {
                AuthResult result = null;
                try {

                    if (this.userAuth.getUserName() == null) {
                        throw new AuthorizationException("User auth failed");
                    }

                    result = authManager.refreshAuth(this.userAuth.getUserName(), firstTry);

                    // A failed refresh only logs; the original error is then returned after the
                    // finally block.
                    if (!result.isSuccess()) {
                        logger.log(Level.INFO, () -> authRetryFailedMessage());
                    } else {
                        // A second -8 after this instance has already retried returns the error,
                        // so the refresh-and-retry cannot loop.
                        if (authRetried) {
                            logger.log(Level.INFO, () -> retryFailedMessage());
                            return networkError;
                        }

                        logger.log(Level.INFO, () -> retryFailedRequestMessage());
                        authRetried = true;
                        setRetryState(Integer.MIN_VALUE);
                        // After the retry is marked, null is returned in place of the error.
                        return null;
                    }
                } catch (Exception e) {
                    // When the failure came before refreshAuth returned, as with a null user name,
                    // the callback gets -1.
                    callback.onAuthFailure(result != null ? result.getErrorCode() : -1);
                    logger.logWithException(Level.SEVERE, () -> this.authErrorMessage(), e);
                    // Replace message with more context
                    networkError.setMessage("exception message: " + e.getMessage() + " | code: " + responseCode + " | url: " + buildUrl());
                    networkError.setResponseCode(responseCode);
                }
            } finally {
                refreshLock.unlock();
            }
        } else if (networkError != null && networkError.getCode() == -13) {
            // A UserAuthRequest never triggers the quarantine notice.
            if (!(this instanceof UserAuthRequest)) {
                authManager.onAppQuarantined();
            }

        } else if (networkError != null && networkError.getCode() == -16) {
            // The cache is cleared before any other -16 handling, whichever branch follows.
            settings.clearCache();
            try {
                if (allowsConfigRefresh()) {
                    logger.log(Level.INFO, () -> refreshConfigMessage());
                    // Example: with a retry count of 3 and a maximum of 2, the refresh is
                    // abandoned and -16 is reported. At a count of 2 or below, configRefreshing is
                    // set instead.
                    if (getRetryCount() > getMaxRetries()) {
                        // Retries are used up, give up on the refresh.
                        configRefreshing = false;
                        if (callback != null) {
                            callback.onAuthFailure(-16);
                        }
                    } else {
                        configRefreshing = true;
                    }

                } else {
                    if (callback != null) {
                        callback.onAuthFailure(-16);
                    }
                }
                networkError.setCode(-16);
            }   catch (Throwable t2) {
                // If anything in the -16 handling throws, both the callback and the error get -1
                // in place of -16.
                if (callback != null) {
                    callback.onAuthFailure(-1);
                }
                networkError.setCode(-1);
            }
        }
        return networkError;
    }

    private String authLevelMessage(String level) {
        return getKey() + " Authorisation Level: " + level;
    }

    private String retryFailedMessage() {
        return getKey() + " retrying failed: " + getClass().getSimpleName();
    }

    private String retryFailedRequestMessage() {
        return getKey() + " failed retrying request: " + getClass().getSimpleName();
    }

    private String authRetryFailedMessage() {
        return getKey() + " retrying failed: " + getClass().getSimpleName();
    }

    private String authErrorMessage() {
        return getKey() + " Auth error, notifying callback";
    }

    private String refreshConfigMessage() {
        return "SecureJsonRequest refreshing config: " + getClass().getSimpleName();
    }
}
