/*
 * Maps a string request key plus an untyped params object to a new Request, then either runs it
 * synchronously or enqueues it. createRequest is the single factory, and every public entry point
 * routes through it. As a result, an unknown key or a params value of the wrong type surfaces as
 * an exception at the call site before the request is run. The injected helpers are held only to
 * be handed to the request constructors that need them. Each entry point may switch on IO-error
 * suppression on the created request just before it is called or enqueued.
 */
package com.galvidex.textfree.call.net

import android.os.Message
import com.galvidex.base.media.helpers.BitmapUtils
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.net.requests.Request
import com.galvidex.common.net.requests.account.GetNumberInfoRequest
import com.galvidex.common.net.requests.settings.GetProfile
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import com.galvidex.textfree.call.beans.AutoReplyBean
import com.galvidex.textfree.call.net.requests.account.DeactivateAccountRequest
import com.galvidex.textfree.call.net.requests.account.GetRegisteredPhoneRequest
import com.galvidex.textfree.call.net.requests.account.GetUserNameRequest
import com.galvidex.textfree.call.net.requests.account.PostAutoReplyRequest
import com.galvidex.textfree.call.net.requests.log.ErrorReportRequest
import com.galvidex.textfree.call.net.requests.log.VoiceBeginCallLogParam
import com.galvidex.textfree.call.net.requests.log.VoiceBeginCallLogRequest
import com.galvidex.textfree.call.net.requests.log.bsm.BSMReportingRequest
import com.galvidex.textfree.call.net.requests.log.bsm.BSMReportingRequestParam
import com.galvidex.textfree.call.net.requests.phone.PhoneRegisterParam
import com.galvidex.textfree.call.net.requests.phone.PostPhoneNumberRequest
import com.galvidex.textfree.call.net.requests.phone.SipAccountRequest
import com.galvidex.textfree.call.net.requests.phone.SipConnectP2pRequest
import com.galvidex.textfree.call.net.requests.test.PushNotificationTrackingRequest
import com.galvidex.textfree.call.net.requests.test.TestPushNotificationTracking
import com.galvidex.textfree.call.util.helpers.AccountUtils
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.util.helpers.VersionProvider
import com.galvidex.utilities.media.ContentTypeParser
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import com.galvidex.utilities.stream.StreamUtils
import media.upload.AutoReplyMediaUploadRequest
import media.upload.ProgressUploadRequest
import params.BinaryDownloadParam
import params.ErrorReportRequestParam
import params.PostPhoneNumberParam
import app.profile.ProfileImageUploadRequest
import app.requests.RequestResult
import app.requests.toRequestResult
import pushtracking.PushNotificationTrackingParams
import app.voice.request.PstnRedirectGetRequest

/**
 * Base provider for Pinger requests.
 *
 * The requests are created based on their types.
 *
 */
