/*
 * Declares the main Room database as an abstract RoomDatabase whose accessors each return one DAO.
 * Room supplies the implementations, so the class holds no state or logic of its own.
 * MainRoomDatabaseProvider builds the instance with Room.databaseBuilder, registers the migrations
 * and callbacks, and hands out that single instance, so every DAO obtained through it works on the
 * same database file.
 */
package com.galvidex.common.db.main

import androidx.room.RoomDatabase
import com.galvidex.common.db.main.daos.AccountAddressDao
import com.galvidex.common.db.main.daos.AccountCallSettingsDao
import com.galvidex.common.db.main.daos.AccountCommunicationsMetadataDao
import com.galvidex.common.db.main.daos.AccountDao
import com.galvidex.common.db.main.daos.AccountSessionDao
import com.galvidex.common.db.main.daos.ArchiveDao
import com.galvidex.common.db.main.daos.ContactDao
import com.galvidex.common.db.main.daos.ConversationItemDao
import com.galvidex.common.db.main.daos.ConversationMediaDao
import com.galvidex.common.db.main.daos.ConversationMediaPreviewDao
import com.galvidex.common.db.main.daos.DraftDao
import com.galvidex.common.db.main.daos.ExpiringInfoDao
import com.galvidex.common.db.main.daos.GroupDao
import com.galvidex.common.db.main.daos.GroupLinkDao
import com.galvidex.common.db.main.daos.GroupStateDao
import com.galvidex.common.db.main.daos.MessageDao
import com.galvidex.common.db.main.daos.ReactionDao
import com.galvidex.common.db.main.daos.ReadMarkerDao
import com.galvidex.common.db.main.daos.ReceiptDao
import com.galvidex.common.db.main.daos.RecipientDao
import com.galvidex.common.db.main.daos.ThreadDao

/**
 * Changing the tables these DAOs use changes the schema Room checks on open. Without a matching
 * entry in MainRoomDatabaseProvider's migrations, its fallbackToDestructiveMigration drops and
 * recreates the tables on upgrade, and the existing rows are lost.
 */
abstract class MainRoomDatabase : RoomDatabase() {

    abstract fun accountCallSettingsDao(): AccountCallSettingsDao

    abstract fun accountCommunicationsMetadataDao(): AccountCommunicationsMetadataDao

    abstract fun accountDao(): AccountDao

    abstract fun accountSessionDao(): AccountSessionDao

    abstract fun groupLinkDao(): GroupLinkDao

    abstract fun draftDao(): DraftDao

    abstract fun reactionDao(): ReactionDao

    abstract fun receiptDao(): ReceiptDao

    abstract fun readMarkerDao(): ReadMarkerDao

    abstract fun archiveDao(): ArchiveDao

    abstract fun expiringInfoDao(): ExpiringInfoDao

    abstract fun messageDao(): MessageDao

    abstract fun recipientDao(): RecipientDao

    abstract fun conversationMediaDao(): ConversationMediaDao

    abstract fun contactDao(): ContactDao

    abstract fun conversationItemDao(): ConversationItemDao

    abstract fun accountAddressDao(): AccountAddressDao

    abstract fun threadDao(): ThreadDao

    abstract fun groupDao(): GroupDao

    abstract fun groupStateDao(): GroupStateDao

    abstract fun conversationMediaPreviewDao(): ConversationMediaPreviewDao


}
