/*
 * Turns a string request key plus an untyped params value into a concrete BaseRequest and starts
 * it, either fire-and-forget with optional error and progress listeners or as a suspending call
 * that returns a RequestResult. Every entry point goes through createRequest, which builds the
 * request itself from the shared network dependencies held by prrNetworkProvider or asks a lazily
 * resolved feature provider for it. The listener is set on the built request before it is started
 * with execute() or run(). Bad params for directly built keys throw RequestParseException, unknown
 * keys throw RequestNotSupportedException, and oversized status updates become a batch of smaller
 * requests.
 */
package com.galvidex.pingerrestrequest

import android.content.Context
import auth.UserAuthRequest
import com.galvidex.pingerrestrequest.bsms.GetBsmsRequest
import app.billing.PostPurchaseParam
import app.request.BinaryDownloadParam
import app.callstate.CallStateChangeRequestParam
import com.galvidex.pingerrestrequest.account.classofservice.GetClassOfServiceRequest
import com.galvidex.pingerrestrequest.broadcast.BroadcastRequestProvider
import com.galvidex.pingerrestrequest.configuration.parser.GetConfigurationStringParser
import com.galvidex.pingerrestrequest.contacts.model.PostPhoneNumberNameObject
import com.galvidex.pingerrestrequest.logging.LogEventJSONRequest
import com.galvidex.pingerrestrequest.message.CommunicationStatusRequest
import com.galvidex.pingerrestrequest.message.SendMessageRequest
import com.galvidex.pingerrestrequest.permissions.SendDevicePermissionsRequest
import com.galvidex.pingerrestrequest.permissions.model.PermissionInfoModel
import com.galvidex.pingerrestrequest.request.BaseRequest
import com.galvidex.pingerrestrequest.request.BatchRequest
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.pingerrestrequest.request.SecureJsonRequest
import com.galvidex.pingerrestrequest.request.connectors.ProgressListener
import com.galvidex.pingerrestrequest.team.TeamNumberRequestProvider
import com.galvidex.pingerrestrequest.user.UserRequestProvider
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.TimeProvider
import com.galvidex.pingerrestrequest.util.helpers.FormatHelper
import com.galvidex.pingerrestrequest.util.purchase.PurchaseJsonInputProvider
import com.galvidex.pingerrestrequest.util.state.StateChecker
import com.galvidex.pingerrestrequest.voicemailgreetings.VoicemailGreetingJsonInputProvider
import com.galvidex.pingerrestrequest.voicemailgreetings.model.PostVoicemailGreetingParam
import com.galvidex.utilities.media.ContentTypeParser
import com.galvidex.utilities.media.MediaUtils
import app.communications.GetLatestCommunicationsRequest
import app.communications.GetSinceCommunicationsRequest
import app.configuration.ConfigurationRequest
import app.contacts.request.PostPhoneNumberNameRequest
import app.upload.BinaryDownloadRequest
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.messaging.PutCommunicationStatusParam
import app.messaging.SendMessageRequestParam
import app.metrics.LogEventJSONParam
import app.network.error.ErrorListener
import app.network.error.NetworkError
import app.network.error.RequestError
import app.paging.GetLatestCommunicationsParam
import app.account.phone.VerifyChangePhoneNumberRequest
import app.purchase.portout.ConsumablePortOutRequest
import dorrelin.CallStateChangeRequest
import app.purchase.subscription.IsStoreProductValidParam
import app.purchase.subscription.PostSubscriptionParam
import subscriptions.GetSubscriptionsRequest
import subscriptions.GooglePurchaseRequest
import subscriptions.IsStoreProductValidRequest
import toothpick.Lazy
import user.GetUserAccountsRequest
import voicemail.PostVoicemailGreetingRequest

