/*
 * Builds the file paths for sent and downloaded videos under the app's Pinger directory. Sent
 * videos live in "videos/sent/" with an "_HD" or "_LOW" suffix before ".mp4". getLowResPath maps
 * an HD file name to its low-res sibling in that directory. Downloaded videos go directly in
 * "videos". Each builder creates its directory when it is missing, so calling one also has that
 * side effect.
 */
package com.galvidex.textfree.call.util.video

import config.BuildConfig
import debug.Preconditions
import com.galvidex.common.logger.PingerLogger
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.providers.FileProvider
import java.io.File
import java.io.IOException
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class VideoPathGenerator @Inject constructor(
    private val pingerLogger: PingerLogger,
    private val pingerFileProvider: PingerFileProvider,
    private val fileProvider: FileProvider
) {

    fun getLowResPath(hdVideoPath: String): String {
        Preconditions.checkCondition(BuildConfig.ASSERTIONS_ENABLED && hdVideoPath.isNotEmpty(), "hdVideoPath must not be empty")

        // Splits on the separator and drops trailing empty pieces, so "/a/clip_HD.mp4/" still
        // yields "clip_HD.mp4" as the last element.
        val path = hdVideoPath.split(File.separator.toRegex()).dropLastWhile {
            it.isEmpty()
        }.toTypedArray()
        Preconditions.checkCondition(BuildConfig.ASSERTIONS_ENABLED && path.isNotEmpty(), "path[] must not be empty")
        val fileNameHD = path[path.size - 1]
        Preconditions.checkCondition(BuildConfig.ASSERTIONS_ENABLED && fileNameHD.isNotEmpty(), "fileNameHD must not be empty")
        // Keeps the text before the first "_HD", so "clip_HD.mp4" gives "clip"; for a name without
        // "_HD", indexOf returns -1 and substring throws.
        val fileName = fileNameHD.substring(0, fileNameHD.indexOf("_HD"))
        Preconditions.checkCondition(BuildConfig.ASSERTIONS_ENABLED && fileName.isNotEmpty(), "fileName must not be empty")

        // The low-res path is always built in videos/sent, whatever directory the HD path was in:
        // "clip" becomes "<pinger dir>/videos/sent/clip_LOW.mp4".
        return buildVideoPath(fileName, true)
    }

    fun buildVideoPath(fileName: String, isLowRes: Boolean): String {
        // Ends with a separator, so the file name is appended directly below.
        val videosDirectory = pingerFileProvider.getPingerDirectory() + File.separator + "videos" + File.separator + "sent" + File.separator

        val videoFile = fileProvider.resolveFile(videosDirectory)
        // The ".nomedia" marker, which keeps media scanners out of the folder, is created only
        // when the directory did not exist; a failure is logged at SEVERE and the path is still
        // returned.
        if (!videoFile.exists()) {
            videoFile.mkdirs()
            try {
                fileProvider.resolveFile(videosDirectory + ".nomedia").createNewFile()
            } catch (e: IOException) {
                pingerLogger.logToUnifiedLogger(Level.SEVERE, "Could not create file $e")
            }
        }

        // For example, buildVideoPath("clip", false) returns "<pinger
        // dir>/videos/sent/clip_HD.mp4".
        val res = if (isLowRes) "_LOW" else "_HD"

        return videosDirectory + fileName + res + ".mp4"
    }

    /**
     * The HD path of a video named [fileName] in the videos directory, for example "clip" gives
     * "<pinger dir>/videos/clip_HD.mp4".
     */
    fun generatePath(fileName: String): String = generatePathWithSuffix(fileName, "")

    /**
     * Like [generatePath] with [suffix] after "_HD": "clip" and "(2)" give ".../videos/clip_HD(2).mp4".
     * The videos directory is created if it is missing.
     */
    fun generatePathWithSuffix(fileName: String, suffix: String): String {
        val videosDirectory = fileProvider.resolveFile(getVideosDirectoryPath())
        if (!videosDirectory.exists()) {
            videosDirectory.mkdirs()
        }
        // getVideosDirectoryPath has no trailing separator, unlike the sent directory, so one is
        // added here.
        return getVideosDirectoryPath() + File.separator + fileName + "_HD" + suffix + ".mp4"
    }

    /**
     * The directory that downloaded videos are saved in: "<pinger dir>/videos".
     */
    fun getVideosDirectoryPath(): String = pingerFileProvider.getPingerDirectory() + File.separator + "videos"
}
