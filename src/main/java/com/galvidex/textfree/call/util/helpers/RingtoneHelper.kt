/*
 * Resolves the sound URI for tone type 1 (ringtone) or 2 (notification). resolveToneUri starts
 * from the URI stored in ApplicationPreferences. When that URI or its file in the matching public
 * external storage directory is missing, it copies the bundled asset there through prepareToneFile
 * and asks the media scanner to index it. It then reads the stored URI again, or falls back to the
 * system default for the type. Any other type value yields a null URI.
 */
package com.galvidex.textfree.call.util.helpers

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import config.BuildConfig
import debug.Preconditions
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.common.util.FileUtils
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.beans.RingtoneSelection
import com.galvidex.textfree.call.media.ToneSource
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.file.FileHandler
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RingtoneHelper @Inject constructor(
    private val context: Context,
    private val applicationPreferences: ApplicationPreferences,
    private val fileHandler: FileHandler,
    private val permissionChecker: PermissionChecker,
    private val sdkChecker: SdkChecker,
    private val toneRepository: ToneSource,
    private val fileUtils: FileUtils,
    private val crashlyticsLogger: CrashlyticsLogger
) {

    /**
     * True only when the tone file could be prepared and preferences hold a URI for this type; a
     * missing stored URI alone makes it false.
     */
    private fun isToneReady(type: Int): Boolean {
        val assetName = toneRepository.getSoundPath(type)
        val toneFile = toneFile(type)
        val prepared = prepareToneFile(toneFile, assetName)
        return prepared && savedToneUri(type) != null
    }

    /**
     * Type 1 maps to the system default ringtone, type 2 to the default notification sound,
     * anything else to null.
     */
    private fun defaultToneUri(type: Int): Uri? = when (type) {
        1 -> Settings.System.DEFAULT_RINGTONE_URI
        2 -> Settings.System.DEFAULT_NOTIFICATION_URI
        else -> null
    }

    /**
     * Picks the public directory by type, so type 1 resolves under Ringtones and type 2 under
     * Notifications.
     */
    private fun toneFile(type: Int): File {
        val directoryType = when (type) {
            1 -> Environment.DIRECTORY_RINGTONES
            2 -> Environment.DIRECTORY_NOTIFICATIONS
            else -> null
        }

        Preconditions.checkArgument(BuildConfig.DEBUG && !TextUtils.isEmpty(directoryType), "Invalid type = $type")
        return buildToneFile(directoryType, toneRepository.getToneFileName(type))
    }

    /**
     * Returns false when the parent directory cannot be created or the file is still absent after
     * the copy attempt, and true otherwise.
     */
    fun prepareToneFile(pingerSoundFile: File, pingerAssetPath: String): Boolean {
        pingerSoundFile.parentFile?.let {
            if (!it.exists()) {
                if (pingerSoundFile.parentFile?.mkdirs() == false) {
                    return false
                }
            }
        }

        // Copy an MP3 file from the assets into the
        // Android device directory so we can use it as the default.
        if (!pingerSoundFile.exists()) {
            // Copy only when the destination file does not exist.
            if (!TextUtils.isEmpty(pingerAssetPath)) {
                // The FileOutputStream constructor can throw FileNotFoundException, which
                // resolveToneUri catches and answers with the default URI.
                fileUtils.copyAsset(pingerAssetPath, FileOutputStream(File(pingerSoundFile.absolutePath)))
            }
        }

        if (!pingerSoundFile.exists()) {
            return false
        }

        // Starts with zero permits, so the wait below blocks until the scan callback releases one.
        val scanSemaphore = Semaphore(0, true)
        // Add the file to the media database so it can be visible
        // to alerts and alarms
        MediaScannerConnection.scanFile(
            context,
            arrayOf(pingerSoundFile.absolutePath),
            arrayOf("audio/mp3")
        ) { _, _ ->
            scanSemaphore.release()
        }

        try {
            // Waits at most 3 seconds for the scan; the tryAcquire result is ignored, so a timeout
            // still returns true.
            scanSemaphore.tryAcquire(3, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        return true
    }

    /**
     * Build the file of a tone inside the given public external storage directory.
     *
     * @param directoryType the public directory type.
     * @param toneName the file name of the tone.
     * @return the tone file.
     */
    @Suppress("DEPRECATION")
    fun buildToneFile(directoryType: String?, toneName: String): File {
        return File(Environment.getExternalStoragePublicDirectory(directoryType).absolutePath + File.separator + toneName)
    }

    fun resolveToneUri(type: Int): Uri? {
        var uri = savedToneUri(type)
        val file = toneFile(type)
        // The file is recreated only when scoped storage is enforced or hasNoneGranted reports
        // true for the storage permission group.
        val canUseStorage = sdkChecker.isScopedStorageEnforced() || permissionChecker.hasNoneGranted("android.permission-group.STORAGE")

        // When the saved tone or its file is missing, recreate the tone
        // or fall back to the default tone.
        if ((uri == null || !file.exists()) && canUseStorage) {
            try {
                // isToneReady may have written the file, so the stored URI is read again instead
                // of reusing the earlier value.
                uri = if (!isToneReady(type)) {
                    defaultToneUri(type)
                } else {
                    savedToneUri(type)
                }
            } catch (e: FileNotFoundException) {
                crashlyticsLogger.logThrowable(e, "Exception creating Pinger sound. Returning default. Android version " + Build.VERSION.SDK_INT)
                uri = defaultToneUri(type)
            }
        }

        return uri
    }

    /**
     * Builds a RingtoneSelection with this helper and returns its uri.
     */
    fun resolveSoundUri(soundPath: String, ringtoneType: Int): Uri? = RingtoneSelection(soundPath, ringtoneType, this).uri

    fun savedToneUri(type: Int): Uri? = when (type) {
        1 -> applicationPreferences.ringtoneUri
        2 -> applicationPreferences.textToneUri
        else -> null
    }

    companion object
}
