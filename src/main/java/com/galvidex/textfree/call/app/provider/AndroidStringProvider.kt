/*
 * Resolves string resources through the injected Context. format fills the string's placeholders
 * from formatArgs.
 */
package com.galvidex.textfree.call.app.provider

import android.content.Context
import app.ui.StringProvider
import javax.inject.Inject

/**
 * Reads strings from the app's resources.
 */
class AndroidStringProvider @Inject constructor(
    private val context: Context
) : StringProvider {

    override fun getString(stringId: Int): String = context.getString(stringId)

    /**
     * The spread passes formatArgs as separate arguments, not as one array.
     */
    override fun format(stringId: Int, vararg formatArgs: Any?): String = context.getString(stringId, *formatArgs)
}
