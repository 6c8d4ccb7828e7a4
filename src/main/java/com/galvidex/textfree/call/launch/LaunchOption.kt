/*
 * Models where an app launch can be sent, as a sealed hierarchy in which each option says whether
 * a logged-in user is required and whether onboarding may be skipped. The plain objects and
 * HomeOption are markers only. ActivityOption subclasses build an explicit Intent for a fixed
 * activity through createIntent: they may copy the origin intent's extras, then run their own
 * infest lambda to add flags and extras. IntentOption subclasses build no intent; they expose
 * includeOriginalExtras and infest for the caller to apply to an intent it makes.
 */
package com.galvidex.textfree.call.launch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galvidex.common.controller.ActivityTarget
import com.galvidex.textfree.call.activities.AdvertisementConversationActivity
import com.galvidex.textfree.call.activities.CallScreen
import com.galvidex.textfree.call.activities.DialpadActivity
import com.galvidex.textfree.call.activities.SearchContacts
import com.galvidex.textfree.call.activities.SettingsActivity
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import kotlin.reflect.KClass

/**
 * Both flags default to login required and onboarding not skipped. Both are open, so subclasses
 * can override them, as IntentOption does with skipOnboarding.
 */
sealed class LaunchOption(open val mustBeLoggedIn: Boolean = true, open val skipOnboarding: Boolean = false) {

    /**
     * These three options pass false for mustBeLoggedIn, so they apply without a session.
     * skipOnboarding stays false.
     */
    object DefaultOption : LaunchOption(false)
    object SplashOption : LaunchOption(false)
    object IntroOption: LaunchOption(false)


    class HomeOption(val extras: Bundle? = null) : LaunchOption() {
        /**
         * Equality depends only on extras, so two HomeOptions with null extras are equal. hashCode
         * returns 0 for null so that it agrees with equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HomeOption) return false
            if (extras != other.extras) return false
            return true
        }

        override fun hashCode(): Int {
            return extras?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Home(extras=$extras)"
        }
    }

    /**
     * finishStarter is public and has no effect here; it is for callers to read. infest has no
     * default, so every activity option must supply one.
     */
    sealed class ActivityOption(
        private val clazz: KClass<*>,
        mustBeLoggedIn: Boolean = true,
        private val includeOriginalExtras: Boolean = false,
        skipOnboarding: Boolean = false,
        val finishStarter: Boolean = false,
        private val infest: (Intent) -> Unit,
    ) : LaunchOption(mustBeLoggedIn, skipOnboarding) {
        /**
         * Original extras are copied before infest runs, so infest wins on any shared key. For
         * example, BsmConversationOption copies the origin's from_notification and then overwrites
         * it with its own value.
         */
        fun createIntent(context: Context, originIntent: Intent): Intent {
            return Intent(context, clazz.java).apply {
                if (includeOriginalExtras) {
                    putExtras(originIntent)
                }

                infest(this)
            }
        }

        /**
         * The positional true is mustBeLoggedIn. No origin extras are carried over.
         */
        object SettingsOption: ActivityOption(
            SettingsActivity::class,
            true,
            infest = { intent ->
                ActivityTarget.SETTINGS.infest(intent)
            }
        )

        /**
         * Limited state and the call-then-return target exclude each other. The caller's extras
         * are applied last, so they can overwrite either marker. fromNotification affects only
         * equality and toString.
         */
        data class CallScreenOption(
            private val isLimitedState: Boolean = false,
            private val fromNotification: Boolean = false,
            private val extras: Bundle? = null,
        ): ActivityOption(
            CallScreen::class,
            infest = { intent ->
                if (isLimitedState) {
                    intent.putExtra("external_call_in_limited_state", true)
                } else {
                    ActivityTarget.GOTO_CALL_THEN_RETURN.infest(intent)
                }

                if (extras != null) {
                    intent.putExtras(extras)
                }
            },
            includeOriginalExtras = false,
            skipOnboarding = true
        ) {
            override fun toString(): String {
                return "CallScreen(isLimitedState=$isLimitedState, fromNotification=$fromNotification, extras=$extras)"
            }
        }

        /**
         * If limited state is set, only the limited-state flag is added, whatever initiateCall is.
         * If it is not set and initiateCall is true, the call-then-return target is used. If it is
         * not set and initiateCall is false, neither is added. The contact extras are always
         * written.
         */
        data class DialpadOption(
            private val address: String,
            private val contact: ContactItem,
            private val isLimitedState: Boolean,
            private val initiateCall: Boolean = false,
        ): ActivityOption(
            DialpadActivity::class,
            infest = { intent ->
                when {
                    !isLimitedState && initiateCall -> {
                        ActivityTarget.GOTO_CALL_THEN_RETURN.infest(intent)
                    }
                    isLimitedState -> {
                        intent.putExtra("external_call_in_limited_state", true)
                    }
                }

                intent.apply {
                    putExtra("contact", contact)
                    // This takes the number from the contact itself, while dial_intent_address
                    // below carries the separate address argument, so the two may differ.
                    putExtra("contact_address_address", contact.phoneNumberE164)
                    putExtra("navigate_to_call_contact_address", contact)
                    putExtra("dial_intent_address", address)
                    putExtra("key_is_started_from_deeplink", true)
                }
            },
            includeOriginalExtras = false,
            skipOnboarding = false,
        ) {
            override fun toString(): String {
                return "DialpadScreen(address=$address, contact=$contact, isLimitedState=$isLimitedState, initiateCall=$initiateCall)"
            }
        }

        /**
         * text and tempFilePath are applied independently; either, both or neither may be present.
         */
        data class SearchContactsOption(
            private val text: String? = null,
            private val tempFilePath: String? = null
        ): ActivityOption(
            SearchContacts::class,
            infest = { intent ->
                if (text != null) {
                    intent.putExtra("conversation.text", text)
                }

                if (tempFilePath != null) {
                    // The assignment replaces any existing flags instead of OR-ing onto them. It
                    // also grants read permission on URIs carried by the intent.
                    intent.flags =
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    intent.putExtra("conversation.attachment_path", tempFilePath)
                }
            },
            includeOriginalExtras = false,
            skipOnboarding = false,
        ) {
            override fun toString(): String {
                return "SearchContactForMessage(text=$text, tempFilePath=$tempFilePath)"
            }
        }

        /**
         * This is the only ActivityOption that copies the origin intent's extras. The conversation
         * type is fixed at 0.
         */
        data class BsmConversationOption(
            private val fromNotification: Boolean = false
        ): ActivityOption(
            AdvertisementConversationActivity::class,
            infest = { intent ->
                ActivityTarget.CONVERSATION.infest(intent)
                intent.putExtra("key_conversation_type", 0)
                intent.putExtra("from_notification", fromNotification)
            },
            includeOriginalExtras = true,
            skipOnboarding = false,
        ) {
            override fun toString(): String {
                return "BSMConversation(fromNotification=$fromNotification)"
            }
        }
    }

