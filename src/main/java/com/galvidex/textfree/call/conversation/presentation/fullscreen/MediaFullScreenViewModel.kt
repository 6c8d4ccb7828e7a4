/*
 * Holds the private, observable state of a full-screen media view in a ViewModel, which receives
 * by injection use cases for saving media to external storage and for getting a media path, plus a
 * string provider and a system time provider.
 */
package com.galvidex.textfree.call.conversation.presentation.fullscreen

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ui.StringProvider
import app.ui.ToastInfo
import com.galvidex.base.ui.dialog.DialogInfo
import com.galvidex.textfree.call.conversation.domain.usecases.GetMediaPathUseCase
import com.galvidex.textfree.call.media.domain.usecases.SaveMediaToExternalStorageUseCase
import com.galvidex.utilities.time.SystemTimeProvider
import javax.inject.Inject

class MediaFullScreenViewModel @Inject constructor(
    private val saveMediaToExternalStorageUseCase: SaveMediaToExternalStorageUseCase,
    private val getMediaPathUseCase: GetMediaPathUseCase,
    private val stringProvider: StringProvider,
    private val systemTimeProvider: SystemTimeProvider,
) : ViewModel() {

    /**
     * Created without an argument, so its value stays null until first set; the same holds for the
     * four fields below.
     */
    private val saveInProgress = MutableLiveData<Boolean>()

    private val mediaState = MutableLiveData<ToastInfo>()
    private val dialogState = MutableLiveData<DialogInfo>()
    private val shareEnabled = MutableLiveData<Boolean>()
    private val mediaPath = MutableLiveData<String>()
}
