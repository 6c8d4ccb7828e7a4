/*
 * Builds a secure HTTPS POST that registers an account, and handles its reply. The JSON body
 * combines the fields of a RegisterRequest, the device's system properties and the stored
 * notification token. The constructor fixes the endpoint, the cc and lang query parameters, and
 * the retry and anonymous flags. The overrides give the base class the body, the PIN and the
 * security settings, and they handle success, error and transport failures. On success, a
 * RegisterWithLangResult is placed in msg.obj. systemPropertiesUtils is set by the member
 * injector, not the constructor, so injection must run before buildRequestBody is called.
 */
package com.galvidex.common.net.requests;

import android.os.Message;
import android.text.TextUtils;

import requests.RegisterRequest;
import com.galvidex.base.providers.LocaleProvider;
import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.store.preferences.FcmPreferences;
import com.galvidex.textfree.call.util.SystemPropertiesUtils;
import com.galvidex.textfree.call.util.device.DeviceUtils;
import com.galvidex.utilities.date.PingerDateUtils;

import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterWithLangRequest extends SecureJSONRequest2 {

	/**
	 * Field injection leaves this null until RegisterWithLangRequest__MemberInjector runs, and
	 * buildRequestBody dereferences it without a check.
	 */
	@Inject
	SystemPropertiesUtils systemPropertiesUtils;
	private RegisterRequest registration;
	private CrashlyticsLogger logger;
	private FcmPreferences fcmPreferences;
	private PingerDateUtils dateUtils;
	
	/**
	 * Carries the userId from the reply through the Result constructor, plus an optional token
	 * that is set only when the reply contains one.
	 */
	public class RegisterWithLangResult extends Result {

		protected RegisterWithLangResult(String userId) {
			super(userId);
		}

		private String token;

		/**
		 * @param theToken
		 *            the token to set
		 */
		public void setToken(String theToken) {
			token = theToken;
		}
	}

	public RegisterWithLangRequest(RegisterRequest registration, FcmPreferences fcmPreferences, DeviceUtils deviceUtils,
			PingerDateUtils dateUtils, LocaleProvider localeProvider, CrashlyticsLogger logger) {
		// Passes the request code 1047 and the endpoint path to the base class, which this class
		// overrides for protocol, method and security.
		super(1047, "/1.0/account/registerWithLang");
		this.registration = registration;
		this.fcmPreferences = fcmPreferences;
		this.dateUtils = dateUtils;
		this.logger = logger;

		String countryCode = registration.getCountryCode();
		// The device country code is used only when the registration's code is null; an empty
		// string is passed through unchanged.
		addQueryParam("cc", countryCode == null ? deviceUtils.getCountryCode(true) : countryCode);
		// Sends the default locale in Locale.toString form, for example "en_US".
		addQueryParam("lang", localeProvider.getDefaultLocale().toString());

		setRetryOnFailure(true);
		setAllowAnonymous(true);
	}

	@Override
	protected int getSecurityLevel() {
		return 2;
	}

	@Override
	public String getUserPin() {
		// The PIN comes from the registration data, not from any stored account.
		return registration.getPin();
	}

	@Override
	public String getProtocol() {
		return "https";
	}

	@Override
	protected String getHttpMethod() {
		return "POST";
	}

	@Override
	public boolean isSecureRequest() {
		return true;
	}

	@Override
	protected void handleErrorResponse(JSONObject json, Message msg) throws JSONException {
		// The base handler must run first, because the check below reads the arg2 value it may
		// have set.
		super.handleErrorResponse(json, msg);
		// Fall back to a generic error code when none was set
		if (msg.arg2 == -1) {
			msg.arg2 = 106;
		}
	}

	@Override
	protected void parseContent(JSONObject json, Message msg) throws JSONException {

		// getString throws JSONException when userId is absent, so a reply without it fails
		// parsing and msg.obj is never set; token, by contrast, is optional.
		String uuid = json.getString("userId");
		RegisterWithLangResult result = new RegisterWithLangResult(uuid);
		if (json.has("token")) {
			result.setToken(json.getString("token"));
		}
		msg.obj = result;
	};

	@Override
	protected JSONObject buildRequestBody() throws JSONException {

		JSONObject jsonObject = new JSONObject();
		// pin, installationId, udid, device, email, password and clientId are always put, but
		// Android's JSONObject.put removes a key whose value is null. Names, marketingId,
		// accountType and reCaptcha are added only when non-empty.
		jsonObject.put("pin", registration.getPin());
		jsonObject.put("installationId", registration.getInstallationId());
		jsonObject.put("udid", registration.getUdid());
		jsonObject.put("device", registration.getDevice());
		if (!TextUtils.isEmpty(registration.getFirstName())) {
			jsonObject.put("fname", registration.getFirstName());
		}
		if (!TextUtils.isEmpty(registration.getLastName())) {
			jsonObject.put("lname", registration.getLastName());
		}
		// Uses the device's default time zone ID, such as "Europe/London", and not the
		// registration data.
		jsonObject.put("timezone", TimeZone.getDefault().getID());
		jsonObject.put("email", registration.getEmail());
		jsonObject.put("password", registration.getPassword());
		jsonObject.put("clientId", registration.getClientId());
		if (!TextUtils.isEmpty(registration.getMarketingId())) {
			jsonObject.put("marketingId", registration.getMarketingId());
		}
		jsonObject.put("version", "12.31");
		jsonObject.put("versionOS", registration.getVersionOS());

		JSONObject systemProps = new JSONObject();
		// The nested object is attached before it is filled; the body holds a reference to it, so
		// the entries copied below still appear in the sent JSON.
		jsonObject.put("systemProperties", systemProps);

		// Every entry returned by collectDeviceInfo is copied under its own name, so the keys sent
		// depend entirely on that map.
		Map<String, Object> props = systemPropertiesUtils.collectDeviceInfo(registration.getPropertySource());
		Set<String> propertyNames = props.keySet();
		for (String name : propertyNames) {
			systemProps.put(name, props.get(name));
		}
		
		if (!TextUtils.isEmpty(registration.getAccountType())) {
			jsonObject.put("accountType", registration.getAccountType());
		}

		if (!TextUtils.isEmpty(registration.getReCaptcha())) {
			jsonObject.put("reCaptcha", registration.getReCaptcha());
		}

		// notificationTokenInfo is always sent. With no stored token it becomes
		// {"notificationToken":null,"notificationType":"G","notificationStatus":0}; with token
		// "abc" it is "abc" with status 1.
		JSONObject notificationTokenJsonObject = new JSONObject();

		String token = fcmPreferences.getNotificationToken();
		boolean hasNotification = !TextUtils.isEmpty(token);

		// JSONObject.NULL keeps the key present as an explicit JSON null, where a plain null would
		// remove it.
		notificationTokenJsonObject.put("notificationToken", hasNotification ? token : JSONObject.NULL);
		notificationTokenJsonObject.put("notificationType", "G");
		notificationTokenJsonObject.put("notificationStatus", hasNotification ? 1 : 0);
		jsonObject.put("notificationTokenInfo", notificationTokenJsonObject);

		return jsonObject;

	}

	@Override
	protected void onRequestError(Throwable t, Message msg) {
		super.onRequestError(t, msg);
		// After the base handling, only a TLS handshake failure also notifies request code 1053
		// through RequestService and logs the exception with its message.
		if (t instanceof SSLHandshakeException) {
			RequestService.getInstance().notifyRequest(1053);
			logger.logException(t, t.getMessage());
		}
	};

}
