/*
 * Sends a GET to /1.0/account/features with no body. ClassOfServiceParser parses the reply into a
 * GetClassOfServicesResponse. handleResponse then reads twenty integer feature flags and sorts
 * each matching ClassOfService into either an enabled or a disabled list. The two lists, in call
 * order, are stored as a ClassOfServicesResult in the inherited result field for the caller to
 * read.
 */
package com.galvidex.pingerrestrequest.account;

import com.galvidex.pingerrestrequest.account.model.ClassOfService;
import com.galvidex.pingerrestrequest.account.model.GetClassOfServicesResponse;
import com.galvidex.pingerrestrequest.request.RestRequest;
import com.galvidex.pingerrestrequest.request.connectors.RequestConnector;
import com.galvidex.pingerrestrequest.request.secure.manager.SecureRequestManager;
import com.galvidex.pingerrestrequest.util.JSONObjectHelper;
import com.galvidex.pingerrestrequest.util.state.StateChecker;

import connection.ConnectorHelper;

import helpers.RequestHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

import listeners.ResponseListener;

import network.NetworkConfig;
import network.RequestFactory;
import network.RequestHeaderFactory;

import org.json.JSONObject;

import parsers.ClassOfServiceParser;

import app.network.ResponseParser;

import results.RequestResult;

import security.AuthenticationHelper;
import security.PayloadHelper;

/**
 * Fetches the account's class-of-service features and splits them into enabled and disabled lists.
 */
public class GetClassOfServiceRequest extends RestRequest<GetClassOfServicesResponse> {
	/**
	 * Holds the two lists exactly as handleResponse built them; between them, the lists hold every
	 * feature that handleResponse checks.
	 */
	public class ClassOfServicesResult extends RequestResult {

		private List<ClassOfService> enabledServices, disabledServices;

		public ClassOfServicesResult(List<ClassOfService> enabledServices, List<ClassOfService> disabledServices) {
			this.enabledServices = enabledServices;
			this.disabledServices = disabledServices;
		}

		public List<ClassOfService> getDisabledServices() {
			return disabledServices;
		}

		public List<ClassOfService> getEnabledServices() {
			return enabledServices;
		}

	}

	@Inject
	public GetClassOfServiceRequest(SecureRequestManager secureRequestManager, RequestFactory requestFactory,
			RequestHeaderFactory requestHeaderFactory, JSONObjectHelper jsonObjectHelper,
			AuthenticationHelper authenticationHelper, RequestConnector requestConnector,
			NetworkConfig networkConfig, ExecutorService executorService, ResponseListener responseListener,
			PayloadHelper payloadHelper, ConnectorHelper connectorHelper, RequestHelper requestHelper,
			StateChecker stateChecker) {

		// Only the path is fixed here; every collaborator is passed through unchanged to
		// RestRequest.
		super("/1.0/account/features", secureRequestManager, requestFactory, requestHeaderFactory, jsonObjectHelper,
				authenticationHelper, requestConnector, networkConfig, executorService, responseListener, payloadHelper,
				connectorHelper, requestHelper, stateChecker);
	}

	/**
	 * Adds a new Class Of Service to the list of enabled or disabled services
	 *
	 * @param enabledServices  The current list of enabled services
	 * @param disabledServices The current list of disabled services
	 * @param classOfService   The Class Of Service to add to the list of enabled or disabled items
	 * @param isEnabled        1 if enabled, any other value if disabled
	 */
	private void addClassOfService(final List<ClassOfService> enabledServices,
			final List<ClassOfService> disabledServices, final ClassOfService classOfService, final int isEnabled) {
		if (isEnabled == 1) {
			enabledServices.add(classOfService);
		} else {
			disabledServices.add(classOfService);
		}
	}

	@Override
	protected int getMethodType() {
		return 4;
	}

	@Override
	protected JSONObject getRequestJson() {
		// A GET carries no payload, so no request JSON is supplied.
		return null;
	}

