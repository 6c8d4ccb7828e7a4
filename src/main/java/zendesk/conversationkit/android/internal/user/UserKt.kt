/*
 * Builds the Authorization header value for a User and finds the id of its default conversation.
 */
package zendesk.conversationkit.android.internal.user

import okhttp3.Credentials
import zendesk.conversationkit.android.model.Authentication
import zendesk.conversationkit.android.model.User

private const val BEARER = "Bearer"

/**
 * Basic credentials use the user's id as the username. Any other authentication value yields an
 * empty string.
 */
internal fun User.authorization() = when (val auth = this.authentication) {
    is Authentication.Bearer -> "$BEARER ${auth.token}"
    is Authentication.Basic -> Credentials.basic(id, auth.password)
    else -> ""
}

/**
 * Returns the first default conversation's id, or null if none exists.
 */
internal fun User.defaultConversationId(): String? =
    conversations.firstOrNull { it.isDefault }?.id
