package com.galvidex.common.db.main.daos

/**
 * Declares no members, so it serves only as a type.
 */
interface GroupLinkDao
