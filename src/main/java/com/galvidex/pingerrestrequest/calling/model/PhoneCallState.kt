package com.galvidex.pingerrestrequest.calling.model

/**
 * A state of a phone call that the call state change request reports to the server, sent as its
 * name. No caller in the app names a state yet, so none is listed here.
 */
enum class PhoneCallState
