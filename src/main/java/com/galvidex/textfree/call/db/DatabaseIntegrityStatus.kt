/*
 * Outcomes of the integrity checker; UNDETECTED marks a check that threw rather than a verdict.
 */
package com.galvidex.textfree.call.db

internal enum class DatabaseIntegrityStatus {
    OK, CORRUPTED, NON_EXISTENT_DB_FILE, UNDETECTED
}
