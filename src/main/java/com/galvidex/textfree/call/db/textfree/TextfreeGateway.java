/*
 * Reads and writes the app's contact, contact-address and conversation tables through one injected
 * database, and mirrors the device's native contacts into them. Most public methods follow the
 * same shape: they check their arguments with Preconditions, then pass a lambda or method
 * reference to CoreDbHandler.execute or executeInTransaction, which supplies the database and
 * returns the lambda's result. After a change they send a numeric code through RequestService so
 * other parts of the app can react. Large id lists are split into chunks of batchSize. The
 * native-contact sync reads rows by position from a caller-owned cursor, links or inserts them,
 * and passes the last inserted address id from one batch to the next.
 */
package com.galvidex.textfree.call.db.textfree;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Pair;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.db.AsyncSupportCursorWrapper;
import com.galvidex.common.db.SupportCoreDb;
import com.galvidex.common.db.main.MainRoomDatabase;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.textfree.call.app.TFApplication;
import com.galvidex.textfree.call.beans.CallLogEntry;
import com.galvidex.textfree.call.beans.Contact2;
import com.galvidex.textfree.call.beans.ConversationItem;
import com.galvidex.textfree.call.beans.CursorAddressRecord;
import com.galvidex.textfree.call.configuration.SpamConfigurationProvider;
import com.galvidex.textfree.call.db.textfree.util.ConversationItemProjectionUtils;
import com.galvidex.textfree.call.db.textfree.util.ThreadUtils;
import com.galvidex.textfree.call.util.coredb.CoreDbHandler;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.PingerStringUtils;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.utilities.AddressUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;
import com.galvidex.utilities.phonenumber.PhoneNumberUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;
import com.galvidex.utilities.phonenumber.ShortCodeUtils;
import com.galvidex.utilities.validation.ValidationUtils;

import contacts.data.ContactRepository;

import debug.Assertions;
import debug.DebugConfig;
import debug.Preconditions;

import logging.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import toothpick.Lazy;

/**
 * One shared instance, so every caller uses the same handler and database and the same fixed batch
 * size.
 */
@Singleton
public class TextfreeGateway {

    /**
     * Every textfreeDatabase access here goes through it: execute for reads and single updates,
     * executeInTransaction for multi-row writes, with the lambda's return value passed back to the
     * caller.
     */
    @Inject
    CoreDbHandler coreDbHandler;

    /**
     * Resolved through Lazy.get(), so building the gateway does not by itself obtain the database.
     */
    @Inject
    Lazy<TextfreeDatabase> textfreeDatabase;

    /**
     * Used here only for partition, which splits id lists into chunks of batchSize before they are
     * written.
     */
    @Inject
    PingerStringUtils pingerStringUtils;

    @Inject
    ThreadUtils threadUtils;

    @Inject
    ThreadHandler threadHandler;

    @Inject
    ContactRepository contactRepository;

    @Inject
    SpamConfigurationProvider spamConfigurationProvider;

    /**
     * Builds the values for both name-update paths from a name pair's first and second parts.
     */
    @Inject
    ContentValueProvider contentValueProvider;

    @Inject
    ConversationItemProjectionUtils conversationItemProjectionUtils;

    /**
     * Applied after phoneNumberHelper.normalizeAddress in both sync paths, and again on the
     * stripped address before the contact lookup.
     */
    @Inject
    PhoneNumberNormalizer phoneNumberNormalizer;

    /**
     * Its stripFormatting is applied to the address just before the contact lookup during native
     * linking.
     */
    @Inject
    PhoneNumberUtils phoneNumberUtils;

    @Inject
    PhoneNumberValidator phoneNumberValidator;

    /**
     * Used only when recomputing thread latest items fails after a delete by id.
     */
    @Inject
    CrashlyticsLogger crashlyticsLogger;

    @Inject
    ShortCodeUtils shortCodeUtils;

    @Inject
    AddressUtils addressUtils;

    @Inject
    GroupUtils groupUtils;

    @Inject
    ValidationUtils validationUtils;

    /**
     * Provides normalizeForComparison for lookups and normalizeAddress, which also takes the
     * address type, for the native sync.
     */
    @Inject
    PhoneNumberHelper phoneNumberHelper;

    /**
     * Chunk size passed to partition for the status, delete, purge and native-link loops; it is
     * set once in the constructor and never changes.
     */
    private final int batchSize;

    @Inject
    PersistentApplicationPreferences persistentApplicationPreferences;

    /**
     * Separate from textfreeDatabase; only clearAllData uses it.
     */
    @Inject
    Lazy<MainRoomDatabase> mainRoomDatabase;

    @Inject
    public TextfreeGateway() {
        this.batchSize = 200;
    }

