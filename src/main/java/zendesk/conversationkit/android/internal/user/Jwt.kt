/*
 * Reads the external_id claim from a JWT. Parser base64-decodes the payload segment, maps it with
 * Moshi onto Unified and returns any exception as a Failure.
 */
package zendesk.conversationkit.android.internal.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import okio.ByteString.Companion.decodeBase64
import zendesk.conversationkit.android.ConversationKitResult

internal sealed class Jwt {

    /**
     * @return the external_id of the jwt
     */
    abstract val externalId: String

    class Parser(private val moshi: Moshi = Moshi.Builder().build()) {
        fun parse(jwt: String): ConversationKitResult<Jwt> = try {
            // A token with no dot throws IndexOutOfBoundsException here, and the catch below turns
            // it into a Failure.
            val tokenPayload = jwt.split('.')[1]

            val payload = tokenPayload.decodeBase64()?.string(Charsets.UTF_8).orEmpty()
            val currentJwt = moshi.adapter(Unified::class.java).fromJson(payload)
            // A JSON null payload makes the adapter return null, so !! throws and the result is a
            // Failure.
            ConversationKitResult.Success(currentJwt!!)
        } catch (e: Exception) {
            ConversationKitResult.Failure(e)
        }
    }

    @JsonClass(generateAdapter = true)
    internal class Unified(
        @Json(name = "external_id") override val externalId: String
    ) : Jwt()
}
