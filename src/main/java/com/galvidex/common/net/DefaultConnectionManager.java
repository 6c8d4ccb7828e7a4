/*
 * Registers the device, authenticates the user and signs outgoing connectors with OAuth-style
 * Authorization headers. registerSimple and authenticate each build a request, then either run it
 * in the caller's thread or submit it. onRequestCompleted is registered for both message codes; it
 * records the results, advances the state and wakes threads waiting on the matching lock.
 * authorize reads the state to choose a signing level, running registration and authentication
 * synchronously first when user level is needed but missing.
 */
package com.galvidex.common.net;

import android.os.Message;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.app.PingerService;
import com.galvidex.common.beans.Profile;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.Messages;
import com.galvidex.common.messaging.RequestListener;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.net.requests.RegisterSimpleRequest;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.net.requests.UserAuth;
import com.galvidex.common.net.requests.connectors.Connector;
import com.galvidex.common.store.Settings;
import com.galvidex.common.util.Encoder;
import com.galvidex.common.util.Header;
import com.galvidex.common.util.OAuth;
import com.galvidex.common.util.StateHelper;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

/**
 * 
 * Encapsulation of registration/authentication logic
 *
 */
public class DefaultConnectionManager extends ConnectionManager implements RequestListener {
	
	/**
	 * Separate monitors guard the two flows, so registration never blocks authentication; each
	 * monitor is also the object that waiting callers block on.
	 */
	private final Object lockRS = new Object();
	private final Object lockUA = new Object();
	
	/**
	 * The outstanding request, or null. onRequestCompleted clears it whatever the outcome.
	 */
	private RegisterSimpleRequest reqRS;
	private UserAuth reqUA;
	/**
	 * Token from the last successful authentication. It is held only in memory and forms the
	 * second half of the user-level signing secret.
	 */
	private String userToken;
	
	private RequestService requestService;
	private String consumerKey;
	private String consumerSecret;
	private String host;
	private String version;

	public DefaultConnectionManager(String consumerKey, String consumerSecret, String host, String version) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.host = host;
		this.version = version;
		requestService = RequestService.getDefault();
		
		loadState();
				
