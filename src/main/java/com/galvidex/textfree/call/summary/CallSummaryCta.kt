package com.galvidex.textfree.call.summary

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.resources.Drawables
import app.resources.StringIds
import app.resources2.ResDrawable

/**
 * Sealed so the screen can branch exhaustively on the button kind. Each subclass defaults its
 * label and icon, so a no-argument constructor gives the standard button.
 */
sealed class CallSummaryCta {

    @get:StringRes
    abstract val buttonStringResourceId: Int

    @get:DrawableRes
    abstract val buttonResourceId: Int

    /**
     * Represents the unfavorite call to action button.
     *
     * @property buttonStringResourceId the string to use
     * @property buttonResourceId the icon to use
     */
    data class UnfavoriteCta(
        override var buttonStringResourceId: Int = StringIds.call_summary_unfavorite,
        override var buttonResourceId: Int = ResDrawable.ic_favorite_filled
    ) : CallSummaryCta()

    /**
     * Represents the favorite call to action button.
     *
     * @property buttonStringResourceId the string to use
     * @property buttonResourceId the icon to use
     */
    data class FavoriteCta(
        override var buttonStringResourceId: Int = StringIds.call_summary_favorite,
        override var buttonResourceId: Int = ResDrawable.ic_favorite
    ) : CallSummaryCta()

    /**
     * Represents a call summary call to action that allows the user to add a contact.
     *
     * @property buttonStringResourceId the string to use
     * @property buttonResourceId the icon to use
     */
    data class AddContactCta(
        override var buttonStringResourceId: Int = StringIds.add_contact,
        override var buttonResourceId: Int = Drawables.ic_add_contact
    ) : CallSummaryCta()
}
