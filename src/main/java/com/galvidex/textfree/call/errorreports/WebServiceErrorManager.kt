/*
 * Turns failed web requests into error reports, saves them and passes them to the crash logger. On
 * construction it registers itself with the request service for two request types. onError filters
 * each throwable through shouldReportError and then, on a coroutine on the injected dispatcher,
 * builds and saves a report and logs it. When a request of type 1024 completes, the save use case
 * is called with null. Each launch uses a new CoroutineScope that nothing keeps, so the work is
 * not tied to any caller's lifetime.
 */
package com.galvidex.textfree.call.errorreports

import android.os.Message
import app.metrics.ErrorCallback
import trace.addInstanceStackFrame
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import com.galvidex.pingerrestrequest.request.exception.RequestCancelledException
import com.galvidex.textfree.call.errorreports.domain.SaveErrorReportUseCase
import com.galvidex.textfree.call.util.helpers.VersionProvider
import com.galvidex.textfree.call.util.string.StringConverter
import com.galvidex.utilities.date.PingerDateUtils
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.time.SystemTimeProvider
import java.io.IOException
import java.net.UnknownHostException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import qualifier.ConnectionQualifier

/**
 * Tracks all errors received by the request manager during the API communication
 * and all relevant information about the error.
 *
 * Exceptions are NOT reported when there is no network.
 */
@Singleton
class WebServiceErrorManager @Inject constructor(
    requestService: RequestService,
    private val networkUtils: NetworkUtils,
    private val pingerDateUtils: PingerDateUtils,
    private val pingerLogger: PingerLogger,
    private val stringConverter: StringConverter,
    private val versionProvider: VersionProvider,
    @ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher,
    private val systemTimeProvider: SystemTimeProvider,
    private val saveErrorReportUseCase: SaveErrorReportUseCase,
    private val crashlyticsLogger: CrashlyticsLogger
) : RequestCompletionListener, ErrorCallback {

    /**
     * Registration passes this before construction finishes; the listener methods read only
     * constructor properties, which are assigned before this block runs.
     */
    init {
        // Listen for completion of these request types
        requestService.addRequestListener(1024, this)
        // Completions of type 2111 are delivered too, but onRequestCompleted acts only on 1024.
        requestService.addRequestListener(2111, this)
    }

    /**
     * Cases: either cancellation exception gives false; any other non-IO throwable gives true; an
     * IOException gives false with no network, false if it is an UnknownHostException, and true
     * otherwise.
     */
    private fun shouldReportError(throwable: Throwable): Boolean {
        return if (
            (throwable !is IOException)
        ) {
            // Two distinct RequestCancelledException classes from separate packages are both
            // excluded, so the second one needs its fully qualified name.
            !(
                throwable is RequestCancelledException ||
                        throwable is com.galvidex.common.net.requests.RequestCancelledException
                )
        } else {
            // The network check comes before the host check, so with no connection an
            // UnknownHostException is logged as a no-network skip.
            if (!networkUtils.isNetworkConnected()) {
                pingerLogger.logInfo("WebServiceErrorManager:logError skipping reporting of throwable $throwable due to no network")
                false
            } else {
                if (throwable is UnknownHostException) {
                    pingerLogger.logInfo("WebServiceErrorManager:logError skipping reporting of throwable $throwable due to can't find host")
                    false
                } else true
            }
        }
    }

    /**
     * A null exception is dropped; tryToSend is passed to the save use case unchanged.
     */
    override fun onError(
        instance: Any?,
        exception: Throwable?,
        operation: String?,
        parameters: String?,
        body: String?,
        tryToSend: Boolean
    ) {
        if (exception != null && shouldReportError(exception)) {
            CoroutineScope(coroutineDispatcher).launch {
                // The time is read when the coroutine runs on the dispatcher, not when onError was
                // called.
                val timeNow = systemTimeProvider.currentTimeMillis()
                // id and errorCode are always null here. A null or empty parameters string becomes
                // "none", and a null or empty body is replaced by the converted stack trace.
                val errorReport = ErrorReport(
                    id = null,
                    timestamp = timeNow,
                    utcDate = pingerDateUtils.formatServerTime(timeNow),
                    errorName = exception.javaClass.name,
                    errorCode = null,
                    errorMessage = exception.toString(),
                    operation = operation,
                    parameters = parameters.orEmpty().ifEmpty { "none" },
                    body = body.orEmpty().ifEmpty {
                        stringConverter.convertStackTrace(exception.stackTrace)
                    },
                    version = versionProvider.versionName
                )
                saveErrorReportUseCase(errorReport, tryToSend)
                // Runs after the save. With a non-null instance, the result of
                // addInstanceStackFrame is logged in place of the raw exception, and the report's
                // string form is the message.
                crashlyticsLogger.logThrowable(instance?.let { addInstanceStackFrame(exception, it) } ?: exception, errorReport.toString())
            }
        }
    }

    override fun onRequestCompleted(req: Request, message: Message) {
        // Only this request type triggers anything; the save use case is then invoked with a
        // single null argument.
        if (message.what == 1024) {
            CoroutineScope(coroutineDispatcher).launch {
                saveErrorReportUseCase(null)
            }
        }
    }
}
