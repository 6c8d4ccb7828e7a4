/*
 * Upsell actions, each keyed by the text used to match it.
 */
package com.galvidex.textfree.call.util;

public enum UpsellAction implements TextActionSource {
	// @formatter:off
	VOICEMAIL_TRANSCRIPTION("vmailtranscription"),
	NO_ADS("noads"),
	RESERVE_NUMBER("reservenumber"),
	OPEN_NUMBER_MANAGEMENT("numberscreen"),
	RESERVE_NUMBER_DIRECT("reservenumber_direct"),
	RESERVE_NUMBER_YEARLY("reservenumber_yearly"),
	TEXTFREE_PLUS_MONTHLY_V2("textfreeplus_monthlyv2_ospopuponly"),
	TEXTFREE_PLUS_SETTINGS("textfreeplus_settingspage"),
	TEXTFREE_PLUS_HALF_YEARLY_DIRECT("textfreeplus_6month_ospopuponly"),
	TEXTFREE_PLUS_YEARLY_DIRECT("textfreeplus_12month_ospopuponly"),
	TEXTFREE_REQUEST_TOKEN("requesttoken");
	// @formatter:on

    private String action;
    
    /**
     * Enum constants are shared, so a value set here is seen by every user of that constant until
     * it is set again.
     */
    private String app;
    private String referrer;

    private UpsellAction(String action) {
        this.action = action;
    }

    public String getApp() {
        return app;
    }

    public String getReferrer() {
        return referrer;
    }

    @Override
    public String getText() {
        return action;
    }

    @Override
    public boolean hasText(String text) {
        // Trims the input and ignores case, so " NoAds " matches NO_ADS.
        return action.equalsIgnoreCase(text.trim());
    }

    @Override
    public boolean hasToBeLoggedIn() {
        // Every action requires a logged-in user.
        return true;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    @Override
    public String toString() {
        // Returns the action key, so string conversion gives the same value as getText.
        return action;
    }
}
