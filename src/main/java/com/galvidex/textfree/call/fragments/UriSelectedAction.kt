/*
 * Forwards the chosen URI to the fragment's view model when invoked as a callback.
 */
package com.galvidex.textfree.call.fragments

import android.net.Uri

class UriSelectedAction(
    private val fragment: ContentCreationFragment,
    private val uri: Uri,
) : () -> Unit {
    override fun invoke() {
        fragment.contentCreationViewModel.onMediaUriReceived(uri)
    }
}
