/*
 * Loads, caches and posts voicemail greetings through the remote request provider, running each
 * network call on the injected dispatcher. A successful load is written to preferences as JSON
 * before the converted list is returned, and clearCache sets that stored value to null. Saving
 * converts a greeting and its position into a post parameter and reports success or the server's
 * error code.
 */
package com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.data

import app.result.Result
import com.google.gson.Gson
import com.galvidex.base.util.OperationResult
import com.galvidex.common.store.preferences.VoiceMailGreetingsPreferences
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.pingerrestrequest.voicemailgreetings.model.PostVoicemailGreetingParam
import com.galvidex.pingerrestrequest.voicemailgreetings.wrapper.VoicemailGreetingsResponse
import com.galvidex.textfree.call.beans.Greeting
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.domain.VoicemailGreetingsResponseConverter
import greetings.GreetingRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

class RemoteVoicemailGreetingsRepository @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider,
    @ConnectionQualifier
    private val ioDispatcher: CoroutineDispatcher,
    private val voicemailGreetingsResponseConverter: VoicemailGreetingsResponseConverter,
    private val voiceMailGreetingsPreferences: VoiceMailGreetingsPreferences
) : GreetingRepository {

    // Stores the fetched greetings in preferences as a JSON array.
    private fun cacheGreetings(response: VoicemailGreetingsResponse) {
        // A new Gson instance is built on each call, and the greetings are stored as the text of
        // their JSON array tree.
        val gson: Gson = Gson()
        val greetings = gson.toJsonTree(response.greetings).asJsonArray
        voiceMailGreetingsPreferences.setVoicemailGreetings(greetings.toString())
    }

    override suspend fun loadGreetings(): Result<List<Greeting>> {
        // withContext runs both the request and the preference write on ioDispatcher rather than
        // on the caller's thread.
        return withContext(ioDispatcher) {
            val result = prrRequestProvider.executeRequest("get_voicemail_greetings")
            when (result) {
                is RequestResult.SuccessResult -> {
                    (result.response as? VoicemailGreetingsResponse)?.let { voicemailGreetingsResponse ->
                        cacheGreetings(voicemailGreetingsResponse)
                        Result.Success(voicemailGreetingsResponseConverter.toVoicemailGreetingItems(response = voicemailGreetingsResponse))
                    } ?: Result.Success(emptyList())
                }

                is RequestResult.ErrorResult -> {
                    // When error is null, the safe call yields null and the message becomes the
                    // text "null".
                    Result.Error(message = result.error?.code.toString())
                }
            }
        }
    }

    override fun clearCache() {
        // Passing null clears the stored greetings. The next successful loadGreetings writes them
        // again.
        voiceMailGreetingsPreferences.setVoicemailGreetings(null)
    }

    override suspend fun saveGreeting(greeting: Greeting, position: Int): OperationResult<Unit> {
        return withContext(ioDispatcher) {
            val params = createPostParam(voicemailGreetingItem = greeting, position = position)
            val result = prrRequestProvider.executeRequest(
                request = "post_voicemail_greeting",
                params = params
            )

            // SuccessResult maps to Success. ErrorResult carries its error code as text, just as
            // in loadGreetings.
            when (result) {
                is RequestResult.SuccessResult -> {
                    OperationResult.Success(Unit)
                }

                is RequestResult.ErrorResult -> {
                    OperationResult.Failure(message = result.error?.code.toString())
                }
            }
        }
    }

    /**
     * Converts the greeting into the request model and passes position through unchanged.
     */
    fun createPostParam(voicemailGreetingItem: Greeting, position: Int): PostVoicemailGreetingParam {
        return PostVoicemailGreetingParam(
            voicemailGreeting = voicemailGreetingsResponseConverter.toVoicemailGreeting(voicemailGreetingItem),
            position = position
        )
    }
}
