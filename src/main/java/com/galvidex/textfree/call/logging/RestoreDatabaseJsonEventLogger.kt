/*
 * Builds JSON detail objects for database restore outcomes and sends each as a "database_restore"
 * event through the "log_event_json" request of PRRRequestProvider. Both failure paths share
 * buildFailureJson, so failure events carry restore_state, reason and duration, while success
 * events carry only state and duration. logRestoreState turns an integrity status into a reason
 * and sends nothing for OK.
 */
package com.galvidex.textfree.call.logging

import app.metrics.LogEventJSONParam
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.textfree.call.db.DatabaseIntegrityStatus
import javax.inject.Inject
import org.json.JSONObject

/**
 * Logs events related to the database restore process.
 */
class RestoreDatabaseJsonEventLogger @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider
) {

    /**
     * The duration key string must match the one written in logRestoreSuccess, so success and
     * failure events report the duration under the same field.
     */
    private fun buildFailureJson(failingReason: String, restoreDurationInMillis: Long): JSONObject {
        val detailsJson = JSONObject()
        detailsJson.put("restore_state", "failed")
        detailsJson.put("reason", failingReason)
        detailsJson.put("restore_duration_milis", restoreDurationInMillis)
        return detailsJson
    }

    /**
     * Logs the state of the database reflecting [DatabaseIntegrityStatus].
     */
    internal fun logRestoreState(state: DatabaseIntegrityStatus, restoreDurationInMillis: Long) {
        // OK maps to an empty reason, which the check below treats as "nothing to log"; for
        // example, CORRUPTED yields reason "backup_db_corrupted" and exactly one failure event.
        val failingReason = when (state) {
            DatabaseIntegrityStatus.NON_EXISTENT_DB_FILE -> "backup_db_file_non_existent"
            DatabaseIntegrityStatus.CORRUPTED -> "backup_db_corrupted"
            DatabaseIntegrityStatus.UNDETECTED -> "backup_db_integrity_undetected"
            DatabaseIntegrityStatus.OK -> ""
        }

        if (failingReason.isNotEmpty()) {
            val detailsJson = buildFailureJson(failingReason, restoreDurationInMillis)
            val logEventParam = LogEventJSONParam("database_restore", detailsJson)
            prrRequestProvider.sendRequest(
                "log_event_json",
                logEventParam
            )
        }
    }

    /**
     * Sends the [failingReason] and the restore duration through log_event_json.
     */
    fun logRestoreFailure(failingReason: String, restoreDurationInMillis: Long) {
        // Unlike logRestoreState, this sends whatever reason it is given, including an empty
        // string.
        val detailsJson = buildFailureJson(failingReason, restoreDurationInMillis)
        val logEventParam = LogEventJSONParam("database_restore", detailsJson)
        prrRequestProvider.sendRequest(
            "log_event_json",
            logEventParam
        )
    }

    /**
     * Sends the [restoreDurationInMillis] of a successful restore through log_event_json.
     */
    fun logRestoreSuccess(restoreDurationInMillis: Long) {
        val detailsJson = JSONObject()
        detailsJson.put("restore_state", "success")
        detailsJson.put("restore_duration_milis", restoreDurationInMillis)
        val logEventParam = LogEventJSONParam("database_restore", detailsJson)
        prrRequestProvider.sendRequest(
            "log_event_json",
            logEventParam
        )
    }
}
