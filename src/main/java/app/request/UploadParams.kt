package app.request

/**
 * What an upload request sends: the local file and the feature it is uploaded for.
 */
class UploadParams(filePath: String, shortcutFeature: ShortcutFeature) {
    val path: String = filePath
    val purpose: ShortcutFeature = shortcutFeature
}
