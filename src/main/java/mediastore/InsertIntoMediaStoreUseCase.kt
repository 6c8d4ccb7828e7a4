package mediastore

import app.storage.SaveResult
import com.galvidex.common.media.MediaSaver2
import com.galvidex.utilities.media.MediaType
import javax.inject.Inject

/**
 * Copies a captured or downloaded image or video into the public media store, through the
 * [MediaSaver2] chosen for this release of Android.
 */
class InsertIntoMediaStoreUseCase @Inject constructor(private val mediaSaver: MediaSaver2) {

    fun execute(mediaPath: String, isVideo: Boolean): SaveResult =
        mediaSaver.save(mediaPath, if (isVideo) MediaType.VIDEO else MediaType.IMAGE)
}
