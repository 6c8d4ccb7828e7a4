/*
 * Lists the class-of-service features; each constant carries a fixed camel-case feature name that
 * getFeatureName returns, and several differ from the constant's name, such as FREE_CALLING with
 * domesticFreeCalling and INTERNATIONAL_CALLING with internationalUnmeteredCalling.
 */
package com.galvidex.pingerrestrequest.account.model;

/**
 * Enum that holds the values of class of service.
 */

public enum ClassOfService {

	WIFI_CALLING("wifiCalling"),
	PSTN_CALLING("pstnCalling"),
	FREE_CALLING("domesticFreeCalling"),
	VOICEMAIL_TRANSCRIPTION("voicemailTranscription"),
	ALLOW_PORTOUT("allowPortOut"),
	ALLOW_PORTIN("allowPortIn"),
	HIDE_ADS("hideAds"),
	PHONE_NOT_EXPIRABLE("phoneNotExpirable"),
	INTERNATIONAL_CALLING("internationalUnmeteredCalling"),
	SALESFORCE_INTEGRATION("salesForceIntegration"),
	ALLOW_PHONE_NUMBER_CHANGE("phoneNumberChange"),
	CONTACTS("contacts"),
	NUMBER_ID("numberId"),
	VERIFICATION_CODE("verificationCode"),
	CRM("crm"),
	DO_NOT_DISTURB("doNotDisturb"),
	BUSINESS_PROFILE("businessProfile"),
	PAYMENT_LINKS("paymentLinks"),
	REVIEWS("reviews"),
	APPOINTMENT_REMINDER("appointmentReminder");

	/**
	 * Set once by the constructor and never changed afterwards.
	 */
	private String feature;

	ClassOfService(String feature) {
		this.feature = feature;
	}

	public String getFeatureName() {
		return feature;
	}
}
