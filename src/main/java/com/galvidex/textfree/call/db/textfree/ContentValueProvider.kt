/*
 * Builds ContentValues for writing native contact names.
 */
package com.galvidex.textfree.call.db.textfree

import android.content.ContentValues
import javax.inject.Inject

class ContentValueProvider @Inject constructor() {

    /**
     * Both name keys are always present, and null or empty input becomes an explicit SQL NULL. For
     * example, ("Ann", "") gives first name Ann and a NULL last name.
     */
    fun createNameValues(nativeFirstName: String?, nativeLastName: String?): ContentValues {
        return createEmptyValues().apply {
            if (nativeFirstName.isNullOrEmpty()) {
                putNull(ContactAddressColumn.NATIVE_FIRST_NAME.columnName)
            } else {
                put(ContactAddressColumn.NATIVE_FIRST_NAME.columnName, nativeFirstName)
            }
            if (nativeLastName.isNullOrEmpty()) {
                putNull(ContactAddressColumn.NATIVE_LAST_NAME.columnName)
            } else {
                put(ContactAddressColumn.NATIVE_LAST_NAME.columnName, nativeLastName)
            }
        }
    }

    /**
     * Serves as the base for createNameValues.
     */
    fun createEmptyValues() = ContentValues()
}
