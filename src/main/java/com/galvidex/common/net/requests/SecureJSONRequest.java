/*
 * Adds signed authorization headers to JSON requests and handles authorization failures. authorize
 * asks the connection manager for headers built from the url, the x-rest-method header and the
 * subclass's authorisation level, then logs the request with its header values masked. handleError
 * first runs the base error mapping. On an authorization error it refreshes auth under a lock
 * shared by every instance and retries once. On a forbidden error it refreshes the remote config,
 * retries registration requests once and reports failures to NetworkAuthFailure.
 */
package com.galvidex.common.net.requests;

import android.os.Message;

import kotlin.Pair;
import app.network.config.NetworkAuthFailure;
import app.security.HeaderEntry;

import com.galvidex.base.util.AnalyticsLogger2;
import com.galvidex.common.app.state.domain.RefreshFirebaseConfigUseCase;
import com.galvidex.common.bean.FlavorProfile;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.user.repository.FlavorUserRepository;
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector;
import com.galvidex.pingerrestrequest.request.secure.AuthorizationException;
import com.galvidex.pingerrestrequest.request.secure.manager.AuthResult;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.util.helpers.AccountUtils;

import java.net.URL;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

import javax.inject.Inject;

/**
 * Adds the authorization headers needed to access
 * secure api services to a request.
 *
 */
public abstract class SecureJSONRequest extends JSONRequest {

	/**
	 * Static, so every secure request in the process shares one lock and auth refreshes run one at
	 * a time.
	 */
	private static final ReentrantLock authLock = new ReentrantLock();
	@Inject
	protected FlavorProfile profile;
	@Inject
	protected TFService tfService;
	@Inject
	FlavorUserRepository userRepository;
	@Inject
	AccountUtils accountUtils;
	@Inject
	RefreshFirebaseConfigUseCase refreshFirebaseConfigUseCase;
	@Inject
	AnalyticsLogger2 analytics;
	@Inject
	PingerLogger pingerLogger;
	@Inject
	NetworkAuthFailure networkAuthFailure;

	public SecureJSONRequest(int requestType) {
		super(requestType);

	}

	@Override
	protected void authorize(HttpConnector connector) throws Exception {
		URL url = connector.getUrl();
		// Only the first value is read, so the connector must already carry the x-rest-method
		// header when authorize is called.
		String method = connector.getHeaderValues("x-rest-method")[0];
		// Registration requests pass 11 and all others 72 as this argument.
		for (HeaderEntry entry : connectionManager.getAuthHeaders(url, method, getAuthorisationLevel(), isRegistrationRequest() ? 11 : 72, null)) {
			connector.addHeader(entry.getName(), entry.getValue());
		}
		logRequest(connector);

	}

	protected abstract int getAuthorisationLevel();

	@Override
	protected void handleError(Throwable th, Message released) {
		super.handleError(th, released);
		// -8 is the arg1 that Request.handleError sets for an AuthorizationException.
		if (MessageHelper.isError(released) && released.arg1 == -8) {

			// Make sure we are signed in, otherwise why retry?
			if (tfService.isSignedIn() && !isRetried()) {
				//reauthorize
				boolean wasUnlocked = !authLock.isLocked();
				// wasUnlocked was read before locking, so it tells refreshAuth whether the lock
				// was free when this thread arrived.
				authLock.lock();
				AuthResult auth = null;
				try {
					// Signed-in state is checked again once the lock is held
					if (!tfService.isSignedIn()) {
						return;
					}

					String pin = userRepository.getUser().getPin();
					if (pin == null) {
						throw new AuthorizationException("User auth failed, pin is null");
					} else {
						auth = connectionManager.refreshAuth(pin, wasUnlocked);
						if (!auth.isSuccess()) {
							throw new AuthorizationException("User auth failed");
						}
					}
				} catch (Exception e) {
					// The failure is reported with the auth result's error code, or -1 when there
					// is no result or it has no code.
					networkAuthFailure.onAuthFailure(auth != null && auth.getErrorCode() != null ? auth.getErrorCode() : -1);
					pingerLogger.logThrowable(Level.SEVERE, e);
				} finally {
					authLock.unlock();
				}
				// The retry runs outside the lock, so a retried request failing again does not
				// block on the lock it already released.
				if (auth != null && auth.isSuccess() && !isRetried()) {
					//	Retry the api request
					retry();
				} else {
					pingerLogger.logToUnifiedLogger(Level.INFO, "SecureJsonRequest" + "retrying failed: " + this.getClass().getSimpleName());
				}
			}
		} else if (MessageHelper.isError(released) && released.arg1 == -12) {
			// -12 is the arg1 set for a ForbiddenException; each one logs an analytics event and
			// refreshes the remote config before deciding on a retry.
			analytics.logEvent(AnalyticsLogger2.AnalyticType.TECHNICAL, "Firebase Remote Config",
					new Pair[]{new Pair<>("Reason: Forbidden error", "Reason: Forbidden error")},
					AnalyticsLogger2.LogFrequency.ALWAYS);
			refreshFirebaseConfigUseCase.invoke();
			try {
				if (isRegistrationRequest()) {
					// A registration request is retried only once; a second forbidden error
					// reports -16 instead.
					if (isRetried()) {
						pingerLogger.logInfo("SecureJsonRequest registration request was retried: " + getClass().getSimpleName());
						if (networkAuthFailure != null) {
							networkAuthFailure.onAuthFailure(-16);
						}
					} else {
						pingerLogger.logInfo("SecureJsonRequest retrying request: " + getClass().getSimpleName());
						retry();
					}
				} else {
					pingerLogger.logInfo("SecureJsonRequest request forbidden: " + getClass().getSimpleName());
					if (networkAuthFailure != null) {
						networkAuthFailure.onAuthFailure(-16);
					}
				}
			} catch (Throwable throwable) {
				// Any throwable from the retry or the logging is reported as -1 rather than passed
				// on.
				if (networkAuthFailure != null) {
					networkAuthFailure.onAuthFailure(-1);
				}
			}
		}
	}

	public boolean isRegistrationRequest() {
		return false;
	}

	/**
	 * Logs the request's post data and headers.
	 */
	public void logRequest(HttpConnector connection) {
		// Post parameters are appended as key:value with no separator between pairs.
		StringBuffer postData = new StringBuffer();
		for (String key : getPostParamNames()) {
			postData.append(key + ":" + getPostParam(key));
		}
		StringBuffer headers = new StringBuffer();
		for (String name : connection.getHeaderNames()) {
			headers.append(name + "[");
			// Header values carry authorization data, so only placeholders are logged
			String[] values = connection.getHeaderValues(name);
			for (int i = 0; i < values.length; i++) {
				headers.append("***;");
			}
			headers.append("]");
		}
		pingerLogger.logNetworkRequest(Level.INFO, MessageHelper.getWhatDescription(getRequestType()) + " Authorisation Level: " + getAuthorisationLevel(),
				"SecureJson.authorize()", getMethod(), getUrl(), Integer.toString(getRequestId()), headers.toString(), postData.toString());
	}
}
