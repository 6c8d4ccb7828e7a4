/*
 * Supplies the fixed name tfa as the database name.
 */
package com.galvidex.common.db

import javax.inject.Inject

class TextFreeUltraDatabaseNameProvider @Inject constructor() : DatabaseNameProvider {
    override val databaseName: String
        get() = "tfa"
}
