package com.galvidex.textfree.call.conversation.contentcreation.view

import android.os.Bundle

/**
 * Interface for creating new instance of [ContentCreationFragment].
 */
interface ContentCreationFragmentFactory {
    /**
     * Create new instance of [ContentCreationFragment].
     */
    fun createFragment(extras: Bundle?): ContentCreationFragment
}
