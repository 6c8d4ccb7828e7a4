/*
 * Defines a source whose single suspending load call produces a ResultType.
 */
package com.galvidex.base.util

interface SuspendDataSource<ResultType> {
    suspend fun load(): ResultType
}
