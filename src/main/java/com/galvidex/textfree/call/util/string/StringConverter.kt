package com.galvidex.textfree.call.util.string

import android.os.Bundle
import app.resources.StringIds
import app.ui.StringProvider
import com.galvidex.voice.CallType
import javax.inject.Inject

/**
 * Turns values into text for labels and logs.
 */
class StringConverter @Inject constructor(
    private val stringProvider: StringProvider
) {

    /**
     * The call summary's label of the call's direction.
     */
    fun convert(callType: CallType): String = stringProvider.getString(
        when (callType) {
            CallType.INCOMING -> StringIds.incoming_call_summary
            CallType.OUTGOING -> StringIds.outgoing_call_summary
        }
    )

    /**
     * Every key and value of the bundle, e.g. "{type=call, id=42}"; "null" for no bundle.
     */
    @Suppress("DEPRECATION")
    fun bundleToString(bundle: Bundle?): String =
        bundle?.keySet()?.joinToString(prefix = "{", postfix = "}") { key -> "$key=${bundle.get(key)}" } ?: "null"

    /**
     * One stack frame a line.
     */
    fun convertStackTrace(stackTrace: Array<StackTraceElement>): String = stackTrace.joinToString("\n")
}
