package com.galvidex.textfree.call.voicemailtranscript.viewmodel

import com.galvidex.textfree.call.contacts.domain.model.ContactItem

/**
 * Class represents user actions performed on the screen.
 */
sealed class VoicemailTranscriptIntent {

    /**
     * User performed an action that requires loading related contact information.
     */
    data class LoadContact(val phoneNumber: String) : VoicemailTranscriptIntent()

    /**
     * Contact was successfully loaded.
     */
    data class ContactLoaded(val contact: ContactItem) : VoicemailTranscriptIntent()

    /**
     * User performed an action that requires making a call to a certain number.
     */
    data class CallRequested(val lastClickedUrl: String?) : VoicemailTranscriptIntent()

    /**
     * User performed an action that requires sending a message to a certain number.
     */
    data class MessageRequested(val lastClickedUrl: String?) : VoicemailTranscriptIntent()
}
