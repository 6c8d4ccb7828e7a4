package misadex.support

/** True for a String that is not empty; null and any other type give false. */
fun Any?.isNonEmptyString(): Boolean = StringUtils.isNonEmptyString(this)
