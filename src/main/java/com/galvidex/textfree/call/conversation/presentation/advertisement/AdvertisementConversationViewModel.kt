/*
 * Handles copy and save actions on media in an advertisement conversation, each in its own
 * viewModelScope coroutine. Copy resolves the media URL to a path and puts that path on the
 * clipboard through the application. Save maps the save use case's result to a toast on success or
 * a message dialog for three known failures. Results go out through read-only LiveData streams.
 */
package com.galvidex.textfree.call.conversation.presentation.advertisement

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.resources.StringIds
import app.ui.StringProvider
import app.ui.ToastInfo
import com.galvidex.base.ui.dialog.DialogInfo
import com.galvidex.textfree.call.app.TFApplication
import com.galvidex.textfree.call.conversation.domain.usecases.GetMediaPathUseCase
import com.galvidex.textfree.call.media.domain.usecases.SaveMediaToExternalStorageUseCase
import app.storage.SaveResult
import kotlinx.coroutines.launch
import javax.inject.Inject

class AdvertisementConversationViewModel @Inject constructor(
    private val tfApplication: TFApplication,
    private val getMediaPathUseCase: GetMediaPathUseCase,
    private val saveMediaToExternalStorageUseCase: SaveMediaToExternalStorageUseCase,
    private val stringProvider: StringProvider
) : ViewModel() {

    /**
     * Results are set with postValue, so the LiveData keeps only the latest event and replays it
     * to any new observer.
     */
    private val _toastEvents = MutableLiveData<ToastInfo>()
    private val _dialogEvents = MutableLiveData<DialogInfo>()
    /**
     * The getters expose the mutable backing fields as read-only LiveData.
     */
    val toastEvents: LiveData<ToastInfo> get() = _toastEvents
    val dialogEvents: LiveData<DialogInfo> get() = _dialogEvents

    fun onCopyMediaClicked(mediaUrl: String) {
        viewModelScope.launch {
            // Whatever resolveMediaPath returns is copied to the clipboard as-is.
            tfApplication.copyToClipboard(getMediaPathUseCase.resolveMediaPath(mediaUrl))
        }
    }

    fun onSaveClicked(mediaUrl: String) {
        viewModelScope.launch {
            // The single URL is wrapped in a one-element list, and any result not listed reaches
            // the else branch and emits nothing.
            when (saveMediaToExternalStorageUseCase(listOf(mediaUrl))) {
                SaveResult.SAVED -> _toastEvents.postValue(
                    ToastInfo(message = stringProvider.getString(StringIds.media_saved)))

                // The three failure cases each post a dialog with its own string instead of a
                // toast.
                SaveResult.EXTERNAL_STORAGE_NOT_MOUNTED -> _dialogEvents.postValue(
                    DialogInfo(message = stringProvider.getString(StringIds.no_sdcard_found)))

                SaveResult.NOT_SUPPORTED -> _dialogEvents.postValue(
                    DialogInfo(message = stringProvider.getString(StringIds.media_unsupported_for_save)))

                SaveResult.STORAGE_PERMISSION_NEEDED -> _dialogEvents.postValue(
                    DialogInfo(message = stringProvider.getString(StringIds.storage_permission_needed_when_saving)))

                else -> Unit
            }
        }
    }
}
