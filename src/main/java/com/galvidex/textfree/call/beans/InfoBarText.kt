/*
 * Names the in-app screens and settings that a link can lead to: each constant holds its link text
 * and whether following it needs a logged-in user. Lookup goes through hasText, so finding the
 * constant for a link depends only on its text, not on the constant's name.
 */
package com.galvidex.textfree.call.beans

import com.galvidex.textfree.call.util.LinkMaster
import com.galvidex.textfree.call.util.helpers.StringToEnumConverter

/**
 * The in-app screens and settings that an info bar's call to action, or one of the app's own
 * links, can name. Each constant matches its link text, ignoring case and surrounding whitespace.
 */
enum class InfoBarText(
    @JvmField val text: String,
    private val loggedInOnly: Boolean
) : LinkMaster.LinkResult, StringToEnumConverter.TextMatchable {
    /**
     * A false second argument lets the link work while logged out; the constants given true need a
     * logged-in user.
     */
    CONTACT_US("contactus", false),
    NAME("name", true),
    EMAIL("email", true),
    EDIT_SIGNATURE("editsignature", true),
    FAVORITES("favorites", true),
    TEXT_TONE("texttone", true),
    CHOOSE_PHONE_NUMBER("choosephonenumber", true),
    VOICEMAIL_GREETING("voicemailgreeting", true),
    DIALPAD("dialpad", true),
    TELL_FRIENDS_NUMBER("tellfriendsnumber", true),
    MASS_INVITE("massinvite", true),
    GET_PHONE_NUMBER("getphonenumber", true),
    OPEN_SETTINGS("opensettings", true),
    OPEN_AUTO_REPLY("autoreply", true),
    OPEN_CALL_AUTO_REPLY("callautoreply", true),
    NEW_MESSAGE("newmessage", true),
    BSM_CONVERSATION("bsmconversation", true),
    HELP("help", false),
    RATE_US("rateus", true),
    COPY_ASSIGNED_NR_TO_CLIPBOARD("copynumber", true),
    SUPPORT("support", false),
    /**
     * Each text must match whole, so ringtonepicker never resolves to RINGTONE.
     */
    RINGTONE_PICKER("ringtonepicker", true),
    RINGTONE("ringtone", true),
    DEVICE_SETTINGS("devicesettings", false),
    NATIVE_APP_SETTINGS("nativeappsettings", false),
    NATIVE_APP_SETTINGS_INFOBAR("nativeappsettingsinfobar", false),
    OPEN_MY_ACCOUNT("openmyaccount", true),
    ACCOUNT_INFO("accountinfo", true),
    PHONE_PERMISSION_DENIED("phonepermissiondenied", false),
    CONTACT_PERMISSION_DENIED("contactpermissiondenied", false),
    MICROPHONE_PERMISSION_DENIED("microphonepermissiondenied", false),
    DEVICE_APP_SETTINGS("deviceappsettings", false),
    BRAZE_LOGGER("brazelogger", true),
    SYSTEM_STATUS("systemstatus", false),
    NATIVE_RATE_US("nativerateus", true),
    NATIVE_SHARE("nativeshare", true),
    CONTACTS("contacts", true),
    CONTENT_PREFERENCE("contentpreference", true),
    LIVE_CHAT("livechat", false);

    override fun getText(): String = text

    /**
     * Only the argument is trimmed and case is ignored, so " RateUs " matches RATE_US.
     */
    override fun hasText(text: String): Boolean = this.text.equals(text.trim(), ignoreCase = true)

    /**
     * Returns the constructor's flag, e.g. true for NAME and false for CONTACT_US.
     */
    override fun hasToBeLoggedIn(): Boolean = loggedInOnly

    /**
     * String conversion gives the link text, not the constant's name.
     */
    override fun toString(): String = text
}
