/*
 * A URLSpan that keeps the normal link styling but turns off the underline.
 */
package com.galvidex.base.util

import android.text.TextPaint
import android.text.style.URLSpan

class URLSpanNoUnderline(url: String): URLSpan(url) {
    override fun updateDrawState(ds: TextPaint) {
        // super runs first, so the underline it sets is then switched off.
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
