package com.galvidex.textfree.call.util.helpers

import android.net.Uri
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.textfree.call.beans.RingtoneSelection
import com.galvidex.textfree.call.media.domain.usecases.SaveCustomToneToExternalStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Asynchronously loads the appropriate ringtone in a background thread.
 */
abstract class PToneAsyncLoader(
    private val ringtoneHelper: RingtoneHelper,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val saveCustomToneToExternalStorage: SaveCustomToneToExternalStorage,
) {

    protected abstract suspend fun loadTone()

    /**
     * Loads the ringtone [userTonePath] of given [toneType]
     *
     * Launches on [CoroutineDispatcherProvider.ioDispatcher]: the custom tone of [toneType] is saved to
     * external storage, [loadTone] is called, and then the Uri for this tone is resolved and passed to [callback].
     *
     * @param toneType the type of the tone to load.
     * @param callback will receive the value of tone uri.
     */
    fun invokeAsync(
        toneType: Int,
        userTonePath: String,
        callback: (Uri) -> Unit,
    ) {
        // Runs on the IO dispatcher, so the callback is invoked on a background thread, and any UI
        // work inside it must switch threads.
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
            // This runs before loadTone and resolveUri. If it throws, the job ends and the
            // callback is never called.
            saveCustomToneToExternalStorage.saveToneToStorage(toneType)
            loadTone()
            val customRingtoneUri = RingtoneSelection.resolveUri(userTonePath, toneType, ringtoneHelper)
            callback.invoke(customRingtoneUri)
        }
    }
}