/**
 * One shared instance in its injection scope, so all callers dispatch through the same provider
 * and the same dependencies. Constructor arguments fall into two groups. Plain helpers such as
 * jsonObjectHelper, stateChecker, timeProvider and the JSON input providers are handed straight to
 * requests built here. Lazy feature providers are each obtained with get() only when createRequest
 * reaches a key that delegates to them, so a provider whose keys are never sent is never asked
 * for. prrNetworkProvider supplies the connection, retry, executor, session and event-bus pieces
 * that nearly every request constructor takes.
 */
@Singleton
class PRRRequestProvider @Inject constructor(
    private val prrNetworkProvider: AppComponent2,
    private val jsonObjectHelper: JSONObjectHelper,
    private val purchaseJsonInputProvider: PurchaseJsonInputProvider,
    private val stateChecker: StateChecker,
    private val context: Context,
    private val formatHelper: FormatHelper,
    private val mediaUtils: MediaUtils,
    private val contentTypeParser: ContentTypeParser,
    private val timeProvider: TimeProvider,
    private val getConfigurationStringParser: GetConfigurationStringParser,
    private val contactsRequestProvider: Lazy<ContactsRequestProvider>,
    private val phoneRequestProvider: Lazy<PhoneRequestProvider>,
    private val loggingRequestsProvider: Lazy<LoggingRequestsProvider>,
    private val adServerConnectRequestProvider: Lazy<AdServerConnectRequestProvider>,
    private val businessProfileRequestProvider: Lazy<BusinessProfileRequestProvider>,
    private val dortaLiaRequestProvider: Lazy<DortaLiaRequestProvider>,
    private val tagsRequestProvider: Lazy<TagsRequestProvider>,
    private val paymentsRequestProvider: Lazy<PaymentsRequestProvider>,
    private val reviewsRequestProvider: Lazy<ReviewsRequestProvider>,
    private val appointmentsRequestProvider: Lazy<AppointmentsRequestProvider>,
    private val ssoRequestsProvider: Lazy<SSORequestsProvider>,
    private val communicationsRequestProvider: Lazy<CommunicationsRequestProvider>,
    private val pushNotificationRequestProvider: Lazy<PushNotificationRequestProvider>,
    private val conversationRequestProvider: Lazy<ConversationRequestProvider>,
    private val myRequestProvider: Lazy<MyRequestProvider>,
    private val conversationsRequestProvider: Lazy<ConversationsRequestProvider>,
    private val voicemailGreetingsRequestProvider: Lazy<VoicemailGreetingsRequestProvider>,
    private val obriTraRequestProvider: Lazy<ObriTraRequestProvider>,
    private val accountRequestProvider: Lazy<AccountRequestProvider>,
    private val sessionRequestProvider: Lazy<SessionRequestProvider>,
    private val voicemailGreetingJsonInputProvider: VoicemailGreetingJsonInputProvider,
    private val authenticationRequestProvider: Lazy<AuthenticationRequestProvider>,
    private val registrationRequestProvider: Lazy<RegistrationRequestProvider>,
    private val indexRegistrationRequestProvider: Lazy<IndexRegistrationRequestProvider>,
    private val teamNumberNetworkProvider: Lazy<TeamNumberRequestProvider>,
    private val userRequestProvider: Lazy<UserRequestProvider>,
    private val feedbackProbabilityRequestProvider: Lazy<FeedbackProbabilityRequestProvider>,
    private val broadcastRequestProvider: Lazy<BroadcastRequestProvider>,
    private val mediaRequestProvider: Lazy<MediaRequestProvider>,
    private val rateApplicationRequestProvider: Lazy<RateApplicationRequestProvider>,
    private val deactivateAccountRequestProvider: Lazy<DeactivateAccountRequestProvider>,
    private val businessRegistrationRequestProvider: Lazy<BusinessRegistrationRequestProvider>,
) {
    // Fire-and-forget form with no error listener and no progress listener, so the caller learns
    // nothing about the outcome through this call. Exceptions from createRequest, such as an
    // unknown key or wrongly typed params, still propagate synchronously out of this method
    // because the request is built on the calling thread.
    fun sendRequest(request: String, params: Any?) {
        sendRequestWithProgress(request, params)
    }

    // Same as sendRequest but sets errorListener on the built request; passing null behaves like
    // sendRequest. No progress listener is passed, so the upload keys get null for theirs.
    fun sendRequestWithCallback(request: String, params: Any?, errorListener: ErrorListener?) {
        sendRequestWithProgress(request, params, errorListener)
    }

    // Shared public entry point for the two wrappers above and for callers that want upload
    // progress. progressListener only reaches the three upload keys in createRequest; every other
    // key ignores it.
    fun sendRequestWithProgress(
        request: String,
        params: Any? = null,
        errorListener: ErrorListener? = null,
        progressListener: ProgressListener? = null,
    ) {
        // Passes null as accountIdOverride, so secure JSON requests started through any of the
        // three non-suspending entry points get setAuthKey called with null.
        dispatchRequest(request, params, errorListener, progressListener, null)
    }

    // Suspends until the built request reports its outcome to its listener, and that must
    // happen exactly once. suspendCoroutine cannot be cancelled, so a request that never completes
    // leaves the caller suspended forever. A second resume throws IllegalStateException.
    // Exceptions from createRequest (an unknown key or a wrongly typed params) are thrown inside
    // the suspendCoroutine block. They escape from executeRequest itself instead of arriving as a
    // RequestResult.
    suspend fun executeRequest(
        request: String,
        params: Any? = null,
        progressListener: ProgressListener? = null,
        runInTheCurrentThread: Boolean = false,
        accountIdOverride: String? = null
    ): RequestResult {
        // suspendCoroutine hands the continuation to a listener; if the request reports its
        // outcome before this block returns, for example during a synchronous run(), the value is
        // returned to the caller without suspending.
        return suspendCoroutine { continuation ->
            if (runInTheCurrentThread) {
                // Current-thread branch: the request is built here rather than through
                // dispatchRequest because it must be started with run() instead of execute().
                // accountIdOverride is still forwarded to createRequest.
                createRequest(request, params, progressListener, accountIdOverride).apply {
                    // Set before run() so that an outcome reported while run() is still executing
                    // already has the continuation to resume.
                    setListener(ContinuationCallback(continuation))
                    // run() is invoked on the caller's current thread inside the suspendCoroutine
                    // block; execute() is never called on this path.
                    run()
                }
            } else {
                // Default branch reuses dispatchRequest, with ContinuationErrorListener in place
                // of a caller-supplied error listener, so the request is started with execute()
                // exactly as sendRequestWithProgress does, while accountIdOverride is forwarded
                // instead of null.
                dispatchRequest(request, params, ContinuationErrorListener(continuation), progressListener, accountIdOverride)
            }
        }
    }

    // Common build-and-start path: create the request, set the listener, then execute(). Any
    // exception from createRequest leaves this method before a listener is set or anything is
    // started, so nothing is reported through errorListener for it.
    private fun dispatchRequest(
        request: String,
        params: Any?,
        errorListener: ErrorListener?,
        progressListener: ProgressListener?,
        accountIdOverride: String?,
    ) {
        createRequest(request, params, progressListener, accountIdOverride).apply {
            setListener(errorListener)
            // execute() is the start call used by every path except the current-thread branch of
            // executeRequest, which uses run().
            execute()
        }
    }

    /**
     * @param accountIdOverride auth key used for making the request instead of the current one;
     * applied to secure JSON requests only
     */
    private fun createRequest(
        request: String,
        params: Any?,
        progressListener: ProgressListener?,
        accountIdOverride: String?
    ): BaseRequest {
        // Keys fall into two kinds. Keys built here check params against one expected type, throw
        // RequestParseException otherwise, and pass params with the shared dependencies into the
        // constructor. Delegated keys hand params unchecked to a feature provider, so validation
        // there is that provider's concern; if it returns null, the elvis after this when turns
        // that into RequestParseException naming the key. Only the three upload keys receive
        // progressListener. Keys are exact, case-sensitive matches; anything else falls through to
        // else.
        return when (request) {
            "verify_change_phone_number" -> VerifyChangePhoneNumberRequest(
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

            "_register_with_lang_" -> registrationRequestProvider.get().createRegistrationRequest(params)

            "block_address" -> phoneRequestProvider.get().createCallRequest(params)

            "sso_register" -> ssoRequestsProvider.get().createSsoTokenRequest(params)

            "post_user" -> userRequestProvider.get().createPostUserRequest(params)

            "remove_declined_invite" -> teamNumberNetworkProvider.get().newRemoveDeclinedInviteRequest(params)

            "delete_invitation" -> teamNumberNetworkProvider.get().newRevokeInviteRequest(params)

            "get_team_invitations" -> teamNumberNetworkProvider.get().newRevokeAllRequest()

            "assign_new_owner" -> teamNumberNetworkProvider.get().newAssignOwnerRequest(params)

            "accept_invitation" -> teamNumberNetworkProvider.get().newInvitationActionRequest(params)

            "invite_team_member" -> teamNumberNetworkProvider.get().newInvitationRequest(params)

            "get_team_members" -> teamNumberNetworkProvider.get().newUnparamRequest()

            "get_business_hours" -> businessProfileRequestProvider.get().getBusinessHoursRequest()
            "decline_invitation" -> teamNumberNetworkProvider.get().newInvitationDeclineRequest(params)
            "remove_team_members" -> teamNumberNetworkProvider.get().newRemoveMemberPhonesRequest(params)
            "get_all_appt_types" -> appointmentsRequestProvider.get().createGetAppointmentTypesRequest()
            "get_edit_config" -> appointmentsRequestProvider.get().createGetEditorConfigRequest()
            "get_appointment_type" -> appointmentsRequestProvider.get().createAppointmentTypesRequest()
            "delete_appt_type" -> appointmentsRequestProvider.get().createDeleteAppointmentTypeRequest(params)
            "post_connect_url" -> appointmentsRequestProvider.get().createPostConnectUrlRequest(params)
            "post_refresh_reminder" -> appointmentsRequestProvider.get().createRefreshRemindersRequest()
            "get_access_tokens" -> appointmentsRequestProvider.get().createGetAccessTokensRequest()
            "update_appt_type" -> appointmentsRequestProvider.get().createUpdateAppointmentTypeRequest(params)
            "create_appt_type" -> appointmentsRequestProvider.get().createCreateAppointmentTypeRequest(params)

            "get_calendar" -> appointmentsRequestProvider.get().createCalendarsRequest()
            "get_appointments" -> appointmentsRequestProvider.get().createAppointmentsRequest(params)

            "post_external_calendar" -> appointmentsRequestProvider.get().createExternalCalendarPostRequest(params)

            "get_appt_message" -> appointmentsRequestProvider.get().createAppointmentMessageRequest()
            "put_appt_message" -> appointmentsRequestProvider.get().createBookingLinkMessageRequest(params)

            "get_payments_links" -> paymentsRequestProvider.get().createRequest()
            "put_payment_links" -> paymentsRequestProvider.get().createPaymentLinksRequest(params)

            "get_reviews_links" -> reviewsRequestProvider.get().createReviewsRequest()
            "put_reviews_links" -> reviewsRequestProvider.get().createReviewLinksRequest(params)

            "call_state_change" -> {
                // The type check is the only validation here; the smart cast that follows lets
                // params go into the constructor as CallStateChangeRequestParam. A null params
                // fails the check too, since null is not an instance of any type.
                if (params !is CallStateChangeRequestParam) {
                    throw RequestParseException("CALL_STATE_CHANGE request params are not configured properly!")
                }
                // Unlike most requests built here, this one also takes timeProvider, placed right
                // after params.
                CallStateChangeRequest(
                    params,
                    timeProvider,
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


            "binary_download_request" -> {
                // A null or wrongly typed params throws before any request object exists, so no
                // listener is ever called for it.
                if (params !is BinaryDownloadParam) {
                    throw RequestParseException("BINARY_DOWNLOAD_REQUEST request params are not configured properly!")
                }
                // Gets a smaller dependency set than the JSON requests: no connectionManager,
                // logger, backgroundWorker, jsonObjectHelper or clock is passed.
                BinaryDownloadRequest(
                    params,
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
            "get_my_inbox" -> myRequestProvider.get().createRequest()
            "get_conversations" -> conversationsRequestProvider.get().conversationsListRequest(params)
            "get_conversation_communications" -> communicationsRequestProvider.get().conversationCommunicationsRequest(params)
            "put_conversation_communications_status" -> conversationRequestProvider.get().conversationRequest(params)
            "get_communications" -> {
                // Only the type is checked; the string is handed to GetSinceCommunicationsRequest
                // as is, with no check of its content.
                if (params !is String) {
                    throw RequestParseException("GET_COMMUNICATIONS request params are not configured properly!")
                }
                // Arguments are positional, so the order of the shared dependencies here has to
                // keep matching this constructor's parameter list.
                GetSinceCommunicationsRequest(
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

            "get_latest_communications" -> {
                // Paging parameters come in as one GetLatestCommunicationsParam object; any other
                // type, including null, throws.
                if (params !is GetLatestCommunicationsParam) {
                    throw RequestParseException("GET_LATEST_COMMUNICATIONS request params are not configured properly!")
                }
                // Receives the same thirteen shared dependencies, in the same order, as
                // GetSinceCommunicationsRequest, after params.
                GetLatestCommunicationsRequest(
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

            "send_message_request" -> {
                // Message data must arrive as a SendMessageRequestParam; null and any other type
                // throw before mediaUtils or the network dependencies are used.
                if (params !is SendMessageRequestParam) {
                    throw RequestParseException("SEND_MESSAGE_REQUEST request params are not configured properly!")
                }
                // SendMessageRequest is the only request built here that also receives mediaUtils,
                // placed right after connectionManager.
                SendMessageRequest(
                    params,
                    prrNetworkProvider.connectionManager,
                    mediaUtils,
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

            "put_communications_status" -> {
                // The type check comes first so the size test and chunking below can read
                // communicationIds and action through the smart cast.
                if (params !is PutCommunicationStatusParam) {
                    throw RequestParseException("PUT_COMMUNICATIONS_STATUS request params are not configured properly!")
                }
                // Larger updates are split into a batch of smaller requests
                val maxSize = 4999
                // Strictly greater than: a list of exactly 4999 ids, or an empty list, still goes
                // out as one CommunicationStatusRequest built from the original params object.
                if (params.communicationIds.size > maxSize) {
                    // chunked keeps id order and fills every chunk but the last; for example 12000
                    // ids become chunks of 4999, 4999 and 2002, each wrapped in a new
                    // PutCommunicationStatusParam that repeats the original action.
                    val requests = params.communicationIds.chunked(maxSize)
                        .map { chunk ->
                            CommunicationStatusRequest(
                                PutCommunicationStatusParam(params.action, chunk),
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
                    // The batch is what this branch returns, so the listener set in
                    // dispatchRequest or executeRequest and the SecureJsonRequest check after the
                    // when act on the batch object, not on the chunk requests inside it.
                    createBatchRequest().apply {
                        // createBatchRequest passes no child requests, so they are supplied here
                        // through setRequests after construction.
                        setRequests(requests)
                    }
                } else {
                    // Small-update path passes the caller's params object to the request as is
                    // instead of building a new PutCommunicationStatusParam.
                    CommunicationStatusRequest(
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

            }

            "put_communications_status_mark_all_read" -> communicationsRequestProvider.get().communicationsMessageRequest(params)

            "get_verification_codes" -> communicationsRequestProvider.get().communicationsGroupRequest(params)

            "put_tags" -> tagsRequestProvider.get().createTagsAssignRequest(params)

            "delete_tags" -> tagsRequestProvider.get().createNonEmptyTagsRequest(params)

            "post_tags" -> tagsRequestProvider.get().createTagRequest(params)

            "get_subscriptions" -> {
                // No params check: this key ignores params. The dependencies are passed in their
                // own order, which must keep matching GetSubscriptionsRequest's parameter list
                // because the arguments are positional.
                GetSubscriptionsRequest(
                    prrNetworkProvider.networkBackgroundRestrictor,
                    prrNetworkProvider.connectionManager,
                    prrNetworkProvider.okHttpConnector,
                    prrNetworkProvider.sessionStore,
                    prrNetworkProvider.singleThreadExecutor,
                    prrNetworkProvider.clock,
                    jsonObjectHelper,
                    prrNetworkProvider.eventBus,
                    prrNetworkProvider.backgroundWorker,
                    prrNetworkProvider.retryPolicy,
                    prrNetworkProvider.logger,
                    prrNetworkProvider.networkRequestManager,
                    stateChecker
                )
            }

            "get_tags" -> tagsRequestProvider.get().createTagsListRequest()

            "get_broadcasts" -> broadcastRequestProvider.get().createAlternateRequest(params)

            "delete_broadcasts" -> broadcastRequestProvider.get().createRequest(params)

            "get_recipient_lists" -> broadcastRequestProvider.get().createDefaultRequest()

            "send_broadcast" -> broadcastRequestProvider.get().createMediaRequest(params)

            "post_voicemail_greeting" -> {
                // Null or a wrongly typed params throws RequestParseException before
                // voicemailGreetingJsonInputProvider is used.
                if (params !is PostVoicemailGreetingParam) {
                    throw RequestParseException("POST_VOICEMAIL_GREETING request param is not configured properly!")
                }
                // Receives voicemailGreetingJsonInputProvider right after params; this is the only
                // request built here that takes it.
                PostVoicemailGreetingRequest(
                    params,
                    voicemailGreetingJsonInputProvider,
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

            "get_voicemail_greetings" -> voicemailGreetingsRequestProvider.get().createVoicemailGreetingsRequest()

            "delete_voicemail_greeting" -> voicemailGreetingsRequestProvider.get().createDeleteVoicemailGreetingsRequest(params)

            "upload_audio_request" -> mediaRequestProvider.get().mediaUploadRequest(params, progressListener)

            "upload_image_request" -> mediaRequestProvider.get().mediaUploadWithProgressRequest(params, progressListener)

            "upload_video_request" -> mediaRequestProvider.get().mediaStreamUploadRequest(params, progressListener)

            "upload_support_files" -> mediaRequestProvider.get().mediaDownloadRequest(params)

            "get_quick_texts" -> dortaLiaRequestProvider.get().createDortaLiaRequest()

            "put_quick_texts" -> dortaLiaRequestProvider.get().createQuickTextRequest(params)

            "post_quick_texts" -> dortaLiaRequestProvider.get().createPostDortaLiaRequest(params)

            "delete_quick_texts" -> dortaLiaRequestProvider.get().createDeleteDortaLiaRequest(params)

            "send_device_permission" -> {
                // Permission info must arrive as a PermissionInfoModel; this type check is the
                // only validation for this key before the request is built.
                if (params !is PermissionInfoModel) {
                    throw RequestParseException("SEND_DEVICE_PERMISSION request params are not configured properly!")
                }
                SendDevicePermissionsRequest(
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
            "get_configuration" -> {
                // params is expected as an Int; a Long or a String carrying the same number fails
                // this check and throws.
                if (params !is Int) {
                    throw RequestParseException("GET_CONFIGURATION request params are not configured properly!")
                }
                // getConfigurationStringParser is passed last, after stateChecker, whereas in the
                // other constructors here stateChecker is the last argument.
                ConfigurationRequest(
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
                    stateChecker,
                    getConfigurationStringParser,
                )
            }
            "enable_pot_out" -> {
                // Only a PostPurchaseParam passes; the request is then built with
                // purchaseJsonInputProvider, as is the request for post_subscription.
                if (params !is PostPurchaseParam) {
                    throw RequestParseException("POST_PORT_OUT_PURCHASE request params are not configured properly!")
                }
                ConsumablePortOutRequest(
                    params,
                    purchaseJsonInputProvider,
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

            "post_phoneNumberName" -> {
                // Type check against PostPhoneNumberNameObject; on success params is smart-cast
                // for the constructor below.
                if (params !is PostPhoneNumberNameObject) {
                    throw RequestParseException("POST_PHONE_NUMBER_NAME request params are not configured properly!")
                }
                PostPhoneNumberNameRequest(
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

            "get_rate_application" -> rateApplicationRequestProvider.get().createRateApplicationRequest()

            "deactivate_account" -> deactivateAccountRequestProvider.get().deactivateAccountRequest(params)

            "user_auth" -> {
                // Only the String type is checked here; its content goes to UserAuthRequest
                // unchanged.
                if (params !is String) {
                    throw RequestParseException("USER_AUTH request params are not configured properly!")
                }
                UserAuthRequest(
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

            "switch_device_and_user_auth" -> authenticationRequestProvider.get().createAuthenticationRequest(params)

            "index_register" -> indexRegistrationRequestProvider.get().indexRegistrationRequest(params)

            "get_bsms" -> {
                // The since date is optional; a null params asks for every bsm.
                if (params != null && params !is String) {
                    // Reached only for a non-null params of a type other than String.
                    throw RequestParseException("GET_BSMS request params are not configured properly!")
                }
                // The cast cannot fail here: the check above leaves params as either null or a
                // String.
                GetBsmsRequest(
                    params as String?,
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

            "is_store_product_valid" -> {
                // Same check-then-build pattern as the other directly built keys: anything other
                // than IsStoreProductValidParam, null included, throws.
                if (params !is IsStoreProductValidParam) {
                    throw RequestParseException("IS_STORE_PRODUCT_VALID request params are not configured properly!")
                }
                IsStoreProductValidRequest(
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

            "post_subscription" -> {
                if (params !is PostSubscriptionParam) {
                    throw RequestParseException("POST_SUBSCRIPTION request params are not configured properly!")
                }
                // Built with purchaseJsonInputProvider between params and the shared dependencies.
                GooglePurchaseRequest(
                    params,
                    purchaseJsonInputProvider,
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

            "log_event_json" -> {
                // A single event needs a LogEventJSONParam here, while the list form under
                // log_event_json_list is delegated to loggingRequestsProvider with unchecked
                // params.
                if (params !is LogEventJSONParam) {
                    throw RequestParseException("LOG_EVENT_JSON request params are not configured properly!")
                }
                LogEventJSONRequest(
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

            "log_event_json_list" -> loggingRequestsProvider.get().logEventListRequest(params)
            "email_debug_info" -> loggingRequestsProvider.get().emailDebugInfoRequest(params)

            "post_auto_login" -> accountRequestProvider.get().createAutoLoginRequest(params)
            "get_account_status" -> accountRequestProvider.get().createAccountRequest()
            "reverse_lookup" -> phoneRequestProvider.get().createParamRequest(params)
            "unblock_address" -> phoneRequestProvider.get().createValidatedCallRequest(params)

            "temp_login_token" -> sessionRequestProvider.get().createSessionRequest(params)

            "delete_auto_replies" -> obriTraRequestProvider.get().createObriTraRequest(params)

            "business_registration" -> businessRegistrationRequestProvider.get().businessRegistrationRequest(params)

            "ad_server_connect" -> adServerConnectRequestProvider.get().createAdServerConnectRequest()
            "get_feedback_probability" -> feedbackProbabilityRequestProvider.get().feedbackProbabilityRequest()
            "initiate_import_contacts" -> contactsRequestProvider.get().contactListRequest()

            "get_class_of_service" -> GetClassOfServiceRequest(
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

            "sso_login" -> ssoRequestsProvider.get().createSsoRequest(params)

            "post_contacts" -> contactsRequestProvider.get().contactUpdateRequest(params)
            "delete_contacts" -> contactsRequestProvider.get().contactLookupRequest(params)
            "put_contacts" -> contactsRequestProvider.get().contactDeleteRequest(params)
            "export_contacts" -> contactsRequestProvider.get().contactDetailsRequest(params)
            "get_contacts" -> contactsRequestProvider.get().contactSyncRequest(params)

            "get_business_profile" -> businessProfileRequestProvider.get().getBusinessProfileRequest()
            "post_business_profile" -> businessProfileRequestProvider.get().postBusinessProfileRequest(params)

            "delete_business_hours" -> businessProfileRequestProvider.get().deleteBusinessHoursRequest()
            "put_business_hours" -> businessProfileRequestProvider.get().businessHoursRequest(params)

            "get_business_dnd" -> businessProfileRequestProvider.get().getDoNotDisturbRequest()
            "post_business_dnd" -> businessProfileRequestProvider.get().doNotDisturbRequest(params)

            "trigger_test_push" -> pushNotificationRequestProvider.get().createPushNotificationRequest(params)

            "get_user_accounts" -> GetUserAccountsRequest(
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

            "get_user" -> userRequestProvider.get().createUserRequest()

            else -> {
                // Unknown keys throw RequestNotSupportedException, which extends Exception rather
                // than IllegalArgumentException, so a catch for IllegalArgumentException handles
                // bad params but not an unknown key. No request is built and no listener is
                // called.
                throw RequestNotSupportedException("Request is not configured!")
            }
        }.apply {
            // Runs on whatever the when produced, including a batch. Only SecureJsonRequest
            // instances take the override; for a null result the is-check is false, nothing
            // happens here, and the elvis below throws.
            if (this is SecureJsonRequest<*>) {
                // Called even when accountIdOverride is null, which is what every non-suspending
                // entry point passes.
                setAuthKey(accountIdOverride)
            }
        } ?: throw RequestParseException("$request request params are not configured properly!")
    }

    // Builds a BatchRequest from the same thirteen shared dependencies the single JSON requests
    // use; in this class it is only created for put_communications_status when there are more than
    // 4999 ids.
    private fun createBatchRequest(): BatchRequest {
        return BatchRequest(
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

    /** Resumes the waiting coroutine with the result of a request run on the current thread. */
    private class ContinuationCallback(
        private val continuation: Continuation<RequestResult>
    ) : ErrorListener {
        /**
         * Resumes with the outcome as a RequestResult. Nothing here resumes with an exception, so
         * failures arrive as an ErrorResult.
         */
        override fun onError(error: RequestError) {
            continuation.resume(RequestResult.SuccessResult(error))
        }

        /**
         * A network failure resumes the suspended caller with an ErrorResult wrapping the
         * NetworkError.
         */
        override fun onNetworkError(error: NetworkError) {
            continuation.resume(RequestResult.ErrorResult(error))
        }
    }

    /** Resumes the waiting coroutine with the result of a dispatched request. */
    private class ContinuationErrorListener(
        private val continuation: Continuation<RequestResult>
    ) : ErrorListener {
        /**
         * Same contract as ContinuationCallback: exactly one outcome per request, because the
         * continuation is resumed on every call.
         */
        override fun onError(error: RequestError) {
            continuation.resume(RequestResult.SuccessResult(error))
        }

        /**
         * Same body as ContinuationCallback.onNetworkError; the two classes differ only in the
         * start path they are set on, run() for ContinuationCallback and execute() for this one.
         */
        override fun onNetworkError(error: NetworkError) {
            continuation.resume(RequestResult.ErrorResult(error))
        }
    }

    // Thrown when a directly built key gets params of the wrong type or when a feature provider
    // returns null. Because it extends IllegalArgumentException, a catch for that type also
    // handles it, and it surfaces synchronously from the sendRequest methods and from inside
    // executeRequest.
    class RequestParseException(message: String) : IllegalArgumentException(message)

    // Thrown in this class only from the else branch of createRequest, for a key that no branch
    // matches.
    class RequestNotSupportedException(message: String) : Exception(message)

    companion object

}
