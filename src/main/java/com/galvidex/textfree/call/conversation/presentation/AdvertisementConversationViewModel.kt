/*
 * Handles the media actions of the advertisement conversation screen: copying a media item's path
 * to the clipboard and saving it to external storage. Both actions run in viewModelScope, so their
 * work is cancelled when the ViewModel is cleared. Save outcomes reach the screen through two
 * LiveData streams, which it observes through the getters: a toast on success and a dialog when
 * storage is not mounted.
 */
package com.galvidex.textfree.call.conversation.presentation

import app.ui.StringProvider
import common.ToastMessageData
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galvidex.base.ui.dialog.DialogMessageData
import com.galvidex.textfree.R
import com.galvidex.textfree.call.app.TFApplication
import com.galvidex.textfree.call.conversation.domain.usecases.GetMediaPathUseCase
import com.galvidex.textfree.call.media.domain.usecases.SaveMediaToExternalStorageUseCase
import media.SaveMediaResult
import kotlinx.coroutines.launch
import javax.inject.Inject

class AdvertisementConversationViewModel @Inject constructor(
    private val tfApplication: TFApplication,
    private val getMediaPathUseCase: GetMediaPathUseCase,
    private val saveMediaToExternalStorageUseCase: SaveMediaToExternalStorageUseCase,
    private val stringProvider: StringProvider,
) : ViewModel() {

    /**
     * These stay mutable only inside the class; the getters hand them out typed as read-only
     * LiveData.
     */
    private val toastMessage = MutableLiveData<ToastMessageData>()
    private val dialogMessage = MutableLiveData<DialogMessageData>()

    fun getDialogMessage(): LiveData<DialogMessageData> {
        return dialogMessage
    }

    fun getToastMessage(): LiveData<ToastMessageData> {
        return toastMessage
    }

    fun copyMedia(mediaUrl: String) {
        viewModelScope.launch {
            // The use case resolves the URL to a media path, and the clipboard gets that path, not
            // the URL.
            tfApplication.copyToClipboard(getMediaPathUseCase.getMediaPath(mediaUrl))
        }
    }

    fun saveMedia(mediaUrl: String) {
        viewModelScope.launch {
            val saveResult =
                saveMediaToExternalStorageUseCase.saveMediaToStorage(listOf(mediaUrl))

            // Setting value directly works here because viewModelScope runs on the main thread.
            // Any result other than SAVED or EXTERNAL_STORAGE_NOT_MOUNTED posts no message.
            when (saveResult) {
                SaveMediaResult.SAVED -> {
                    toastMessage.value = ToastMessageData(stringProvider.getString(R.string.media_saved))
                }
                SaveMediaResult.EXTERNAL_STORAGE_NOT_MOUNTED -> {
                    dialogMessage.value =
                        DialogMessageData(stringProvider.getString(R.string.no_sdcard_found))
                }
                else -> {
                    // no-op
                }
            }
        }
    }
}