    /**
     * skipOnboarding is overridden as a property and not passed to the super constructor. Reads
     * through a LaunchOption reference still return this override. infest defaults to a no-op.
     */
    sealed class IntentOption(
        mustBeLoggedIn: Boolean = true,
        val includeOriginalExtras: Boolean = false,
        override val skipOnboarding: Boolean = false,
        val infest: (Intent) -> Unit = {},
    ) : LaunchOption(mustBeLoggedIn) {
        object LoginOption : IntentOption(
            infest = { intent ->
                ActivityTarget.LOGIN.infest(intent)
            },
            mustBeLoggedIn = false,
            includeOriginalExtras = false
        )

        // Unlike LoginOption, this copies the origin extras.
        object CreateAccountOption : IntentOption(
            infest = { intent ->
                ActivityTarget.CREATE_ACCOUNT.infest(intent)
            },
            mustBeLoggedIn = false,
            includeOriginalExtras = true
        )

        // With the default no-op infest, the caller's intent receives only the origin extras.
        object ChatOption : IntentOption(
            mustBeLoggedIn = false,
            includeOriginalExtras = true
        )

        // When oldArgs is given, it replaces copying the origin extras. Because it is applied
        // last, its keys override from_notification and conversation.text. contact is public but
        // never written into the intent.
        data class ConversationOption(
            private val fromNotification: Boolean = false,
            val contact: ContactItem? = null,
            private val prepopulateMessage: String? = null,
            private val oldArgs: Bundle? = null,
        ) : IntentOption(
            includeOriginalExtras = oldArgs == null, infest = { intent ->
                ActivityTarget.CONVERSATION.infest(intent)
                intent.putExtra("from_notification", fromNotification)
                prepopulateMessage?.also {
                    intent.putExtra("conversation.text", it)
                }
                oldArgs?.also {
                    intent.putExtras(it)
                }
            }
        ) {
            override fun toString(): String {
                return "Conversation(fromNotification=$fromNotification, contact=$contact, prepopulateMessage=$prepopulateMessage, oldArgs=$oldArgs)"
            }
        }
    }
}
