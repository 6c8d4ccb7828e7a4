package com.galvidex.textfree.call.extensions

/**
 * The database stores whether a contact is on Pinger as a number: 0 is not on Pinger, any other
 * value is.
 */
fun Byte.onPinger(): Boolean = this != 0.toByte()
