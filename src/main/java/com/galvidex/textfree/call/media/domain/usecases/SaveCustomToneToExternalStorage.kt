package com.galvidex.textfree.call.media.domain.usecases

import com.galvidex.common.media.InsertAudioAssetIntoMediaStore30PlusUseCase
import com.galvidex.common.media.QueryMediaStore30Plus
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.media.ToneSource
import com.galvidex.textfree.call.util.helpers.RingtoneHelper
import com.galvidex.base.util.SdkChecker
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

/**
 * SaveCustomToneToExternalStorage is a class responsible for saving the app's notification tones
 * and ringtones to external storage.
 */
class SaveCustomToneToExternalStorage @Inject internal constructor(
    private val sdkChecker: SdkChecker,
    private val insertAudioAssetIntoMediaStore30PlusUSeCase: InsertAudioAssetIntoMediaStore30PlusUseCase,
    private val ringtoneHelper: RingtoneHelper,
    private val permissionChecker: PermissionChecker,
    private val queryMediaStore30Plus: QueryMediaStore30Plus,
    private val toneRepository: ToneSource,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) {

    private fun applyRingtoneIfPermitted(defaultTone: Int) {
        if (permissionChecker.hasNoneGranted("android.permission-group.STORAGE")) {
            ringtoneHelper.resolveToneUri(defaultTone)
        }
    }

    private fun insertToneIntoMediaStore(defaultTone: Int) {
        val toneFileName = toneRepository.getToneFileName(defaultTone)

        // Insert only when no matching entry exists, so repeated calls do not add duplicate
        // MediaStore rows.
        if (!queryMediaStore30Plus.isMediaOfType(toneFileName, defaultTone)) {
            // The source is the packaged sound path: type 1 gives the ringtone, any other type the
            // notification sound.
            insertAudioAssetIntoMediaStore30PlusUSeCase.saveAudioFile(
                toneRepository.getSoundPath(defaultTone),
                defaultTone,
                toneFileName
            )
        }
    }

    /**
     * Save the custom notification tone and ringtone to external storage for app specific usage.
     *
     * On SDK levels supported by the MediaStore 30+ helpers the tone is inserted into the MediaStore
     * if it is not there yet; otherwise the ringtone is applied after the storage permission check.
     */
    suspend fun saveToneToStorage(type: Int) {
        // MediaStore queries, inserts and tone resolution run on the injected dispatcher, not the
        // caller's thread.
        withContext(ioDispatcher) {
            // API 30 and above go through the MediaStore. Older versions only resolve the tone
            // URI, and only when the storage permission check passes.
            if (sdkChecker.isAtLeastAndroidR()) {
                insertToneIntoMediaStore(type)
            } else {
                applyRingtoneIfPermitted(type)
            }
        }
    }
}
