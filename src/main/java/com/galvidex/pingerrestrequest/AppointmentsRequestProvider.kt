/*
 * Creates the appointment and calendar request objects. Every request gets the same network
 * collaborators from the injected AppComponent2, together with the shared JSONObjectHelper and
 * StateChecker, and is built fresh on each call. The factories that take Any? treat a wrong input
 * in two ways. Some check the type and return null. The appointment-type create, update and delete
 * factories cast without a check, so a wrong or null input throws there instead.
 */
package com.galvidex.pingerrestrequest

import app.params.GetAppointmentsParam
import app.params.PostConnectUrlsParam
import app.appointments.requests.AppointmentMessageRequest
import app.appointments.requests.AppointmentTypesRequest
import app.appointments.requests.AppointmentsRequest
import app.appointments.requests.BookingLinkMessageRequest
import app.appointments.requests.CalendarsRequest
import app.appointments.requests.ExternalCalendarPostRequest
import app.appointments.requests.GetAccessTokensRequest
import app.appointments.requests.GetEditorConfigRequest
import app.appointments.requests.PostConnectUrlRequest
import app.appointments.requests.RefreshRemindersRequest
import appointments.requests.CreateAppointmentTypeRequest
import appointments.requests.DeleteAppointmentTypeRequest
import appointments.requests.GetAppointmentTypesRequest
import appointments.requests.UpdateAppointmentTypeRequest
import com.galvidex.pingerrestrequest.appointments.model.ExternalCalendarPostInput
import com.galvidex.pingerrestrequest.appointments.model.NylasAppointmentType
import com.galvidex.pingerrestrequest.request.BaseRequest
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker

import javax.inject.Inject

/**
 * Holds only its three injected dependencies, which every factory reads and none changes, so one
 * instance can build any number of requests.
 */
class AppointmentsRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker
) {

    /**
     * Takes no input and returns a new GetAccessTokensRequest, seen by callers as a BaseRequest.
     */
    fun createGetAccessTokensRequest(): BaseRequest =
        GetAccessTokensRequest(
            prrNetworkProvider.connectionManager,
            prrNetworkProvider.logger,
            prrNetworkProvider.backgroundWorker,
            jsonObjectHelper,
            prrNetworkProvider.clock,
            prrNetworkProvider.okHttpConnector,
            prrNetworkProvider.retryPolicy,
            prrNetworkProvider.singleThreadExecutor,
            prrNetworkProvider.sessionStore,
            prrNetworkProvider.eventBus,
            prrNetworkProvider.networkRequestManager,
            prrNetworkProvider.networkBackgroundRestrictor,
            stateChecker
        )

    /**
     * Takes no input. It builds GetAppointmentTypesRequest from the appointments.requests package,
     * a different class from the AppointmentTypesRequest built further down.
     */
    fun createGetAppointmentTypesRequest(): BaseRequest =
        GetAppointmentTypesRequest(
            prrNetworkProvider.connectionManager,
            prrNetworkProvider.logger,
            prrNetworkProvider.backgroundWorker,
            jsonObjectHelper,
            prrNetworkProvider.clock,
            prrNetworkProvider.okHttpConnector,
            prrNetworkProvider.retryPolicy,
            prrNetworkProvider.singleThreadExecutor,
            prrNetworkProvider.sessionStore,
            prrNetworkProvider.eventBus,
            prrNetworkProvider.networkRequestManager,
            prrNetworkProvider.networkBackgroundRestrictor,
            stateChecker
        )

    /**
     * Takes no input and always returns a new AppointmentMessageRequest, typed as BaseRequest.
     */
    fun createAppointmentMessageRequest(): BaseRequest =
        AppointmentMessageRequest(
            prrNetworkProvider.connectionManager,
            prrNetworkProvider.logger,
            prrNetworkProvider.backgroundWorker,
            jsonObjectHelper,
            prrNetworkProvider.clock,
            prrNetworkProvider.okHttpConnector,
            prrNetworkProvider.retryPolicy,
            prrNetworkProvider.singleThreadExecutor,
            prrNetworkProvider.sessionStore,
            prrNetworkProvider.eventBus,
            prrNetworkProvider.networkRequestManager,
            prrNetworkProvider.networkBackgroundRestrictor,
            stateChecker
        )

    /**
     * Builds AppointmentTypesRequest from the app.appointments.requests package, with no
     * parameters.
     */
    fun createAppointmentTypesRequest(): BaseRequest =
        AppointmentTypesRequest(
            prrNetworkProvider.connectionManager,
            prrNetworkProvider.logger,
            prrNetworkProvider.backgroundWorker,
            jsonObjectHelper,
            prrNetworkProvider.clock,
            prrNetworkProvider.okHttpConnector,
            prrNetworkProvider.retryPolicy,
            prrNetworkProvider.singleThreadExecutor,
            prrNetworkProvider.sessionStore,
            prrNetworkProvider.eventBus,
            prrNetworkProvider.networkRequestManager,
            prrNetworkProvider.networkBackgroundRestrictor,
            stateChecker
        )

    /**
     * Only a GetAppointmentsParam produces a request, passed as the first constructor argument.
     * Null or any other type returns null, which is why the declared type is nullable.
     */
    fun createAppointmentsRequest(params: Any?): BaseRequest? =
        when (params) {
            is GetAppointmentsParam ->
                AppointmentsRequest(
                    params,
                    prrNetworkProvider.connectionManager,
                    prrNetworkProvider.logger,
                    prrNetworkProvider.backgroundWorker,
                    jsonObjectHelper,
                    prrNetworkProvider.clock,
                    prrNetworkProvider.okHttpConnector,
                    prrNetworkProvider.retryPolicy,
                    prrNetworkProvider.singleThreadExecutor,
                    prrNetworkProvider.sessionStore,
                    prrNetworkProvider.eventBus,
                    prrNetworkProvider.networkRequestManager,
                    prrNetworkProvider.networkBackgroundRestrictor,
                    stateChecker
                )
            else -> null
        }

    /**
     * Takes no input and always returns a new CalendarsRequest.
     */
    fun createCalendarsRequest(): BaseRequest =
        CalendarsRequest(
            prrNetworkProvider.connectionManager,
            prrNetworkProvider.logger,
            prrNetworkProvider.backgroundWorker,
            jsonObjectHelper,
            prrNetworkProvider.clock,
            prrNetworkProvider.okHttpConnector,
            prrNetworkProvider.retryPolicy,
            prrNetworkProvider.singleThreadExecutor,
            prrNetworkProvider.sessionStore,
            prrNetworkProvider.eventBus,
            prrNetworkProvider.networkRequestManager,
            prrNetworkProvider.networkBackgroundRestrictor,
            stateChecker
        )

    /**
     * Takes no input and always returns a new GetEditorConfigRequest.
     */
    fun createGetEditorConfigRequest(): BaseRequest =
        GetEditorConfigRequest(
            prrNetworkProvider.connectionManager,
            prrNetworkProvider.logger,
            prrNetworkProvider.backgroundWorker,
            jsonObjectHelper,
            prrNetworkProvider.clock,
            prrNetworkProvider.okHttpConnector,
            prrNetworkProvider.retryPolicy,
            prrNetworkProvider.singleThreadExecutor,
            prrNetworkProvider.sessionStore,
            prrNetworkProvider.eventBus,
            prrNetworkProvider.networkRequestManager,
            prrNetworkProvider.networkBackgroundRestrictor,
            stateChecker
        )

    /**
     * The type test already fails for null, so null and any type other than PostConnectUrlsParam
     * both go to the else branch.
     */
    fun createPostConnectUrlRequest(params: Any?): BaseRequest? =
        if (params != null && params is PostConnectUrlsParam) {
            // Inside this branch params is smart-cast to PostConnectUrlsParam and passed on as is.
            PostConnectUrlRequest(
                params,
                prrNetworkProvider.connectionManager,
                prrNetworkProvider.logger,
                prrNetworkProvider.backgroundWorker,
                jsonObjectHelper,
                prrNetworkProvider.clock,
                prrNetworkProvider.okHttpConnector,
                prrNetworkProvider.retryPolicy,
                prrNetworkProvider.singleThreadExecutor,
                prrNetworkProvider.sessionStore,
                prrNetworkProvider.eventBus,
                prrNetworkProvider.networkRequestManager,
                prrNetworkProvider.networkBackgroundRestrictor,
                stateChecker
            )
        } else {
            // A caller that gets null here has no request to send.
            null
        }

    /**
     * The return type is inferred, so callers see ExternalCalendarPostRequest? rather than
     * BaseRequest?. Only an ExternalCalendarPostInput builds a request. Null and any other type
     * give null.
     */
    fun createExternalCalendarPostRequest(headerParam: Any?) = when (headerParam) {
        is ExternalCalendarPostInput ->
            ExternalCalendarPostRequest(
                headerParam,
                prrNetworkProvider.connectionManager,
                prrNetworkProvider.logger,
                prrNetworkProvider.backgroundWorker,
                jsonObjectHelper,
                prrNetworkProvider.clock,
                prrNetworkProvider.okHttpConnector,
                prrNetworkProvider.retryPolicy,
                prrNetworkProvider.singleThreadExecutor,
                prrNetworkProvider.sessionStore,
                prrNetworkProvider.eventBus,
                prrNetworkProvider.networkRequestManager,
                prrNetworkProvider.networkBackgroundRestrictor,
                stateChecker
            )
        else -> null
    }

    /**
     * The return type is inferred as RefreshRemindersRequest, not BaseRequest, and the call never
     * returns null.
     */
    fun createRefreshRemindersRequest() =
        RefreshRemindersRequest(
            prrNetworkProvider.connectionManager,
            prrNetworkProvider.logger,
            prrNetworkProvider.backgroundWorker,
            jsonObjectHelper,
            prrNetworkProvider.clock,
            prrNetworkProvider.okHttpConnector,
            prrNetworkProvider.retryPolicy,
            prrNetworkProvider.singleThreadExecutor,
            prrNetworkProvider.sessionStore,
            prrNetworkProvider.eventBus,
            prrNetworkProvider.networkRequestManager,
            prrNetworkProvider.networkBackgroundRestrictor,
            stateChecker
        )

    /**
     * Only the type is checked: any String value builds a request, and null or any non-String
     * returns null.
     */
    fun createBookingLinkMessageRequest(params: Any?): BaseRequest? = if (params !is String) {
        // Also covers a null input, because null is not a String.
        null
    } else {
        // params is smart-cast to String here and passed unchanged as the first constructor
        // argument.
        BookingLinkMessageRequest(
            params,
            prrNetworkProvider.connectionManager,
            prrNetworkProvider.logger,
            prrNetworkProvider.backgroundWorker,
            jsonObjectHelper,
            prrNetworkProvider.clock,
            prrNetworkProvider.okHttpConnector,
            prrNetworkProvider.retryPolicy,
            prrNetworkProvider.singleThreadExecutor,
            prrNetworkProvider.sessionStore,
            prrNetworkProvider.eventBus,
            prrNetworkProvider.networkRequestManager,
            prrNetworkProvider.networkBackgroundRestrictor,
            stateChecker
        )
    }

    /**
     * The input must be a NylasAppointmentType. The unchecked cast throws for null or any other
     * type, so the result is never null.
     */
    fun createCreateAppointmentTypeRequest(params: Any?): BaseRequest =
        CreateAppointmentTypeRequest(
            params as NylasAppointmentType,
            prrNetworkProvider.connectionManager,
            prrNetworkProvider.logger,
            prrNetworkProvider.backgroundWorker,
            jsonObjectHelper,
            prrNetworkProvider.clock,
            prrNetworkProvider.okHttpConnector,
            prrNetworkProvider.retryPolicy,
            prrNetworkProvider.singleThreadExecutor,
            prrNetworkProvider.sessionStore,
            prrNetworkProvider.eventBus,
            prrNetworkProvider.networkRequestManager,
            prrNetworkProvider.networkBackgroundRestrictor,
            stateChecker
        )

    /**
     * Same precondition as the create factory: the input must be a NylasAppointmentType, otherwise
     * the cast throws instead of returning null.
     */
    fun createUpdateAppointmentTypeRequest(params: Any?): BaseRequest =
        UpdateAppointmentTypeRequest(
            params as NylasAppointmentType,
            prrNetworkProvider.connectionManager,
            prrNetworkProvider.logger,
            prrNetworkProvider.backgroundWorker,
            jsonObjectHelper,
            prrNetworkProvider.clock,
            prrNetworkProvider.okHttpConnector,
            prrNetworkProvider.retryPolicy,
            prrNetworkProvider.singleThreadExecutor,
            prrNetworkProvider.sessionStore,
            prrNetworkProvider.eventBus,
            prrNetworkProvider.networkRequestManager,
            prrNetworkProvider.networkBackgroundRestrictor,
            stateChecker
        )

    /**
     * The input must be a String. A null or non-String input makes the cast throw, so this never
     * returns null.
     */
    fun createDeleteAppointmentTypeRequest(params: Any?): BaseRequest =
        DeleteAppointmentTypeRequest(
            params as String,
            prrNetworkProvider.connectionManager,
            prrNetworkProvider.logger,
            prrNetworkProvider.backgroundWorker,
            jsonObjectHelper,
            prrNetworkProvider.clock,
            prrNetworkProvider.okHttpConnector,
            prrNetworkProvider.retryPolicy,
            prrNetworkProvider.singleThreadExecutor,
            prrNetworkProvider.sessionStore,
            prrNetworkProvider.eventBus,
            prrNetworkProvider.networkRequestManager,
            prrNetworkProvider.networkBackgroundRestrictor,
            stateChecker
        )
}
