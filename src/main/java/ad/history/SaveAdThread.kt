/*
 * Builds and stores one ad history entry on its own thread. run writes the optional bitmap to a
 * PNG in the app directory. For VAST requests it also parses the ad tag to pick a media file, then
 * passes everything to AdHistoryRecorder.recordAd. A failed image write still records the entry,
 * only without an image. Any other exception that reaches run is logged, and no entry is recorded.
 */
package ad.history

import android.graphics.Bitmap
import misadex.support.MisaDexFiles
import misadex.support.AdUtils
import app.misadex.log.AdLog
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexStore
import ads.AdResponse
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import vast.MediaFile
import vast.VastReader
import video.tracking.DefaultMediaFileSelector
import video.tracking.XmlUtils

internal class SaveAdThread(private val bitmap: Bitmap?, private val adInfo: AdResponse) : Thread() {

    override fun run() {
        try {
            val imageName = bitmap?.let {
                try {
                    // saveBitmapToFile logs and rethrows on failure. Catching it here turns the
                    // failure into a null image name.
                    saveBitmapToFile(it)
                } catch (exception: Exception) {
                    null
                }
            }
            // Non-VAST ads get a null media file, so their video_url and video_type keys are left
            // out.
            val mediaFile = if (adInfo.isVastRequest) {
                pickMediaFile(adInfo.adTag)
            } else {
                null
            }
            // Arguments bind by position, so any change to recordAd's parameter order must be
            // mirrored here. For example, the tracking id is stored under ad_url and adIndex under
            // ad_udid.
            AdHistoryRecorder.recordAd(
                adInfo.request.name,
                adInfo.sourceConfig.value,
                System.currentTimeMillis(),
                imageName,
                AdUtils.getAdTrackingId(adInfo),
                adInfo.trackingUrl,
                AdUtils.getAdTitle(adInfo),
                mediaFile?.value,
                mediaFile?.type,
                adInfo.clickThroughUrl,
                adInfo.adIndex,
                adInfo.adPosition,
                adInfo.slotId,
                MisaDexStore.instance.isTestModeEnabled
            )
        } catch (exception: Exception) {
            AdLog.errorLog(AdLog.LogArea.BASIC, "Unable to save the ad in ad history: $exception")
        }
    }

    private fun pickMediaFile(responseString: String): MediaFile?{
        var mediaFile: MediaFile? = null
        try {
            // Bid responses carry the VAST document in their "adm" field.
            val updatedResponseString = if (responseString.contains("adm")) {
                extractVastDoc(responseString)
            } else {
                responseString
            }
            val vastDoc = XmlUtils.parseDocument(updatedResponseString)
            val vastReader = VastReader(vastDoc)
            val mediaFilesList = vastReader.mediaFiles
            val mediaFileSelector = DefaultMediaFileSelector()
            mediaFile = mediaFileSelector.selectMediaFiles(mediaFilesList).second
        } catch (exception: Exception) {
            AdLog.errorLog(AdLog.LogArea.BASIC, "Unable to pick media file from response ad history: ${exception.message}")
        }
        return mediaFile
    }

    private fun extractVastDoc(responseString: String): String {
        var vastData = responseString
        try {
            // Takes the adm of the first bid in the first seatbid. Empty arrays make
            // getJSONObject(0) throw, and the original string is kept. A missing seatbid or bid
            // makes the chain null, which toString turns into the text "null". That text then
            // fails XML parsing in pickMediaFile.
            val jSeatBidArray = JSONObject(responseString).optJSONArray("seatbid")
            val jBidObject = jSeatBidArray?.getJSONObject(0)
            val jBidArray = jBidObject?.optJSONArray("bid")
            val jBidItem = jBidArray?.getJSONObject(0)
            vastData = jBidItem?.getString("adm").toString()
        } catch (je: JSONException) {
            AdLog.errorLog(AdLog.LogArea.BASIC, "Unable to get vast doc from bid response: $je")
        } catch (npe: NullPointerException) {
            AdLog.errorLog(AdLog.LogArea.BASIC, "Unable to get vast doc from bid response: $npe")
        }
        return vastData
    }

    private fun saveBitmapToFile(bitmap: Bitmap): String {
        // The name comes from the current milliseconds, so two saves in the same millisecond share
        // a file name.
        val imageName = "ad_history" + System.currentTimeMillis() + ".png"
        var fos: FileOutputStream? = null
        try {
            // Creates the directory before opening the stream, since FileOutputStream does not
            // create missing parent directories.
            MisaDexFiles.createMisaDexDirectory()
            val adHistoryFile = File(MisaDexFiles.getMisaDexDirectoryPath(AdManager.getConfig().context), imageName)
            fos = FileOutputStream(adHistoryFile)
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.close()
        } catch (exception: Exception) {
            AdLog.errorLog(AdLog.LogArea.BASIC, exception.message)
            throw exception
        } finally {
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    AdLog.errorLog(AdLog.LogArea.BASIC, e.message)
                }
            }
        }
        // Only the bare file name is returned, and the adapter joins it back onto the directory
        // path when loading.
        return imageName
    }
}
