/*
 * Reuses the custom reply screen but hides its picture section after setup.
 */
package com.galvidex.textfree.call.fragments

import android.view.View

class CustomReplyCompactFragment : CustomReplyFragment() {

    override fun initViews() {
        super.initViews()
        binding.pictureLayout.visibility = View.GONE
    }
}
