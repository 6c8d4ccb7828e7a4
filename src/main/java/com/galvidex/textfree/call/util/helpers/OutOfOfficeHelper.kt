/*
 * Reads and writes auto-reply and voicemail-greeting settings that preferences hold as JSON array
 * strings. Text and call auto-replies come from textObriTra and callObriTra, and greetings come
 * from getVoicemailGreetings. Each lookup parses the stored string afresh and walks it in order,
 * so the first active or matching entry wins. JSON errors are logged and turned into null, 0 or no
 * write, so callers see absence rather than an exception. The save methods store only the label of
 * the array's first active entry as the selected value, and generateCustomLabel builds the next
 * numbered label from the same stored arrays.
 */
package com.galvidex.textfree.call.util.helpers

import android.content.Context
import android.text.TextUtils
import app.resources.StringIds
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.ObriTraPreferences
import com.galvidex.common.store.preferences.VoiceMailGreetingsPreferences
import com.galvidex.textfree.call.beans.AutoReplyBean
import com.galvidex.textfree.call.beans.Greeting
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONArray
import org.json.JSONException

@Singleton
class OutOfOfficeHelper @Inject constructor(
    private val context: Context,
    private val pingerLogger: PingerLogger,
    private val autoreplyPreferences: ObriTraPreferences,
    private val voicemailGreetingPreferences: VoiceMailGreetingsPreferences
) {
    fun getCallAutoReply(): AutoReplyBean? = parseAutoReply(isTextAutoReply = false)

    fun getTextAutoReply(): AutoReplyBean? = parseAutoReply(isTextAutoReply = true)

    /**
     * Returns null when the stored greetings string is null or empty, when no entry is active, or
     * when the string fails to parse.
     */
    fun getEnabledVoiceMailGreeting(): Greeting? {
        try {
            val voicemailGreetingsPref = voicemailGreetingPreferences.getVoicemailGreetings()
            return if (!TextUtils.isEmpty(voicemailGreetingsPref)) {
                findEnabledGreeting(JSONArray(voicemailGreetingsPref))
            } else {
                null
            }
        } catch (exception: JSONException) {
            pingerLogger.logException(Level.SEVERE, exception)
            return null
        }
    }

    /**
     * Walks the text or call array and returns the first entry whose id equals id; a null or empty
     * id never matches, so the loop runs to the end and returns null.
     */
    fun findAutoReplyById(
        id: String?,
        isTextAutoReply: Boolean
    ): AutoReplyBean? {
        try {
            val obriTra = if (isTextAutoReply) {
                autoreplyPreferences.textObriTra
            } else {
                autoreplyPreferences.callObriTra
            }
            // Only a null or empty stored value takes the logging branch; an unparsable one goes
            // to the catch instead.
            if (!TextUtils.isEmpty(obriTra)) {
                val jsonArray = JSONArray(obriTra)
                val len = jsonArray.length()
                for (i in 0 until len) {
                    val obj = jsonArray.getJSONObject(i)
                    val bean = AutoReplyBean(obj)
                    // null.equals(String) doesn't throw null-pointer-exception
                    if (!id.isNullOrEmpty() && bean.getId() == id) {
                        return bean
                    }
                }
            } else {
                pingerLogger.logToUnifiedLogger(Level.SEVERE, "ObriTra from SharedPreferences is empty")
            }
        } catch (exception: JSONException) {
            pingerLogger.logException(Level.SEVERE, exception)
        }
        return null
    }

    fun getCustomGreetingLabel(): String? =
        generateCustomLabel(
            voicemailGreetingPreferences.getVoicemailGreetings(),
            context.getResources().getString(StringIds.custom_greeting)
        )

    /**
     * Gives the index of the last stored greeting: "[]" gives -1, while a null value or unparsable
     * text gives 0, so a result of 0 alone cannot tell one greeting from none.
     */
    fun getLastGreetingIndex(): Int = voicemailGreetingPreferences.getVoicemailGreetings()?.let { greetings ->
        try {
            JSONArray(greetings).length() - 1
        } catch (e: JSONException) {
            pingerLogger.logException(
                Level.SEVERE,
                e
            )
            0
        }
    } ?: 0

    /**
     * Picks the text or call array and the label resource by the same flag, so the suffix is
     * counted only among labels of that kind.
     */
    fun getAutoReplyLabel(isText: Boolean): String? =
        generateCustomLabel(
            if (isText) {
                autoreplyPreferences.textObriTra
            } else {
                autoreplyPreferences.callObriTra
            },
            context.getResources().getString(
                if (isText) {
                    StringIds.auto_reply_to_text_label
                } else {
                    StringIds.auto_reply_to_call_label
                }
            )
        )

    /**
     * Runs the same search as findAutoReplyById over the greetings array, and each Greeting also
     * receives its array position i.
     */
    fun findVoiceMailGreetingById(id: String?): Greeting? {
        try {
            val voicemailGreetingsPref = voicemailGreetingPreferences.getVoicemailGreetings()
            if (!TextUtils.isEmpty(voicemailGreetingsPref)) {
                val jsonArray = JSONArray(voicemailGreetingsPref)
                val len = jsonArray.length()
                for (i in 0 until len) {
                    val obj = jsonArray.getJSONObject(i)
                    val bean = Greeting(obj, i)
                    // null.equals(String) doesn't throw null-pointer-exception
                    if (!id.isNullOrEmpty() && bean.getId() == id) {
                        return bean
                    }
                }
            } else {
                pingerLogger.logToUnifiedLogger(Level.SEVERE, "ObriTra from SharedPreferences is empty")
            }
        } catch (exception: JSONException) {
            pingerLogger.logException(Level.SEVERE, exception)
        }
        return null
    }

    /**
     * When no entry is active, or the active one has an empty label, nothing is written and the
     * earlier selection stays.
     */
    fun saveTextAutoReply(array: JSONArray) {
        val firstEnabledMessage = getFirstEnabledMessage(array)
        if (!TextUtils.isEmpty(firstEnabledMessage)) {
            autoreplyPreferences.setSelectedTextAutoReply(firstEnabledMessage)
        }
    }

    fun saveCallAutoReply(array: JSONArray) {
        val firstEnabledMessage = getFirstEnabledMessage(array)
        if (!TextUtils.isEmpty(firstEnabledMessage)) {
            autoreplyPreferences.setSelectedCallAutoReply(firstEnabledMessage)
        }
    }

    /**
     * Reads Greeting entries rather than AutoReplyBean ones, with the same no-write rule when
     * there is no active label.
     */
    fun saveVoiceMailGreetings(array: JSONArray) {
        val firstEnabledGreetingText = getFirstEnabledGreetingText(array)
        if (!TextUtils.isEmpty(firstEnabledGreetingText)) {
            voicemailGreetingPreferences.setSelectedVoicemailGreeting(firstEnabledGreetingText)
        }
    }

    /**
     * A null preference skips the let block and returns null, while an empty string makes
     * JSONArray throw, which is logged and also gives null. The return inside let leaves
     * parseAutoReply itself, not just the lambda.
     */
    private fun parseAutoReply(isTextAutoReply: Boolean): AutoReplyBean? {
        try {
            if (isTextAutoReply) {
                autoreplyPreferences.textObriTra?.let {
                    return findEnabledAutoReply(
                        JSONArray(it),
                        true
                    )
                }
            } else {
                autoreplyPreferences.callObriTra?.let {
                    return findEnabledAutoReply(
                        JSONArray(it),
                        false
                    )
                }
            }
        } catch (exception: JSONException) {
            pingerLogger.logException(
                Level.SEVERE,
                exception
            )
        }
        return null
    }

    /**
     * Returns labelType followed by one more than the highest numeric suffix among labels starting
     * with labelType. For example, labels "X 2", "X 5" and "Y 9" with labelType "X" give a maximum
     * of 5, then 6, so the result is "X 6"; with no "X" labels, indexToUse stays 1 and the result
     * is "X 2". An empty labelsJson returns labelType with no number, and a parse error or an
     * entry without "label" returns null.
     */
    private fun generateCustomLabel(
        labelsJson: String?,
        labelType: String?
    ): String? {
        try {
            if (!TextUtils.isEmpty(labelsJson)) {
                var indexToUse = 1
                JSONArray(labelsJson).run {
                    for (i in 0 until length()) {
                        getJSONObject(i).getString("label").apply {
                            // 'label' - custom name parsed from jsonArray. It might contain numeric
                            // suffix (custom 1, 2, 3, ... etc.)
                            if (isNotEmpty() && labelType != null && startsWith(labelType)) {
                                // The last space-separated token is parsed; a non-numeric token is
                                // logged and becomes -1, which never beats indexToUse, so such
                                // labels are ignored.
                                split(" ".toRegex())
                                    .dropLastWhile { it.isEmpty() } // Remove trailing empties
                                    .lastOrNull()?.let { // Take only the last token
                                        try {
                                            Integer.parseInt(it)
                                        } catch (nfe: NumberFormatException) {
                                            pingerLogger.logToUnifiedLogger(
                                                Level.SEVERE,
                                                "Failed to parse custom label!"
                                            )
                                            -1
                                        }
                                    }?.takeIf {
                                        // Only a suffix greater than the current value replaces
                                        // it, so indexToUse ends as the maximum, never below 1.
                                        it > indexToUse
                                    }?.let {
                                        indexToUse = it
                                    }
                            }
                        }
                    }
                    indexToUse++ // next number after the highest suffix found
                }
                return labelType + " " + indexToUse
            }
        } catch (exception: JSONException) {
            pingerLogger.logException(
                Level.SEVERE,
                exception
            )
            return null
        }
        return labelType
    }

    /**
     * Returns the label, not the id, of the first active entry, or null when none is active or the
     * array cannot be read.
     */
    private fun getFirstEnabledMessage(jsonArray: JSONArray): String? {
        try {
            val len = jsonArray.length()
            for (i in 0 until len) {
                val obj = jsonArray.getJSONObject(i)
                val bean = AutoReplyBean(obj)
                if (bean.isActive()) {
                    return bean.getLabel()
                }
            }
        } catch (exception: JSONException) {
            pingerLogger.logException(
                Level.SEVERE,
                exception
            )
        }
        return null
    }

    private fun findEnabledAutoReply(
        jsonArray: JSONArray,
        isTextAutoReplyItem: Boolean
    ): AutoReplyBean? {
        try {
            val len = jsonArray.length()
            for (i in 0 until len) {
                val obj = jsonArray.getJSONObject(i)
                val bean = AutoReplyBean(obj)
                // Besides being active, an entry's isTextAutoReply must equal the flag, so an
                // active entry of the other kind is skipped.
                if (bean.isActive() && bean.isTextAutoReply() == isTextAutoReplyItem) {
                    return bean
                }
            }
        } catch (exception: JSONException) {
            pingerLogger.logException(
                Level.SEVERE,
                exception
            )
        }
        return null
    }

    /**
     * Works like getFirstEnabledMessage but reads each entry as a Greeting together with its
     * index.
     */
    private fun getFirstEnabledGreetingText(jsonArray: JSONArray): String? {
        try {
            val len = jsonArray.length()
            for (i in 0 until len) {
                val obj = jsonArray.getJSONObject(i)
                val bean = Greeting(obj, i)
                if (bean.isActive()) {
                    return bean.getLabel()
                }
            }
        } catch (exception: JSONException) {
            pingerLogger.logException(
                Level.SEVERE,
                exception
            )
        }
        return null
    }

    /**
     * Returns the first active greeting in array order, or null.
     */
    private fun findEnabledGreeting(jsonArray: JSONArray): Greeting? {
        try {
            val len = jsonArray.length()
            for (i in 0 until len) {
                val obj = jsonArray.getJSONObject(i)
                val bean = Greeting(obj, i)
                if (bean.isActive()) {
                    return bean
                }
            }
        } catch (exception: JSONException) {
            pingerLogger.logException(
                Level.SEVERE,
                exception
            )
        }
        return null
    }
}
