/*
 * Models the two ways a contact picture is given: a custom image path with optional initials, or a
 * bundled drawable resource id.
 */
package app.contacts3

import app.resources2.ResDrawable

sealed class Avatar {
    data class CustomAvatar(
        val customImagePath: String?,
        val initials: String? = null,
        private val displayName: String = "",
    ) : Avatar() {
        /**
         * Overridden so logs show a short Custom prefix; the private displayName still appears in
         * the output.
         */
        override fun toString(): String {
            return "Custom(customImagePath=$customImagePath, " +
                "initials=$initials, " +
                "displayName=$displayName)"
        }
    }

    data class DefaultAvatar(val imageResource: Int = ResDrawable.img_avatar) : Avatar() {
        override fun toString(): String {
            return "Default(imageResource=$imageResource)"
        }
    }
}
