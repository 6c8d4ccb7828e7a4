/*
 * Extension functions on SupportSQLiteDatabase that build a SELECT with SupportSQLiteQueryBuilder,
 * run it, and return the open Cursor to the caller. Each narrower helper ends up in queryGrouped
 * and passes null for any clause it doesn't expose, so the builder leaves that clause out.
 */
@file:JvmName("QueryBuilderKt")

package com.galvidex.common.db

import android.database.Cursor
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteQueryBuilder

fun SupportSQLiteDatabase.query(tableName: String, projection: Array<String>): Cursor = queryOrdered(tableName, projection)
fun SupportSQLiteDatabase.queryWhere(tableName: String, projection: Array<String>, selection: String?, selectionArgs: Array<String>?): Cursor =
    queryOrdered(tableName, projection, selection, selectionArgs)
fun SupportSQLiteDatabase.queryOrdered(tableName: String,
                              projection: Array<String> = arrayOf("*"),
                              selection: String? = null,
                              selectionArgs: Array<String>? = null,
                              orderBy: String? = null
): Cursor = queryGrouped(tableName, projection, selection, selectionArgs, orderBy = orderBy)

fun SupportSQLiteDatabase.queryGrouped(tableName: String,
                              projection: Array<String> = arrayOf("*"),
                              selection: String? = null,
                              selectionArgs: Array<String>? = null,
                              groupBy: String? = null,
                              having: String? = null,
                              orderBy: String? = null): Cursor {
    // Selection arguments are bound to the '?' placeholders in selection rather than written into
    // the SQL text.
    val query = SupportSQLiteQueryBuilder
        .builder(tableName)
        .columns(projection)
        .selection(selection, selectionArgs)
    // Each optional clause is added only when it is non-null; SupportSQLiteQueryBuilder rejects a
    // having clause that has no groupBy when create() runs.
    groupBy?.let { query.groupBy(groupBy)}
    having?.let {query.having(having)}
    orderBy?.let {query.orderBy(orderBy)}
    // query.create() yields a SupportSQLiteQuery, so this call resolves to the database's own
    // query member, not the two-argument extension above.
    return this.query(query.create())
}

/**
 * groupBy fills the fifth positional parameter, so having and orderBy keep their null defaults.
 */
fun SupportSQLiteDatabase.queryGroupBy(tableName: String,
                              projection: Array<String>,
                              selection: String?,
                              selectionArgs: Array<String>?,
                              groupBy: String?
): Cursor = queryGrouped(tableName, projection, selection, selectionArgs, groupBy)
