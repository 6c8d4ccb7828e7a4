package app.ui.ext

import android.content.Context
import com.galvidex.base.util.StringMessage

/**
 * The text of [stringMessage], resolved against [ctx]; the same as `ctx.resolveString(stringMessage)`.
 */
fun resolveString(ctx: Context, stringMessage: StringMessage): String = ctx.resolveString(stringMessage)
