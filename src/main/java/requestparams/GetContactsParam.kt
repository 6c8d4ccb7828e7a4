/*
 * Both fields are optional and default to null when omitted.
 */
package requestparams

data class GetContactsParam(
    val since: String? = null,
    val limit: Int? = null
)
