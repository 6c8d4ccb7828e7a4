/*
 * Fetches the class of service and reports back through one completion callback, whichever
 * listener branch runs. A request error is handed to the features controller, the voice client
 * start may be queued on the thread handler, then completed runs; a network error instead posts a
 * message to RequestService before completed runs.
 */
package com.galvidex.textfree.call.app.usecase

import android.os.Message
import com.galvidex.common.messaging.RequestService
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.textfree.call.app.TFApplication
import com.galvidex.textfree.call.util.helpers.ClassOfServicesFeaturesController
import com.galvidex.textfree.call.util.helpers.ThreadHandler
import com.galvidex.textfree.call.voice.managers.VoiceManager
import javax.inject.Inject
import app.network.error.ErrorListener
import app.network.error.NetworkError
import app.network.error.RequestError

class RefreshClassOfServicesUsecase @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider,
    private val classOfServicesFeaturesController: ClassOfServicesFeaturesController,
    private val threadHandler: ThreadHandler,
    private val voiceManager: VoiceManager,
    private val tfApplication: TFApplication

) {

    /**
     * The request carries no body; completed is the final call in both listener branches, so
     * callers see it once per branch taken.
     */
    fun refresh(completed: () -> Unit) {
        prrRequestProvider.sendRequestWithCallback(
            GET_CLASS_OF_SERVICE, null,
            object : ErrorListener {
                override fun onError(requestError: RequestError) {
                    // The RequestError itself is passed to the controller as the class-of-service
                    // response.
                    classOfServicesFeaturesController.handleClassOfServiceResponse(requestError)

                    // When the application asks to skip the voice client start, nothing is queued,
                    // but completed is still called below.
                    if(!tfApplication.shouldSkipVoiceClientStart()){
                        threadHandler.executeOnThread(
                            {
                                voiceManager.startVoiceClient()
                            },
                            START_VOICEMANAGER_CLIENT
                        )
                    }
                    completed()
                }

                override fun onNetworkError(networkError: NetworkError) {
                    // Only what is set on the pooled Message, to CS_COS_ERROR (1070), before it
                    // goes to the RequestService singleton.
                    val message = Message.obtain()
                    message.what = CS_COS_ERROR
                    RequestService.getInstance().sendMessage(message)
                    completed()
                }
            })
    }

    companion object {
        private const val GET_CLASS_OF_SERVICE = "get_class_of_service"
        private const val START_VOICEMANAGER_CLIENT = "START_VOICEMANAGER_CLIENT"
        private const val CS_COS_ERROR = 1070
    }
}
