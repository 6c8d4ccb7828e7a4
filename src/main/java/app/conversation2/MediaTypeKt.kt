/*
 * Maps media into MediaType from two sources, a URL classified by MediaUtils or an AttachmentType,
 * and maps MediaType back to AttachmentType; the two enum mappings are exact inverses of each
 * other.
 */
@file:JvmName("MediaTypeKt")

package app.conversation2

import app.attachment.AttachmentType
import com.galvidex.utilities.media.MediaUtils

/**
 * Detects the media type from a URL using MediaUtils.
 */
fun detectMediaType(url: String?, mediaUtils: MediaUtils): MediaType {
    // Null, empty and whitespace-only URLs give None without calling MediaUtils.
    if (url.isNullOrBlank()) return MediaType.None
    // First match wins, so audio beats video, video beats image, and GIF is tested only for URLs
    // already seen as images.
    return when {
        mediaUtils.isAudio(url) -> MediaType.Audio
        mediaUtils.isVideo(url) -> MediaType.Video
        mediaUtils.isImage(url) -> if (mediaUtils.isGif(url)) MediaType.Gif else MediaType.Image
        mediaUtils.isPdf(url) -> MediaType.Pdf
        else -> MediaType.Other
    }
}

/**
 * There is no else branch, so this when must list every AttachmentType case to compile, and a new
 * case needs a mapping here.
 */
fun AttachmentType.fromContentType(): MediaType {
    return when (this) {
        AttachmentType.AudioAttachmentType -> MediaType.Audio
        AttachmentType.ImageAttachmentType -> MediaType.Image
        AttachmentType.VideoAttachmentType -> MediaType.Video
        AttachmentType.GifAttachmentType -> MediaType.Gif
        AttachmentType.PdfAttachmentType -> MediaType.Pdf
        AttachmentType.OtherAttachmentType -> MediaType.Other
        AttachmentType.NoneAttachmentType -> MediaType.None
    }
}

fun MediaType.toContentType(): AttachmentType {
    return when (this) {
        MediaType.Audio -> AttachmentType.AudioAttachmentType
        MediaType.Image -> AttachmentType.ImageAttachmentType
        MediaType.Video -> AttachmentType.VideoAttachmentType
        MediaType.Gif -> AttachmentType.GifAttachmentType
        MediaType.Pdf -> AttachmentType.PdfAttachmentType
        MediaType.Other -> AttachmentType.OtherAttachmentType
        MediaType.None -> AttachmentType.NoneAttachmentType
    }
}
