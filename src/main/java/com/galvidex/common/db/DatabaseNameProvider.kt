/*
 * Supplies the database name that restore code resolves to a file path.
 */
package com.galvidex.common.db

interface DatabaseNameProvider {
    val databaseName: String
}
