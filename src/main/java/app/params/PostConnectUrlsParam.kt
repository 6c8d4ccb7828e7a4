/*
 * Request parameter holding one email address field for the connect-URLs call.
 */
package app.params

data class PostConnectUrlsParam(
    val emailAddress: String = ""
)
