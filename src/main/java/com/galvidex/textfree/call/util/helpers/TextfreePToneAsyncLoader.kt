/*
 * Subclasses PToneAsyncLoader and passes its three dependencies straight to the parent. It
 * overrides loadTone with an empty body, so calling it here loads no tone.
 */
package com.galvidex.textfree.call.util.helpers

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.textfree.call.media.domain.usecases.SaveCustomToneToExternalStorage
import javax.inject.Inject

class TextfreePToneAsyncLoader @Inject constructor(
    ringtoneHelper: RingtoneHelper,
    coroutineDispatcherProvider: CoroutineDispatcherProvider,
    saveCustomToneToExternalStorage: SaveCustomToneToExternalStorage
) : PToneAsyncLoader(ringtoneHelper, coroutineDispatcherProvider, saveCustomToneToExternalStorage) {
    /**
     * Loads nothing here.
     */
    override suspend fun loadTone() {
    }
}
