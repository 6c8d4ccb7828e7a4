/*
 * Classifies an attachment into a closed set of kinds, each a singleton carrying a fixed lowercase
 * text label.
 */
package app.attachment

/**
 * Because the class is sealed, a when over these kinds can be exhaustive without an else branch.
 */
sealed class AttachmentType(val label: String) {
    data object NoneAttachmentType : AttachmentType("none")

    data object ImageAttachmentType : AttachmentType("image")

    data object VideoAttachmentType : AttachmentType("video")

    data object AudioAttachmentType : AttachmentType("audio")

    data object GifAttachmentType : AttachmentType("gif")

    data object PdfAttachmentType : AttachmentType("pdf")

    data object OtherAttachmentType : AttachmentType("other")
}
