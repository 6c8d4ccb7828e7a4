package com.galvidex.voice.pjsua;

/**
 * I suppose this should be the complete list of call state indicated to the
 * onCallState callback.
 */
public enum CallState {

	/**
	 * NULL state. Means Invitation dialog is not initialized.
	 */
	None,

	/**
	 * Outgoing only: After initial INVITE is sent.
	 */
	Calling,

	/**
	 * Incoming only: After INVITE is received.
	 */
	Incoming,

	/**
	 * After response with To tag.
	 */
	Early,

	/**
	 * After 2xx is sent/received.
	 */
	Connecting,

	/**
	 * After ACK is sent/received.
	 */
	Confirmed,

	/**
	 * Session is terminated.
	 */
	Disconnected;
}
