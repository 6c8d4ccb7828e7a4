/*
 * Supplies the concrete Room database for the main store. It declares twenty tables and three
 * views, checks an existing file against that schema, and hands out one lazily built DAO object
 * per accessor. Room calls createOpenHelper to get a SupportSQLiteOpenHelper whose delegate
 * creates, drops, opens and validates the schema. Room calls createInvalidationTracker so that
 * observers of a view hear about writes to the tables the view reads. The DAO accessors cache
 * their objects in volatile fields guarded by the instance lock. clearAllTables empties the tables
 * in one transaction, then checkpoints and compacts the file.
 */
package com.galvidex.common.db.main;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.galvidex.common.db.main.daos.AccountAddressDao;
import com.galvidex.common.db.main.daos.AccountCallSettingsDao;
import com.galvidex.common.db.main.daos.AccountCallSettingsDaoImpl;
import com.galvidex.common.db.main.daos.AccountCommunicationsMetadataDao;
import com.galvidex.common.db.main.daos.AccountCommunicationsMetadataDaoImpl;
import com.galvidex.common.db.main.daos.AccountDao;
import com.galvidex.common.db.main.daos.AccountNotificationSettingsDaoImpl;
import com.galvidex.common.db.main.daos.AccountSessionDao;
import com.galvidex.common.db.main.daos.ArchiveDao;
import com.galvidex.common.db.main.daos.BroadcastMessageDao;
import com.galvidex.common.db.main.daos.BroadcastRecipientListContactsDao;
import com.galvidex.common.db.main.daos.BroadcastRecipientListDao;
import com.galvidex.common.db.main.daos.BroadcastRecipientPhoneNumbersDaoImpl;
import com.galvidex.common.db.main.daos.BroadcastRecipientTagsDaoImpl;
import com.galvidex.common.db.main.daos.BrandDaoImpl;
import com.galvidex.common.db.main.daos.BsmInfoDao;
import com.galvidex.common.db.main.daos.BsmMessageDao;
import com.galvidex.common.db.main.daos.CommonAccountFieldsDaoImpl;
import com.galvidex.common.db.main.daos.ContactAddressDaoImpl;
import com.galvidex.common.db.main.daos.ContactDao;
import com.galvidex.common.db.main.daos.ConversationItemDao;
import com.galvidex.common.db.main.daos.ConversationItemDaoImpl;
import com.galvidex.common.db.main.daos.ConversationListDaoImpl;
import com.galvidex.common.db.main.daos.ConversationMediaDao;
import com.galvidex.common.db.main.daos.ConversationMediaPreviewDao;
import com.galvidex.common.db.main.daos.ConverterOnlyDao;
import com.galvidex.common.db.main.daos.DraftDao;
import com.galvidex.common.db.main.daos.ExpiringInfoDao;
import com.galvidex.common.db.main.daos.GroupDao;
import com.galvidex.common.db.main.daos.GroupDao2;
import com.galvidex.common.db.main.daos.GroupLinkDao;
import com.galvidex.common.db.main.daos.GroupMemberDaoImpl;
import com.galvidex.common.db.main.daos.GroupStateDao;
import com.galvidex.common.db.main.daos.InboxQueryDao;
import com.galvidex.common.db.main.daos.MessageDao;
import com.galvidex.common.db.main.daos.NewThreadDaoImpl;
import com.galvidex.common.db.main.daos.ReactionDao;
import com.galvidex.common.db.main.daos.ReadMarkerDao;
import com.galvidex.common.db.main.daos.ReceiptDao;
import com.galvidex.common.db.main.daos.RecipientDao;
import com.galvidex.common.db.main.daos.ThreadDao;
import com.galvidex.common.db.main.daos.ThreadDaoImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements each overridden DAO accessor by returning a concrete DAO class constructed with this
 * instance. The schema lives in createOpenHelper, and any change to it has to stay in step with
 * four other places: the validation there, the table list in createInvalidationTracker, the DROP
 * list in dropAllTables and the DELETE list in clearAllTables.
 */
public final class MainRoomDatabase_Impl extends MainRoomDatabase {
  /**
   * Cache for the AccountCallSettingsDaoImpl returned by accountCallSettingsDao(). It is null
   * until the first call, and volatile so that a thread reading it outside the lock sees either
   * null or a fully constructed object.
   */
  private volatile AccountCallSettingsDao broadcastInboxDao;

  /**
   * Cache for the AccountCommunicationsMetadataDaoImpl handed out by
   * accountCommunicationsMetadataDao(). It is assigned once under the instance lock.
   */
  private volatile AccountCommunicationsMetadataDao addressingDao;

  /**
   * Cache for the CommonAccountFieldsDaoImpl that accountDao() returns as an AccountDao.
   */
  private volatile AccountDao groupMembersDao;

  /**
   * Cache for the AccountNotificationSettingsDaoImpl that accountSessionDao() returns as an
   * AccountSessionDao.
   */
  private volatile AccountSessionDao bsmInfoDao;

  /**
   * Cache for the BroadcastRecipientTagsDaoImpl that archiveDao() returns as an ArchiveDao.
   */
  private volatile ArchiveDao bsmBrandDao;

  /**
   * Cache for the ConversationListDaoImpl that accountAddressDao() returns. The
   * conversationItemDao() method does not read this field.
   */
  private volatile AccountAddressDao conversationItemDao;

  /**
   * Cache for the ContactAddressDaoImpl that contactDao() returns.
   */
  private volatile ContactDao groupsDao;

  /**
   * Cache for the ConversationItemDaoImpl that conversationItemDao() returns.
   */
  private volatile ConversationItemDao newThreadDao;

  /**
   * Cache for the BsmInfoDao object that expiringInfoDao() returns as an ExpiringInfoDao.
   */
  private volatile ExpiringInfoDao accountNotificationSettingsDao;

  /**
   * Cache for the InboxQueryDao object that conversationMediaPreviewDao() returns.
   */
  private volatile ConversationMediaPreviewDao broadcastRecipientListContactsDao;

  /**
   * Cache for the ThreadDaoImpl that conversationMediaDao() returns as a ConversationMediaDao.
   */
  private volatile ConversationMediaDao broadcastMessageDao;

  /**
   * Cache for the BroadcastMessageDao object that draftDao() returns as a DraftDao.
   */
  private volatile DraftDao commonAccountFieldsDao;

  /**
   * Cache for the GroupDao2 object that groupDao() returns. The accountCommunicationsMetadataDao()
   * method does not read this field.
   */
  private volatile GroupDao accountCommunicationsMetadataDao;

  /**
   * Cache for the ConverterOnlyDao object that groupLinkDao() returns.
   */
  private volatile GroupLinkDao purchasesDao;

  /**
   * Cache for the GroupMemberDaoImpl that groupStateDao() returns.
   */
  private volatile GroupStateDao broadcastRecipientListPhoneNumbersDao;

  /**
   * Cache for the BsmMessageDao object that messageDao() returns. Only messageDao() reads it,
   * although it shares its name with the accountCallSettingsDao() method.
   */
  private volatile MessageDao accountCallSettingsDao;

  /**
   * Cache for the BroadcastRecipientListContactsDao object that reactionDao() returns.
   */
  private volatile ReactionDao broadcastRecipientListDao;

  /**
   * Cache for the BroadcastRecipientPhoneNumbersDaoImpl that readMarkerDao() returns.
   */
  private volatile ReadMarkerDao bsmMessageDao;

  /**
   * Cache for the BroadcastRecipientListDao object that receiptDao() returns.
   */
  private volatile ReceiptDao sharedAccountFieldsDao;

  /**
   * Cache for the BrandDaoImpl that recipientDao() returns.
   */
  private volatile RecipientDao enterpriseAccountFieldsDao;

  /**
   * Cache for the NewThreadDaoImpl that threadDao() returns.
   */
  private volatile ThreadDao contactAddressDao;

