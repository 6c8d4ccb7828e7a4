/*
 * Turns network error codes into one-shot alert events. postNetworkError pairs the code with
 * dialog details from the injected factory, wraps the pair in ConsumableValue and posts it to the
 * LiveData that getAlerts exposes.
 */
package com.galvidex.common.activities.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galvidex.base.util.ConsumableValue
import com.galvidex.textfree.call.util.dialog.NetworkErrorAlertFactory
import javax.inject.Inject

class ListenerViewModel @Inject constructor(
    private val networkErrorAlertFactory: NetworkErrorAlertFactory
) : ViewModel() {

    private val alerts = MutableLiveData<ConsumableValue<NetworkErrorEvent>>()

    fun getAlerts(): LiveData<ConsumableValue<NetworkErrorEvent>> = alerts

    fun postNetworkError(what: Int) {
        val event = NetworkErrorEvent(what, networkErrorAlertFactory.dialogInformation())
        // postValue may be called off the main thread, and when several posts land before the main
        // thread runs, observers receive only the last one.
        alerts.postValue(ConsumableValue(event))
    }
}
