package com.galvidex.textfree.call.messaging.view

import android.os.Bundle
import com.galvidex.textfree.call.util.providers.BundleProvider
import javax.inject.Inject

/**
 * Provides the [NewMessageFragment] for the new message UI.
 *
 * @property bundleProvider the [BundleProvider] used to create the fragment arguments.
 */
open class NewMessageFragmentProvider @Inject constructor(
    private val bundleProvider: BundleProvider
) {

    /**
     * Create a new instance of [NewMessageFragment] with given options to forward a text or a given attachment path.
     *
     * @param textToForward The text to be sent to the destination number.
     * @param imageToForward The image to be sent to the destination number.
     * @param fromAdvertisementConversation Whether the fragment is being created from an ad conversation.
     * @param addressE164 Address passed to the fragment in E164 format.
     *
     * @return The assembled instance of a [NewMessageFragment].
     */
    open fun createFragment(
        textToForward: String?,
        imageToForward: String?,
        fromAdvertisementConversation: Boolean,
        addressE164: String?
    ) = NewMessageFragment().apply {
        // Arguments are assigned inside apply, so they are in place before the fragment is
        // returned and attached.
        arguments = buildArguments(textToForward, imageToForward, fromAdvertisementConversation, addressE164)
    }

    /**
     * Build the arguments for the [NewMessageFragment] to be created, including the text and attachment to be forwarded.
     *
     * @param textToForward The text to be sent to the destination number.
     * @param imageToForward The image to be sent to the destination number.
     * @param fromAdvertisementConversation Whether the fragment is being created from an ad conversation.
     * @param addressE164 Address passed to the fragment in E164 format.
     *
     * @return The given arguments options to be passed to the fragment being created.
     */
    protected fun buildArguments(
        textToForward: String?,
        imageToForward: String?,
        fromAdvertisementConversation: Boolean,
        addressE164: String?
    ): Bundle = bundleProvider.create().apply {
        // Null or empty text is left out of the bundle, so the fragment sees the key as absent
        // rather than as an empty string.
        if (!textToForward.isNullOrEmpty()) {
            putString("conversation.text", textToForward)
        }

        // The same rule applies to the attachment path: empty or null means no key.
        if (!imageToForward.isNullOrEmpty()) {
            putString("conversation.attachment_path", imageToForward)
        }

        // The address follows the same rule, so a blank address never reaches the fragment.
        if(!addressE164.isNullOrEmpty()) {
            putString("conversation.address_E164", addressE164)
        }
        // This flag is always written, so the fragment gets an explicit false rather than a
        // missing key.
        putBoolean("conversation.from_advertisement_conversation", fromAdvertisementConversation)
    }

}
