/*
 * Builds team and invitation network request objects, with one factory method per request type.
 * Each method takes the shared networking dependencies from the injected AppComponent2 and passes
 * them, with the injected JSONObjectHelper and StateChecker, to the request constructor in one
 * fixed order. Methods that take a parameter accept Any?, check its type, and return null when it
 * is not the expected model class, so callers must handle a null result. Each call creates a new
 * request object. The provider holds no state beyond its three injected references, so its methods
 * can be called in any order.
 */
package com.galvidex.pingerrestrequest.team

import com.galvidex.pingerrestrequest.AppComponent2
import com.galvidex.pingerrestrequest.team.invite.model.Invitation
import com.galvidex.pingerrestrequest.team.invite.model.InvitationActionParam
import com.galvidex.pingerrestrequest.team.invite.model.RevokeInviteParam
import com.galvidex.pingerrestrequest.team.management.model.AssignOwnerParam
import com.galvidex.pingerrestrequest.team.management.model.RemoveDeclinedInviteParam
import com.galvidex.pingerrestrequest.team.members.model.RemoveMemberPhonesParam
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import app.invitation.AcceptInvitationRequest
import app.invitation.DeclineInvitationRequest
import app.invitation.GetInvitationsRequest
import app.invitation.InvitationRequest
import app.invitation.RevokeInvitationRequest
import javax.inject.Inject
import team.AssignOwnerRequest
import team.RemoveDeclinedInviteRequest
import team.members.request.RemoveMemberPhonesRequest
import team.members.request.TeamMembersListRequest

/**
 * Built by injection: prrNetworkProvider supplies 11 of the 13 dependencies each request receives,
 * and jsonObjectHelper and stateChecker supply the other two.
 */
class TeamNumberRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val stateChecker: StateChecker
) {

    /**
     * Returns an AcceptInvitationRequest only when param is an InvitationActionParam. For null or
     * any other type it returns null. The is-check smart-casts param, which lets it go straight
     * into the constructor.
     */
    fun newInvitationActionRequest(param: Any?): AcceptInvitationRequest? = if (param is InvitationActionParam) {
        // Arguments are matched by position, not name: param comes first, then the shared
        // dependencies in the same order used by every factory below. Any change to a request
        // constructor's parameter order must be mirrored here.
        AcceptInvitationRequest(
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
    } else null

    /**
     * An AssignOwnerParam yields a new AssignOwnerRequest; anything else, including null, yields
     * null.
     */
    fun newAssignOwnerRequest(param: Any?): AssignOwnerRequest? = if (param is AssignOwnerParam) {
        AssignOwnerRequest(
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
    } else null

    /**
     * Needs no input, so it always returns a new TeamMembersListRequest and never null.
     */
    fun newUnparamRequest(): TeamMembersListRequest = TeamMembersListRequest(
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
     * Accepts the same InvitationActionParam type as newInvitationActionRequest, so one param
     * value can feed either request. Which request is built depends only on which method the
     * caller invokes.
     */
    fun newInvitationDeclineRequest(param: Any?): DeclineInvitationRequest? = if (param is InvitationActionParam) {
        DeclineInvitationRequest(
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
    } else null

    /**
     * Takes no input and always returns a new GetInvitationsRequest, never null.
     */
    fun newRevokeAllRequest(): GetInvitationsRequest = GetInvitationsRequest(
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
     * Expects an Invitation. Its firstName and lastName default to empty strings, so a value with
     * only phoneNumber set still passes the type check.
     */
    fun newInvitationRequest(param: Any?): InvitationRequest? = if (param is Invitation) {
        InvitationRequest(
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
    } else null

    /**
     * Only a RemoveDeclinedInviteParam produces a request; any other argument returns null.
     */
    fun newRemoveDeclinedInviteRequest(param: Any?): RemoveDeclinedInviteRequest? = if (param is RemoveDeclinedInviteParam) {
        RemoveDeclinedInviteRequest(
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
    } else null

    /**
     * Only a RemoveMemberPhonesParam produces a request; null or a mismatched type returns null.
     */
    fun newRemoveMemberPhonesRequest(param: Any?): RemoveMemberPhonesRequest? = if (param is RemoveMemberPhonesParam) {
        RemoveMemberPhonesRequest(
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
    } else null

    /**
     * Only a RevokeInviteParam produces a RevokeInvitationRequest; otherwise the result is null.
     */
    fun newRevokeInviteRequest(param: Any?): RevokeInvitationRequest? = if (param is RevokeInviteParam) {
        RevokeInvitationRequest(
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
    } else null
}
