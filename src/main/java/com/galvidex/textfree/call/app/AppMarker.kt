package com.galvidex.textfree.call.app

/**
 * A marker interface without members.
 */
interface AppMarker
