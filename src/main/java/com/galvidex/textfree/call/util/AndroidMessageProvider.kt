package com.galvidex.textfree.call.util

import android.os.Message

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Provides android messages or offers a location for mocking the creation.
 */
@Singleton
class AndroidMessageProvider @Inject constructor() {

    /**
     * Creates a message and returns for use in an elsewhere.
     */
    fun obtainMessage(): Message = Message.obtain()
}
