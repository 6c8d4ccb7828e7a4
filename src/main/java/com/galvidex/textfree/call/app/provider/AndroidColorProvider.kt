package com.galvidex.textfree.call.app.provider

import android.content.Context
import androidx.core.content.ContextCompat
import app.ui.ColorProvider
import javax.inject.Inject

/**
 * Reads colors from the app's resources, for the current theme.
 */
class AndroidColorProvider @Inject constructor(
    private val context: Context
) : ColorProvider {

    override fun getColor(colorId: Int): Int = ContextCompat.getColor(context, colorId)
}
