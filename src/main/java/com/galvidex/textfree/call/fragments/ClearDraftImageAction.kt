/*
 * Passes the fragment's draft image to the view model, then removes "image_path" from the argument
 * bundle.
 */
package com.galvidex.textfree.call.fragments

import android.os.Bundle

class ClearDraftImageAction(
    private val fragment: ContentCreationFragment,
    private val argument: Bundle,
) : () -> Unit {
    override fun invoke() {
        fragment.contentCreationViewModel.onMediaPathReceived(fragment.draftImage)
        argument.remove("image_path")
    }
}
