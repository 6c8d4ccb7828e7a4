/*
 * Reads contact rows from cursors into lookup tables keyed by phone number or contact id, skipping
 * raw contacts whose ids the exclusion provider returns. buildContactNameMap walks a data cursor
 * and keeps the names on phone rows. When a row throws, it logs that contact's raw-contact rows
 * and data rows as JSON to Crashlytics through cursorToJson, queryContactData and
 * contactDataToJson. readContactNames reads fixed column positions instead and joins two name
 * parts with buildDisplayName.
 */
package com.galvidex.textfree.call.util.helpers

import android.content.ContentResolver
import android.database.Cursor
import android.provider.ContactsContract
import android.text.TextUtils
import android.util.LongSparseArray
import android.util.Pair
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import com.galvidex.textfree.call.util.coredb.CursorController
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import app.conversation4.ConversationIdSource as NativeRawContactSyncExclusionIdProvider
import org.json.JSONArray
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ContactNameSyncHelper @Inject constructor(
    private val phoneNumberHelper: PhoneNumberHelper,
    private val phoneNumberValidator: PhoneNumberValidator,
    private val cursorController: CursorController,
    private val pingerLogger: PingerLogger,
    private val textfreeGateway: TextfreeGateway,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val nativeRawContactSyncExclusionIdProvider: NativeRawContactSyncExclusionIdProvider
) {
    /**
     * Adds one space only when both parts are non-empty. ("Ann", "Lee") gives "Ann Lee", (null,
     * "Lee") gives "Lee", ("Ann", "") gives "Ann", and two nulls give "".
     */
    private fun buildDisplayName(middleName: String?, lastName: String?): String {
        var displayName = middleName?: ""
        lastName?.takeIf { it.isNotEmpty() }?.let {
            if (displayName.isNotEmpty()) {
                displayName += " "
            }
            displayName += it
        }
        return displayName
    }

    /**
     * Map which keys are normalized phone numbers and values are names.
     *
     * @return A Map: phone number to Pair [display name, ""]
     */
    fun buildContactNameMap(
        resolver: ContentResolver, cursorDevNames: Cursor?
    ): MutableMap<String, Pair<String, String>> {
        val returnMap = mutableMapOf<String, Pair<String, String>>()

        // A null cursor or one with no rows gives an empty map. The caller's cursor is not closed
        // here.
        if (cursorDevNames != null && cursorController.hasRows(cursorDevNames)) {
            val phoneInd = cursorDevNames.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
            // Columns are looked up by name, so the cursor must include these columns. The number
            // column is read only on phone rows.
            val nameInd = cursorDevNames.getColumnIndex("display_name")
            val typeIndex = cursorDevNames.getColumnIndex("mimetype")
            val contactIndex = cursorDevNames.getColumnIndex("contact_id")
            val rawContactIndex = cursorDevNames.getColumnIndex("raw_contact_id")

            cursorDevNames.moveToFirst()
            // The exclusion ids are fetched once per call, not once per row.
            val exclusionList = nativeRawContactSyncExclusionIdProvider.getIds()

            do {
                val displayName = cursorDevNames.getString(nameInd)
                val contactId = cursorDevNames.getString(contactIndex)
                val rawContactId = cursorDevNames.getString(rawContactIndex)

                // Skip raw contacts excluded from the sync
                val rawContactIdLong = rawContactId.toLongOrNull()
                if (rawContactIdLong != null && exclusionList.contains(rawContactIdLong)) {
                    // Inside a do-while, continue still runs moveToNext, so an excluded row just
                    // advances the cursor. Rows whose raw contact id is not numeric are kept.
                    continue
                }

                try {
                    if (!TextUtils.isEmpty(displayName)) {
                        val mimeType = cursorDevNames.getString(typeIndex)
                        if (mimeType == ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE) {
                            // A phone row with no number throws into the catch below. The catch
                            // logs the contact's data, and the rest of the pass continues.
                            val phoneNumber = cursorDevNames.getString(phoneInd) ?: throw IllegalStateException("e164 number is null")
                            val formattedNumber = phoneNumberHelper.normalizeForComparison(phoneNumber) ?: phoneNumber
                            // A later row with the same normalized number overwrites the earlier
                            // one. The raw string is used as the key when normalization returns
                            // null.
                            returnMap[formattedNumber] = Pair.create(displayName, "")
                        }

                        // A display name matching a phone pattern means given and/or family name are missing
                        if (phoneNumberValidator.matchesPhonePattern(displayName)) {
                            pingerLogger.logInfo("NAB Anomaly logging | given name and/or family name not present for: $displayName contactId: $contactId rawContactId: $rawContactId ")
                        }
                    } else {
                        pingerLogger.logInfo("NAB Anomaly logging | display name empty or null: $displayName contactId: $contactId rawContactId: $rawContactId ")
                    }
                } catch (error: Exception) {
                    // Each failing row triggers two extra lookups for its contact, and both are
                    // logged as JSON before the exception is recorded. Both of those cursors are
                    // closed by the JSON builders.
                    val rawContacts = textfreeGateway.getRawContacts(contactId)
                    val rowContactJson = cursorToJson(rawContacts)
                    crashlyticsLogger.log(rowContactJson.toString())
                    val cursor = queryContactData(resolver, contactId)
                    val contactDataJson = contactDataToJson(cursor)
                    crashlyticsLogger.log(contactDataJson.toString())
                    crashlyticsLogger.recordException(error)
                }
            } while (cursorDevNames.moveToNext())
        }

        return returnMap
    }

    /**
     * Results are keyed by contact id, so when one contact has several rows only the last is kept.
     * Each value pairs the column-3 string (empty if null) with the name built from column 5 and
     * then column 4. The cursor is closed before returning, even when it has no rows.
     */
    fun readContactNames(phones: Cursor?): LongSparseArray<Pair<String, String>> {
        val idSet = LongSparseArray<Pair<String, String>>()
        if (phones != null && cursorController.hasRows(phones)) {
            val exclusionList = nativeRawContactSyncExclusionIdProvider.getIds()
            // moveToNext starts from the cursor's current position, so rows the caller has already
            // passed are not read.
            while (phones.moveToNext()) {
                val contactID = phones.getLong(1)
                val rawContactId = phones.getLong(2)
                if (exclusionList.contains(rawContactId)) {
                    continue;
                }
                val termName = phones.getString(3)
                val displayName = buildDisplayName(phones.getString(5), phones.getString(4))

                idSet.put(contactID, Pair.create(termName ?: "", displayName))
            }
        }
        phones?.close()
        return idSet
    }

    /**
     * Only the first four columns are emitted, and each row becomes an array of single-key
     * objects, one per column. Errors are recorded rather than thrown, so a partial array can be
     * returned. The cursor is closed in every case.
     */
    fun cursorToJson(cursor: Cursor?): JSONArray =
        JSONArray().also { rootArray ->
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        val obj = JSONArray()
                        obj.put(JSONObject().put(cursor.getColumnName(0), cursor.getString(0)))
                        obj.put(JSONObject().put(cursor.getColumnName(1), cursor.getString(1)))
                        obj.put(JSONObject().put(cursor.getColumnName(2), cursor.getString(2)))
                        obj.put(JSONObject().put(cursor.getColumnName(3), cursor.getString(3)))
                        rootArray.put(obj)
                    } while (cursor.moveToNext())
                }
            } catch (exception: Exception) {
                crashlyticsLogger.recordException(exception)
            } finally {
                cursor?.close()
            }
        }

    /**
     * Uses the same four-column layout as cursorToJson, applied to rows from queryContactData.
     */
    fun contactDataToJson(contactDataCursor: Cursor?): JSONArray =
        JSONArray().also { rootArray ->
            try {
                if (contactDataCursor != null && contactDataCursor.moveToFirst()) {
                    do {
                        val obj = JSONArray()
                        obj.put(JSONObject().put(contactDataCursor.getColumnName(0), contactDataCursor.getString(0)))
                        obj.put(JSONObject().put(contactDataCursor.getColumnName(1), contactDataCursor.getString(1)))
                        obj.put(JSONObject().put(contactDataCursor.getColumnName(2), contactDataCursor.getString(2)))
                        obj.put(JSONObject().put(contactDataCursor.getColumnName(3), contactDataCursor.getString(3)))
                        rootArray.put(obj)
                    } while (contactDataCursor.moveToNext())
                }
            } catch (exception: Exception) {
                crashlyticsLogger.recordException(exception)
            } finally {
                contactDataCursor?.close()
            }
        }

    /**
     * Selects the data rows of one contact through a bound id argument, using the projection
     * below. The caller owns the returned cursor.
     */
    fun queryContactData(resolver: ContentResolver, contactId: String): Cursor? {
        return resolver.query(
            ContactsContract.Data.CONTENT_URI,
            contactProjection,
            ContactsContract.Data.CONTACT_ID + "=?",
            arrayOf(contactId),
            null,
            null
        )
    }

    companion object {
        /**
         * Has four columns, which matches the four that contactDataToJson reads.
         */
        private val contactProjection = arrayOf(
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.Data.MIMETYPE
        )
    }
}
