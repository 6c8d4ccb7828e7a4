package app.auth2

/**
 * @param context is an optional field,
 * empty string must be used instead of a null value
 */
data class PostTempLoginTokenParam(val context: String = "")
