/*
 * Outcome of a save: success or one of three failure reasons.
 */
package app.storage

enum class SaveResult {
    SAVED,
    EXTERNAL_STORAGE_NOT_MOUNTED,
    NOT_SUPPORTED,
    STORAGE_PERMISSION_NEEDED
}
