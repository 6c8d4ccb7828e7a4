package com.galvidex.common.db.main.migrations

/**
 * A migration spec where nothing is done when migrating data.
 */
class EmptyMigrationSpecC : f2.a_2
