/*
 * Defines the string vocabulary for broadcast intents exchanged with the voip service. Extra keys
 * are fixed literals, while every action name is built by makeIntentName as PREFIX, a dot and a
 * fixed suffix. PREFIX is drawn from a random UUID each time the class is initialised, so action
 * strings change with every load of the class and match only between code that reads them from the
 * same loaded class. Extra keys carry no prefix and stay the same everywhere.
 */
package com.galvidex.voice.client;

import java.util.UUID;

/**
 * Contains event action strings and event extra keys for intents from and to the voip service.
 */
public final class Event
{
	/**
	 * Long.toString of the UUID's low 64 bits gives a signed decimal, so the prefix may start with
	 * a minus sign, for example "-4821.CALL_END" if the bits were -4821. This field must stay
	 * declared above the action constants: static fields initialise in source order, and since
	 * this value is not a compile-time constant, moving it below would make makeIntentName read
	 * null and build names such as "null.CALL_END".
	 */
	private static final String PREFIX = Long.toString(UUID.randomUUID().getLeastSignificantBits());

	/**
	 * Extra keys are plain literals, so a receiver can read values back with the same constant in
	 * any process. Only the action names depend on PREFIX.
	 */
	public static final String INTENT_EXTRA_ACCOUNT_ID         = "account_id";
	public static final String INTENT_EXTRA_APP_DATA           = "app_data";
	public static final String INTENT_EXTRA_AVAILABLE_CREDITS  = "available_credits";
	public static final String INTENT_EXTRA_BATTERY_LEVEL      = "battery_level";
	public static final String INTENT_EXTRA_BATTERY_STATE      = "battery_state";
	public static final String INTENT_EXTRA_CALLER_ID          = "caller_id";
	/**
	 * PTAPICallAsync.endCallWithDisposition stores the disposition's toString() under this key, so
	 * a receiver gets text rather than the enum value.
	 */
	public static final String INTENT_EXTRA_CALL_DISPOSITION   = "call_disposition";
	public static final String INTENT_EXTRA_CALL_ESTABLISHED_DATE = "call_established_date";
	public static final String INTENT_EXTRA_CALL_ESTABLISHED_TIME = "call_established_time";
	/**
	 * Every broadcast sent by PTAPICallAsync puts the call's id under this key, which is how a
	 * receiver tells one call from another when several are active.
	 */
	public static final String INTENT_EXTRA_CALL_ID            = "call_id";
	public static final String INTENT_EXTRA_CALL_RATE          = "call_rate";
	public static final String INTENT_EXTRA_CALL_STATE         = "call_state";
    public static final String INTENT_EXTRA_CALL_STATISTICS    = "call_statistics";
	public static final String INTENT_EXTRA_CALL_TYPE          = "call_type";
	public static final String INTENT_EXTRA_CONNECTION_QUALITY = "connection_quality";
	public static final String INTENT_EXTRA_DTMF_STRING        = "dtmf_string";
	public static final String INTENT_EXTRA_DTMF_TONE          = "dtmf_tone";
	public static final String INTENT_EXTRA_EXCEPTION          = "exception";
	public static final String INTENT_EXTRA_GEO_LOCATION_HEADER = "geo_location_header";
	/**
	 * PTAPICallAsync stores the HoldReason as its toString() text here, and only in the
	 * two-argument putOnHold.
	 */
	public static final String INTENT_EXTRA_HOLD_REASON        = "hold_reason";
	public static final String INTENT_EXTRA_IS_AVAILABLE_CREDITS_KNOWN = "is_available_credits_known";
	public static final String INTENT_EXTRA_IS_CALL_RATE_KNOWN = "is_call_rate_known";
	public static final String INTENT_EXTRA_IS_HD_ALLOWED      = "is_hd_allowed";
	public static final String INTENT_EXTRA_IS_MUTE            = "is_mute";
	public static final String INTENT_EXTRA_IS_SPEAKER_ON      = "is_speaker_on";
    public static final String INTENT_EXTRA_IS_TOLL_FREE       = "is_toll_free";
    public static final String INTENT_EXTRA_IS_TYPING          = "is_typing";
	public static final String INTENT_EXTRA_LOCAL_HOLD_STATE   = "local_hold_state";
	public static final String INTENT_EXTRA_LOG_EVENTS         = "log_events";
	public static final String INTENT_EXTRA_NAME_SERVER        = "name_server";
	public static final String INTENT_EXTRA_NETWORK_TYPE       = "network_type";
	public static final String INTENT_EXTRA_PHONE_ADDRESS      = "phone_address";
	public static final String INTENT_EXTRA_QUERY_SETTINGS_SERVER = "query_settings_server";
	public static final String INTENT_EXTRA_REGISTRATION_INFO  = "registration_info";
	public static final String INTENT_EXTRA_REGISTRATION_STATE = "registration_state";
	public static final String INTENT_EXTRA_REMOTE_HOLD_STATE  = "remote_hold_state";
	/**
	 * Holds a boolean extra: true asks for hold and false asks to release it, both sent with the
	 * CALL_PUT_ON_HOLD action.
	 */
	public static final String INTENT_EXTRA_SHOULD_HOLD        = "should_hold";
	public static final String INTENT_EXTRA_SIP_ACCOUNT_INFO   = "sip_account_info";
	public static final String INTENT_EXTRA_SIP_CALL_ID        = "sip_call_id";
	public static final String INTENT_EXTRA_SRV_RESET          = "srv_reset";
	public static final String INTENT_EXTRA_TONE_DURATION      = "tone_duration";
	public static final String INTENT_EXTRA_TONE_INTERVAL_MSECS = "tone_interval_secs";
	public static final String INTENT_EXTRA_USER_AGENT         = "user_agent";
	public static final String INTENT_EXTRA_USE_PSTN           = "use_pstn";
	public static final String INTENT_EXTRA_XMP_HEADER_VALUE   = "xmp_header_value";

