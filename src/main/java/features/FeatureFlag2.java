/*
 * Pairs each feature constant with the key string returned by getFeatureName(). The key often
 * differs from the constant name: FREE_CALLING maps to "domesticFreeCalling" and CONTACT_PANEL to
 * "actionLayer". The enum offers no lookup from key back to constant.
 */
package features;

public enum FeatureFlag2 {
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
    CONTACT_PANEL("actionLayer"),
    NUMBER_ID("numberId"),
    VERIFICATION_CODE("verificationCode"),
    CRM("crm"),
    DO_NOT_DISTURB("doNotDisturb"),
    BUSINESS_PROFILE("businessProfile"),
    PAYMENT_LINKS("paymentLinks"),
    REVIEWS("reviews"),
    APPOINTMENT_REMINDER("appointmentReminder"),
    TEAM_NUMBER("teamNumber");

    private String feature;

    FeatureFlag2(String feature) {
        this.feature = feature;
    }

    public String getFeatureName() {
        return feature;
    }
}
