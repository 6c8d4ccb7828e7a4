/*
 * Shared key name for the user identifier attribute.
 */
package com.galvidex.analytics.attributes.properties

object CommonAttributes {
    const val USER_IDENTIFIER = "user_identifier"
}
