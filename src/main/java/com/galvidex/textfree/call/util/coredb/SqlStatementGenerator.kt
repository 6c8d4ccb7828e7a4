/*
 * Injectable singleton that declares no members, state or behavior.
 */
package com.galvidex.textfree.call.util.coredb

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SqlStatementGenerator @Inject constructor()
