/*
 * Maps each deep link action to the exact text that identifies it, and carries the app and
 * referrer of the link that produced it. Every action requires a logged-in user.
 */
package com.galvidex.textfree.call.util;

import androidx.annotation.Keep;

/**
 * The deep link actions available in TF.
 */
@Keep
public enum TFDeepLink implements DeepLinkAction {
    VOICEMAIL_TRANSCRIPTION("vmailtranscription"),
    NO_ADS("noads"),
    RESERVE_NUMBER("reservenumber"),
    VOICEMAIL_TRANSCRIPTION_IAP_DIRECT("vmailtranscriptioniap_direct"),
    NO_ADS_DIRECT("noads_direct"),
    OPEN_NUMBER_MANAGEMENT("numberscreen"),
    RESERVE_NUMBER_DIRECT("reservenumber_direct"),
    RESERVE_NUMBER_YEARLY_DIRECT("reservenumber_direct_yearly"),
    RESERVE_NUMBER_YEARLY("reservenumber_yearly"),
    TEXTFREE_PLUS_MONTHLY_V2("textfreeplus_monthlyv2_ospopuponly"),
    PURCHASE_100_MINUTES("100voipminutes_direct"),
    PURCHASE_400_MINUTES("400voipminutes_direct"),
    PURCHASE_1000_MINUTES("1000voipminutes_direct"),
    BUY_MINUTES("buyminutes"),
    BUY_POINTS("buypoints"),
    WATCH_VIDEO("watchvideo"),
    PARTNER_OFFERS("partneroffers"),
    TEXTFREE_PLUS_SETTINGS("textfreeplus_settingspage"),
    TEXTFREE_PLUS_SETTINGS_DIRECT("textfreeplus_settingspage_monthly_ospopup"),
    TEXTFREE_PLUS_DIRECT("textfreeplus_monthly_ospopuponly"),
    TEXTFREE_PLUS_HALF_YEARLY_DIRECT("textfreeplus_6month_ospopuponly"),
    TEXTFREE_PLUS_YEARLY_DIRECT("textfreeplus_12month_ospopuponly");

    /**
     * Matched with equals, so lookups are case-sensitive; constant names differ from these texts,
     * so Enum.valueOf cannot resolve a link text.
     */
    private String action;

    /**
     * The app and referrer of the link this action came from; they live on the shared constant,
     * so each lookup overwrites the previous one's.
     */
    private String app;
    private String referrer;

    private TFDeepLink(String action) {
        this.action = action;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    @Override
    public String getText() {
        return action;
    }

    @Override
    public boolean hasText(String text) {
        // A null text gives false rather than an exception, because action always comes from a
        // non-null literal.
        return this.action.equals(text);
    }

    @Override
    public String toString() {
        // Returns the link text instead of the constant name, so string building and logging show,
        // for example, "numberscreen" for OPEN_NUMBER_MANAGEMENT.
        return this.action;
    }

    @Override
    public boolean hasToBeLoggedIn() {
        // Returns true for every constant, so no action here is exempt from the login requirement.
        return true;
    }
}
