package requestparams

/**
 * Contact Email request param
 */
class ContactEmailParam(
    val since: String = "",
    val email: String
)