@Suppress("LongParameterList")
open class PingerRequestProvider(
    private val accountUtils: AccountUtils,
    private val persistentDevicePreferences: PersistentDevicePreferences,
    private val bitmapUtils: BitmapUtils,
    private val mediaUtils: MediaUtils,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val phoneNumberValidator: PhoneNumberValidator,
    private val streamUtils: StreamUtils,
    private val contentTypeParser: ContentTypeParser,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val phoneNumberNormalizer: PhoneNumberNormalizer,
    private val networkUtils: NetworkUtils,
    private val versionProvider: VersionProvider,
) {

    /**
     * Call request synchronously.
     *
     * This function will perform a call to the request and return with the message.
     *
     * @throws RequestNotSupportedException if request is not supported by the provider.
     * @throws RequestParseException In case that request can't create the request.
     * @return [Message] returned by the request call.
     */
    fun callRequest(request: String, params: Any? = null, handleIOError: Boolean = false): Message {
        // with makes the new Request the receiver, so the next two lines set its flag and run it,
        // and the block's value becomes the return value; exceptions from createRequest propagate
        // before anything runs.
        return with(createRequest(request, params)) {
            // The OR means handleIOError can only switch suppression on: with false, a request
            // whose own isSuppressed is already true stays suppressed; with true, it is suppressed
            // regardless of its default.
            isSuppressed = handleIOError || isSuppressed
            // The Message from call() is returned as is, with no status check here;
            // awaitCallRequest converts it afterwards with toRequestResult.
            call()
        }
    }

    /**
     * Call request using suspend function.
     *
     * This function will perform a call to the request and suspend the coroutine until it returns the result.
     *
     * @throws RequestNotSupportedException if request is not supported by the provider.
     * @throws RequestParseException In case that request can't create the request.
     * @return [RequestResult] with the result.
     */
    suspend fun awaitCallRequest(request: String, params: Any?): RequestResult =
        callRequest(request, params).toRequestResult()

    /**
     * Creates [Request] based on the request type.
     * @throws RequestNotSupportedException if request is not supported by the provider.
     * @throws RequestParseException In case that request can't create the request.
     */
    @Throws(RequestParseException::class, RequestNotSupportedException::class)
    protected open fun createRequest(request: String, params: Any?): Request {
        // Keys match by exact, case-sensitive string equality. Branches fall into three groups:
        // keys that ignore params (sip_connect_p2p_request, get_profile, sip_account_request,
        // get_user_name, deactivate_account), keys that demand one params type and throw
        // RequestParseException otherwise, including on null, and get_pstn_redirect, which accepts
        // anything. Each call builds a new Request instance.
        return when (request) {

            "sip_connect_p2p_request" -> SipConnectP2pRequest(versionProvider, persistentDevicePreferences)
            "get_registered_phone" -> {
                // The is check smart-casts params so isRegistering can be read; null or any other
                // type falls to the else branch.
                if (params is PhoneRegisterParam) {
                    GetRegisteredPhoneRequest(params.isRegistering)
                } else {
                    throw RequestParseException("GET_REGISTERED_PHONE request params are not configured properly!")
                }
            }

            "get_number_info_request" -> {
                // Only the runtime type is checked, so any String is accepted and passed through
                // unchanged; the same holds for the two image upload keys below.
                if (params is String) {
                    GetNumberInfoRequest(params, phoneNumberValidator, crashlyticsLogger)
                } else {
                    throw RequestParseException("GET_NUMBER_INFO_REQUEST request params are not configured properly!")
                }
            }

            "error_report_request" -> {
                if (params is ErrorReportRequestParam) {
                    ErrorReportRequest(params)
                } else {
                    throw RequestParseException("ERROR_REPORT_REQUEST params are not configured properly")
                }
            }

            "bsm_reporting" -> {
                if (params is BSMReportingRequestParam) {
                    // Only three fields are unpacked from the param object and passed
                    // individually; the object itself is not handed to the request.
                    BSMReportingRequest(params.trackingEventType, params.bsmThreadId, params.bsmMessageId)
                } else {
                    throw RequestParseException("BSM_REPORTING request params are not configured properly!")
                }
            }

            "voice_begin_call_log" -> {
                if (params is VoiceBeginCallLogParam) {
                    // Here the whole param object is forwarded together with the number helper,
                    // normalizer and network utilities.
                    VoiceBeginCallLogRequest(params, phoneNumberHelper, phoneNumberNormalizer, networkUtils)
                } else {
                    throw RequestParseException("VOICE_BEGIN_CALL_LOG request params are not configured properly!")
                }
            }

            "test_push_notification_tracking" -> {
                if (params is TestPushNotificationTracking.TestPushNotificationTrackingData) {
                    TestPushNotificationTracking(params)
                } else {
                    throw RequestParseException("PUSH_NOTIFICATION_TRACKING request params are not configured properly!")
                }
            }

            "get_profile" -> GetProfile()

            "upload_auto_reply_image_request" -> {
                if (params is String) {
                    AutoReplyMediaUploadRequest(params, bitmapUtils, mediaUtils, crashlyticsLogger, contentTypeParser)
                } else {
                    throw RequestParseException("UPLOAD_AUTO_REPLY_IMAGE_REQUEST request params are not configured properly!")
                }
            }

            "upload_profile_image" -> {
                if (params is String) {
                    ProfileImageUploadRequest(params, bitmapUtils, mediaUtils, crashlyticsLogger, contentTypeParser)
                } else {
                    throw RequestParseException("UPLOAD_PROFILE_IMAGE request params are not configured properly!")
                }
            }

            "sip_account_request" -> SipAccountRequest()

            "get_pstn_redirect" -> {
                // Unlike the other keys that take params, this branch never throws: true gives
                // true, while false, null or any non-Boolean value, even the String "true", gives
                // false.
                val calleeRegistered = params is Boolean && params
                PstnRedirectGetRequest(calleeRegistered)
            }

            "post_phone_number" -> {
                if (params is PostPhoneNumberParam) {
                    // Arguments are positional, so their order matters: formatted number, vanity
                    // number, then the new-user flag.
                    PostPhoneNumberRequest(
                        params.formattedPhoneNumber,
                        params.vanityPhoneNumber,
                        params.isNewUser
                    )
                } else {
                    throw RequestParseException("POST_PHONE_NUMBER params are not configured properly")
                }
            }

            "get_user_name" -> GetUserNameRequest()

            "deactivate_account" -> DeactivateAccountRequest()

            "post_autoreply" -> {
                if (params is AutoReplyBean) {
                    PostAutoReplyRequest(params)
                } else {
                    throw RequestParseException("WHAT_POST_AUTOREPLY request params are not configured properly!")
                }
            }

            "push_notification_tracking" -> {
                if (params is PushNotificationTrackingParams) {
                    PushNotificationTrackingRequest(params.payload, params.attempt)
                } else {
                    throw RequestParseException("PUSH_NOTIFICATION_TRACKING request params are not configured properly!")
                }
            }

            "download_media_request" -> {
                if (params is BinaryDownloadParam) {
                    // The download_media_request key is served by ProgressUploadRequest, built
                    // from the param and the stream utilities.
                    ProgressUploadRequest(params, streamUtils)
                } else {
                    throw RequestParseException("DOWNLOAD_MEDIA_REQUEST request params are not configured properly!")
                }
            }

            else -> throw RequestNotSupportedException("Request is not configured!")
        }
    }

    /**
     * Id-less submit of request.
     *
     * @param request Type of request.
     */
    fun submitRequest(request: String) {
        // params defaults to null and handleIOError to false, so only keys that ignore params
        // succeed here, plus get_pstn_redirect, which then gets false; for example,
        // "post_phone_number" throws RequestParseException.
        submitRequestNow(request)
    }

    /**
     * Id-less submit of request with params.
     *
     * @param request Type of request.
     * @param params The parameter that will be used in creating the request.
     */
    fun submitRequestWithParams(request: String, params: Any?) {
        // No suppression override is passed, so the request keeps whatever isSuppressed value it
        // sets itself.
        submitRequestNow(request, params)
    }

    /**
     * Unlike callRequest, this returns nothing and enqueues the request instead of calling it, but
     * creation errors are still thrown synchronously to the caller.
     */
    fun submitRequestNow(request: String, params: Any? = null, handleIOError: Boolean = false) {
        createRequest(request, params).apply {
            // The same OR rule as in callRequest applies: the flag can add suppression but never
            // remove it.
            isSuppressed = handleIOError || isSuppressed
        }.enqueue()
    }

    /**
     * Thrown from the else branch of createRequest for any unrecognized key; it extends plain
     * Exception, so a catch for IllegalArgumentException does not catch it.
     */
    class RequestNotSupportedException(message: String) : Exception(message)

    /**
     * Thrown when a known key gets null or params of the wrong type; as an
     * IllegalArgumentException, it is also caught by handlers for that broader type.
     */
    class RequestParseException(message: String) : IllegalArgumentException(message)

    companion object {
        const val MAX_REQUESTS: Int = 8
    }
}
