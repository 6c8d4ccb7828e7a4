/*
 * Builds business-profile network request objects on demand. Each method creates a new request
 * wired to the collaborators read from prrNetworkProvider plus the injected jsonObjectHelper and
 * stateChecker, always in one fixed positional order. Four methods take no input and never return
 * null. Three take an untyped param, smart-cast it after an is-check, and return null when it is
 * null or of another type, so callers must handle null. Nothing is cached between calls, and the
 * injected objects are the only shared state.
 */
package com.galvidex.pingerrestrequest

import com.galvidex.pingerrestrequest.zenrira.model.BusinessHours
import com.galvidex.pingerrestrequest.zenrira.model.DoNotDisturb
import com.galvidex.pingerrestrequest.zenrira.param.PostBusinessProfileParam
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import app.obderex.DeleteBusinessHoursRequest
import app.obderex.DoNotDisturbSettingsRequest
import app.obderex.GetBusinessHoursRequest
import app.obderex.GetBusinessProfileRequest
import app.obderex.GetDoNotDisturbRequest
import app.obderex.PostBusinessProfileRequest
import app.obderex.PutBusinessHoursRequest
import javax.inject.Inject

/**
 * Provider for business profile requests.
 *
 * @property prrNetworkProvider AppComponent instance
 * @property jsonObjectHelper JSONObjectHelper instance
 * @property stateChecker StateChecker instance
 */
class BusinessProfileRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker,
) {

    /**
     * Returns a new DeleteBusinessHoursRequest on each call. It takes no payload, so the thirteen
     * collaborators are the only constructor arguments.
     */
    fun deleteBusinessHoursRequest(): DeleteBusinessHoursRequest {
        // Arguments are positional: connectionManager, logger, backgroundWorker, jsonObjectHelper,
        // clock, okHttpConnector, retryPolicy, singleThreadExecutor, sessionStore, eventBus,
        // networkRequestManager, networkBackgroundRestrictor, stateChecker. Reordering them breaks
        // the match with the constructor's parameter order, so keep this order identical in every
        // factory below.
        return DeleteBusinessHoursRequest(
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
     * Follows the same no-argument pattern as deleteBusinessHoursRequest and produces a fresh
     * GetDoNotDisturbRequest each time.
     */
    fun getDoNotDisturbRequest(): GetDoNotDisturbRequest {
        return GetDoNotDisturbRequest(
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
     * Creates a business hours request.
     *
     * @return GetBusinessHoursRequest instance
     */
    fun getBusinessHoursRequest(): GetBusinessHoursRequest {
        // Each call reads the collaborator properties from prrNetworkProvider at call time, so the
        // request receives whatever objects the component holds at that moment.
        return GetBusinessHoursRequest(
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
     * Creates a business profile request.
     *
     * @return GetBusinessProfileRequest instance
     */
    fun getBusinessProfileRequest(): GetBusinessProfileRequest {
        // Like the other no-argument getters, this never returns null, unlike the param-taking
        // factories below.
        return GetBusinessProfileRequest(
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
     * Takes Any? so callers can route parameters generically. Only a PostBusinessProfileParam
     * yields a request; anything else yields null rather than an exception.
     */
    fun postBusinessProfileRequest(param: Any?): PostBusinessProfileRequest? {
        // The is-check also smart-casts param, so it is passed below as PostBusinessProfileParam
        // without an explicit cast, and null fails the check. Example:
        // postBusinessProfileRequest(null) and postBusinessProfileRequest(a BusinessHours
        // instance) both return null.
        return if (param is PostBusinessProfileParam) {
            // The payload goes first, ahead of the same thirteen collaborators used by the
            // no-argument factories.
            PostBusinessProfileRequest(
                param,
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
            // Null signals a missing or wrong-typed parameter; no error is raised here.
            null
        }
    }

    /**
     * Creates a do not disturb request.
     *
     * @param param Request parameters
     * @return DoNotDisturbSettingsRequest instance
     */
    fun doNotDisturbRequest(param: Any?): DoNotDisturbSettingsRequest? {
        // Only a DoNotDisturb model is accepted. A BusinessHours object passed here returns null,
        // and the reverse holds in businessHoursRequest.
        return if (param is DoNotDisturb) {
            DoNotDisturbSettingsRequest(
                param,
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
            null
        }
    }

    /**
     * Creates a business hours request.
     *
     * @param param Request parameters
     * @return PutBusinessHoursRequest instance
     */
    fun businessHoursRequest(param: Any?): PutBusinessHoursRequest? {
        // Only a BusinessHours instance is accepted, and the resulting PutBusinessHoursRequest
        // carries it as its first constructor argument.
        return if (param is BusinessHours) {
            PutBusinessHoursRequest(
                param,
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
            // Follows the same null contract as the other param-taking factories in this class.
            null
        }
    }
}
