package com.galvidex.common.db.main.migrations

/**
 * A migration spec where nothing is done when migrating data.
 */
class EmptyMigrationSpecA : androidx.room.migration.AutoMigrationSpec
