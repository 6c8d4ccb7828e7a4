package util

import android.content.Context
import app.ui.ext.resolveString
import com.galvidex.base.util.StringMessage

/**
 * Text of a group member row: the member's name or number message resolved against this context.
 */
fun Context.getRemoteMemberText(message: StringMessage): String = resolveString(message)
