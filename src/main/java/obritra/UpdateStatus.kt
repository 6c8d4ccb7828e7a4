package obritra

/**
 * Defines possible results for auto replies update operation
 */
enum class UpdateStatus {
    /**
     * IOError is distinct from Error, so callers can tell the two failure kinds apart.
     */
    Success, IOError, Error;
}