		// add it to listen for the registration and authentication messages 
		getService().addListener(Messages.WHAT_REGISTER_SIMPLE, this, Integer.MIN_VALUE);
		getService().addListener(Messages.WHAT_USER_AUTH, this, Integer.MIN_VALUE);
	}
	
	/**
	 * A persisted authenticated state is demoted to registered, because userToken is not restored
	 * here; a user-level call after a restart therefore authenticates again.
	 */
	protected void loadState() {
		this.state = Settings.getInstance().getCMState();
		switch (state) {
			case ConnectionManager.STATE_AUTHENTICATED:
				state = ConnectionManager.STATE_REGISTERED;
				break;
			default: // and ConnectionManager.STATE_REGISTERED, etc.
				break;
		}
	}
	
	/**
	 * 
	 * Getters
	 * 
	 */
	public String getHost() {
		StateHelper.checkHasState(state, 1);
		
		return host;
	}
	
	public void setHost(String host) {
		this.host = host;
	}
	
	public String getVersion() {
		StateHelper.checkHasState(state, 1);

		return version;
	}

	public String getUserToken() {
		StateHelper.checkHasState(state, ConnectionManager.STATE_AUTHENTICATED);

		return userToken;
	}

	/**
	 * Registration and authentication methods
	 *  @throws Exception 
	 */
	public void registerSimple(String pin, boolean requireNewAccount, boolean force, boolean synchronous) throws Exception {
		PingerLogger.getInstance().log(Level.INFO, "registerSimple(" + requireNewAccount + ", " + force + ", " + synchronous + ")" );
		synchronized (lockRS) {
			PingerLogger.getInstance().log(Level.INFO, "registerSimple - entered synch block; reqRS is " + reqRS );

			StateHelper.checkHasState(state, 1);
			
			// Forcing drops the state to 1, so the registered check below fails and a new
			// registration is made.
			if (force)
				setState(1);
			
			if (!StateHelper.hasState(state, ConnectionManager.STATE_REGISTERED)) {
				// An absent or finished request is rebuilt from the stored settings. A running one
				// is never duplicated: a synchronous caller instead waits on lockRS, which
				// releases the monitor until onRequestCompleted calls notifyAll.
				if (reqRS == null || !reqRS.inProgress()){
					// the request is *not* in progress and must be made 
					String installationId = Settings.getInstance().getInstallationId();
					String udid = Settings.getInstance().getDeviceId();
					String device = Settings.getInstance().getDeviceName();
					reqRS = new RegisterSimpleRequest(pin, installationId, udid, device);
					if (requireNewAccount)
						reqRS.requireNewAccount();
					if (synchronous) {
						reqRS.setRequestListener(this);
						// Only an error message whose obj is an Exception is rethrown; any other
						// error returns normally.
						Message msg = reqRS.call();
						if (Messages.isError(msg)) {
							if (msg.obj instanceof Exception) {
								throw ((Exception)msg.obj);
							}
						}
					} else {
						reqRS.submit();
					}
				} else if (synchronous){
					// wait for reqRS to complete
					lockRS.wait();
				}
			}
		}
	}

	/**
	 * Mirrors registerSimple under lockUA. Forcing drops the state to registered, and a missing or
	 * finished UserAuth is rebuilt from the profile and settings.
	 */
	public void authenticate(String pin, boolean force, boolean synchronous) throws Exception {
		PingerLogger.getInstance().log(Level.INFO, "authenticate(" + force + ", " + synchronous + ")" );

		synchronized (lockUA) {
			PingerLogger.getInstance().log(Level.INFO, "authenticate - entered synch block; reqUA is " + reqUA );

			StateHelper.checkHasState(state, ConnectionManager.STATE_REGISTERED);
			
			if (force)
				setState(ConnectionManager.STATE_REGISTERED);

			if (!StateHelper.hasState(state, ConnectionManager.STATE_AUTHENTICATED)) {
				if (reqUA == null || !reqUA.inProgress()) {
					// the request is *not* in progress and must be made 
					String userId = PingerService.getInstance().getProfile().getUserId();
					String udid = Settings.getInstance().getDeviceId();
					String clientId = Settings.getInstance().getClientId();
					String installationId = Settings.getInstance().getInstallationId();
					String os = Settings.getInstance().getOSVersion();
					String device = Settings.getInstance().getDeviceName();
					String appVersion = PingerApplication.getInstance().getVersionName();
					reqUA = new UserAuth(userId, pin, udid, clientId, installationId, os, device, appVersion);
					if (synchronous) {
						reqUA.setRequestListener(this);
						Message msg = reqUA.call();
						if (Messages.isError(msg)) {
							if (msg.obj instanceof Exception) {
								throw ((Exception)msg.obj);
							}
						}
					} else
						reqUA.submit();
				} else if (synchronous) {
					// wait for reqUA to complete
					lockUA.wait();
				}
			}
		}
	}
	
	/**
	 * Reduces the caller's mask to one level based on the state, then signs the connector. For
	 * example, mask 0x6 gives application level (0x2) while registered, but user level (0x4) once
	 * authenticated.
	 */
	public void authorize(Connector aConnector, int theAuthorizationLevel) throws Exception {
		String key;
		String secret;
		
		switch (state) {
			case 1:
			case ConnectionManager.STATE_REGISTERED:
				if ((theAuthorizationLevel & ConnectionManager.AUTHORIZATION_LEVEL_APPLICATION) != 0)
					theAuthorizationLevel = ConnectionManager.AUTHORIZATION_LEVEL_APPLICATION;
				else if ((theAuthorizationLevel & ConnectionManager.AUTHORIZATION_LEVEL_NONE) != 0)
					theAuthorizationLevel = ConnectionManager.AUTHORIZATION_LEVEL_NONE;
				else {
					// A user-level request before authentication runs registration with a new
					// account and then authentication, both synchronously, using the stored pin or
					// a freshly generated one. The level stays 0x4, so user signing follows.
					String pin = PingerService.getInstance().getProfile().getPin();
					if (pin == null)
						pin = PingerService.getInstance().generatePin();
					registerSimple(pin, true, false, true);
					authenticate(pin, false, true);
					StateHelper.checkHasState(state, ConnectionManager.STATE_AUTHENTICATED);
				}
				break;
			case ConnectionManager.STATE_AUTHENTICATED:
				if ((theAuthorizationLevel & ConnectionManager.AUTHORIZATION_LEVEL_USER) != 0)
					theAuthorizationLevel = ConnectionManager.AUTHORIZATION_LEVEL_USER;
				else if ((theAuthorizationLevel & ConnectionManager.AUTHORIZATION_LEVEL_APPLICATION) != 0)
					theAuthorizationLevel = ConnectionManager.AUTHORIZATION_LEVEL_APPLICATION;
				else if ((theAuthorizationLevel & ConnectionManager.AUTHORIZATION_LEVEL_NONE) != 0)
					theAuthorizationLevel = ConnectionManager.AUTHORIZATION_LEVEL_NONE;
				break;
			default:
				StateHelper.checkHasState(state, 1);
				break;
		}

		// A level that is not one of the three single flags, such as a mask of 0, reaches the
		// default branch and throws.
		switch (theAuthorizationLevel) {
			case ConnectionManager.AUTHORIZATION_LEVEL_USER:
				// The user key joins user id and client id with ';'. With consumer secret s and
				// token t, the user secret is "s&t" and the application secret is "s&".
				key = PingerService.getInstance().getProfile().getUserId() + ";" + Settings.getInstance().getClientId();
				secret = consumerSecret + "&" + userToken;
				break;
			case ConnectionManager.AUTHORIZATION_LEVEL_APPLICATION:
				key = this.consumerKey;
				secret = consumerSecret + "&";
				break;
			case ConnectionManager.AUTHORIZATION_LEVEL_NONE:
				return;
			default:
				throw new IllegalArgumentException("Invalid authorization level: " + theAuthorizationLevel);
		}
		
		
		key = Encoder.encodeUTF8(key);
		URL anUrl = aConnector.getURL();
		// The first x-rest-method header value serves as the HTTP method in the base string, so
		// the connector must already carry that header.
		String aMethod = aConnector.getHeaders("x-rest-method")[0];
	
		String realm = anUrl.getProtocol() + "://" + anUrl.getHost();
		String base = realm + anUrl.getPath();
		// Seconds, not milliseconds: 12345678 ms becomes 12345.
		long timestamp = new Date().getTime() / 1000;
		String nonce = OAuth.generateNonce();
		
		List<Header> theHeaders = new ArrayList<Header>();
		theHeaders.add(new Header("oauth_consumer_key", key));
		theHeaders.add(new Header("oauth_signature_method", "HMAC-SHA1"));
		theHeaders.add(new Header("oauth_timestamp", "" + timestamp));
		theHeaders.add(new Header("oauth_nonce", nonce));
		
		String sigBaseString = "";
		sigBaseString += aMethod;
		sigBaseString += "&" + base;
		sigBaseString += "&" + OAuth.concatenateHeaders(theHeaders, "&", "", false);
		
        String sigString = OAuth.generateSignature("HmacSHA1", secret, sigBaseString);
		sigString = Encoder.encodeUTF8(sigString);
		
		// The realm is put first and the signature last only after signing, so neither is part of
		// the signed base string.
		theHeaders.add(0, new Header("OAuth realm", realm));
		theHeaders.add(new Header("oauth_signature", sigString));
		
		String sig = OAuth.concatenateHeaders(theHeaders, ", ", "\"", false);
		aConnector.addHeader("Authorization", sig);
	}
	
	/**
	 * RequestListeners 
	 */

	@Override
	public void onRequestCompleted(Request req, Message msg) {
		PingerLogger.getInstance().log(msg);
		
		// Each code is handled under the lock its requester holds, so a waiting caller resumes
		// only after the fields and state are updated.
		switch (msg.what) {
			case Messages.WHAT_REGISTER_SIMPLE: 
				synchronized (lockRS) {
					// On success, the returned user id and the pin that was sent are saved to the
					// profile before the state becomes registered.
					if (!Messages.isError(msg)) {
						RegisterSimpleRequest.Response aResponse = (RegisterSimpleRequest.Response)msg.obj;
						RegisterSimpleRequest aRequest = (RegisterSimpleRequest) req;
						
						Profile aProfile = PingerService.getInstance().getProfile();
						aProfile.setUserId(aResponse.getUserId(), false);
						aProfile.setPin(aRequest.getPin());
						PingerService.getInstance().saveProfile();
						
						setState(ConnectionManager.STATE_REGISTERED);
					}
					
					// The request is cleared and waiters notified even on error, so they wake and
					// the next call builds a fresh request.
					reqRS = null;
					lockRS.notifyAll();
				}
				break;
			case Messages.WHAT_USER_AUTH: 
				synchronized (lockUA) {
					if (!Messages.isError(msg)) {
						UserAuth.Response aResponse = (UserAuth.Response) msg.obj;
						userToken = aResponse.getToken();
						
						setState(ConnectionManager.STATE_AUTHENTICATED);
					}

					reqUA = null;
					lockUA.notifyAll();
				}
				break;
		}
	}

	@Override
	public RequestService getService() {
		return requestService;
	}
	
	@Override
	public void setState(int state) {
		PingerLogger.getInstance().log(Level.INFO, "DefaultConnectionManager.setState(" + state + ")");
		// Only a real change is persisted, so repeating the same value writes nothing to Settings.
		if (this.state != state) {
			super.setState(state);
			Settings.getInstance().setCMState(state);
		}
	}
	
}
