package sip

/**
 * The SIP connect P2P settings are stored and read as [SipSettings].
 */
typealias SipConnectP2pCredentials = SipSettings