	@Override
	protected ResponseParser<GetClassOfServicesResponse> createResponseParser() {
		// A new parser is made for each call, so no parsing state is shared between requests.
		return new ClassOfServiceParser();
	}

	@Override
	protected String getRequestMethod() {
		// Matches the empty body above: the features are read with a plain GET.
		return "GET";
	}

	@Override
	protected void handleResponse(GetClassOfServicesResponse response) {
		// New lists are built for each response, so a repeated request never mixes in earlier
		// results.
		final List<ClassOfService> enabledServices = new ArrayList<>();
		final List<ClassOfService> disabledServices = new ArrayList<>();

		// Each of the twenty calls puts its feature into exactly one list. For example,
		// wifiCalling 1 and pstnCalling 0 put WIFI_CALLING in enabled and PSTN_CALLING in
		// disabled, and a value of 2 would also count as disabled.
		addClassOfService(enabledServices, disabledServices, ClassOfService.WIFI_CALLING, response.getWifiCalling());
		addClassOfService(enabledServices, disabledServices, ClassOfService.PSTN_CALLING, response.getPstnCalling());
		addClassOfService(enabledServices, disabledServices, ClassOfService.VOICEMAIL_TRANSCRIPTION,
				response.getVoicemailTranscription());
		addClassOfService(enabledServices, disabledServices, ClassOfService.ALLOW_PORTOUT,
				response.getAllowPortOut());
		addClassOfService(enabledServices, disabledServices, ClassOfService.ALLOW_PORTIN, response.getAllowPortIn());
		addClassOfService(enabledServices, disabledServices, ClassOfService.HIDE_ADS, response.getHideAds());
		addClassOfService(enabledServices, disabledServices, ClassOfService.PHONE_NOT_EXPIRABLE,
				response.getPhoneNotExpirable());
		addClassOfService(enabledServices, disabledServices, ClassOfService.SALESFORCE_INTEGRATION,
				response.getSalesForceIntegration());
		addClassOfService(enabledServices, disabledServices, ClassOfService.FREE_CALLING,
				response.getDomesticFreeCalling());
		// Here the international feature takes its flag from the unmetered-calling field, just as
		// FREE_CALLING above reads the domestic free-calling field.
		addClassOfService(enabledServices, disabledServices, ClassOfService.INTERNATIONAL_CALLING,
				response.getInternationalUnmeteredCalling());
		addClassOfService(enabledServices, disabledServices, ClassOfService.ALLOW_PHONE_NUMBER_CHANGE,
				response.getPhoneNumberChange());
		addClassOfService(enabledServices, disabledServices, ClassOfService.CONTACTS, response.getContacts());
		addClassOfService(enabledServices, disabledServices, ClassOfService.NUMBER_ID, response.getNumberId());
		addClassOfService(enabledServices, disabledServices, ClassOfService.VERIFICATION_CODE,
				response.getVerificationCode());
		addClassOfService(enabledServices, disabledServices, ClassOfService.CRM, response.getCrm());
		addClassOfService(enabledServices, disabledServices, ClassOfService.BUSINESS_PROFILE,
				response.getBusinessProfile());
		addClassOfService(enabledServices, disabledServices, ClassOfService.DO_NOT_DISTURB,
				response.getDoNotDisturb());
		addClassOfService(enabledServices, disabledServices, ClassOfService.PAYMENT_LINKS,
				response.getPaymentLinks());
		addClassOfService(enabledServices, disabledServices, ClassOfService.REVIEWS, response.getReviews());
		addClassOfService(enabledServices, disabledServices, ClassOfService.APPOINTMENT_REMINDER,
				response.getAppointmentReminder());
		// The result is assigned only after all twenty features are sorted, so readers never see
		// half-filled lists.
		result = new ClassOfServicesResult(enabledServices, disabledServices);
	}

}
