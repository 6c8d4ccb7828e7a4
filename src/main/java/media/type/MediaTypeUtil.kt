/*
 * Converts between AttachmentType values and their string labels in both directions. Reading a
 * string falls back to NoneAttachmentType whenever no label matches, so callers always get a type.
 */
package media.type

import app.attachment.AttachmentType
import app.attachment.AttachmentType.AudioAttachmentType
import app.attachment.AttachmentType.GifAttachmentType
import app.attachment.AttachmentType.ImageAttachmentType
import app.attachment.AttachmentType.NoneAttachmentType
import app.attachment.AttachmentType.PdfAttachmentType
import app.attachment.AttachmentType.VideoAttachmentType

object MediaTypeUtil {

    fun getMediaTypeName(mediaType: AttachmentType?): String? {
        // A null type yields NoneAttachmentType's label instead of null.
        return mediaType?.label ?: NoneAttachmentType.label
    }

    fun parseMediaType(mediaType: String?): AttachmentType {
        // The input is lowercased before it is compared with each label, so case differences in
        // the input are ignored when labels are lowercase.
        return when (mediaType?.lowercase()) {
            AudioAttachmentType.label -> {
                AudioAttachmentType
            }
            ImageAttachmentType.label -> {
                ImageAttachmentType
            }
            VideoAttachmentType.label -> {
                VideoAttachmentType
            }
            GifAttachmentType.label -> {
                GifAttachmentType
            }
            PdfAttachmentType.label -> {
                PdfAttachmentType
            }
            else -> {
                // Any input matching no label, including an unknown name, ends here, so the method
                // never throws.
                NoneAttachmentType
            }
        }
    }
}