	/**
	 * PTAPICallAsync broadcasts these per-call actions, each together with the call id extra.
	 * CALL_TOGGLE_HOLD carries no hold flag, so the receiver has to choose the new state itself.
	 */
	public static final String INTENT_ACTION_CALL_SET_MUTE = makeIntentName("CALL_SET_MUTE");
	public static final String INTENT_ACTION_CALL_ANSWER = makeIntentName("CALL_ANSWER");
	public static final String INTENT_ACTION_CALL_REJECT = makeIntentName("CALL_REJECT");
	public static final String INTENT_ACTION_CALL_END = makeIntentName("CALL_END");
	public static final String INTENT_ACTION_CALL_TOGGLE_HOLD = makeIntentName("CALL_TOGGLE_HOLD");
	public static final String INTENT_ACTION_CALL_TOGGLE_CODEC = makeIntentName("CALL_TOGGLE_CODEC");

	/**
	 * CALL_PUT_ON_HOLD is the explicit-state counterpart of CALL_TOGGLE_HOLD and travels with the
	 * should_hold extra and optionally a hold reason. The SOFTPHONE_* names that follow are not
	 * sent by any code in these files.
	 */
	public static final String INTENT_ACTION_CALL_PUT_ON_HOLD = makeIntentName("CALL_PUT_ON_HOLD");
	public static final String INTENT_ACTION_SOFTPHONE_RESET = makeIntentName("SOFTPHONE_RESET");
	public static final String INTENT_ACTION_SOFTPHONE_PLACE_CALL = makeIntentName("SOFTPHONE_PLACE_CALL");
	public static final String INTENT_ACTION_SOFTPHONE_END_CALLS = makeIntentName("SOFTPHONE_END_CALLS");
	public static final String INTENT_ACTION_SOFTPHONE_HOLD = makeIntentName("SOFTPHONE_HOLD");
	public static final String INTENT_ACTION_SOFTPHONE_UNHOLD = makeIntentName("SOFTPHONE_UNHOLD");
	public static final String INTENT_ACTION_SOFTPHONE_UNMUTE = makeIntentName("SOFTPHONE_UNMUTE");
	public static final String INTENT_ACTION_SOFTPHONE_TOGGLE_MUTE = makeIntentName("SOFTPHONE_TOGGLE_MUTE");
	public static final String INTENT_ACTION_SOFTPHONE_TOGGLE_SPEAKER_ON = makeIntentName("SOFTPHONE_TOGGLE_SPEAKER_ON");
	public static final String INTENT_ACTION_SOFTPHONE_REGISTER = makeIntentName("SOFTPHONE_REGISTER");
	public static final String INTENT_ACTION_SOFTPHONE_UNREGISTER = makeIntentName("SOFTPHONE_UNREGISTER");
	public static final String INTENT_ACTION_SOFTPHONE_DUMP_LOG = makeIntentName("SOFTPHONE_DUMP_LOG");
	public static final String INTENT_ACTION_SOFTPHONE_CLEAR_LOG = makeIntentName("SOFTPHONE_CLEAR_LOG");
	public static final String INTENT_ACTION_SOFTPHONE_SEND_DTMF = makeIntentName("SOFTPHONE_SEND_DTMF");
	public static final String INTENT_ACTION_SOFTPHONE_DIAL_DTMF = makeIntentName("SOFTPHONE_DIAL_DTMF");
	public static final String INTENT_ACTION_SOFTPHONE_TOGGLE_HOLD = makeIntentName("SOFTPHONE_TOGGLE_HOLD");
	public static final String INTENT_ACTION_SOFTPHONE_SET_MUTE = makeIntentName("SOFTPHONE_SET_MUTE");
	public static final String INTENT_ACTION_SOFTPHONE_REG_INFO = makeIntentName("SOFTPHONE_REG_INFO");
	/**
	 * The suffix here is "SOFTPHONE_CLEAR_SRV", so the full action string is PREFIX plus
	 * ".SOFTPHONE_CLEAR_SRV", not the constant's name.
	 */
	public static final String INTENT_ACTION_SOFTPHONE_CLEAR_SRV_CACHE = makeIntentName("SOFTPHONE_CLEAR_SRV");

