package com.galvidex.common.db.main.migrations

/**
 * A migration spec where nothing is done when migrating data.
 */
class EmptyMigrationSpecC : androidx.room.migration.AutoMigrationSpec