  /**
   * Builds the tracker Room uses to tell observers which tables changed. It takes three inputs: a
   * map of FTS shadow tables, a map from each view to the tables it reads, and the list of tracked
   * table names. Observers registered on a view name are resolved through the second map.
   */
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because none of the tables created below is an FTS table. A zero capacity just avoids
    // allocating buckets.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Maps each view name to its underlying tables. A query on a view only refreshes when one of
    // the tables listed for it changes, so a new join in a view's SQL needs its table added to
    // that view's set here.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(3);
    HashSet<String> _tables = new HashSet<String>(3);
    _tables.add("contact_address");
    _tables.add("groups");
    _tables.add("group_members");
    // addressing reads contact_address for its contact rows, and groups joined to group_members
    // for its group rows.
    _viewTables.put("addressing", _tables);
    HashSet<String> _tables_1 = new HashSet<String>(6);
    _tables_1.add("new_thread");
    _tables_1.add("common_account_fields");
    _tables_1.add("contact_address");
    _tables_1.add("conversation_item");
    _tables_1.add("groups");
    _tables_1.add("group_members");
    // inbox touches six tables: new_thread and conversation_item for each row,
    // common_account_fields for the selected-account filter, and contact_address, groups and
    // group_members for names and members. A change to an account's isSelected flag therefore
    // refreshes inbox observers.
    _viewTables.put("inbox", _tables_1);
    HashSet<String> _tables_2 = new HashSet<String>(2);
    _tables_2.add("broadcast_message");
    _tables_2.add("broadcast_recipient_list");
    // broadcast_inbox joins broadcast_message with broadcast_recipient_list. Writes to the list's
    // contacts, phone-number or tag tables are not in this set and do not notify its observers.
    _viewTables.put("broadcast_inbox", _tables_2);
    // The varargs are the tracked tables: twenty names matching the CREATE TABLE statements below.
    // The three views are left out because the view map covers them. Example: one write to groups
    // notifies observers of groups, addressing and inbox.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "contact_address","conversation_item","group_members","groups","new_thread","purchases","bsm_info","bsm_message","bsm_brand","common_account_fields","shared_account_fields","enterprise_account_fields","account_communications_metadata","broadcast_message","broadcast_recipient_list","broadcast_recipient_list_contacts","broadcast_recipient_list_phone_numbers","broadcasts_recipient_list_tags","account_notification_settings","account_call_settings");
  }

  /**
   * Room calls this with the builder's configuration to create the SQLite helper. The
   * RoomOpenHelper callback decides, when the file is opened, whether to create the schema, run
   * migrations or drop and rebuild. It then checks the result with onValidateSchema.
   */
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // 67 is the schema version this code expects; a file at a lower version goes through the
    // migration path before validation. The two hash strings after the delegate are compared by
    // RoomOpenHelper with the value stored in room_master_table. The first of them is the same
    // string that createAllTables writes.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(67) {
      // Runs on a new file, and after dropAllTables when Room falls back to a destructive rebuild.
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // contact_address declares `_id INTEGER` with a table-level PRIMARY KEY and no NOT NULL,
        // so validation expects a nullable key column at position 1. The -1 default on
        // native_address_id matters to the views: their HAVING clauses treat -1 as true, so a
        // contact row that never got a native id still passes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `contact_address` (`_id` INTEGER, `native_contact_id` INTEGER DEFAULT -1, `native_address_id` INTEGER DEFAULT -1, `address` TEXT NOT NULL, `address_e164` TEXT NOT NULL, `address_type` INTEGER, `onnet_status` INTEGER DEFAULT 1, `server_sync_state` INTEGER, `server_picture_url` TEXT DEFAULT NULL, `native_picture_version` INTEGER DEFAULT 0, `native_first_name` TEXT DEFAULT NULL, `native_last_name` TEXT DEFAULT NULL, `server_first_name` TEXT DEFAULT NULL, `server_last_name` TEXT DEFAULT NULL, `address_label` INTEGER, `custom_address_label` TEXT DEFAULT NULL, `is_favorite` INTEGER DEFAULT 0, `organization_name` TEXT DEFAULT NULL, `pin_position` INTEGER DEFAULT -1, `checked_carrier_info` TEXT DEFAULT NULL, `company_name` TEXT DEFAULT NULL, `company_email` TEXT DEFAULT NULL, `job_title` TEXT DEFAULT NULL, `company_server_id` TEXT DEFAULT NULL, `last_modified_time` INTEGER, `blocked_status` INTEGER DEFAULT 0, PRIMARY KEY(`_id`))");
        // address_e164 is the column the addressing and inbox views join on to match threads and
        // group members to contacts. The index on it serves those joins.
        db.execSQL("CREATE INDEX IF NOT EXISTS `contact_address_native_address_id_index` ON `contact_address` (`native_address_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `contact_address_native_contact_id_index` ON `contact_address` (`native_contact_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `contact_address_address_e164_index` ON `contact_address` (`address_e164`)");
        // conversation_item has two deferred foreign keys: group_local_id to groups with no
        // action, and thread_id to new_thread with ON DELETE CASCADE, so deleting a thread removes
        // its items. Deferred checks run at commit, so an item can be inserted before its thread
        // or group as long as both exist when the transaction ends. Both keys take effect only
        // because onOpen turns foreign keys on.
        db.execSQL("CREATE TABLE IF NOT EXISTS `conversation_item` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `method` INTEGER, `server_external_id` TEXT, `parent_id` TEXT, `direction` INTEGER, `message_text` TEXT DEFAULT NULL, `group_local_id` INTEGER, `sync_state` INTEGER NOT NULL DEFAULT 1, `timestamp` INTEGER, `server_creation_time` TEXT NOT NULL DEFAULT '', `duration` INTEGER DEFAULT 0, `connected` INTEGER DEFAULT 0, `media_url` TEXT DEFAULT NULL, `error_code` INTEGER DEFAULT 0, `error_message` TEXT DEFAULT NULL, `message_state` INTEGER, `message_type` INTEGER, `address` TEXT, `local_media_path` TEXT DEFAULT NULL, `team_member_register_number` TEXT DEFAULT NULL, `team_member_name` TEXT DEFAULT NULL, `spam_info` INTEGER DEFAULT 0, `thread_id` INTEGER DEFAULT 0, `file_name` TEXT DEFAULT NULL, `media_type` TEXT NOT NULL, `reaction` TEXT, FOREIGN KEY(`group_local_id`) REFERENCES `groups`(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION DEFERRABLE INITIALLY DEFERRED, FOREIGN KEY(`thread_id`) REFERENCES `new_thread`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED)");
        // Unique on server_external_id. SQLite lets several NULLs share a unique index, so items
        // without a server id do not collide, while two items carrying the same server id do.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `conversation_item_server_external_id_index` ON `conversation_item` (`server_external_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `conversation_item_group_local_id_index` ON `conversation_item` (`group_local_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `conversation_item_timestamp_index` ON `conversation_item` (`timestamp`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `conversation_item_address_index` ON `conversation_item` (`address`)");
        // Index on thread_id. Without an index on the child column, each cascade delete from
        // new_thread would have to scan conversation_item for children.
        db.execSQL("CREATE INDEX IF NOT EXISTS `conversation_item_thread_id` ON `conversation_item` (`thread_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `parent_id_index` ON `conversation_item` (`parent_id`)");
        // group_members links an address to a group. Its deferred no-action reference to groups
        // means deleting a group that still has members fails at commit, unless the members are
        // removed in the same transaction. Its _id has AUTOINCREMENT but no NOT NULL, which
        // validation mirrors with notNull false.
        db.execSQL("CREATE TABLE IF NOT EXISTS `group_members` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `group_id` INTEGER NOT NULL, `address` TEXT NOT NULL, FOREIGN KEY(`group_id`) REFERENCES `groups`(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION DEFERRABLE INITIALLY DEFERRED)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `group_members_address_index` ON `group_members` (`address`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `group_members_group_id_index` ON `group_members` (`group_id`)");
        // groups stores only an id and group_address. Member lists live in group_members, and
        // names come from contact_address through the views.
        db.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_address` TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `groups_group_address_index` ON `groups` (`group_address`)");
        // new_thread holds per-thread state. latest_conversation_item_id is the item the inbox
        // view joins to for its preview fields and sort order. thread_type decides which inbox
        // branch a thread lands in: 1 goes to the group branch, any other value to the one-to-one
        // branch.
        db.execSQL("CREATE TABLE IF NOT EXISTS `new_thread` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account_id` TEXT NOT NULL, `address` TEXT, `group_id` INTEGER, `latest_conversation_item_id` INTEGER, `draft_message` TEXT DEFAULT NULL, `draft_media_url` TEXT DEFAULT NULL, `draft_message_type` TEXT DEFAULT NULL, `unread_count` INTEGER DEFAULT 0, `server_has_unread` INTEGER NOT NULL DEFAULT 0, `thread_type` INTEGER NOT NULL, `last_read_time` INTEGER, `has_fully_cached_oldest_conversation_items` INTEGER NOT NULL DEFAULT 0, `has_fully_cached_newest_conversation_items` INTEGER NOT NULL DEFAULT 1, `recipient_list_id` INTEGER DEFAULT 0)");
        // Unique on (address, account_id), giving one thread per address per account. Rows with a
        // NULL address never collide with each other under SQLite's unique rules, so threads
        // without an address can repeat within an account.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `thread_address_index` ON `new_thread` (`address`, `account_id`)");
        // purchases uses the text orderId as its primary key, so the key is not a rowid alias, and
        // a second insert with the same orderId conflicts.
        db.execSQL("CREATE TABLE IF NOT EXISTS `purchases` (`orderId` TEXT NOT NULL, `signed_data` TEXT, `signature` TEXT, `state` INTEGER, PRIMARY KEY(`orderId`))");
        // Every bsm_info column except account_id is NOT NULL with no default, so inserts must
        // supply all of them. The unique index below stops two rows from sharing a backend_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `bsm_info` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account_id` TEXT, `backend_id` TEXT NOT NULL, `message` TEXT NOT NULL, `cta_text` TEXT NOT NULL, `cta_url` TEXT NOT NULL, `priority` INTEGER NOT NULL, `display_duration` INTEGER NOT NULL, `time_stamp` INTEGER NOT NULL, `expire_time_stamp` INTEGER NOT NULL, `report_on_app_boy` INTEGER NOT NULL, `is_dismissible` INTEGER NOT NULL, `braze_metadata` TEXT NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `bsm_info_backend_id_index` ON `bsm_info` (`backend_id`)");
        // bsm_message and bsm_brand have no indices beyond their keys and no foreign keys.
        // bsm_message.thread_id is TEXT and is not linked to new_thread.
        db.execSQL("CREATE TABLE IF NOT EXISTS `bsm_message` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `backend_id` TEXT NOT NULL, `thread_id` TEXT NOT NULL, `inbox_preview_text` TEXT NOT NULL, `message` TEXT NOT NULL, `media_url` TEXT NOT NULL, `media_path` TEXT NOT NULL, `media_click_url` TEXT NOT NULL, `status` INTEGER NOT NULL, `time_stamp` INTEGER NOT NULL, `type` INTEGER NOT NULL, `display_duration` INTEGER NOT NULL, `expire_time_stamp` INTEGER NOT NULL, `appboy_metadata` TEXT NOT NULL, `media_type` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `bsm_brand` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `backend_id` TEXT NOT NULL, `name` TEXT NOT NULL, `picture_url` TEXT NOT NULL, `picture_path` TEXT NOT NULL, `time_stamp` INTEGER NOT NULL, `unread_count` INTEGER NOT NULL)");
        // common_account_fields holds one row per account, keyed by accountId. isSelected is what
        // the inbox view filters on, and shared_account_fields and enterprise_account_fields
        // reference this table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `common_account_fields` (`accountId` TEXT NOT NULL, `isLimited` INTEGER NOT NULL DEFAULT 0, `assignedPhoneNumber` TEXT NOT NULL DEFAULT '', `isSelected` INTEGER NOT NULL DEFAULT 0, `picture` TEXT NOT NULL DEFAULT '', `label` TEXT NOT NULL DEFAULT '', `a2pStatus` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`accountId`))");
        // This foreign key is not deferred. Deleting an account row here removes its
        // shared_account_fields row at once, and inserting a shared row needs the matching common
        // row to exist already.
        db.execSQL("CREATE TABLE IF NOT EXISTS `shared_account_fields` (`sharedAccountId` TEXT NOT NULL, `userIsOwner` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`sharedAccountId`), FOREIGN KEY(`sharedAccountId`) REFERENCES `common_account_fields`(`accountId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same immediate cascade as shared_account_fields: the row is keyed by, and deleted with,
        // the common_account_fields row it references.
        db.execSQL("CREATE TABLE IF NOT EXISTS `enterprise_account_fields` (`enterpriseAccountId` TEXT NOT NULL, PRIMARY KEY(`enterpriseAccountId`), FOREIGN KEY(`enterpriseAccountId`) REFERENCES `common_account_fields`(`accountId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // One metadata row per accountId. It has no foreign key to common_account_fields, so its
        // rows are tied to an account only by the key value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `account_communications_metadata` (`accountId` TEXT NOT NULL, `unread_count` INTEGER NOT NULL, `communications_since` TEXT, `startup_mode_since` TEXT, `latest_communications_before` TEXT, `latest_communications_downloaded_count` INTEGER NOT NULL DEFAULT 0, `latest_communications_attempt` INTEGER NOT NULL DEFAULT 0, `latest_communications_error_details` TEXT, `all_conversations_loaded` INTEGER NOT NULL DEFAULT 0, `is_first_get_communications` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`accountId`))");
        // broadcast_message cascades from both new_thread and broadcast_recipient_list, both
        // deferred, so removing either parent removes the messages. The two indices that follow
        // keep those cascades from scanning the whole table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `broadcast_message` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `thread_id` INTEGER NOT NULL, `recipient_list_id` INTEGER NOT NULL, `server_id` TEXT NOT NULL, `text` TEXT NOT NULL DEFAULT '', `status` INTEGER NOT NULL DEFAULT 0, `date_created` INTEGER NOT NULL DEFAULT 0, `media_url` TEXT DEFAULT NULL, `attribution_sender_name` TEXT DEFAULT NULL, `attribution_sender_number` TEXT DEFAULT NULL, FOREIGN KEY(`thread_id`) REFERENCES `new_thread`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED, FOREIGN KEY(`recipient_list_id`) REFERENCES `broadcast_recipient_list`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `broadcast_message_thread_id_index` ON `broadcast_message` (`thread_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `broadcast_message_recipient_list_id_index` ON `broadcast_message` (`recipient_list_id`)");
        // broadcast_recipient_list is the parent of broadcast_message and of the three
        // cross-reference tables that follow.
        db.execSQL("CREATE TABLE IF NOT EXISTS `broadcast_recipient_list` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` TEXT NOT NULL, `name` TEXT NOT NULL)");
        // The composite primary key (recipient_list_id, contact_id) rejects a duplicate pair, and
        // the immediate cascade clears these rows when their list is deleted. contact_id has no
        // foreign key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `broadcast_recipient_list_contacts` (`recipient_list_id` INTEGER NOT NULL, `contact_id` INTEGER NOT NULL, PRIMARY KEY(`recipient_list_id`, `contact_id`), FOREIGN KEY(`recipient_list_id`) REFERENCES `broadcast_recipient_list`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same shape, with phone_number TEXT as the second key column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `broadcast_recipient_list_phone_numbers` (`recipient_list_id` INTEGER NOT NULL, `phone_number` TEXT NOT NULL, PRIMARY KEY(`recipient_list_id`, `phone_number`), FOREIGN KEY(`recipient_list_id`) REFERENCES `broadcast_recipient_list`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same shape again, with tag_id. The table name begins with broadcasts_, and the drop,
        // delete, tracker and validation lists in this class use that same spelling.
        db.execSQL("CREATE TABLE IF NOT EXISTS `broadcasts_recipient_list_tags` (`recipient_list_id` INTEGER NOT NULL, `tag_id` INTEGER NOT NULL, PRIMARY KEY(`recipient_list_id`, `tag_id`), FOREIGN KEY(`recipient_list_id`) REFERENCES `broadcast_recipient_list`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // account_notification_settings and account_call_settings are keyed by accountId. All of
        // their value columns are NOT NULL with no default, so inserts must supply every one.
        db.execSQL("CREATE TABLE IF NOT EXISTS `account_notification_settings` (`accountId` TEXT NOT NULL, `notifications_enabled` INTEGER NOT NULL, `notifications_message_preview_enabled` INTEGER NOT NULL, `email_notifications_enabled` INTEGER NOT NULL, `content_preferences_enabled` INTEGER NOT NULL, PRIMARY KEY(`accountId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `account_call_settings` (`accountId` TEXT NOT NULL, `internal_state` INTEGER NOT NULL, `server_state` INTEGER NOT NULL, PRIMARY KEY(`accountId`))");
        // Contact branch of the addressing view: one row per contact_address row whose
        // address_type is 1 or 2, that has a display_name or native_contact_id, and whose
        // server_sync_state is other than 8 (a NULL server_sync_state also fails that test).
        // display_name prefers the trimmed native first and last name and falls back to the server
        // name. Example: with both native names NULL, '' || ' ' || '' trims to '', NULLIF makes it
        // NULL, and server names 'Ann' and NULL give 'Ann'. image_uri takes server_picture_url;
        // otherwise, when native_picture_version > 0, a contacts-provider URI (contact 12 at
        // version 3 ends in 12/display_photo;12;3); otherwise ''.
        db.execSQL("CREATE VIEW `addressing` AS SELECT contact_address._id AS _id,\n        IFNULL(\n            NULLIF(TRIM(IFNULL(contact_address.native_first_name, \'\') || \' \' || IFNULL(contact_address.native_last_name, \'\')), \'\'),\n            NULLIF(TRIM(IFNULL(contact_address.server_first_name, \'\') || \' \' || IFNULL(contact_address.server_last_name, \'\')), \'\')\n        ) AS display_name,\n        NULL AS members,\n        NULL AS group_members_pics,\n        IFNULL(contact_address.address_e164, contact_address.address) AS address,\n        contact_address.native_contact_id AS native_contact_id,\n        0 AS group_members_count,\n        COALESCE(\n            contact_address.server_picture_url, \n            CASE\n                WHEN contact_address.native_picture_version > 0\n                    THEN \"content://com.android.contacts/contacts/\" || contact_address.native_contact_id || \n                        \'/\' || \"display_photo\" || \";\" || contact_address.native_contact_id ||\n                        \';\' || contact_address.native_picture_version\n                ELSE\n                    NULL\n            END\n            ,\'\'\n        ) image_uri,\n        address_type,\n        address_label,\n        custom_address_label,\n        onnet_status,\n        is_favorite,\n        0 AS is_group,\n        contact_address.pin_position AS pin_position,\n        native_address_id,\n        0 AS group_id_for_grouping,\n        company_name,\n        company_server_id,\n        company_email,\n        organization_name,\n        blocked_status\n        FROM contact_address\n        WHERE ( contact_address.address_type = 1 OR contact_address.address_type = 2 )\n            AND (display_name IS NOT NULL OR native_contact_id IS NOT NULL )\n            AND server_sync_state != 8\n        UNION ALL\n            SELECT\n                addressing_group_id AS _id,\n                GROUP_CONCAT(display_name, \", \") AS display_name,\n                GROUP_CONCAT(members, \", \") AS members,\n                GROUP_CONCAT(group_members_pics, \", \") AS group_members_pics,\n                group_address AS address,\n                NULL AS native_contact_id,\n                COUNT(group_members_id) AS group_members_count,\n                NULL AS image_uri,\n                address_type,\n                address_label,\n                custom_address_label,\n                onnet_status,\n                0 AS is_favorite,\n                1 AS is_group,\n                -1 AS pin_position, \n                -1 AS native_address_id,\n                addressing_group_id AS group_id_for_grouping,\n                NULL AS company_name,\n                NULL AS company_server_id,\n                NULL AS company_email,\n                NULL AS organization_name,\n                0 AS blocked_status\n            FROM (\n                SELECT\n                    *,\n                    groups._id AS addressing_group_id,\n                    IFNULL(\n                        NULLIF(TRIM(\n                            IFNULL(contact_address.native_first_name, \'\') || \' \' || IFNULL(contact_address.native_last_name, \'\')), \'\'),\n                        NULLIF(TRIM(\n                            IFNULL(contact_address.server_first_name, \'\') || \' \' || IFNULL(contact_address.server_last_name, \'\')), \'\')\n                    ) AS display_name,\n                    IFNULL(\n                        NULLIF(IFNULL(NULLIF(TRIM(\n                            IFNULL(contact_address.native_first_name, \'\') || \' \' || IFNULL(contact_address.native_last_name,\'\')), \'\'), IFNULL(contact_address.address_e164, \'\')),\'\'),\n                        NULLIF(IFNULL(NULLIF(TRIM(\n                            IFNULL(contact_address.server_first_name, \'\') || \' \' || IFNULL(contact_address.server_last_name,\'\')), \'\'), IFNULL(contact_address.address_e164, \'\')),\'\')\n                    ) AS members,\n                    COALESCE(\n                        contact_address.server_picture_url, \n                        CASE\n                            WHEN contact_address.native_picture_version > 0\n                                THEN \"content://com.android.contacts/contacts/\" || contact_address.native_contact_id || \n                                    \'/\' || \"display_photo\" || \";\" || contact_address.native_contact_id ||\n                                    \';\' || contact_address.native_picture_version\n                            ELSE\n                                NULL\n                        END\n                        ,\'\'\n                    ) AS group_members_pics,\n                    group_members._id AS group_members_id\n                FROM groups\n                    INNER JOIN group_members ON group_members.group_id = groups._id\n                    INNER JOIN contact_address ON contact_address.address_e164 = group_members.address\n                WHERE server_sync_state != 8\n                GROUP BY contact_address.address_e164, groups._id\n                HAVING MAX(contact_address.native_address_id)\n                OR contact_address.native_address_id IS NULL\n            ) \n        GROUP BY group_id_for_grouping");
        // One-to-one branch of the inbox view. It keeps threads whose account has isSelected = 1,
        // whose thread_type is not 1, and whose latest item has a sync_state other than 4; with no
        // selected account, both branches are empty. The LEFT JOIN keeps a thread with no matching
        // contact: its contact columns are NULL, so address falls back to
        // conversation_item.address, and the HAVING clause passes through its IS NULL test. The
        // final ORDER BY sorts the two branches together by the latest item's timestamp, newest
        // first.
        db.execSQL("CREATE VIEW `inbox` AS SELECT new_thread._id,\n        new_thread.draft_message,\n        new_thread.draft_media_url,\n        IFNULL(NULLIF(TRIM(IFNULL(contact_address.native_first_name, \'\') || \' \' || IFNULL(contact_address.native_last_name, \'\')), \'\'),\n            NULLIF(TRIM(IFNULL(contact_address.server_first_name, \'\') || \' \' || IFNULL(contact_address.server_last_name, \'\')), \'\'))\n            AS display_name,\n        IFNULL(\n            IFNULL(NULLIF(TRIM(IFNULL(contact_address.native_first_name, \'\') || \' \' || IFNULL(contact_address.native_last_name, \'\')), \'\'),\n                NULLIF(TRIM(IFNULL(contact_address.server_first_name, \'\') || \' \' || IFNULL(contact_address.server_last_name, \'\')), \'\')),\n            IFNULL(contact_address.address_e164, contact_address.address)) AS members,\n        COALESCE(\n            contact_address.server_picture_url, \n            CASE\n                WHEN contact_address.native_picture_version > 0\n                    THEN \"content://com.android.contacts/contacts/\" || contact_address.native_contact_id || \n                        \'/\' || \"display_photo\" || \";\" || contact_address.native_contact_id ||\n                        \';\' || contact_address.native_picture_version\n                ELSE\n                    NULL\n            END\n            ,\'\'\n        ) image_uri,\n        NULL AS group_members_pics,\n        IFNULL(contact_address.address_e164, IFNULL(contact_address.address, conversation_item.address)) AS address,\n        contact_address.address_label AS address_label,\n        contact_address.custom_address_label AS custom_address_label,\n        contact_address.is_favorite AS is_favorite,\n        contact_address.native_contact_id AS native_contact_id,\n        unread_count,\n        server_has_unread,\n        thread_type,\n        message_text,\n        message_type,\n        media_url,\n        media_type,\n        method,\n        direction,\n        connected,\n        timestamp,\n        company_server_id,\n        team_member_name,\n        team_member_register_number,\n        spam_info,\n        -1 AS inbox_group_id,\n        contact_address.blocked_status AS blocked_status\n    FROM new_thread\n        INNER JOIN (SELECT accountId FROM common_account_fields WHERE isSelected = 1) as selected_account \n            ON selected_account.accountId = new_thread.account_id\n        LEFT JOIN contact_address ON new_thread.address = contact_address.address_e164\n        INNER JOIN conversation_item ON new_thread.latest_conversation_item_id = conversation_item._id\n    WHERE new_thread.thread_type != 1 \n        AND conversation_item.sync_state != 4 \n        GROUP BY new_thread._id\n        HAVING MAX(contact_address.native_address_id) OR contact_address.native_address_id IS NULL\n    UNION ALL\n        SELECT\n            _id,\n            draft_message,\n            draft_media_url,\n            NULL AS display_name,\n            GROUP_CONCAT(members, \", \") AS members,\n            NULL AS image_uri,\n            GROUP_CONCAT(group_members_pics, \", \") AS group_members_pics,\n            group_address AS address,\n            -1 AS address_label,\n            NULL AS custom_address_label,\n            0 AS is_favorite,\n            -1 AS native_contact_id,\n            unread_count,\n            server_has_unread,\n            thread_type,\n            message_text,\n            message_type,\n            media_url,\n            media_type,\n            method,\n            direction,\n            connected,\n            timestamp,\n            company_server_id,\n            team_member_name,\n            team_member_register_number,\n            spam_info,\n            inbox_group_id,\n            0 AS blocked_status\n        FROM (\n            SELECT\n                *,\n                IFNULL(\n                    NULLIF(TRIM(IFNULL(contact_address.native_first_name, \'\') || \' \' || IFNULL(contact_address.native_last_name, \'\')), \'\'),\n                    NULLIF(TRIM(IFNULL(contact_address.server_first_name, \'\') || \' \' || IFNULL(contact_address.server_last_name, \'\')), \'\')\n                ) AS display_name,\n                IFNULL(\n                    IFNULL(\n                        NULLIF(TRIM(\n                            IFNULL(contact_address.native_first_name, \'\') || \' \' || IFNULL(contact_address.native_last_name, \'\')), \'\'),\n                        NULLIF(TRIM(\n                            IFNULL(contact_address.server_first_name, \'\') || \' \' || IFNULL(contact_address.server_last_name, \'\')), \'\')),\n                    IFNULL(contact_address.address_e164, contact_address.address)\n                ) AS members,\n                COALESCE(\n                    contact_address.server_picture_url, \n                    CASE\n                        WHEN contact_address.native_picture_version > 0\n                            THEN \"content://com.android.contacts/contacts/\" || contact_address.native_contact_id || \n                                \'/\' || \"display_photo\" || \";\" || contact_address.native_contact_id ||\n                                \';\' || contact_address.native_picture_version\n                        ELSE\n                            NULL\n                    END\n                    ,\'\'\n                ) group_members_pics,\n                groups._id AS inbox_group_id\n            FROM new_thread\n                INNER JOIN (SELECT accountId FROM common_account_fields WHERE isSelected = 1) as selected_account \n                    ON selected_account.accountId = new_thread.account_id\n                INNER JOIN groups ON new_thread.group_id = groups._id\n                INNER JOIN group_members ON group_members.group_id = groups._id\n                LEFT JOIN contact_address ON contact_address.address_e164 = group_members.address\n                INNER JOIN conversation_item ON new_thread.latest_conversation_item_id = conversation_item._id\n            WHERE new_thread.thread_type = 1 \n                AND conversation_item.sync_state != 4\n                GROUP BY contact_address.address_e164, groups._id\n                HAVING MAX(contact_address.native_address_id) OR contact_address.native_address_id IS NULL\n        ) \n        GROUP BY _id\n        ORDER BY conversation_item.timestamp DESC");
        // broadcast_inbox view: message rows joined to their recipient list, grouped to one row
        // per thread_id and ordered by date_created, newest first. HAVING MAX(date_created) drops
        // a thread whose largest date_created is 0, which is the column default. The list's
        // server_id is renamed recipient_list_server_id so it does not clash with the message's
        // server_id.
        db.execSQL("CREATE VIEW `broadcast_inbox` AS SELECT\n            broadcast_message._id,\n            broadcast_message.thread_id,\n            broadcast_message.recipient_list_id,\n            broadcast_message.server_id,\n            broadcast_message.text,\n            broadcast_message.status,\n            broadcast_message.date_created,\n            broadcast_message.media_url,\n            broadcast_message.attribution_sender_name,\n            broadcast_message.attribution_sender_number,\n            broadcast_recipient_list._id,\n            broadcast_recipient_list.name,\n            broadcast_recipient_list.server_id as recipient_list_server_id\n        FROM broadcast_message\n            INNER JOIN broadcast_recipient_list ON broadcast_message.recipient_list_id = broadcast_recipient_list._id\n        WHERE text NOT NULL OR media_url NOT NULL\n            GROUP BY broadcast_message.thread_id \n            HAVING MAX(broadcast_message.date_created) \n            ORDER BY date_created DESC");
        // room_master_table holds the schema identity. RoomOpenHelper reads it on later opens to
        // detect a file built from a different schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps one row at this fixed id and overwrites the hash on a rebuild.
        // The string equals the first hash passed to RoomOpenHelper.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0a387dc70f1a360e1dcf98f45647e268')");
      }

      // Room calls this for a destructive rebuild and then runs createAllTables. The CREATE VIEW
      // statements there lack IF NOT EXISTS, so every view created there needs a matching drop
      // here. Registered callbacks hear onDestructiveMigration only after everything is dropped.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `contact_address`");
        db.execSQL("DROP TABLE IF EXISTS `conversation_item`");
        db.execSQL("DROP TABLE IF EXISTS `group_members`");
        db.execSQL("DROP TABLE IF EXISTS `groups`");
        db.execSQL("DROP TABLE IF EXISTS `new_thread`");
        db.execSQL("DROP TABLE IF EXISTS `purchases`");
        db.execSQL("DROP TABLE IF EXISTS `bsm_info`");
        db.execSQL("DROP TABLE IF EXISTS `bsm_message`");
        db.execSQL("DROP TABLE IF EXISTS `bsm_brand`");
        db.execSQL("DROP TABLE IF EXISTS `common_account_fields`");
        db.execSQL("DROP TABLE IF EXISTS `shared_account_fields`");
        db.execSQL("DROP TABLE IF EXISTS `enterprise_account_fields`");
        db.execSQL("DROP TABLE IF EXISTS `account_communications_metadata`");
        db.execSQL("DROP TABLE IF EXISTS `broadcast_message`");
        db.execSQL("DROP TABLE IF EXISTS `broadcast_recipient_list`");
        db.execSQL("DROP TABLE IF EXISTS `broadcast_recipient_list_contacts`");
        db.execSQL("DROP TABLE IF EXISTS `broadcast_recipient_list_phone_numbers`");
        db.execSQL("DROP TABLE IF EXISTS `broadcasts_recipient_list_tags`");
        db.execSQL("DROP TABLE IF EXISTS `account_notification_settings`");
        db.execSQL("DROP TABLE IF EXISTS `account_call_settings`");
        db.execSQL("DROP VIEW IF EXISTS `addressing`");
        db.execSQL("DROP VIEW IF EXISTS `inbox`");
        db.execSQL("DROP VIEW IF EXISTS `broadcast_inbox`");
        // mCallbacks is the list registered through the Room builder. It may be null when none
        // were added, hence the null check before each loop.
        final List<? extends RoomDatabase.Callback> _callbacks = MainRoomDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs after createAllTables on a new file. It only forwards the event to the registered
      // callbacks.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = MainRoomDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Runs on every open, after creation or migration has finished and the schema check has
      // passed. mDatabase is set first, foreign keys are enabled before any DAO query can run, and
      // the invalidation tracker is initialized before the callbacks hear onOpen.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        MainRoomDatabase_Impl.this.mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Gives the invalidation tracker this connection so it can set up change tracking for the
        // tables listed in createInvalidationTracker.
        MainRoomDatabase_Impl.this.internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = MainRoomDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Nothing needs to happen before migrations run.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      // After migrations, removes any content-sync triggers Room keeps for FTS tables. The schema
      // here declares no FTS tables.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Compares the opened file with the expected schema, one table and then one view at a time,
      // and returns a failed result describing the first mismatch. RoomOpenHelper treats a failure
      // as an error, so any change to the CREATE statements above must be mirrored both here and
      // in a migration.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Each Column is built from name, declared type, not-null flag, primary-key position,
        // default value as SQL text, and an origin flag; position 0 means the column is not part
        // of the key. Defaults are literal SQL: DEFAULT NULL becomes the string NULL, DEFAULT ''
        // becomes two single quotes, and a column with no DEFAULT gets a Java null.
        final HashMap<String, TableInfo.Column> _columnsContactAddress = new HashMap<String, TableInfo.Column>(26);
        // Nullable with key position 1, because the CREATE statement puts PRIMARY KEY in a table
        // constraint without NOT NULL.
        _columnsContactAddress.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsContactAddress.put("native_contact_id", new TableInfo.Column("native_contact_id", "INTEGER", false, 0, "-1", 1));
        _columnsContactAddress.put("native_address_id", new TableInfo.Column("native_address_id", "INTEGER", false, 0, "-1", 1));
        _columnsContactAddress.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
        _columnsContactAddress.put("address_e164", new TableInfo.Column("address_e164", "TEXT", true, 0, null, 1));
        _columnsContactAddress.put("address_type", new TableInfo.Column("address_type", "INTEGER", false, 0, null, 1));
        _columnsContactAddress.put("onnet_status", new TableInfo.Column("onnet_status", "INTEGER", false, 0, "1", 1));
        _columnsContactAddress.put("server_sync_state", new TableInfo.Column("server_sync_state", "INTEGER", false, 0, null, 1));
        // The string NULL here mirrors DEFAULT NULL in the CREATE statement. Changing one without
        // the other makes this comparison fail.
        _columnsContactAddress.put("server_picture_url", new TableInfo.Column("server_picture_url", "TEXT", false, 0, "NULL", 1));
        _columnsContactAddress.put("native_picture_version", new TableInfo.Column("native_picture_version", "INTEGER", false, 0, "0", 1));
        _columnsContactAddress.put("native_first_name", new TableInfo.Column("native_first_name", "TEXT", false, 0, "NULL", 1));
        _columnsContactAddress.put("native_last_name", new TableInfo.Column("native_last_name", "TEXT", false, 0, "NULL", 1));
        _columnsContactAddress.put("server_first_name", new TableInfo.Column("server_first_name", "TEXT", false, 0, "NULL", 1));
        _columnsContactAddress.put("server_last_name", new TableInfo.Column("server_last_name", "TEXT", false, 0, "NULL", 1));
        _columnsContactAddress.put("address_label", new TableInfo.Column("address_label", "INTEGER", false, 0, null, 1));
        _columnsContactAddress.put("custom_address_label", new TableInfo.Column("custom_address_label", "TEXT", false, 0, "NULL", 1));
        _columnsContactAddress.put("is_favorite", new TableInfo.Column("is_favorite", "INTEGER", false, 0, "0", 1));
        _columnsContactAddress.put("organization_name", new TableInfo.Column("organization_name", "TEXT", false, 0, "NULL", 1));
        _columnsContactAddress.put("pin_position", new TableInfo.Column("pin_position", "INTEGER", false, 0, "-1", 1));
        _columnsContactAddress.put("checked_carrier_info", new TableInfo.Column("checked_carrier_info", "TEXT", false, 0, "NULL", 1));
        _columnsContactAddress.put("company_name", new TableInfo.Column("company_name", "TEXT", false, 0, "NULL", 1));
        _columnsContactAddress.put("company_email", new TableInfo.Column("company_email", "TEXT", false, 0, "NULL", 1));
        _columnsContactAddress.put("job_title", new TableInfo.Column("job_title", "TEXT", false, 0, "NULL", 1));
        _columnsContactAddress.put("company_server_id", new TableInfo.Column("company_server_id", "TEXT", false, 0, "NULL", 1));
        _columnsContactAddress.put("last_modified_time", new TableInfo.Column("last_modified_time", "INTEGER", false, 0, null, 1));
        _columnsContactAddress.put("blocked_status", new TableInfo.Column("blocked_status", "INTEGER", false, 0, "0", 1));
        // contact_address declares no foreign keys, so the expected set is empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysContactAddress = new HashSet<TableInfo.ForeignKey>(0);
        // Each Index is built from name, uniqueness, columns and sort orders. Names must match the
        // CREATE INDEX statements, because the live file's indices are read back by name.
        final HashSet<TableInfo.Index> _indicesContactAddress = new HashSet<TableInfo.Index>(3);
        _indicesContactAddress.add(new TableInfo.Index("contact_address_native_address_id_index", false, Arrays.asList("native_address_id"), Arrays.asList("ASC")));
        _indicesContactAddress.add(new TableInfo.Index("contact_address_native_contact_id_index", false, Arrays.asList("native_contact_id"), Arrays.asList("ASC")));
        _indicesContactAddress.add(new TableInfo.Index("contact_address_address_e164_index", false, Arrays.asList("address_e164"), Arrays.asList("ASC")));
        final TableInfo _infoContactAddress = new TableInfo("contact_address", _columnsContactAddress, _foreignKeysContactAddress, _indicesContactAddress);
        final TableInfo _existingContactAddress = TableInfo.read(db, "contact_address");
        // Any difference in columns, foreign keys or indices returns at once, so later tables are
        // not checked until this one matches.
        if (!_infoContactAddress.equals(_existingContactAddress)) {
          // The message names the table and its entity class and prints both descriptions. This is
          // what appears when an open fails validation.
          return new RoomOpenHelper.ValidationResult(false, "contact_address(com.galvidex.common.db.main.entities.ContactEntity).\n"
                  + " Expected:\n" + _infoContactAddress + "\n"
                  + " Found:\n" + _existingContactAddress);
        }
        final HashMap<String, TableInfo.Column> _columnsConversationItem = new HashMap<String, TableInfo.Column>(26);
        // Unlike contact_address, this _id is NOT NULL with AUTOINCREMENT, so notNull is true.
        _columnsConversationItem.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsConversationItem.put("method", new TableInfo.Column("method", "INTEGER", false, 0, null, 1));
        _columnsConversationItem.put("server_external_id", new TableInfo.Column("server_external_id", "TEXT", false, 0, null, 1));
        _columnsConversationItem.put("parent_id", new TableInfo.Column("parent_id", "TEXT", false, 0, null, 1));
        _columnsConversationItem.put("direction", new TableInfo.Column("direction", "INTEGER", false, 0, null, 1));
        _columnsConversationItem.put("message_text", new TableInfo.Column("message_text", "TEXT", false, 0, "NULL", 1));
        _columnsConversationItem.put("group_local_id", new TableInfo.Column("group_local_id", "INTEGER", false, 0, null, 1));
        // sync_state is NOT NULL with default 1. The inbox view skips threads whose latest item
        // has sync_state 4.
        _columnsConversationItem.put("sync_state", new TableInfo.Column("sync_state", "INTEGER", true, 0, "1", 1));
        _columnsConversationItem.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
        // server_creation_time is NOT NULL and defaults to an empty string, written as two single
        // quotes.
        _columnsConversationItem.put("server_creation_time", new TableInfo.Column("server_creation_time", "TEXT", true, 0, "''", 1));
        _columnsConversationItem.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, "0", 1));
        _columnsConversationItem.put("connected", new TableInfo.Column("connected", "INTEGER", false, 0, "0", 1));
        _columnsConversationItem.put("media_url", new TableInfo.Column("media_url", "TEXT", false, 0, "NULL", 1));
        _columnsConversationItem.put("error_code", new TableInfo.Column("error_code", "INTEGER", false, 0, "0", 1));
        _columnsConversationItem.put("error_message", new TableInfo.Column("error_message", "TEXT", false, 0, "NULL", 1));
        _columnsConversationItem.put("message_state", new TableInfo.Column("message_state", "INTEGER", false, 0, null, 1));
        _columnsConversationItem.put("message_type", new TableInfo.Column("message_type", "INTEGER", false, 0, null, 1));
        _columnsConversationItem.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsConversationItem.put("local_media_path", new TableInfo.Column("local_media_path", "TEXT", false, 0, "NULL", 1));
        _columnsConversationItem.put("team_member_register_number", new TableInfo.Column("team_member_register_number", "TEXT", false, 0, "NULL", 1));
        _columnsConversationItem.put("team_member_name", new TableInfo.Column("team_member_name", "TEXT", false, 0, "NULL", 1));
        _columnsConversationItem.put("spam_info", new TableInfo.Column("spam_info", "INTEGER", false, 0, "0", 1));
        _columnsConversationItem.put("thread_id", new TableInfo.Column("thread_id", "INTEGER", false, 0, "0", 1));
        _columnsConversationItem.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, "NULL", 1));
        // media_type is NOT NULL with no default, so every insert into conversation_item must set
        // it.
        _columnsConversationItem.put("media_type", new TableInfo.Column("media_type", "TEXT", true, 0, null, 1));
        _columnsConversationItem.put("reaction", new TableInfo.Column("reaction", "TEXT", false, 0, null, 1));
        // Each ForeignKey lists parent table, on-delete, on-update, child columns and parent
        // columns. Here that gives groups with NO ACTION and new_thread with CASCADE on delete.
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversationItem = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysConversationItem.add(new TableInfo.ForeignKey("groups", "NO ACTION", "NO ACTION", Arrays.asList("group_local_id"), Arrays.asList("_id")));
        _foreignKeysConversationItem.add(new TableInfo.ForeignKey("new_thread", "CASCADE", "NO ACTION", Arrays.asList("thread_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesConversationItem = new HashSet<TableInfo.Index>(6);
        // The only unique index on conversation_item. The true flag must match CREATE UNIQUE INDEX
        // above.
        _indicesConversationItem.add(new TableInfo.Index("conversation_item_server_external_id_index", true, Arrays.asList("server_external_id"), Arrays.asList("ASC")));
        _indicesConversationItem.add(new TableInfo.Index("conversation_item_group_local_id_index", false, Arrays.asList("group_local_id"), Arrays.asList("ASC")));
        _indicesConversationItem.add(new TableInfo.Index("conversation_item_timestamp_index", false, Arrays.asList("timestamp"), Arrays.asList("ASC")));
        _indicesConversationItem.add(new TableInfo.Index("conversation_item_address_index", false, Arrays.asList("address"), Arrays.asList("ASC")));
        _indicesConversationItem.add(new TableInfo.Index("conversation_item_thread_id", false, Arrays.asList("thread_id"), Arrays.asList("ASC")));
        _indicesConversationItem.add(new TableInfo.Index("parent_id_index", false, Arrays.asList("parent_id"), Arrays.asList("ASC")));
        final TableInfo _infoConversationItem = new TableInfo("conversation_item", _columnsConversationItem, _foreignKeysConversationItem, _indicesConversationItem);
        final TableInfo _existingConversationItem = TableInfo.read(db, "conversation_item");
        if (!_infoConversationItem.equals(_existingConversationItem)) {
          return new RoomOpenHelper.ValidationResult(false, "conversation_item(com.galvidex.common.db.main.entities.ConversationItemEntity).\n"
                  + " Expected:\n" + _infoConversationItem + "\n"
                  + " Found:\n" + _existingConversationItem);
        }
        // group_members expects three columns, one foreign key to groups and two indices.
        final HashMap<String, TableInfo.Column> _columnsGroupMembers = new HashMap<String, TableInfo.Column>(3);
        // Nullable at key position 1, matching AUTOINCREMENT without NOT NULL.
        _columnsGroupMembers.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsGroupMembers.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, 1));
        _columnsGroupMembers.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupMembers = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysGroupMembers.add(new TableInfo.ForeignKey("groups", "NO ACTION", "NO ACTION", Arrays.asList("group_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesGroupMembers = new HashSet<TableInfo.Index>(2);
        _indicesGroupMembers.add(new TableInfo.Index("group_members_address_index", false, Arrays.asList("address"), Arrays.asList("ASC")));
        _indicesGroupMembers.add(new TableInfo.Index("group_members_group_id_index", false, Arrays.asList("group_id"), Arrays.asList("ASC")));
        final TableInfo _infoGroupMembers = new TableInfo("group_members", _columnsGroupMembers, _foreignKeysGroupMembers, _indicesGroupMembers);
        final TableInfo _existingGroupMembers = TableInfo.read(db, "group_members");
        if (!_infoGroupMembers.equals(_existingGroupMembers)) {
          return new RoomOpenHelper.ValidationResult(false, "group_members(com.galvidex.common.db.main.entities.GroupMembersEntity).\n"
                  + " Expected:\n" + _infoGroupMembers + "\n"
                  + " Found:\n" + _existingGroupMembers);
        }
        // groups expects the _id key, a nullable group_address and one non-unique index on
        // group_address.
        final HashMap<String, TableInfo.Column> _columnsGroups = new HashMap<String, TableInfo.Column>(2);
        _columnsGroups.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsGroups.put("group_address", new TableInfo.Column("group_address", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroups = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroups = new HashSet<TableInfo.Index>(1);
        _indicesGroups.add(new TableInfo.Index("groups_group_address_index", false, Arrays.asList("group_address"), Arrays.asList("ASC")));
        final TableInfo _infoGroups = new TableInfo("groups", _columnsGroups, _foreignKeysGroups, _indicesGroups);
        final TableInfo _existingGroups = TableInfo.read(db, "groups");
        if (!_infoGroups.equals(_existingGroups)) {
          return new RoomOpenHelper.ValidationResult(false, "groups(com.galvidex.common.db.main.entities.GroupsEntity).\n"
                  + " Expected:\n" + _infoGroups + "\n"
                  + " Found:\n" + _existingGroups);
        }
        // new_thread has fifteen columns. The two has_fully_cached flags are NOT NULL with
        // defaults 0 and 1, and thread_type is NOT NULL with no default.
        final HashMap<String, TableInfo.Column> _columnsNewThread = new HashMap<String, TableInfo.Column>(15);
        _columnsNewThread.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsNewThread.put("account_id", new TableInfo.Column("account_id", "TEXT", true, 0, null, 1));
        _columnsNewThread.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsNewThread.put("group_id", new TableInfo.Column("group_id", "INTEGER", false, 0, null, 1));
        _columnsNewThread.put("latest_conversation_item_id", new TableInfo.Column("latest_conversation_item_id", "INTEGER", false, 0, null, 1));
        _columnsNewThread.put("draft_message", new TableInfo.Column("draft_message", "TEXT", false, 0, "NULL", 1));
        _columnsNewThread.put("draft_media_url", new TableInfo.Column("draft_media_url", "TEXT", false, 0, "NULL", 1));
        _columnsNewThread.put("draft_message_type", new TableInfo.Column("draft_message_type", "TEXT", false, 0, "NULL", 1));
        _columnsNewThread.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", false, 0, "0", 1));
        _columnsNewThread.put("server_has_unread", new TableInfo.Column("server_has_unread", "INTEGER", true, 0, "0", 1));
        _columnsNewThread.put("thread_type", new TableInfo.Column("thread_type", "INTEGER", true, 0, null, 1));
        _columnsNewThread.put("last_read_time", new TableInfo.Column("last_read_time", "INTEGER", false, 0, null, 1));
        _columnsNewThread.put("has_fully_cached_oldest_conversation_items", new TableInfo.Column("has_fully_cached_oldest_conversation_items", "INTEGER", true, 0, "0", 1));
        _columnsNewThread.put("has_fully_cached_newest_conversation_items", new TableInfo.Column("has_fully_cached_newest_conversation_items", "INTEGER", true, 0, "1", 1));
        _columnsNewThread.put("recipient_list_id", new TableInfo.Column("recipient_list_id", "INTEGER", false, 0, "0", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewThread = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewThread = new HashSet<TableInfo.Index>(1);
        // A two-column unique index. Columns and orders are parallel lists, so address and
        // account_id pair with ASC and ASC, and the column order must match the CREATE statement.
        _indicesNewThread.add(new TableInfo.Index("thread_address_index", true, Arrays.asList("address", "account_id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoNewThread = new TableInfo("new_thread", _columnsNewThread, _foreignKeysNewThread, _indicesNewThread);
        final TableInfo _existingNewThread = TableInfo.read(db, "new_thread");
        if (!_infoNewThread.equals(_existingNewThread)) {
          return new RoomOpenHelper.ValidationResult(false, "new_thread(com.galvidex.common.db.main.entities.ConversationThreadEntity).\n"
                  + " Expected:\n" + _infoNewThread + "\n"
                  + " Found:\n" + _existingNewThread);
        }
        // orderId TEXT is key position 1 and NOT NULL; the other three purchases columns are
        // nullable with no defaults.
        final HashMap<String, TableInfo.Column> _columnsPurchases = new HashMap<String, TableInfo.Column>(4);
        _columnsPurchases.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 1, null, 1));
        _columnsPurchases.put("signed_data", new TableInfo.Column("signed_data", "TEXT", false, 0, null, 1));
        _columnsPurchases.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, 1));
        _columnsPurchases.put("state", new TableInfo.Column("state", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPurchases = new HashSet<TableInfo.ForeignKey>(0);
        // No indices are declared, so the expected set is empty.
        final HashSet<TableInfo.Index> _indicesPurchases = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPurchases = new TableInfo("purchases", _columnsPurchases, _foreignKeysPurchases, _indicesPurchases);
        final TableInfo _existingPurchases = TableInfo.read(db, "purchases");
        if (!_infoPurchases.equals(_existingPurchases)) {
          return new RoomOpenHelper.ValidationResult(false, "purchases(com.galvidex.common.db.main.entities.PurchasesEntity).\n"
                  + " Expected:\n" + _infoPurchases + "\n"
                  + " Found:\n" + _existingPurchases);
        }
        // Every bsm_info column except account_id is expected NOT NULL without a default.
        final HashMap<String, TableInfo.Column> _columnsBsmInfo = new HashMap<String, TableInfo.Column>(13);
        _columnsBsmInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsBsmInfo.put("account_id", new TableInfo.Column("account_id", "TEXT", false, 0, null, 1));
        _columnsBsmInfo.put("backend_id", new TableInfo.Column("backend_id", "TEXT", true, 0, null, 1));
        _columnsBsmInfo.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, 1));
        _columnsBsmInfo.put("cta_text", new TableInfo.Column("cta_text", "TEXT", true, 0, null, 1));
        _columnsBsmInfo.put("cta_url", new TableInfo.Column("cta_url", "TEXT", true, 0, null, 1));
        _columnsBsmInfo.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
        _columnsBsmInfo.put("display_duration", new TableInfo.Column("display_duration", "INTEGER", true, 0, null, 1));
        _columnsBsmInfo.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", true, 0, null, 1));
        _columnsBsmInfo.put("expire_time_stamp", new TableInfo.Column("expire_time_stamp", "INTEGER", true, 0, null, 1));
        _columnsBsmInfo.put("report_on_app_boy", new TableInfo.Column("report_on_app_boy", "INTEGER", true, 0, null, 1));
        _columnsBsmInfo.put("is_dismissible", new TableInfo.Column("is_dismissible", "INTEGER", true, 0, null, 1));
        _columnsBsmInfo.put("braze_metadata", new TableInfo.Column("braze_metadata", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBsmInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBsmInfo = new HashSet<TableInfo.Index>(1);
        // Unique on backend_id, matching CREATE UNIQUE INDEX.
        _indicesBsmInfo.add(new TableInfo.Index("bsm_info_backend_id_index", true, Arrays.asList("backend_id"), Arrays.asList("ASC")));
        final TableInfo _infoBsmInfo = new TableInfo("bsm_info", _columnsBsmInfo, _foreignKeysBsmInfo, _indicesBsmInfo);
        final TableInfo _existingBsmInfo = TableInfo.read(db, "bsm_info");
        if (!_infoBsmInfo.equals(_existingBsmInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "bsm_info(com.galvidex.common.db.main.entities.BSMInfoEntity).\n"
                  + " Expected:\n" + _infoBsmInfo + "\n"
                  + " Found:\n" + _existingBsmInfo);
        }
        // bsm_message expects fifteen NOT NULL columns, no foreign keys and no indices.
        final HashMap<String, TableInfo.Column> _columnsBsmMessage = new HashMap<String, TableInfo.Column>(15);
        _columnsBsmMessage.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsBsmMessage.put("backend_id", new TableInfo.Column("backend_id", "TEXT", true, 0, null, 1));
        _columnsBsmMessage.put("thread_id", new TableInfo.Column("thread_id", "TEXT", true, 0, null, 1));
        _columnsBsmMessage.put("inbox_preview_text", new TableInfo.Column("inbox_preview_text", "TEXT", true, 0, null, 1));
        _columnsBsmMessage.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, 1));
        _columnsBsmMessage.put("media_url", new TableInfo.Column("media_url", "TEXT", true, 0, null, 1));
        _columnsBsmMessage.put("media_path", new TableInfo.Column("media_path", "TEXT", true, 0, null, 1));
        _columnsBsmMessage.put("media_click_url", new TableInfo.Column("media_click_url", "TEXT", true, 0, null, 1));
        _columnsBsmMessage.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsBsmMessage.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", true, 0, null, 1));
        _columnsBsmMessage.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsBsmMessage.put("display_duration", new TableInfo.Column("display_duration", "INTEGER", true, 0, null, 1));
        _columnsBsmMessage.put("expire_time_stamp", new TableInfo.Column("expire_time_stamp", "INTEGER", true, 0, null, 1));
        _columnsBsmMessage.put("appboy_metadata", new TableInfo.Column("appboy_metadata", "TEXT", true, 0, null, 1));
        _columnsBsmMessage.put("media_type", new TableInfo.Column("media_type", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBsmMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBsmMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBsmMessage = new TableInfo("bsm_message", _columnsBsmMessage, _foreignKeysBsmMessage, _indicesBsmMessage);
        final TableInfo _existingBsmMessage = TableInfo.read(db, "bsm_message");
        if (!_infoBsmMessage.equals(_existingBsmMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "bsm_message(com.galvidex.common.db.main.entities.BSMMessageEntity).\n"
                  + " Expected:\n" + _infoBsmMessage + "\n"
                  + " Found:\n" + _existingBsmMessage);
        }
        // bsm_brand expects seven columns, all NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsBsmBrand = new HashMap<String, TableInfo.Column>(7);
        _columnsBsmBrand.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsBsmBrand.put("backend_id", new TableInfo.Column("backend_id", "TEXT", true, 0, null, 1));
        _columnsBsmBrand.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsBsmBrand.put("picture_url", new TableInfo.Column("picture_url", "TEXT", true, 0, null, 1));
        _columnsBsmBrand.put("picture_path", new TableInfo.Column("picture_path", "TEXT", true, 0, null, 1));
        _columnsBsmBrand.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", true, 0, null, 1));
        _columnsBsmBrand.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBsmBrand = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBsmBrand = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBsmBrand = new TableInfo("bsm_brand", _columnsBsmBrand, _foreignKeysBsmBrand, _indicesBsmBrand);
        final TableInfo _existingBsmBrand = TableInfo.read(db, "bsm_brand");
        if (!_infoBsmBrand.equals(_existingBsmBrand)) {
          return new RoomOpenHelper.ValidationResult(false, "bsm_brand(com.galvidex.common.db.main.entities.BSMThreadEntity).\n"
                  + " Expected:\n" + _infoBsmBrand + "\n"
                  + " Found:\n" + _existingBsmBrand);
        }
        // accountId TEXT is the key. The four text fields default to '' and the two flags to 0, so
        // a row inserted with only accountId satisfies every NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsCommonAccountFields = new HashMap<String, TableInfo.Column>(7);
        _columnsCommonAccountFields.put("accountId", new TableInfo.Column("accountId", "TEXT", true, 1, null, 1));
        _columnsCommonAccountFields.put("isLimited", new TableInfo.Column("isLimited", "INTEGER", true, 0, "0", 1));
        _columnsCommonAccountFields.put("assignedPhoneNumber", new TableInfo.Column("assignedPhoneNumber", "TEXT", true, 0, "''", 1));
        _columnsCommonAccountFields.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, "0", 1));
        _columnsCommonAccountFields.put("picture", new TableInfo.Column("picture", "TEXT", true, 0, "''", 1));
        _columnsCommonAccountFields.put("label", new TableInfo.Column("label", "TEXT", true, 0, "''", 1));
        _columnsCommonAccountFields.put("a2pStatus", new TableInfo.Column("a2pStatus", "TEXT", true, 0, "''", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommonAccountFields = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommonAccountFields = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommonAccountFields = new TableInfo("common_account_fields", _columnsCommonAccountFields, _foreignKeysCommonAccountFields, _indicesCommonAccountFields);
        final TableInfo _existingCommonAccountFields = TableInfo.read(db, "common_account_fields");
        if (!_infoCommonAccountFields.equals(_existingCommonAccountFields)) {
          return new RoomOpenHelper.ValidationResult(false, "common_account_fields(com.galvidex.common.db.main.entities.CommonAccountFieldsEntity).\n"
                  + " Expected:\n" + _infoCommonAccountFields + "\n"
                  + " Found:\n" + _existingCommonAccountFields);
        }
        // sharedAccountId is both the key and the foreign key.
        final HashMap<String, TableInfo.Column> _columnsSharedAccountFields = new HashMap<String, TableInfo.Column>(2);
        _columnsSharedAccountFields.put("sharedAccountId", new TableInfo.Column("sharedAccountId", "TEXT", true, 1, null, 1));
        _columnsSharedAccountFields.put("userIsOwner", new TableInfo.Column("userIsOwner", "INTEGER", true, 0, "0", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSharedAccountFields = new HashSet<TableInfo.ForeignKey>(1);
        // CASCADE on delete and NO ACTION on update, from sharedAccountId to
        // common_account_fields.accountId.
        _foreignKeysSharedAccountFields.add(new TableInfo.ForeignKey("common_account_fields", "CASCADE", "NO ACTION", Arrays.asList("sharedAccountId"), Arrays.asList("accountId")));
        final HashSet<TableInfo.Index> _indicesSharedAccountFields = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSharedAccountFields = new TableInfo("shared_account_fields", _columnsSharedAccountFields, _foreignKeysSharedAccountFields, _indicesSharedAccountFields);
        final TableInfo _existingSharedAccountFields = TableInfo.read(db, "shared_account_fields");
        if (!_infoSharedAccountFields.equals(_existingSharedAccountFields)) {
          return new RoomOpenHelper.ValidationResult(false, "shared_account_fields(com.galvidex.common.db.main.entities.SharedAccountFieldsEntity).\n"
                  + " Expected:\n" + _infoSharedAccountFields + "\n"
                  + " Found:\n" + _existingSharedAccountFields);
        }
        // enterprise_account_fields has a single column, which is both key and foreign key.
        final HashMap<String, TableInfo.Column> _columnsEnterpriseAccountFields = new HashMap<String, TableInfo.Column>(1);
        _columnsEnterpriseAccountFields.put("enterpriseAccountId", new TableInfo.Column("enterpriseAccountId", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnterpriseAccountFields = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEnterpriseAccountFields.add(new TableInfo.ForeignKey("common_account_fields", "CASCADE", "NO ACTION", Arrays.asList("enterpriseAccountId"), Arrays.asList("accountId")));
        final HashSet<TableInfo.Index> _indicesEnterpriseAccountFields = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEnterpriseAccountFields = new TableInfo("enterprise_account_fields", _columnsEnterpriseAccountFields, _foreignKeysEnterpriseAccountFields, _indicesEnterpriseAccountFields);
        final TableInfo _existingEnterpriseAccountFields = TableInfo.read(db, "enterprise_account_fields");
        if (!_infoEnterpriseAccountFields.equals(_existingEnterpriseAccountFields)) {
          return new RoomOpenHelper.ValidationResult(false, "enterprise_account_fields(com.galvidex.common.db.main.entities.EnterpriseAccountFieldsEntity).\n"
                  + " Expected:\n" + _infoEnterpriseAccountFields + "\n"
                  + " Found:\n" + _existingEnterpriseAccountFields);
        }
        // unread_count is NOT NULL without a default, while the three since/before columns are
        // nullable text.
        final HashMap<String, TableInfo.Column> _columnsAccountCommunicationsMetadata = new HashMap<String, TableInfo.Column>(10);
        _columnsAccountCommunicationsMetadata.put("accountId", new TableInfo.Column("accountId", "TEXT", true, 1, null, 1));
        _columnsAccountCommunicationsMetadata.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", true, 0, null, 1));
        _columnsAccountCommunicationsMetadata.put("communications_since", new TableInfo.Column("communications_since", "TEXT", false, 0, null, 1));
        _columnsAccountCommunicationsMetadata.put("startup_mode_since", new TableInfo.Column("startup_mode_since", "TEXT", false, 0, null, 1));
        _columnsAccountCommunicationsMetadata.put("latest_communications_before", new TableInfo.Column("latest_communications_before", "TEXT", false, 0, null, 1));
        _columnsAccountCommunicationsMetadata.put("latest_communications_downloaded_count", new TableInfo.Column("latest_communications_downloaded_count", "INTEGER", true, 0, "0", 1));
        _columnsAccountCommunicationsMetadata.put("latest_communications_attempt", new TableInfo.Column("latest_communications_attempt", "INTEGER", true, 0, "0", 1));
        _columnsAccountCommunicationsMetadata.put("latest_communications_error_details", new TableInfo.Column("latest_communications_error_details", "TEXT", false, 0, null, 1));
        _columnsAccountCommunicationsMetadata.put("all_conversations_loaded", new TableInfo.Column("all_conversations_loaded", "INTEGER", true, 0, "0", 1));
        _columnsAccountCommunicationsMetadata.put("is_first_get_communications", new TableInfo.Column("is_first_get_communications", "INTEGER", true, 0, "0", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountCommunicationsMetadata = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountCommunicationsMetadata = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccountCommunicationsMetadata = new TableInfo("account_communications_metadata", _columnsAccountCommunicationsMetadata, _foreignKeysAccountCommunicationsMetadata, _indicesAccountCommunicationsMetadata);
        final TableInfo _existingAccountCommunicationsMetadata = TableInfo.read(db, "account_communications_metadata");
        if (!_infoAccountCommunicationsMetadata.equals(_existingAccountCommunicationsMetadata)) {
          return new RoomOpenHelper.ValidationResult(false, "account_communications_metadata(com.galvidex.common.db.main.entities.AccountCommunicationsMetadataEntity).\n"
                  + " Expected:\n" + _infoAccountCommunicationsMetadata + "\n"
                  + " Found:\n" + _existingAccountCommunicationsMetadata);
        }
        // text defaults to '', and status and date_created to 0, so a row inserted without them
        // still satisfies NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsBroadcastMessage = new HashMap<String, TableInfo.Column>(10);
        _columnsBroadcastMessage.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsBroadcastMessage.put("thread_id", new TableInfo.Column("thread_id", "INTEGER", true, 0, null, 1));
        _columnsBroadcastMessage.put("recipient_list_id", new TableInfo.Column("recipient_list_id", "INTEGER", true, 0, null, 1));
        _columnsBroadcastMessage.put("server_id", new TableInfo.Column("server_id", "TEXT", true, 0, null, 1));
        _columnsBroadcastMessage.put("text", new TableInfo.Column("text", "TEXT", true, 0, "''", 1));
        _columnsBroadcastMessage.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", 1));
        _columnsBroadcastMessage.put("date_created", new TableInfo.Column("date_created", "INTEGER", true, 0, "0", 1));
        _columnsBroadcastMessage.put("media_url", new TableInfo.Column("media_url", "TEXT", false, 0, "NULL", 1));
        _columnsBroadcastMessage.put("attribution_sender_name", new TableInfo.Column("attribution_sender_name", "TEXT", false, 0, "NULL", 1));
        _columnsBroadcastMessage.put("attribution_sender_number", new TableInfo.Column("attribution_sender_number", "TEXT", false, 0, "NULL", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBroadcastMessage = new HashSet<TableInfo.ForeignKey>(2);
        // Two cascading foreign keys: to new_thread through thread_id and to
        // broadcast_recipient_list through recipient_list_id.
        _foreignKeysBroadcastMessage.add(new TableInfo.ForeignKey("new_thread", "CASCADE", "NO ACTION", Arrays.asList("thread_id"), Arrays.asList("_id")));
        _foreignKeysBroadcastMessage.add(new TableInfo.ForeignKey("broadcast_recipient_list", "CASCADE", "NO ACTION", Arrays.asList("recipient_list_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesBroadcastMessage = new HashSet<TableInfo.Index>(2);
        _indicesBroadcastMessage.add(new TableInfo.Index("broadcast_message_thread_id_index", false, Arrays.asList("thread_id"), Arrays.asList("ASC")));
        _indicesBroadcastMessage.add(new TableInfo.Index("broadcast_message_recipient_list_id_index", false, Arrays.asList("recipient_list_id"), Arrays.asList("ASC")));
        final TableInfo _infoBroadcastMessage = new TableInfo("broadcast_message", _columnsBroadcastMessage, _foreignKeysBroadcastMessage, _indicesBroadcastMessage);
        final TableInfo _existingBroadcastMessage = TableInfo.read(db, "broadcast_message");
        if (!_infoBroadcastMessage.equals(_existingBroadcastMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "broadcast_message(com.galvidex.common.db.main.entities.BroadcastMessageEntity).\n"
                  + " Expected:\n" + _infoBroadcastMessage + "\n"
                  + " Found:\n" + _existingBroadcastMessage);
        }
        // broadcast_recipient_list expects id, server_id and name, with no foreign keys or
        // indices.
        final HashMap<String, TableInfo.Column> _columnsBroadcastRecipientList = new HashMap<String, TableInfo.Column>(3);
        _columnsBroadcastRecipientList.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsBroadcastRecipientList.put("server_id", new TableInfo.Column("server_id", "TEXT", true, 0, null, 1));
        _columnsBroadcastRecipientList.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBroadcastRecipientList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBroadcastRecipientList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBroadcastRecipientList = new TableInfo("broadcast_recipient_list", _columnsBroadcastRecipientList, _foreignKeysBroadcastRecipientList, _indicesBroadcastRecipientList);
        final TableInfo _existingBroadcastRecipientList = TableInfo.read(db, "broadcast_recipient_list");
        if (!_infoBroadcastRecipientList.equals(_existingBroadcastRecipientList)) {
          return new RoomOpenHelper.ValidationResult(false, "broadcast_recipient_list(com.galvidex.common.db.main.entities.BroadcastRecipientListEntity).\n"
                  + " Expected:\n" + _infoBroadcastRecipientList + "\n"
                  + " Found:\n" + _existingBroadcastRecipientList);
        }
        // Cross-reference table with a composite key and a cascade from its list.
        final HashMap<String, TableInfo.Column> _columnsBroadcastRecipientListContacts = new HashMap<String, TableInfo.Column>(2);
        _columnsBroadcastRecipientListContacts.put("recipient_list_id", new TableInfo.Column("recipient_list_id", "INTEGER", true, 1, null, 1));
        // contact_id is at key position 2. A composite key numbers its columns 1 and 2 in the
        // order of the PRIMARY KEY clause.
        _columnsBroadcastRecipientListContacts.put("contact_id", new TableInfo.Column("contact_id", "INTEGER", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBroadcastRecipientListContacts = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysBroadcastRecipientListContacts.add(new TableInfo.ForeignKey("broadcast_recipient_list", "CASCADE", "NO ACTION", Arrays.asList("recipient_list_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesBroadcastRecipientListContacts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBroadcastRecipientListContacts = new TableInfo("broadcast_recipient_list_contacts", _columnsBroadcastRecipientListContacts, _foreignKeysBroadcastRecipientListContacts, _indicesBroadcastRecipientListContacts);
        final TableInfo _existingBroadcastRecipientListContacts = TableInfo.read(db, "broadcast_recipient_list_contacts");
        if (!_infoBroadcastRecipientListContacts.equals(_existingBroadcastRecipientListContacts)) {
          return new RoomOpenHelper.ValidationResult(false, "broadcast_recipient_list_contacts(com.galvidex.common.db.main.entities.BroadcastRecipientListContactCrossRef).\n"
                  + " Expected:\n" + _infoBroadcastRecipientListContacts + "\n"
                  + " Found:\n" + _existingBroadcastRecipientListContacts);
        }
        // phone_number TEXT is the second key column.
        final HashMap<String, TableInfo.Column> _columnsBroadcastRecipientListPhoneNumbers = new HashMap<String, TableInfo.Column>(2);
        _columnsBroadcastRecipientListPhoneNumbers.put("recipient_list_id", new TableInfo.Column("recipient_list_id", "INTEGER", true, 1, null, 1));
        _columnsBroadcastRecipientListPhoneNumbers.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBroadcastRecipientListPhoneNumbers = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysBroadcastRecipientListPhoneNumbers.add(new TableInfo.ForeignKey("broadcast_recipient_list", "CASCADE", "NO ACTION", Arrays.asList("recipient_list_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesBroadcastRecipientListPhoneNumbers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBroadcastRecipientListPhoneNumbers = new TableInfo("broadcast_recipient_list_phone_numbers", _columnsBroadcastRecipientListPhoneNumbers, _foreignKeysBroadcastRecipientListPhoneNumbers, _indicesBroadcastRecipientListPhoneNumbers);
        final TableInfo _existingBroadcastRecipientListPhoneNumbers = TableInfo.read(db, "broadcast_recipient_list_phone_numbers");
        if (!_infoBroadcastRecipientListPhoneNumbers.equals(_existingBroadcastRecipientListPhoneNumbers)) {
          return new RoomOpenHelper.ValidationResult(false, "broadcast_recipient_list_phone_numbers(com.galvidex.common.db.main.entities.BroadcastRecipientListPhoneNumberCrossRef).\n"
                  + " Expected:\n" + _infoBroadcastRecipientListPhoneNumbers + "\n"
                  + " Found:\n" + _existingBroadcastRecipientListPhoneNumbers);
        }
        // tag_id is the second key column.
        final HashMap<String, TableInfo.Column> _columnsBroadcastsRecipientListTags = new HashMap<String, TableInfo.Column>(2);
        _columnsBroadcastsRecipientListTags.put("recipient_list_id", new TableInfo.Column("recipient_list_id", "INTEGER", true, 1, null, 1));
        _columnsBroadcastsRecipientListTags.put("tag_id", new TableInfo.Column("tag_id", "INTEGER", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBroadcastsRecipientListTags = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysBroadcastsRecipientListTags.add(new TableInfo.ForeignKey("broadcast_recipient_list", "CASCADE", "NO ACTION", Arrays.asList("recipient_list_id"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesBroadcastsRecipientListTags = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBroadcastsRecipientListTags = new TableInfo("broadcasts_recipient_list_tags", _columnsBroadcastsRecipientListTags, _foreignKeysBroadcastsRecipientListTags, _indicesBroadcastsRecipientListTags);
        final TableInfo _existingBroadcastsRecipientListTags = TableInfo.read(db, "broadcasts_recipient_list_tags");
        if (!_infoBroadcastsRecipientListTags.equals(_existingBroadcastsRecipientListTags)) {
          return new RoomOpenHelper.ValidationResult(false, "broadcasts_recipient_list_tags(com.galvidex.common.db.main.entities.BroadcastRecipientListTagCrossRef).\n"
                  + " Expected:\n" + _infoBroadcastsRecipientListTags + "\n"
                  + " Found:\n" + _existingBroadcastsRecipientListTags);
        }
        // Four NOT NULL setting flags, none with a default.
        final HashMap<String, TableInfo.Column> _columnsAccountNotificationSettings = new HashMap<String, TableInfo.Column>(5);
        _columnsAccountNotificationSettings.put("accountId", new TableInfo.Column("accountId", "TEXT", true, 1, null, 1));
        _columnsAccountNotificationSettings.put("notifications_enabled", new TableInfo.Column("notifications_enabled", "INTEGER", true, 0, null, 1));
        _columnsAccountNotificationSettings.put("notifications_message_preview_enabled", new TableInfo.Column("notifications_message_preview_enabled", "INTEGER", true, 0, null, 1));
        _columnsAccountNotificationSettings.put("email_notifications_enabled", new TableInfo.Column("email_notifications_enabled", "INTEGER", true, 0, null, 1));
        _columnsAccountNotificationSettings.put("content_preferences_enabled", new TableInfo.Column("content_preferences_enabled", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountNotificationSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountNotificationSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccountNotificationSettings = new TableInfo("account_notification_settings", _columnsAccountNotificationSettings, _foreignKeysAccountNotificationSettings, _indicesAccountNotificationSettings);
        final TableInfo _existingAccountNotificationSettings = TableInfo.read(db, "account_notification_settings");
        if (!_infoAccountNotificationSettings.equals(_existingAccountNotificationSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "account_notification_settings(com.galvidex.common.db.main.entities.AccountNotificationSettingsEntity).\n"
                  + " Expected:\n" + _infoAccountNotificationSettings + "\n"
                  + " Found:\n" + _existingAccountNotificationSettings);
        }
        // internal_state and server_state are NOT NULL with no defaults.
        final HashMap<String, TableInfo.Column> _columnsAccountCallSettings = new HashMap<String, TableInfo.Column>(3);
        _columnsAccountCallSettings.put("accountId", new TableInfo.Column("accountId", "TEXT", true, 1, null, 1));
        _columnsAccountCallSettings.put("internal_state", new TableInfo.Column("internal_state", "INTEGER", true, 0, null, 1));
        _columnsAccountCallSettings.put("server_state", new TableInfo.Column("server_state", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountCallSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountCallSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccountCallSettings = new TableInfo("account_call_settings", _columnsAccountCallSettings, _foreignKeysAccountCallSettings, _indicesAccountCallSettings);
        final TableInfo _existingAccountCallSettings = TableInfo.read(db, "account_call_settings");
        if (!_infoAccountCallSettings.equals(_existingAccountCallSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "account_call_settings(com.galvidex.common.db.main.entities.AccountCallSettingsEntity).\n"
                  + " Expected:\n" + _infoAccountCallSettings + "\n"
                  + " Found:\n" + _existingAccountCallSettings);
        }
        // Views are compared as stored SQL text. ViewInfo.read takes the CREATE VIEW statement
        // from sqlite_master, so this string must match createAllTables, and any migration that
        // recreates the view, character for character, whitespace included. In the group branch an
        // INNER JOIN drops members with no contact row. Names fall back to address_e164 and are
        // concatenated with ', ', and group_members_count counts the grouped member rows. Example:
        // two named members give 'Ann, Bob' (in either order) and a count of 2.
        final ViewInfo _infoAddressing = new ViewInfo("addressing", "CREATE VIEW `addressing` AS SELECT contact_address._id AS _id,\n        IFNULL(\n            NULLIF(TRIM(IFNULL(contact_address.native_first_name, \'\') || \' \' || IFNULL(contact_address.native_last_name, \'\')), \'\'),\n            NULLIF(TRIM(IFNULL(contact_address.server_first_name, \'\') || \' \' || IFNULL(contact_address.server_last_name, \'\')), \'\')\n        ) AS display_name,\n        NULL AS members,\n        NULL AS group_members_pics,\n        IFNULL(contact_address.address_e164, contact_address.address) AS address,\n        contact_address.native_contact_id AS native_contact_id,\n        0 AS group_members_count,\n        COALESCE(\n            contact_address.server_picture_url, \n            CASE\n                WHEN contact_address.native_picture_version > 0\n                    THEN \"content://com.android.contacts/contacts/\" || contact_address.native_contact_id || \n                        \'/\' || \"display_photo\" || \";\" || contact_address.native_contact_id ||\n                        \';\' || contact_address.native_picture_version\n                ELSE\n                    NULL\n            END\n            ,\'\'\n        ) image_uri,\n        address_type,\n        address_label,\n        custom_address_label,\n        onnet_status,\n        is_favorite,\n        0 AS is_group,\n        contact_address.pin_position AS pin_position,\n        native_address_id,\n        0 AS group_id_for_grouping,\n        company_name,\n        company_server_id,\n        company_email,\n        organization_name,\n        blocked_status\n        FROM contact_address\n        WHERE ( contact_address.address_type = 1 OR contact_address.address_type = 2 )\n            AND (display_name IS NOT NULL OR native_contact_id IS NOT NULL )\n            AND server_sync_state != 8\n        UNION ALL\n            SELECT\n                addressing_group_id AS _id,\n                GROUP_CONCAT(display_name, \", \") AS display_name,\n                GROUP_CONCAT(members, \", \") AS members,\n                GROUP_CONCAT(group_members_pics, \", \") AS group_members_pics,\n                group_address AS address,\n                NULL AS native_contact_id,\n                COUNT(group_members_id) AS group_members_count,\n                NULL AS image_uri,\n                address_type,\n                address_label,\n                custom_address_label,\n                onnet_status,\n                0 AS is_favorite,\n                1 AS is_group,\n                -1 AS pin_position, \n                -1 AS native_address_id,\n                addressing_group_id AS group_id_for_grouping,\n                NULL AS company_name,\n                NULL AS company_server_id,\n                NULL AS company_email,\n                NULL AS organization_name,\n                0 AS blocked_status\n            FROM (\n                SELECT\n                    *,\n                    groups._id AS addressing_group_id,\n                    IFNULL(\n                        NULLIF(TRIM(\n                            IFNULL(contact_address.native_first_name, \'\') || \' \' || IFNULL(contact_address.native_last_name, \'\')), \'\'),\n                        NULLIF(TRIM(\n                            IFNULL(contact_address.server_first_name, \'\') || \' \' || IFNULL(contact_address.server_last_name, \'\')), \'\')\n                    ) AS display_name,\n                    IFNULL(\n                        NULLIF(IFNULL(NULLIF(TRIM(\n                            IFNULL(contact_address.native_first_name, \'\') || \' \' || IFNULL(contact_address.native_last_name,\'\')), \'\'), IFNULL(contact_address.address_e164, \'\')),\'\'),\n                        NULLIF(IFNULL(NULLIF(TRIM(\n                            IFNULL(contact_address.server_first_name, \'\') || \' \' || IFNULL(contact_address.server_last_name,\'\')), \'\'), IFNULL(contact_address.address_e164, \'\')),\'\')\n                    ) AS members,\n                    COALESCE(\n                        contact_address.server_picture_url, \n                        CASE\n                            WHEN contact_address.native_picture_version > 0\n                                THEN \"content://com.android.contacts/contacts/\" || contact_address.native_contact_id || \n                                    \'/\' || \"display_photo\" || \";\" || contact_address.native_contact_id ||\n                                    \';\' || contact_address.native_picture_version\n                            ELSE\n                                NULL\n                        END\n                        ,\'\'\n                    ) AS group_members_pics,\n                    group_members._id AS group_members_id\n                FROM groups\n                    INNER JOIN group_members ON group_members.group_id = groups._id\n                    INNER JOIN contact_address ON contact_address.address_e164 = group_members.address\n                WHERE server_sync_state != 8\n                GROUP BY contact_address.address_e164, groups._id\n                HAVING MAX(contact_address.native_address_id)\n                OR contact_address.native_address_id IS NULL\n            ) \n        GROUP BY group_id_for_grouping");
        // Reads the stored definition of addressing from the open file for the text comparison.
        final ViewInfo _existingAddressing = ViewInfo.read(db, "addressing");
        if (!_infoAddressing.equals(_existingAddressing)) {
          return new RoomOpenHelper.ValidationResult(false, "addressing(com.galvidex.common.db.main.views.AddressingView).\n"
                  + " Expected:\n" + _infoAddressing + "\n"
                  + " Found:\n" + _existingAddressing);
        }
        // Must equal the inbox text in createAllTables exactly. The group branch takes threads
        // with thread_type 1, joins groups and group_members, LEFT JOINs contact_address, and
        // groups first per member address and group, then per thread _id. GROUP_CONCAT skips
        // NULLs, so members without a contact row add nothing to members. group_members_pics ends
        // its COALESCE with '', so those members together add one empty entry there. display_name
        // is NULL and address is group_address.
        final ViewInfo _infoInbox = new ViewInfo("inbox", "CREATE VIEW `inbox` AS SELECT new_thread._id,\n        new_thread.draft_message,\n        new_thread.draft_media_url,\n        IFNULL(NULLIF(TRIM(IFNULL(contact_address.native_first_name, \'\') || \' \' || IFNULL(contact_address.native_last_name, \'\')), \'\'),\n            NULLIF(TRIM(IFNULL(contact_address.server_first_name, \'\') || \' \' || IFNULL(contact_address.server_last_name, \'\')), \'\'))\n            AS display_name,\n        IFNULL(\n            IFNULL(NULLIF(TRIM(IFNULL(contact_address.native_first_name, \'\') || \' \' || IFNULL(contact_address.native_last_name, \'\')), \'\'),\n                NULLIF(TRIM(IFNULL(contact_address.server_first_name, \'\') || \' \' || IFNULL(contact_address.server_last_name, \'\')), \'\')),\n            IFNULL(contact_address.address_e164, contact_address.address)) AS members,\n        COALESCE(\n            contact_address.server_picture_url, \n            CASE\n                WHEN contact_address.native_picture_version > 0\n                    THEN \"content://com.android.contacts/contacts/\" || contact_address.native_contact_id || \n                        \'/\' || \"display_photo\" || \";\" || contact_address.native_contact_id ||\n                        \';\' || contact_address.native_picture_version\n                ELSE\n                    NULL\n            END\n            ,\'\'\n        ) image_uri,\n        NULL AS group_members_pics,\n        IFNULL(contact_address.address_e164, IFNULL(contact_address.address, conversation_item.address)) AS address,\n        contact_address.address_label AS address_label,\n        contact_address.custom_address_label AS custom_address_label,\n        contact_address.is_favorite AS is_favorite,\n        contact_address.native_contact_id AS native_contact_id,\n        unread_count,\n        server_has_unread,\n        thread_type,\n        message_text,\n        message_type,\n        media_url,\n        media_type,\n        method,\n        direction,\n        connected,\n        timestamp,\n        company_server_id,\n        team_member_name,\n        team_member_register_number,\n        spam_info,\n        -1 AS inbox_group_id,\n        contact_address.blocked_status AS blocked_status\n    FROM new_thread\n        INNER JOIN (SELECT accountId FROM common_account_fields WHERE isSelected = 1) as selected_account \n            ON selected_account.accountId = new_thread.account_id\n        LEFT JOIN contact_address ON new_thread.address = contact_address.address_e164\n        INNER JOIN conversation_item ON new_thread.latest_conversation_item_id = conversation_item._id\n    WHERE new_thread.thread_type != 1 \n        AND conversation_item.sync_state != 4 \n        GROUP BY new_thread._id\n        HAVING MAX(contact_address.native_address_id) OR contact_address.native_address_id IS NULL\n    UNION ALL\n        SELECT\n            _id,\n            draft_message,\n            draft_media_url,\n            NULL AS display_name,\n            GROUP_CONCAT(members, \", \") AS members,\n            NULL AS image_uri,\n            GROUP_CONCAT(group_members_pics, \", \") AS group_members_pics,\n            group_address AS address,\n            -1 AS address_label,\n            NULL AS custom_address_label,\n            0 AS is_favorite,\n            -1 AS native_contact_id,\n            unread_count,\n            server_has_unread,\n            thread_type,\n            message_text,\n            message_type,\n            media_url,\n            media_type,\n            method,\n            direction,\n            connected,\n            timestamp,\n            company_server_id,\n            team_member_name,\n            team_member_register_number,\n            spam_info,\n            inbox_group_id,\n            0 AS blocked_status\n        FROM (\n            SELECT\n                *,\n                IFNULL(\n                    NULLIF(TRIM(IFNULL(contact_address.native_first_name, \'\') || \' \' || IFNULL(contact_address.native_last_name, \'\')), \'\'),\n                    NULLIF(TRIM(IFNULL(contact_address.server_first_name, \'\') || \' \' || IFNULL(contact_address.server_last_name, \'\')), \'\')\n                ) AS display_name,\n                IFNULL(\n                    IFNULL(\n                        NULLIF(TRIM(\n                            IFNULL(contact_address.native_first_name, \'\') || \' \' || IFNULL(contact_address.native_last_name, \'\')), \'\'),\n                        NULLIF(TRIM(\n                            IFNULL(contact_address.server_first_name, \'\') || \' \' || IFNULL(contact_address.server_last_name, \'\')), \'\')),\n                    IFNULL(contact_address.address_e164, contact_address.address)\n                ) AS members,\n                COALESCE(\n                    contact_address.server_picture_url, \n                    CASE\n                        WHEN contact_address.native_picture_version > 0\n                            THEN \"content://com.android.contacts/contacts/\" || contact_address.native_contact_id || \n                                \'/\' || \"display_photo\" || \";\" || contact_address.native_contact_id ||\n                                \';\' || contact_address.native_picture_version\n                        ELSE\n                            NULL\n                    END\n                    ,\'\'\n                ) group_members_pics,\n                groups._id AS inbox_group_id\n            FROM new_thread\n                INNER JOIN (SELECT accountId FROM common_account_fields WHERE isSelected = 1) as selected_account \n                    ON selected_account.accountId = new_thread.account_id\n                INNER JOIN groups ON new_thread.group_id = groups._id\n                INNER JOIN group_members ON group_members.group_id = groups._id\n                LEFT JOIN contact_address ON contact_address.address_e164 = group_members.address\n                INNER JOIN conversation_item ON new_thread.latest_conversation_item_id = conversation_item._id\n            WHERE new_thread.thread_type = 1 \n                AND conversation_item.sync_state != 4\n                GROUP BY contact_address.address_e164, groups._id\n                HAVING MAX(contact_address.native_address_id) OR contact_address.native_address_id IS NULL\n        ) \n        GROUP BY _id\n        ORDER BY conversation_item.timestamp DESC");
        final ViewInfo _existingInbox = ViewInfo.read(db, "inbox");
        if (!_infoInbox.equals(_existingInbox)) {
          return new RoomOpenHelper.ValidationResult(false, "inbox(com.galvidex.common.db.main.views.InboxViewEntity).\n"
                  + " Expected:\n" + _infoInbox + "\n"
                  + " Found:\n" + _existingInbox);
        }
        // Same text-equality rule for broadcast_inbox.
        final ViewInfo _infoBroadcastInbox = new ViewInfo("broadcast_inbox", "CREATE VIEW `broadcast_inbox` AS SELECT\n            broadcast_message._id,\n            broadcast_message.thread_id,\n            broadcast_message.recipient_list_id,\n            broadcast_message.server_id,\n            broadcast_message.text,\n            broadcast_message.status,\n            broadcast_message.date_created,\n            broadcast_message.media_url,\n            broadcast_message.attribution_sender_name,\n            broadcast_message.attribution_sender_number,\n            broadcast_recipient_list._id,\n            broadcast_recipient_list.name,\n            broadcast_recipient_list.server_id as recipient_list_server_id\n        FROM broadcast_message\n            INNER JOIN broadcast_recipient_list ON broadcast_message.recipient_list_id = broadcast_recipient_list._id\n        WHERE text NOT NULL OR media_url NOT NULL\n            GROUP BY broadcast_message.thread_id \n            HAVING MAX(broadcast_message.date_created) \n            ORDER BY date_created DESC");
        final ViewInfo _existingBroadcastInbox = ViewInfo.read(db, "broadcast_inbox");
        if (!_infoBroadcastInbox.equals(_existingBroadcastInbox)) {
          return new RoomOpenHelper.ValidationResult(false, "broadcast_inbox(com.galvidex.common.db.main.views.BroadcastInboxViewEntity).\n"
                  + " Expected:\n" + _infoBroadcastInbox + "\n"
                  + " Found:\n" + _existingBroadcastInbox);
        }
        // Reached only when all twenty tables and three views matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0a387dc70f1a360e1dcf98f45647e268", "e6ab55bb9cdb8ab4def78a86faed387f");
    // Builds the SQLite configuration from the app context and the database name in Room's
    // configuration, with the RoomOpenHelper above as its callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the Room builder, so the concrete SQLite implementation is chosen
    // there rather than in this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Deletes every row of every table but keeps the schema and room_master_table, so the next open
   * still passes the identity check and validation.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the Room builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses RoomDatabase's transaction methods rather than the raw database's, so the
      // invalidation tracker sees these deletes and can notify observers after the transaction
      // ends.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Views are not listed because they hold no rows of their own.
      _db.execSQL("DELETE FROM `contact_address`");
      _db.execSQL("DELETE FROM `conversation_item`");
      _db.execSQL("DELETE FROM `group_members`");
      _db.execSQL("DELETE FROM `groups`");
      _db.execSQL("DELETE FROM `new_thread`");
      _db.execSQL("DELETE FROM `purchases`");
      _db.execSQL("DELETE FROM `bsm_info`");
      _db.execSQL("DELETE FROM `bsm_message`");
      _db.execSQL("DELETE FROM `bsm_brand`");
      // This delete cascades into shared_account_fields and enterprise_account_fields, so the two
      // DELETEs after it may find their tables already empty.
      _db.execSQL("DELETE FROM `common_account_fields`");
      _db.execSQL("DELETE FROM `shared_account_fields`");
      _db.execSQL("DELETE FROM `enterprise_account_fields`");
      _db.execSQL("DELETE FROM `account_communications_metadata`");
      _db.execSQL("DELETE FROM `broadcast_message`");
      _db.execSQL("DELETE FROM `broadcast_recipient_list`");
      _db.execSQL("DELETE FROM `broadcast_recipient_list_contacts`");
      _db.execSQL("DELETE FROM `broadcast_recipient_list_phone_numbers`");
      _db.execSQL("DELETE FROM `broadcasts_recipient_list_tags`");
      _db.execSQL("DELETE FROM `account_notification_settings`");
      _db.execSQL("DELETE FROM `account_call_settings`");
      // Success is marked only after all twenty DELETEs have run. If one throws, this line is
      // skipped and endTransaction rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded, as do the checkpoint and VACUUM after it.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller wrapped this call in its own
      // transaction, endTransaction above only closed the inner level, and the VACUUM is skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the file so that pages freed by the deletes are released.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Returns migration objects for Room to combine with any supplied through the builder. Room
   * picks among them by each object's own start and end versions, not by list position. These
   * classes are not imported, so they resolve in this class's own package.
   */
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    List<Migration> _migrations = new ArrayList<>();
    // Each call builds fresh instances. A migration that recreates a view must produce exactly the
    // SQL that onValidateSchema expects, or the open fails after migrating.
    _migrations.add(new Migration40To41());
    _migrations.add(new Migration44To45());
    _migrations.add(new ThreadInboxMigration());
    _migrations.add(new BroadcastMigration51To52());
    _migrations.add(new SelectedAccountMigration52To53());
    _migrations.add(new Migration53To54());
    _migrations.add(new Migration54To55());
    _migrations.add(new InboxViewsMigration());
    _migrations.add(new Migration57To58());
    _migrations.add(new CommonAccountFieldsMigration());
    _migrations.add(new BsmInfoAccountIdMigration());
    _migrations.add(new Migration62To63());
    _migrations.add(new Migration63To64());
    _migrations.add(new ConversationItemMigration66To67());
    return _migrations;
  }

  /**
   * No AutoMigrationSpec classes are required, so the returned set is empty and the builder does
   * not need to supply any.
   */
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _migrationsList = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _migrationsList;
  }

  /**
   * Pairs each DAO interface with the converter list reported by a static method on the class that
   * interface's accessor below instantiates. For example, ThreadDao is paired with
   * NewThreadDaoImpl, the class threadDao() builds. Room reads this map at initialization to check
   * that the type converters each DAO needs were provided.
   */
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ConversationMediaPreviewDao.class, InboxQueryDao.getRequiredConverters());
    _typeConvertersMap.put(ThreadDao.class, NewThreadDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ConversationItemDao.class, ConversationItemDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ContactDao.class, ContactAddressDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(GroupDao.class, GroupDao2.getRequiredConverters());
    _typeConvertersMap.put(GroupStateDao.class, GroupMemberDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ExpiringInfoDao.class, BsmInfoDao.getRequiredConverters());
    _typeConvertersMap.put(ConversationMediaDao.class, ThreadDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RecipientDao.class, BrandDaoImpl.getRequiredConverters());
    // The one entry that uses emptyClassList() instead of getRequiredConverters().
    _typeConvertersMap.put(MessageDao.class, BsmMessageDao.emptyClassList());
    _typeConvertersMap.put(AccountDao.class, CommonAccountFieldsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AccountCommunicationsMetadataDao.class, AccountCommunicationsMetadataDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(GroupLinkDao.class, ConverterOnlyDao.getRequiredConverters());
    _typeConvertersMap.put(DraftDao.class, BroadcastMessageDao.getRequiredConverters());
    _typeConvertersMap.put(ReceiptDao.class, BroadcastRecipientListDao.getRequiredConverters());
    _typeConvertersMap.put(ReactionDao.class, BroadcastRecipientListContactsDao.getRequiredConverters());
    _typeConvertersMap.put(ReadMarkerDao.class, BroadcastRecipientPhoneNumbersDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ArchiveDao.class, BroadcastRecipientTagsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AccountSessionDao.class, AccountNotificationSettingsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AccountCallSettingsDao.class, AccountCallSettingsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AccountAddressDao.class, ConversationListDaoImpl.getRequiredConverters());
    // Twenty-one entries, one per DAO accessor in this class.
    return _typeConvertersMap;
  }

  /**
   * Double-checked lazy creation. The first check skips locking once the field is set; inside
   * synchronized(this) the field is checked again, so two threads racing past the first check
   * still build only one AccountCallSettingsDaoImpl. The lock is this database object, shared by
   * all twenty-one accessors, so first calls to different accessors also wait on each other.
   */
  @Override
  public AccountCallSettingsDao accountCallSettingsDao() {
    if (broadcastInboxDao != null) {
      return broadcastInboxDao;
    } else {
      synchronized(this) {
        if(broadcastInboxDao == null) {
          broadcastInboxDao = new AccountCallSettingsDaoImpl(this);
        }
        return broadcastInboxDao;
      }
    }
  }

  /**
   * Same pattern: the volatile read returns the cached AccountCommunicationsMetadataDaoImpl
   * without locking, and otherwise the field is rechecked under the lock before construction.
   */
  @Override
  public AccountCommunicationsMetadataDao accountCommunicationsMetadataDao() {
    if (addressingDao != null) {
      return addressingDao;
    } else {
      synchronized(this) {
        if(addressingDao == null) {
          addressingDao = new AccountCommunicationsMetadataDaoImpl(this);
        }
        return addressingDao;
      }
    }
  }

  /**
   * Returns the single CommonAccountFieldsDaoImpl for this database. Construction happens only
   * inside the locked recheck, so the object is built at most once.
   */
  @Override
  public AccountDao accountDao() {
    if (groupMembersDao != null) {
      return groupMembersDao;
    } else {
      synchronized(this) {
        if(groupMembersDao == null) {
          groupMembersDao = new CommonAccountFieldsDaoImpl(this);
        }
        return groupMembersDao;
      }
    }
  }

  /**
   * Returns an AccountNotificationSettingsDaoImpl typed as AccountSessionDao, built on the first
   * call under the instance lock and cached in bsmInfoDao.
   */
  @Override
  public AccountSessionDao accountSessionDao() {
    if (bsmInfoDao != null) {
      return bsmInfoDao;
    } else {
      synchronized(this) {
        if(bsmInfoDao == null) {
          bsmInfoDao = new AccountNotificationSettingsDaoImpl(this);
        }
        return bsmInfoDao;
      }
    }
  }

  /**
   * Lazily creates the ConverterOnlyDao object, cached in purchasesDao. Concurrent first calls
   * serialize on this instance and all receive the same object.
   */
  @Override
  public GroupLinkDao groupLinkDao() {
    if (purchasesDao != null) {
      return purchasesDao;
    } else {
      synchronized(this) {
        if(purchasesDao == null) {
          purchasesDao = new ConverterOnlyDao(this);
        }
        return purchasesDao;
      }
    }
  }

  /**
   * Returns the BroadcastMessageDao object as a DraftDao, cached in commonAccountFieldsDao. Once
   * that volatile field is set, later calls skip the lock.
   */
  @Override
  public DraftDao draftDao() {
    if (commonAccountFieldsDao != null) {
      return commonAccountFieldsDao;
    } else {
      synchronized(this) {
        if(commonAccountFieldsDao == null) {
          commonAccountFieldsDao = new BroadcastMessageDao(this);
        }
        return commonAccountFieldsDao;
      }
    }
  }

  /**
   * ReactionDao is served by a BroadcastRecipientListContactsDao instance, created once and cached
   * in broadcastRecipientListDao.
   */
  @Override
  public ReactionDao reactionDao() {
    if (broadcastRecipientListDao != null) {
      return broadcastRecipientListDao;
    } else {
      synchronized(this) {
        if(broadcastRecipientListDao == null) {
          broadcastRecipientListDao = new BroadcastRecipientListContactsDao(this);
        }
        return broadcastRecipientListDao;
      }
    }
  }

  /**
   * ReceiptDao is served by a BroadcastRecipientListDao instance, cached in sharedAccountFieldsDao
   * after the first call.
   */
  @Override
  public ReceiptDao receiptDao() {
    if (sharedAccountFieldsDao != null) {
      return sharedAccountFieldsDao;
    } else {
      synchronized(this) {
        if(sharedAccountFieldsDao == null) {
          sharedAccountFieldsDao = new BroadcastRecipientListDao(this);
        }
        return sharedAccountFieldsDao;
      }
    }
  }

  /**
   * ReadMarkerDao is served by BroadcastRecipientPhoneNumbersDaoImpl, cached in bsmMessageDao.
   */
  @Override
  public ReadMarkerDao readMarkerDao() {
    if (bsmMessageDao != null) {
      return bsmMessageDao;
    } else {
      synchronized(this) {
        if(bsmMessageDao == null) {
          bsmMessageDao = new BroadcastRecipientPhoneNumbersDaoImpl(this);
        }
        return bsmMessageDao;
      }
    }
  }

  /**
   * ArchiveDao is served by BroadcastRecipientTagsDaoImpl, cached in bsmBrandDao.
   */
  @Override
  public ArchiveDao archiveDao() {
    if (bsmBrandDao != null) {
      return bsmBrandDao;
    } else {
      synchronized(this) {
        if(bsmBrandDao == null) {
          bsmBrandDao = new BroadcastRecipientTagsDaoImpl(this);
        }
        return bsmBrandDao;
      }
    }
  }

  /**
   * ExpiringInfoDao is served by a BsmInfoDao instance, cached in accountNotificationSettingsDao.
   */
  @Override
  public ExpiringInfoDao expiringInfoDao() {
    if (accountNotificationSettingsDao != null) {
      return accountNotificationSettingsDao;
    } else {
      synchronized(this) {
        if(accountNotificationSettingsDao == null) {
          accountNotificationSettingsDao = new BsmInfoDao(this);
        }
        return accountNotificationSettingsDao;
      }
    }
  }

  /**
   * MessageDao is served by a BsmMessageDao instance. It is cached in the field named
   * accountCallSettingsDao, which is separate from the accountCallSettingsDao() method's cache.
   */
  @Override
  public MessageDao messageDao() {
    if (accountCallSettingsDao != null) {
      return accountCallSettingsDao;
    } else {
      synchronized(this) {
        if(accountCallSettingsDao == null) {
          accountCallSettingsDao = new BsmMessageDao(this);
        }
        return accountCallSettingsDao;
      }
    }
  }

  /**
   * RecipientDao is served by BrandDaoImpl, cached in enterpriseAccountFieldsDao.
   */
  @Override
  public RecipientDao recipientDao() {
    if (enterpriseAccountFieldsDao != null) {
      return enterpriseAccountFieldsDao;
    } else {
      synchronized(this) {
        if(enterpriseAccountFieldsDao == null) {
          enterpriseAccountFieldsDao = new BrandDaoImpl(this);
        }
        return enterpriseAccountFieldsDao;
      }
    }
  }

  /**
   * ConversationMediaDao is served by ThreadDaoImpl, cached in broadcastMessageDao.
   */
  @Override
  public ConversationMediaDao conversationMediaDao() {
    if (broadcastMessageDao != null) {
      return broadcastMessageDao;
    } else {
      synchronized(this) {
        if(broadcastMessageDao == null) {
          broadcastMessageDao = new ThreadDaoImpl(this);
        }
        return broadcastMessageDao;
      }
    }
  }

  /**
   * ContactDao is served by ContactAddressDaoImpl, cached in groupsDao.
   */
  @Override
  public ContactDao contactDao() {
    if (groupsDao != null) {
      return groupsDao;
    } else {
      synchronized(this) {
        if(groupsDao == null) {
          groupsDao = new ContactAddressDaoImpl(this);
        }
        return groupsDao;
      }
    }
  }

  /**
   * Returns the ConversationItemDaoImpl cached in newThreadDao. The field named
   * conversationItemDao belongs to accountAddressDao() instead.
   */
  @Override
  public ConversationItemDao conversationItemDao() {
    if (newThreadDao != null) {
      return newThreadDao;
    } else {
      synchronized(this) {
        if(newThreadDao == null) {
          newThreadDao = new ConversationItemDaoImpl(this);
        }
        return newThreadDao;
      }
    }
  }

  /**
   * AccountAddressDao is served by ConversationListDaoImpl, cached in the field named
   * conversationItemDao.
   */
  @Override
  public AccountAddressDao accountAddressDao() {
    if (conversationItemDao != null) {
      return conversationItemDao;
    } else {
      synchronized(this) {
        if(conversationItemDao == null) {
          conversationItemDao = new ConversationListDaoImpl(this);
        }
        return conversationItemDao;
      }
    }
  }

  /**
   * ThreadDao is served by NewThreadDaoImpl, cached in contactAddressDao.
   */
  @Override
  public ThreadDao threadDao() {
    if (contactAddressDao != null) {
      return contactAddressDao;
    } else {
      synchronized(this) {
        if(contactAddressDao == null) {
          contactAddressDao = new NewThreadDaoImpl(this);
        }
        return contactAddressDao;
      }
    }
  }

  /**
   * GroupDao is served by GroupDao2. It is cached in the field named
   * accountCommunicationsMetadataDao, which is separate from the cache of the method with that
   * name.
   */
  @Override
  public GroupDao groupDao() {
    if (accountCommunicationsMetadataDao != null) {
      return accountCommunicationsMetadataDao;
    } else {
      synchronized(this) {
        if(accountCommunicationsMetadataDao == null) {
          accountCommunicationsMetadataDao = new GroupDao2(this);
        }
        return accountCommunicationsMetadataDao;
      }
    }
  }

  /**
   * GroupStateDao is served by GroupMemberDaoImpl, cached in
   * broadcastRecipientListPhoneNumbersDao.
   */
  @Override
  public GroupStateDao groupStateDao() {
    if (broadcastRecipientListPhoneNumbersDao != null) {
      return broadcastRecipientListPhoneNumbersDao;
    } else {
      synchronized(this) {
        if(broadcastRecipientListPhoneNumbersDao == null) {
          broadcastRecipientListPhoneNumbersDao = new GroupMemberDaoImpl(this);
        }
        return broadcastRecipientListPhoneNumbersDao;
      }
    }
  }

  /**
   * ConversationMediaPreviewDao is served by InboxQueryDao, cached in
   * broadcastRecipientListContactsDao. The locked branch returns the field after assigning it, so
   * this accessor does not return null.
   */
  @Override
  public ConversationMediaPreviewDao conversationMediaPreviewDao() {
    if (broadcastRecipientListContactsDao != null) {
      return broadcastRecipientListContactsDao;
    } else {
      synchronized(this) {
        if(broadcastRecipientListContactsDao == null) {
          broadcastRecipientListContactsDao = new InboxQueryDao(this);
        }
        return broadcastRecipientListContactsDao;
      }
    }
  }
}
