/*
 * A colored-edge button whose color is set once at construction to the accent color resolved from
 * the context's theme.
 */
package com.galvidex.textfree.call.ui

import android.content.Context
import android.util.AttributeSet
import app.ui.ext.resolveColorWithTheme
import attrs.AttrRes

class PrimaryColoredEdgeButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ColoredEdgeButton(context, attrs, defStyleAttr) {
    init {
        setColor(context.resolveColorWithTheme(AttrRes.colorAccent))
    }
}