    /**
     * The device's raw contacts that belong to the native contact with the given id, for
     * diagnostics. The caller closes the cursor.
     */
    public Cursor getRawContacts(String contactId) {
        // Goes straight to the platform content resolver rather than through coreDbHandler. A null
        // projection asks for all columns and a null sort order leaves the order to the provider;
        // the id is bound as a selection argument.
        return TFApplication.getTFApplication().getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI,
                null,
                ContactsContract.RawContacts.CONTACT_ID + " = ?",
                new String[]{contactId},
                null);
    }

    /**
     * 从数据库中查询联系人等信息
     * @param address 原始号码
     */
    public Contact2 findContact(final String address, final long nativeAddressId) {

        // Every public entry point guards its arguments with this pattern, and DebugConfig.ENABLED
        // is part of each condition.
        Preconditions.check(DebugConfig.ENABLED && !TextUtils.isEmpty(address), "address is empty or null");
        Preconditions.check(DebugConfig.ENABLED && nativeAddressId>0, "nativeAddressId is invalid "+nativeAddressId);

        // The lambda receives the database, but the helper it calls reads through the injected
        // textfreeDatabase again rather than through that parameter.
        return coreDbHandler.execute(textfreeDatabase.get(),
                db->findContactByAddressAndNativeAddressIdInTransaction(address, nativeAddressId, db));
    }

    /** {@link #findContact(String, long)} */
    private Contact2 findContactByAddressAndNativeAddressIdInTransaction(final String address, final long nativeAddressId, TextfreeDatabase db)
    {
        return this.findContactByAddressAndNativeAddressId(address, ContactProjection.contactProjection, nativeAddressId);
    }

    /** {@link #findContact(String, long)} */
    private Contact2 findContactByAddressAndNativeAddressId(String address,
                                                                    String[] mainContactProjection,
                                                                    long nativeAddressId) {
        // 转换为标准号码
        String sanitizedAddress = phoneNumberHelper.normalizeForComparison(address);
        // Both cursors are declared before the try so that the finally block closes whichever ones
        // were opened, including after an early return.
        Cursor cursor = null;
        Cursor cursor2 = null;
        try {
            // 通过联系人表查找联系人
            cursor = ((TextfreeDatabase)textfreeDatabase.get()).queryUnlinkedByAddress(sanitizedAddress, mainContactProjection);
            // Only the first row is used. An unlinked row whose address matches is returned
            // without looking at nativeAddressId at all.
            if (cursor != null && cursor.moveToFirst()) {
                Contact2 contact = new Contact2(cursor);
                return contact;
            }

            // 通过本地Native联系人数据库查找联系人
            cursor2 = ((TextfreeDatabase)textfreeDatabase.get()).queryByAddressAndNativeAddressId(sanitizedAddress, mainContactProjection,
                    nativeAddressId);
            // The fallback query is used only when no unlinked row matched; it needs both the
            // normalized address and the native address id to match.
            if (cursor2 != null && cursor2.moveToFirst()) {
                Contact2 contact = new Contact2(cursor2);
                return contact;
            }
            // Null when neither query yields a row; the finally block still closes both cursors.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursor2 != null) {
                cursor2.close();
            }
        }
    }

    /**
     * Returns the raw cursor for address type 1 without a wrapper, unlike the getContactDetails
     * methods; the caller must close it.
     */
    public Cursor queryContactsByAddress(String address) {
        return coreDbHandler.execute(textfreeDatabase.get(),
                db->queryContactsByAddressType(address, db));
    }


    /**
     * With a display name it matches on address and name; with an empty or null name it takes the
     * row with the highest native address. The only caller in this class passes a null name, so it
     * always takes the second branch.
     */
    private Contact2 findContactByAddressFilter(final String address,
                                          String displayName,
                                          final String[] mainContactProjection,
                                          boolean localSearch,
                                          boolean android44AndAbove) {

        String sanitizedAddress = phoneNumberHelper.normalizeForComparison(address);
        Cursor cursor;
        if (!TextUtils.isEmpty(displayName)) {
            cursor = ((TextfreeDatabase)textfreeDatabase.get())
                    .queryByAddressAndDisplayName(sanitizedAddress, displayName,
                            mainContactProjection, localSearch, android44AndAbove);
        } else {
            cursor = ((TextfreeDatabase)textfreeDatabase.get()).queryAddressWithMaxNativeAddress(sanitizedAddress,
                    mainContactProjection, localSearch, android44AndAbove);
        }

        // A null cursor returns null straight away, with nothing to close.
        if (cursor == null) {
            return null;
        }
        try {
            Contact2 contact;
            if (!cursor.moveToFirst()) {// 如果查找不到人
                contact = null;
                return contact;
            }
            contact = new Contact2(cursor);
            return contact;

        } finally {
            cursor.close();
        }
    }

    /**
     * Both flags are passed unchanged to the filtered query; the only caller here passes true for
     * both.
     */
    private Contact2 findContactForAddress(final String address, boolean localSearch, boolean android44AndAbove) {

        Preconditions.check(DebugConfig.ENABLED && !TextUtils.isEmpty(address), "address is empty or null");

        return coreDbHandler.execute(textfreeDatabase.get(),
                db -> getContactByAddressForDatabase(address, localSearch, android44AndAbove, db));
    }

    private Contact2 getContactByAddressForDatabase(String address,
                                                           boolean localSearch,
                                                           boolean android44AndAbove,
                                                           TextfreeDatabase db) {
        String[] projection = ContactProjection.contactProjection;
        return findContactByAddressFilter(address, null, projection, localSearch, android44AndAbove);
    }

    /** {@link #queryContactsByAddress(String)} */
    private static Cursor queryContactsByAddressType(String address, TextfreeDatabase db) {
        // Address type 1 is the same value that updateNativeLinkages uses to decide whether a call
        // log entry is collected.
        return db.queryByAddressTypeAndContactId((byte) 1, address);
    }


    /**
     * The three getContactDetails methods return the cursor wrapped in AsyncSupportCursorWrapper
     * together with the database and a shared tag; the caller closes the cursor.
     */
    public Cursor getContactDetailsByAddress(String address) {
        Preconditions.check(DebugConfig.ENABLED && !TextUtils.isEmpty(address), "id is invalid: " + address);

        return coreDbHandler.execute(textfreeDatabase.get(),
                db-> wrapContactDetailsByAddress(address, db));
    }

    /**
     * The lambda parameter named sqLiteDatabase is the TextfreeDatabase instance that execute
     * supplies.
     */
    public Cursor getContactDetailsById(long id) {
        Preconditions.check(DebugConfig.ENABLED && id > 0, "id is invalid: " + id);

        TextfreeDatabase db = this.textfreeDatabase.get();
        return coreDbHandler.execute(db, sqLiteDatabase-> wrapContactDetailsById(id, sqLiteDatabase));
    }

    public Cursor getContactDetailsByNativeId(long nativeId) {
        Preconditions.check(DebugConfig.ENABLED && nativeId > 0, "id is invalid: " + nativeId);

        TextfreeDatabase db = this.textfreeDatabase.get();
        return coreDbHandler.execute(db, sqLiteDatabase-> wrapContactDetailsByNativeId(nativeId, sqLiteDatabase));
    }


    /** {@link #getContactDetailsByAddress(String)} */
    private static AsyncSupportCursorWrapper wrapContactDetailsByAddress(String address, TextfreeDatabase db) {
        Cursor cursor = db.queryByAddressWithColumns(address, ContactProjection.contactProjection);
        // The wrapper holds the database as well as the cursor and tags it, and all three detail
        // lookups use the same tag.
        return new AsyncSupportCursorWrapper(db, cursor, "gettingContactDetails");
    }
    /** {@link #getContactDetailsById(long)}*/
    private static AsyncSupportCursorWrapper wrapContactDetailsById(long id, TextfreeDatabase db) {
        Cursor cursor = db.queryContactAddressForId(id, false);
        return new AsyncSupportCursorWrapper(db, cursor, "gettingContactDetails");
    }
    /** {@link #getContactDetailsByNativeId(long)}*/
    private static AsyncSupportCursorWrapper wrapContactDetailsByNativeId(long nativeId, TextfreeDatabase db) {
        Cursor cursor = db.queryByNativeContactId(nativeId);
        return new AsyncSupportCursorWrapper(db, cursor, "gettingContactDetails");
    }


    /**
     * Gives 0 when the query returns no row. updateNativeLinkages uses this as its starting
     * address id.
     */
    public Long getMaxContactAddressId() {
        return coreDbHandler.execute(textfreeDatabase.get(), db-> queryMaxContactAddressId(db));
    }

    /** {@link #getMaxContactAddressId()} */
    private static Long queryMaxContactAddressId(TextfreeDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.queryMaxContactAddressId();
            // Only the first column of the first row is read; the cursor is closed in finally even
            // when the value is returned.
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            } else {
                return 0L;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same shape as getMaxContactAddressId, on the native contact id; gives 0 when there is no
     * row.
     */
    public Long getMaxNativeContactId() {
        return coreDbHandler.execute(textfreeDatabase.get(), db-> queryMaxNativeContactId(db));
    }

    /** {@link #getMaxNativeContactId()} */
    private static Long queryMaxNativeContactId(TextfreeDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.queryMaxNativeContactId();
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            } else {
                return 0L;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the database cursor unwrapped, so the caller must close it; the primary, secondary
     * and linked getters below work the same way.
     */
    public Cursor getTertiaryNativeContacts() {
        return coreDbHandler.execute(textfreeDatabase.get(), db-> queryTertiaryNativeContacts(db));
    }

    /** {@link #getTertiaryNativeContacts()} */
    private static Cursor queryTertiaryNativeContacts(TextfreeDatabase db) {
        return db.queryNativeContactsTertiary();
    }

    public Cursor getLinkedNativeContacts() {
        return coreDbHandler.execute(textfreeDatabase.get(), db-> queryLinkedNativeContacts(db));
    }

    /** {@link #getLinkedNativeContacts()} */
    private static Cursor queryLinkedNativeContacts(TextfreeDatabase db) {
        return db.queryLinkedNativeContacts();
    }

    /**
     * 将 Native 联系人数据同步到数据库：第一组位置的行会被关联或插入，第二组位置的行会更新已有地址。
     * 两组都是 contactsCursor 中的行位置，按批处理。
     */
    public void updateNativeLinkages(List<Integer> addressIds, List<Integer> accountIds, Cursor contactsCursor, byte addressType)
    {
        // One of the two lists may be empty as long as the other is not; both must be non-null.
        Preconditions.check(
                DebugConfig.ENABLED && addressIds != null && accountIds != null && (addressIds.size() > 0 || accountIds.size() > 0),
                "One or both of the arrays are empty or null"
        );
        Preconditions.check(DebugConfig.ENABLED && addressType > 0, "adressType is invalid");

        TextfreeDatabase db = textfreeDatabase.get();
        // The running id changes only when a batch inserts a row. For example, if the table max is
        // 500 and batch one inserts rows that get ids 501 to 510, the batch returns 510. If batch
        // two then only links existing contacts, it returns 510 unchanged.
        long startAddressId = getMaxContactAddressId();
        // Link or insert native addresses
        for (List<Integer> sublist : pingerStringUtils.partition(addressIds, batchSize)) {
            // The lambda can capture only an effectively final local, so the value is copied
            // before each batch.
            long finalStartAddressId = startAddressId;
            // Each chunk of positions gets its own executeInTransaction call, and its result
            // becomes the start value for the next chunk.
            startAddressId = coreDbHandler.executeInTransaction(db, dbP->
                    linkNativeContacts(finalStartAddressId, sublist, contactsCursor, addressType, dbP));
        }

        // Update existing contact addresses
        for (List<Integer> sublist2 : pingerStringUtils.partition(accountIds, this.batchSize)) {
            coreDbHandler.executeInTransaction(db, dbP->
                    updateContactAddressRecords(sublist2, contactsCursor, addressType, dbP));
        }

        // A single 3017 notification covers both passes.
        RequestService.getInstance().notifyRequest(3017);
    }

    /**  {@link #updateNativeLinkages(List, List, Cursor, byte)}*/
    private Long linkNativeContacts(long addressId, List<Integer> sublist, Cursor contactsCursor, byte addressType, TextfreeDatabase databaseP)
    {
        // Collects entries, deduplicated by start time, for rows inserted during this batch; they
        // are applied only after every row in the batch is handled.
        List<CallLogEntry> list4 = new ArrayList<>();

        for (Integer index : sublist) {

            // The positions must be valid rows of contactsCursor. The code reads column 0 as the
            // native address id, 1, 3 as the raw address, 4, 5, and 6 as the flag that decides
            // collection.
            contactsCursor.moveToPosition(index.intValue());

            // The address is normalized in two stages: first by address type, then by the
            // normalizer. An empty result fails the check that follows.
            String address = phoneNumberHelper.normalizeAddress(contactsCursor.getString(3), addressType);

            address = this.phoneNumberNormalizer.normalize(address);

            Preconditions.check(DebugConfig.ENABLED && !TextUtils.isEmpty(address), "address is empty or null, original address: " + contactsCursor.getString(3));
            // The lookup runs its own execute call for every row, inside the batch's transaction.
            // It strips formatting and normalizes once more before matching on column 0.
            Contact2 contact = this.findContact(this.phoneNumberNormalizer.normalize(phoneNumberUtils.stripFormatting(address)), contactsCursor.getLong(0));

            // A contact that is already known only gets its native linkage updated, and no id is
            // returned for it, so addressId keeps its previous value.
            if (contact != null) {
                databaseP.updateNativeLinkage(contact.getId(), contactsCursor.getLong(0),
                        contactsCursor.getLong(1), contactsCursor.getInt(4),
                        contactsCursor.getString(5));
            } else {
                // The new row is inserted with the literal type byte 2 and a trailing 0, and the
                // returned id replaces addressId.
                addressId = databaseP.insertContactAddress(address, contactsCursor.getLong(1), contactsCursor.getLong(0),
                        addressType, contactsCursor.getInt(4), (byte) 2,
                        contactsCursor.getString(5), 0);

                // An entry is collected only for rows whose column 6 is 1, and only when the sync
                // is for address type 1.
                if (contactsCursor.getInt(6) == 1 && addressType == 1) {
                    this.addCallLogEntry(list4, new CallLogEntry(contactsCursor.getLong(0),
                            contactsCursor.getLong(1), contactsCursor.getInt(4),
                            addressId,
                            contactsCursor.getString(5)));

                }
            }
        }
        // Each deduplicated entry leads to one setContactAddressFavorite call, made after all rows
        // in the batch are processed.
        for (CallLogEntry callLogEntry : list4) {
            databaseP.setContactAddressFavorite(callLogEntry.getDuration(), true);
        }
        // Returns the id of the last row inserted in this batch, or the incoming value if the
        // batch inserted none.
        return Long.valueOf(addressId);
    }

    /** {@link #updateNativeLinkages(List, List, Cursor, byte)} */
    private void addCallLogEntry(List<CallLogEntry> list4, CallLogEntry callLogEntry) {
        // Deduplicates by getStartTime. If an entry with the same start time already exists, the
        // new one is not added, and the existing entry takes the new status and duration only when
        // the new status is 2 and its own is not. For example, an existing entry with status 1 and
        // a new one with status 2 leave one entry with status 2.
        boolean add = true;
        for (CallLogEntry callLogEntry2 : list4) {
            if (callLogEntry2.getStartTime() == callLogEntry.getStartTime()) {
                if (callLogEntry.getStatus() == 2 && callLogEntry2.getStatus() != 2) {
                    callLogEntry2.setStatus(callLogEntry.getStatus());
                    callLogEntry2.setDuration(callLogEntry.getDuration());
                } else {
                    callLogEntry2.getStatus();
                }
                add = false;
            }
        }
        if (add) {
            list4.add(callLogEntry);
        }
    }

    /**  {@link #updateNativeLinkages(List, List, Cursor, byte)}*/
    private Object updateContactAddressRecords(List<Integer> sublist, Cursor contactsCursor,
                                               byte addressType, TextfreeDatabase databaseP)
    {
        String normalizedAddress;

        for (Integer index : sublist) {

            // Unlike the link pass, this pass makes no lookup and no insert: it only updates the
            // existing address row matched by native id, using the freshly normalized address.
            contactsCursor.moveToPosition(index.intValue());
            String address = phoneNumberHelper.normalizeAddress(contactsCursor.getString(3), addressType);
            normalizedAddress = this.phoneNumberNormalizer.normalize(address);

            databaseP.updateContactAddressByNativeId(contactsCursor.getInt(0), contactsCursor.getInt(1),
                    normalizedAddress,
                    contactsCursor.getInt(4), contactsCursor.getString(5));
        }
        // Returns null only because executeInTransaction expects the lambda to produce a value.
        return null;
    }

    /** {@link #updateNativeContactNames(java.util.List, java.util.List)} */
    private Object applyNativeContactNames(List<Long> nativeContactIds,
                                         List<Pair<String, String>> names,
                                         final TextfreeDatabase databaseP) {
        // Does nothing, without any error, when either list is null or empty or their sizes
        // differ; names are paired with ids by index.
        if (nativeContactIds != null && !nativeContactIds.isEmpty() &&
                names != null && !names.isEmpty()) {
            if (nativeContactIds.size() == names.size()) {
                for (int i = 0; i < nativeContactIds.size(); i++) {
                    Pair<String, String> name = names.get(i);
                    databaseP.updateContactAddressByNativeContactId(nativeContactIds.get(i),
                            contentValueProvider.createNameValues(name.first, name.second));
                }
            }
        }

        return null;
    }

    public Cursor getSecondaryNativeContacts() {
        return coreDbHandler.execute(textfreeDatabase.get(), db-> querySecondaryNativeContacts(db));
    }

    /** {@link #getSecondaryNativeContacts()} */
    private static Cursor querySecondaryNativeContacts(TextfreeDatabase db) {
        return db.queryNativeContactsSecondary();
    }

    /** {@link #updateContactAddressNames(java.util.List, java.util.List)}  */
    private Object applyContactAddressNames(List<String> addresses,
                                            List<Pair<String, String>> names,
                                          final TextfreeDatabase databaseP) {
        // Uses the same guards and index pairing as applyNativeContactNames, but matches rows by
        // E.164 address.
        if (addresses != null && !addresses.isEmpty() &&
                names != null && !names.isEmpty()) {
            if (addresses.size() == names.size()) {
                for (int i = 0; i < addresses.size(); i++) {
                    Pair<String, String> name = names.get(i);
                    databaseP.updateContactAddressByAddressE164(addresses.get(i),
                            contentValueProvider.createNameValues(name.first, name.second));
                }
            }
        }

        // Sends 3011 from inside the transaction lambda, while updateNativeContactNames sends the
        // same code after its transaction returns.
        RequestService.getInstance().notifyRequest(3011);

        return null;
    }

    /**
     * Only the address is checked, and carrierInfo is passed through unchanged. The result is the
     * Boolean that updateCarrierInfoByAddress reports, unboxed.
     */
    public boolean updateCarrierInfo(final String addressE164, final String carrierInfo) {
        Preconditions.check(
                DebugConfig.ENABLED && !TextUtils.isEmpty(addressE164),
                "addressE164 is invalid"
        );

        return coreDbHandler.execute(textfreeDatabase.get(),
                db-> updateCarrierInfoInDatabase(addressE164, carrierInfo, db)).booleanValue();
    }

    /** {@link #updateCarrierInfo(String, String)} */
    private static Boolean updateCarrierInfoInDatabase(String addressE164,
                                               String carrierInfo,
                                               TextfreeDatabase db) {
        Boolean success = db.updateCarrierInfoByAddress(addressE164, carrierInfo);
        return success;
    }

    public String getCarrierInfo(final String addressE164) {
        Preconditions.check(DebugConfig.ENABLED && !TextUtils.isEmpty(addressE164), "Cannot get carrier info for an empty address");
        return (String)coreDbHandler.execute(
                this.textfreeDatabase.get(), db-> getCarrierInfoFromDatabase(addressE164, db));
    }

    /**
     * Gives null when there is no matching row. The cursor is closed on both the normal path and
     * the exception path, and an error from closing is attached to the original one as suppressed.
     */
    private static String getCarrierInfoFromDatabase(String addressE164, TextfreeDatabase db) {
        String str = null;
        Cursor cursor = db.queryCarrierInfoByAddress(addressE164);
        try {
            if (cursor.moveToFirst()) {
                str = cursor.getString(0);
            }
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    th.addSuppressed(closeError);
                }
            }
            throw th;
        }
        cursor.close();
        return str;
    }


    public Cursor getNativeLinkedContactsType2() {
        return coreDbHandler.execute(textfreeDatabase.get(), db-> queryNativeLinkedContactsType2(db));
    }

    /** {@link #getNativeLinkedContactsType2()} */
    private static Cursor queryNativeLinkedContactsType2(TextfreeDatabase db) {
        return db.queryNativeLinkedByAddressType((byte) 2);
    }

    public Cursor getPrimaryNativeContacts() {
        return coreDbHandler.execute(textfreeDatabase.get(), db-> queryPrimaryNativeContacts(db));
    }

    /** {@link #getPrimaryNativeContacts()} */
    private static Cursor queryPrimaryNativeContacts(TextfreeDatabase db) {
        return db.queryNativeContactsPrimary();
    }

    /**
     * Every id and name pair is applied in one transaction, and 3011 is sent once afterwards.
     */
    public void updateNativeContactNames(List<Long> nativeContactIds, List<Pair<String, String>> names) {

        Preconditions.check(DebugConfig.ENABLED && nativeContactIds != null &&
                !nativeContactIds.isEmpty(), "nativeContactIds is null or empty");
        Preconditions.check(DebugConfig.ENABLED && names != null &&
                !names.isEmpty(), "names is null or empty");
        Preconditions.check(DebugConfig.ENABLED && nativeContactIds.size() == names.size(),
                "nativeContactIds, names should have the equal size");

        coreDbHandler.executeInTransaction(textfreeDatabase.get(), db->
                applyNativeContactNames(nativeContactIds, names, db));

        RequestService.getInstance().notifyRequest(3011);
    }

    public Cursor getNativeLinkedContactsType1() {
        return coreDbHandler.execute(textfreeDatabase.get(), db-> queryNativeLinkedContactsType1(db));
    }

    /** {@link #getNativeLinkedContactsType1()} */
    private static Cursor queryNativeLinkedContactsType1(TextfreeDatabase db) {
        return db.queryNativeLinkedByAddressType((byte) 1);
    }

    /**
     * Has the same argument rules as updateNativeContactNames; the notification is sent by the
     * transaction body.
     */
    public void updateContactAddressNames(List<String> address, List<Pair<String, String>> names) {
        Preconditions.check(DebugConfig.ENABLED && address != null &&
                !address.isEmpty(), "addresses is null or empty");
        Preconditions.check(DebugConfig.ENABLED && names != null &&
                !names.isEmpty(), "names is null or empty");
        Preconditions.check(DebugConfig.ENABLED && address.size() == names.size(),
                "addresses, names should have the equal size");

        coreDbHandler.executeInTransaction(textfreeDatabase.get(), db->
                applyContactAddressNames(address, names, db));
    }


    /**
     * Each pair holds a contact id and a picture version. All pairs are written in one
     * transaction, followed by one 3010 notification.
     */
    public void updatePictureVersions(List<Pair<Long, Integer>> pictureVersionsToBeUpdated) {
        Preconditions.check(DebugConfig.ENABLED && pictureVersionsToBeUpdated != null &&
                pictureVersionsToBeUpdated.size() > 0,
                "pictureVersionToBeUpdated is null or empty");

        coreDbHandler.executeInTransaction(textfreeDatabase.get(), dbWriter ->
                applyPictureVersions(pictureVersionsToBeUpdated, dbWriter));

        RequestService.getInstance().notifyRequest(3010);
    }

    /**
     * {@link #updatePictureVersions(List)}
     * @param pictureVersionsToBeUpdated TContact Ids to their new picture versions.
     */
    private static Object applyPictureVersions(List<Pair<Long, Integer>> pictureVersionsToBeUpdated,
                                               TextfreeDatabase db) {
        for (Pair<Long, Integer> pair : pictureVersionsToBeUpdated) {
            db.updateNativePictureVersion(pair.first, pair.second);
        }
        return null;
    }

    /**
     * The ids and names are paired by index. The apply step does not check the sizes again, so it
     * relies on these checks for equal sizes; if organizationNames were shorter, get(i) would
     * throw inside the transaction.
     */
    public void updateOrganizationNames(List<Long> nativeContactIds, List<String> organizationNames) {
        Preconditions.check(DebugConfig.ENABLED && nativeContactIds != null &&
                nativeContactIds.size() > 0, "nativeContactIds is null or empty");
        Preconditions.check(DebugConfig.ENABLED && organizationNames != null &&
                organizationNames.size() > 0, "organizationNames is null or empty");
        Preconditions.check(DebugConfig.ENABLED && nativeContactIds.size() == organizationNames.size(),
                "nativeContactIds, organizationNames should have the equal size");

        coreDbHandler.executeInTransaction(textfreeDatabase.get(), db ->
                applyOrganizationNames(nativeContactIds, organizationNames, db));

        RequestService.getInstance().notifyRequest(3028);
    }

    /** {@link #updateOrganizationNames(java.util.List, java.util.List)} */
    private static Object applyOrganizationNames(List<Long> nativeContactIds,
                                                 List<String> organizationNames,
                                                 TextfreeDatabase db) {
        for (int i = 0; i < nativeContactIds.size(); i++) {
            String organization = organizationNames.get(i);

            db.updateOrganizationName(nativeContactIds.get(i), organization);
        }
        return null;
    }

    public int getUnreadMessagesCount() {
        // The database's own count method is passed directly as the lambda, and the boxed result
        // is unboxed for the caller.
        Integer unreadCount = (Integer) coreDbHandler.execute(textfreeDatabase.get(), TextfreeDatabase::countUnreadMessages);
        return unreadCount.intValue();
    }

    /**
     * The id of the group thread that the conversation item belongs to; 0 for an item outside a
     * group.
     */
    public long getThreadId(long conversationItemId) {
        Long threadId = (Long) coreDbHandler.execute(textfreeDatabase.get(),
                db -> db.queryConversationItemGroupLocalId(conversationItemId));
        return threadId.longValue();
    }

    /**
     * The message status (message_state) of the conversation item; 0 when it is not found.
     */
    public byte getMessageStatus(long conversationItemId) {
        Byte status = (Byte) coreDbHandler.execute(textfreeDatabase.get(),
                db -> db.queryConversationItemMessageState(conversationItemId));
        return status.byteValue();
    }

    /**
     * The local media path of the conversation item, or null.
     */
    public String getMediaPath(long conversationItemId) {
        return (String) coreDbHandler.execute(textfreeDatabase.get(),
                db -> db.queryConversationItemLocalMediaPath(conversationItemId));
    }

    /**
     * Every chunk of ids is updated inside a single transaction, and 3019 is sent only when at
     * least one row changed.
     */
    public void updateMessagesStatus(List<Long> conversationItemIds, byte status)
    {
        Preconditions.check(DebugConfig.ENABLED && conversationItemIds != null && conversationItemIds.size() > 0,
                "conversationItemIds should be not null or empty");

        Integer numUpdatedRows = (Integer) coreDbHandler.executeInTransaction(this.textfreeDatabase.get(),
                db -> updateConversationItemsStatus(conversationItemIds, status, db));

        if (numUpdatedRows.intValue() > 0) {
            RequestService.getInstance().notifyRequest(3019);
        }
    }

    /** {@link #updateMessagesStatus(List, byte)} */
    private Integer updateConversationItemsStatus(List<Long> list, byte status, TextfreeDatabase db) {
        // Adds up the rows changed by each chunk, so the caller sees the total for the whole list.
        int numUpdatedRows = 0;
        for (List<Long> sublist : this.pingerStringUtils.partition(list, this.batchSize)) {
            numUpdatedRows += db.updateConversationItemsMessageState(sublist, status);
        }
        return Integer.valueOf(numUpdatedRows);
    }

    /**
     * Runs without a transaction because it is a single-row update; 3031 is sent only when the
     * update reports success.
     */
    public void updateMediaPath(long conversationItemId, String mediaPath) {
        Boolean updated = (Boolean) coreDbHandler.execute(textfreeDatabase.get(),
                db -> db.updateConversationItemLocalMediaPath(conversationItemId, mediaPath));

        if (updated.booleanValue()) {
            RequestService.getInstance().notifyRequest(3031);
        }
    }

    /**
     * Runs an update pass over all groups and returns how many conversation items it changed.
     */
    public int countUpdatedConversationItemAddresses() {

        Integer numUpdatedRows = (Integer)coreDbHandler.execute(textfreeDatabase.get(),
                TextfreeGateway::updateConversationItemAddresses);
        return numUpdatedRows.intValue();
    }

    private static Integer updateConversationItemAddresses(TextfreeDatabase databaseP)
    {
        // Despite its name, this holds the running total of rows updated.
        int addressId = 0;
        Cursor cursor = null;
        try {
            cursor = databaseP.queryAllGroups();
            // Column 0 is used as the id and column 1 as the address. Groups with an empty address
            // are skipped.
            while (cursor.moveToNext()) {
                String address = cursor.getString(1);
                long contactId = cursor.getLong(0);
                if (!TextUtils.isEmpty(address)) {
                    addressId += databaseP.updateConversationItemAddress(contactId, address);
                }
            }
            return addressId;
        } catch (Exception e) {
            Logger2.logException(e);
            return addressId;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Empties every table of the main database, for a new user. Must not run on the main thread.
     */
    public void clearAllData() {
        mainRoomDatabase.get().clearAllTables();
    }

    /**
     * All the cleanup steps share one transaction, and 3013 is sent after it completes.
     */
    public void performCleanup() {
        coreDbHandler.executeInTransaction(
                this.textfreeDatabase.get(), TextfreeGateway::cleanupDatabase);

        RequestService.getInstance().notifyRequest(3013);
    }

    /** {@link #performCleanup()} */
    private static Object cleanupDatabase(TextfreeDatabase db) {
        // The results of the count calls are not used. The writing steps run in this order: reset
        // sync state, delete orphaned addresses, recompute thread latest items, then refresh
        // unread counts, so the counts are computed from the updated latest items.
        db.countConversationItemsByMethod();
        db.countNewThreadsByType((byte) 1);
        db.resetServerSyncState();
        db.deleteOrphanedContactAddresses();
        db.updateAllThreadLatestItems();
        db.countThreadsWithoutLatestItem();
        db.refreshAllUnreadCounts();
        db.countGroups();
        db.countGroupMembers();
        db.countPurchases();
        return null;
    }

    public Integer markExpiredConversationItems() {
        Integer numUpdatedRows = (Integer)coreDbHandler.executeInTransaction(this.textfreeDatabase.get(),
                TextfreeGateway::refreshExpiredConversationItems);

        return numUpdatedRows;
    }
    /** {@link #markExpiredConversationItems()} */
    private static Integer refreshExpiredConversationItems(TextfreeDatabase db) {
        // The threads are recomputed only when at least one item was marked. The general pass runs
        // first, and then each group from queryAllGroups is updated by the id in column 0.
        Integer numUpdatedRows = db.markRecentConversationItemsExpired();
        if (numUpdatedRows.intValue() > 0) {
            db.updateAllThreadLatestItems();
            Cursor cursor = db.queryAllGroups();
            try {
                while (cursor.moveToNext()) {
                    db.updateThreadLatestItem(cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
            // Sent from inside the transaction, and only when something expired.
            RequestService.getInstance().notifyRequest(3019);
        }
        return numUpdatedRows;
    }
    /**
     * True when at least one of the given items has no stored row with its server external id.
     */
    public boolean hasUnmatchedReceivedMessages(List<ConversationItem> list)
    {
        Preconditions.check(DebugConfig.ENABLED && list != null && list.size()>0, "receivedMessages is null or empty");

        return ((Boolean) this.coreDbHandler.execute(this.textfreeDatabase.get(),
                db-> hasUnmatchedConversationItem(list, db))).booleanValue();
    }

    /** {@link #hasUnmatchedReceivedMessages(java.util.List)} */
    private static Boolean hasUnmatchedConversationItem(List<ConversationItem> conversationItems, TextfreeDatabase db) {
        for (ConversationItem conversationItem : conversationItems) {

            Cursor cursor= null;
            try {
                cursor = db.queryConversationItemsByServerExternalId(conversationItem.getServerExternalId());
                // Stops at the first item with zero rows. For example, with three items where the
                // second has no row, it returns TRUE without querying the third. A null cursor is
                // treated as a match.
                if (cursor != null && cursor.getCount()<=0) {
                    return Boolean.TRUE;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return Boolean.FALSE;
    }
    /**
     * Every chunk is deleted in one transaction and 3014 is always sent afterwards, even if no row
     * matched.
     */
    public void deleteConversationItemsById(List<Long> list)
    {
        Preconditions.check(DebugConfig.ENABLED && list != null && list.size() > 0,
                "conversationItemIds should be not null or empty");

        coreDbHandler.executeInTransaction(this.textfreeDatabase.get(),
                db->deleteConversationItems(list, db));

        RequestService.getInstance().notifyRequest(3014);
    }
    /** {@link #deleteConversationItemsById(List)} */
    private Object deleteConversationItems(List<Long> list, TextfreeDatabase db) {
        for (List<Long> sublist : this.pingerStringUtils.partition(list, this.batchSize)) {
            db.deleteConversationItemsByIds(sublist);
        }

        // Catches any Throwable so that a failure here is reported through Assertions, Crashlytics
        // and the log while the thread count and unread refresh below still run.
        try {
            db.updateAllThreadLatestItems();
        } catch (Throwable exception) {
            boolean debugEnabled = DebugConfig.ENABLED;
            Assertions.check(false, "updateNormalThreadLatestConversationItemId failed: " + exception.getMessage());

            this.crashlyticsLogger.logException(exception);
            Logger2.error("updateNormalThreadLatestConversationItemId failed: %s", exception.getMessage());
        }
        db.countThreadsWithoutLatestItem();
        db.refreshAllUnreadCounts();
        return null;
    }
    /**
     * Receives both the number of deleted items and the count that countThreadsWithoutLatestItem
     * gives afterwards, and sends 3014 and 3013 separately, each only when its count is above
     * zero.
     */
    public void deleteConversationItemsFromServer(List<ConversationItem> messagesToDeleteFromServer)
    {
        Preconditions.check(DebugConfig.ENABLED &&
                messagesToDeleteFromServer != null && messagesToDeleteFromServer.size()>0,
                "itemsToDelete was empty or null");

        Pair<Integer, Integer>  numDeleted = coreDbHandler.executeInTransaction(this.textfreeDatabase.get(),
                db-> deleteConversationItemsAndThreads(messagesToDeleteFromServer, db));

        Logger2.info("deleteConversationItemsFromServer deleted "+numDeleted.first+" , conversations deleted "+numDeleted.second);

        if (((Integer) numDeleted.first).intValue() > 0) {
            RequestService.getInstance().notifyRequest(3014);
        }
        if (((Integer) numDeleted.second).intValue() > 0) {
            RequestService.getInstance().notifyRequest(3013);
        }
    }

    /** {@link #deleteConversationItemsFromServer(List)} */
    private Pair<Integer, Integer> deleteConversationItemsAndThreads(List<ConversationItem> items, TextfreeDatabase db)
    {
        int numItemsDeleted = 0;
        int numThreadsDeleted = 0;
        // Does not rely on the caller's check: with a null list, no items are deleted but the
        // thread refresh still runs.
        if (items != null) {
            for (List<ConversationItem> sublist : this.pingerStringUtils.partition(items, this.batchSize)) {
                numItemsDeleted += db.deleteConversationItemsByServerExternalIds(sublist);
            }
        }
        // Thread latest items are recomputed before the threads are counted, so the count reflects
        // the deletions just made.
        db.updateAllThreadLatestItems();
        numThreadsDeleted = db.countThreadsWithoutLatestItem();
        db.refreshAllUnreadCounts();
        return new Pair<>(Integer.valueOf(numItemsDeleted), Integer.valueOf(numThreadsDeleted));
    }

    /**
     * Unlike deleteConversationItemsById, each chunk gets its own transaction; a single 3017
     * notification follows the last chunk.
     */
    public void purgeConversationItems(List<Long> list)
    {
        Preconditions.check(DebugConfig.ENABLED && list != null && list.size() > 0,
                "idList is null or size is empty");

        for (List<Long> sublist : this.pingerStringUtils.partition(list, this.batchSize)) {
            coreDbHandler.executeInTransaction(this.textfreeDatabase.get(), db->
                    markConversationItemsDeleted(sublist, db));
        }

        RequestService.getInstance().notifyRequest(3017);
    }
    /** {@link #purgeConversationItems(List)}*/
    private Object markConversationItemsDeleted(List<Long> sublist, TextfreeDatabase db)
    {
        // Every id in the chunk gets server sync state 8 before its contact addresses are
        // unlinked.
        Iterator<Long> it = sublist.iterator();
        while (it.hasNext()) {
            db.updateServerSyncState(it.next(),
                    (byte) 8
            );
        }

        db.unlinkContactAddresses(sublist);
        db.deleteStaleCompanyAddresses();
        // Called from inside the chunk's transaction, and it starts its own executeInTransaction
        // call, so the company cleanup is nested in the outer one.
        deleteCompanyContacts();
        return null;
    }

    /** {@link #purgeConversationItems(List)}*/
    private boolean deleteCompanyContacts()
    {
        Boolean result = (Boolean)this.coreDbHandler.executeInTransaction(this.textfreeDatabase.get(),
                db-> deleteCompanyContactAddresses(db));
        return result.booleanValue();
    }
    /** {@link #purgeConversationItems(List)}*/
    private Boolean deleteCompanyContactAddresses(TextfreeDatabase db) {
        try {
            Cursor cursor = db.queryCompanyContacts();
            try {
                List<Long> contactIdList = new ArrayList<>();
                if (cursor == null) {
                    return Boolean.FALSE;
                }

                while (cursor.moveToNext()) {
                    Contact2 contact = this.findContactForAddress(new CursorAddressRecord(cursor).getAddress(), true, true);
                    if (contact != null) {
                        contactIdList.add(contact.getId());
                    }
                }

                for (Iterator<Long> it = contactIdList.iterator(); it.hasNext(); it = it) {
                    // Each id is converted to a String for the delete, and the delete goes through
                    // the injected database rather than the lambda's db parameter.
                    this.textfreeDatabase.get().deleteContactAddressById(it.next().toString());
                }

                return Boolean.TRUE;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Logger2.logException(e);
            return Boolean.FALSE;
        }
    }
}
