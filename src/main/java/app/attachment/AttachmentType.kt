package app.attachment

/**
 * Each kind carries a fixed lowercase label; Other covers unlisted kinds.
 */
sealed class AttachmentType(val label: String) {
    data object None : AttachmentType("none")

    data object Image : AttachmentType("image")

    data object Video : AttachmentType("video")

    data object Audio : AttachmentType("audio")

    data object Gif : AttachmentType("gif")

    data object Pdf : AttachmentType("pdf")

    data object Other : AttachmentType("other")
}