	/**
	 * These action names are created like the others, but no code in these files sends them or
	 * registers for them.
	 */
	public static final String INTENT_ACTION_CALL_STATE_CHANGED = makeIntentName("CALL_STATE_CHANGED");
	public static final String INTENT_ACTION_CALL_HOLD_STATE_CHANGED = makeIntentName("CALL_HOLD_STATE_CHANGED");
	public static final String INTENT_ACTION_CALL_ESTABLISHED = makeIntentName("CALL_ESTABLISHED");
    public static final String INTENT_ACTION_CALL_STATISTICS = makeIntentName("CALL_STATISTICS");
	public static final String INTENT_ACTION_BATTERY_STATE_CHANGED = makeIntentName("BATTERY_STATE_CHANGED");
	public static final String INTENT_ACTION_LOG_EVENTS_FETCHED = makeIntentName("LOG_EVENTS_FETCHED");
	public static final String INTENT_ACTION_INCOMING_CALL = makeIntentName("INCOMING_CALL");
	public static final String INTENT_ACTION_SOUND_CHANGED = makeIntentName("SOUND_CHANGED");
	public static final String INTENT_ACTION_CONNECTION_QUALITY_CHANGED = makeIntentName("CONNECTION_QUALITY_CHANGED");
	public static final String INTENT_ACTION_REGISTRATION_STATE_CHANGED = makeIntentName("REGISTRATION_STATE_CHANGED");

	/**
	 * PTAPICallAsync.handleCreditAdded sends this per-call action together with the call id extra.
	 */
	public static final String INTENT_ACTION_CALL_HANDLE_CREDIT_ADDED = makeIntentName("CALL_HANDLE_CREDIT_ADDED");
	public static final String INTENT_ACTION_SOFTPHONE_HANDLE_BACKGROUND = makeIntentName("SOFTPHONE_HANDLE_BACKGROUND");
	public static final String INTENT_ACTION_SOFTPHONE_HANDLE_FOREGROUND = makeIntentName("SOFTPHONE_HANDLE_FOREGROUND");
	public static final String INTENT_ACTION_EXCEPTION = makeIntentName("EXCEPTION");
	public static final String INTENT_ACTION_CONFIGURATION_SETTINGS_CHANGED = makeIntentName("CONFIGURATION_SETTINGS_CHANGED");
	public static final String INTENT_ACTION_QUERY_LOG_EVENTS = makeIntentName("QUERY_LOG_EVENTS");
	public static final String INTENT_ACTION_TRIGGER_NATIVE_CRASH = makeIntentName("TRIGGER_NATIVE_CRASH");

    public static final String INTENT_ACTION_ON_TYPING_EVENT = makeIntentName("ON_TYPING_EVENT");
    /**
     * The suffix is "ON_MESSAGE_PING", without the "_EVENT" that ends the constant's name.
     */
    public static final String INTENT_ACTION_ON_MESSAGE_PING_EVENT = makeIntentName("ON_MESSAGE_PING");

	/**
	 * Joins PREFIX and event_name with a dot, for example "CALL_ANSWER" becomes PREFIX +
	 * ".CALL_ANSWER". It is only called while the static fields initialise, after PREFIX has been
	 * set.
	 */
	private static String makeIntentName(String event_name)
	{
		return PREFIX + "." + event_name;
	}
}
