package com.galvidex.common.db.main.migrations

/**
 * A migration spec where nothing is done when migrating data.
 */
class EmptyMigrationSpecB : androidx.room.migration.AutoMigrationSpec
