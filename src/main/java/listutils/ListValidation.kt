package listutils

/**
 * This list with repeated entries left out, first occurrence kept.
 */
fun <T> List<T>.validateList(): List<T> = distinct()
