/*
 * Runs the SQL reads and writes for the contact_address, conversation_item, new_thread, groups,
 * group_members, purchases and user_info tables through the main Room database's open helper,
 * which is handed to the SupportCoreDb base. The injected PhoneNumberHelper reduces raw addresses
 * to an address_e164 value. Most lookups, the group member join, the carrier info update and the
 * thread recomputations match on that value. Each method builds its WHERE, HAVING, GROUP BY and
 * ORDER BY text in place and binds caller values through ? placeholders. Methods that return a
 * Cursor leave closing it to the caller, while those that return a scalar close their own cursor.
 * The methods whose names start with count, except countUnreadMessages and
 * countDistinctConversationAddresses, delete rows and return how many were removed.
 */
package com.galvidex.textfree.call.db.textfree;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.galvidex.common.db.AsyncSupportCursorWrapper;
import com.galvidex.common.db.DatabaseNameProvider;
import com.galvidex.common.db.DbCursorWrapper;
import com.galvidex.common.db.QueryBuilderKt;
import com.galvidex.common.db.SupportCoreDb;
import com.galvidex.common.db.main.MainRoomDatabase;
import com.galvidex.textfree.call.beans.ConversationItem;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import debug.Assertions;
import debug.DebugFlags;
import logging.Logger2;

/**
 * Queries and updates on the contact address, conversation, thread, group and purchase tables of the main database.
 */
@Singleton
public class TextfreeDatabase extends SupportCoreDb<TextfreeDatabase> {

    /**
     * Produces the address_e164 value that insertContactAddress and updateContactAddressByNativeId
     * store next to the raw address.
     */
    private PhoneNumberHelper phoneNumberHelper;

    @Inject
    public TextfreeDatabase(MainRoomDatabase mainDatabase, PhoneNumberHelper phoneNumberHelper, DatabaseNameProvider databaseNameProvider) {
        // Shares the main Room database's open helper rather than opening a separate connection,
        // so writes here and through MainRoomDatabase reach the same database.
        super(databaseNameProvider.getDatabaseName(), mainDatabase.getOpenHelper());
        this.phoneNumberHelper = phoneNumberHelper;
    }

    /**
     * Returns every contact_address row linked to a native contact, projected to the given
     * columns, in ascending native_contact_id order. The three queryNativeContacts callers use the
     * same filter and order, so their cursors step through the same contacts in the same sequence
     * and differ only in their columns.
     */
    private Cursor queryNativeContacts (String[] columns) {
        StringBuilder where = new StringBuilder(ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName());
        where.append(" IS NOT NULL");
        StringBuilder order = new StringBuilder(ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName());
        order.append(" ASC");
        return new DbCursorWrapper(this, QueryBuilderKt.queryOrdered(getDatabase(), "contact_address", columns, where.toString(), new String[0], order.toString()));
    }

    /**
     * Returns the new row id. If the insert throws, it logs the failure, looks up the row's
     * address_e164 through queryByAddress and returns column 0 of the first row found, or -1 when
     * nothing is found. Because the catch takes any Throwable, failures of every kind fall back to
     * this lookup.
     */
    private long insertOrFindAddress(String tableName, ContentValues contentValues) {
        String address = contentValues.getAsString(ContactAddressColumn.ADDRESS.getColumnName());
        String normalizedAddress = contentValues.getAsString(ContactAddressColumn.ADDRESS_E164.getColumnName());
        try {
            // CONFLICT_FAIL makes a constraint clash throw instead of replacing or skipping the
            // row, and the throw is what sends control into the lookup below.
            return getDatabase().insert(tableName, SQLiteDatabase.CONFLICT_FAIL, contentValues);
        } catch (Throwable e) {
            Logger2.logThrowable(e);
            Logger2.logFormat("The address that failed to be inserted: %s", address);
            Cursor cursor = null;
            try {
                // The lookup uses the normalized value, not the raw address, so the row found is
                // one whose address_e164 matches, as filtered by queryByAddress's grouping and
                // HAVING.
                cursor = queryByAddress(normalizedAddress);
                if (cursor.moveToFirst()) {
                    // Column 0 is whichever column contactProjection lists first; it is read as an
                    // int and widened to the long return type.
                    return cursor.getInt(0);
                }
                return -1;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Non-company variant: the matched row must have a NULL company_name.
     */
    Cursor queryByAddressAndNativeAddressId(String normalizedAddress, String[] projection, long nativeAddressId) {
        return queryByAddressAndNativeAddressIdCompany(normalizedAddress, projection, nativeAddressId, false);
    }

    /**
     * Matches rows with the given address_e164 and native_address_id. isCompany selects rows that
     * have a company_name (true) or rows without one (false), so a personal row and a company row
     * for the same number never match the same call.
     */
    Cursor queryByAddressAndNativeAddressIdCompany(String normalizedAddress, String[] projection, long nativeAddressId, boolean isCompany) {
        String where = new StringBuilder().append(ContactAddressColumn.ADDRESS_E164.getColumnName())
                .append(" = ? AND ")
                .append(ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName())
                .append(" = ? AND ")
                .append(ContactAddressColumn.COMPANY_NAME.getColumnName())
                .append(isCompany ? " IS NOT NULL " : " IS NULL")
                .toString();
        String[] bindings = {normalizedAddress, String.valueOf(nativeAddressId)};
        return QueryBuilderKt.queryWhere(getDatabase(), "contact_address", projection, where, bindings);
    }

    Cursor queryUnlinkedByAddress(String normalizedAddress, String[] projection) {
        return queryUnlinkedByAddressCompany(normalizedAddress, projection, false);
    }

    /**
     * Same split on company_name as above, but only for rows whose native_address_id is NULL.
     */
    Cursor queryUnlinkedByAddressCompany(String normalizedAddress, String[] projection, boolean isCompany) {
        String where = new StringBuilder().append(ContactAddressColumn.ADDRESS_E164.getColumnName())
                .append(" = ? AND ")
                .append(ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName())
                .append(" IS NULL AND ")
                .append(ContactAddressColumn.COMPANY_NAME.getColumnName())
                .append(isCompany ? " IS NOT NULL " : " IS NULL")
                .toString();
        String[] bindings = {normalizedAddress};
        return QueryBuilderKt.queryWhere(getDatabase(), "contact_address", projection, where, bindings);
    }

    /**
     * Finds company rows by company_server_id, the same column queryContactsByName groups on to
     * fold a company into one result row.
     */
    Cursor queryByCompanyServerId(String serverId, String[] projection) {
        String where = new StringBuilder()
                .append(ContactAddressColumn.COMPANY_SERVER_ID.getColumnName())
                .append(" = ? ").toString();
        String[] bindings = {serverId};
        return QueryBuilderKt.queryWhere(getDatabase(), "contact_address", projection, where, bindings);
    }

    /**
     * Builds one UNION ALL query over addressing. The first SELECT returns rows whose favorite
     * column is 1, with pinned_position as favorite_section. The second returns every row that
     * passes the filters, with favorite_section set to Integer.MAX_VALUE. Favorites therefore come
     * first in pin order, followed by the full list, and a favorite that passes the filters
     * appears in both halves. Both halves carry the same placeholder sequence, so the arguments
     * are bound twice.
     */
    public Cursor queryAddressesAndGroups(
            String like, List<Long> contactAddressIds, boolean groupByAddress, boolean showOnlyLinkedContacts, boolean hideGroups) {
        // A null or empty like turns off the name and address match and drops its seven bound
        // values.
        boolean isAddressLookup = !TextUtils.isEmpty(like);
        StringBuilder query = new StringBuilder();
        StringBuilder orderBy = new StringBuilder();
        StringBuilder whereQuery = new StringBuilder();
        StringBuilder addressQuery = new StringBuilder();
        StringBuilder favQuery = new StringBuilder();
        StringBuilder groupBy = new StringBuilder();
        // The GROUP BY is appended after the second SELECT's WHERE, so it only collapses rows of
        // the non-favorite half.
        if (groupByAddress) {
            groupBy.append(" GROUP BY ");
            groupBy.append(ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName());
            groupBy.append(", ");
            groupBy.append(BaseColumns._ID);
        }
        // Alias for the sort key that keeps the favorite block ahead of the rest of the list.
        final String FAVORITE_SECTION= "favorite_section";
        orderBy.append("SELECT *,");
        orderBy.append("display_name");
        orderBy.append(", ");
        //non-alphabetic contacts sort after alphabetic ones within a section
        orderBy.append(" CASE WHEN display_name IS NOT NULL AND substr(display_name,1,1) " +
                " GLOB '[a-zA-Z]' THEN 0 " +
                "ELSE CASE WHEN display_name IS NULL THEN CASE WHEN substr(address,1,1) " +
                " GLOB '[a-zA-Z]' THEN 0 ELSE 1 END ELSE 1 END " +
                " END as numericContactStatus");
        // addressQuery copies the shared select list before the pinned_position column is added,
        // so the second half can attach its own constant section value instead.
        addressQuery.append(orderBy.toString());
        orderBy.append(" ," + ContactAddressColumn.PINNED_POSITION.getColumnName() +" AS "+ FAVORITE_SECTION + " FROM addressing");
        favQuery.append(" WHERE ");

        // Integer.MAX_VALUE (2147483647) sorts after any smaller pinned_position, which places the
        // non-favorite half after every favorite.
        addressQuery.append(" ," + String.valueOf(Integer.MAX_VALUE) + " AS " + FAVORITE_SECTION + " FROM addressing");
        // Argument layout: the excluded ids fill argStrs[0..idCount-1] and the seven lookup values
        // fill the last seven slots. Example: ids [5, 9] with like "jo" give size 9 and argStrs
        // ["5", "9", "jo", "jo%", "% jo%", "jo%", "% jo%", "jo%", "%jo%"].
        int idCount = (contactAddressIds != null ? contactAddressIds.size() : 0);
        int size = idCount;
        if (isAddressLookup) {
            size += 7;
        }
        String[] argStrs = new String[size];
        // For a row with no group members the CASE test is 1, so the row stays only if its _id is
        // not in the list. For a row with members the test is 0 and the row stays whatever its id.
        if (idCount > 0) {
            favQuery.append("(CASE ");
            favQuery.append("group_members_count");
            favQuery.append(" = 0 WHEN 1 THEN ");
            favQuery.append(BaseColumns._ID);
            favQuery.append(" NOT IN (");
            // The last id is stored first because the loop below writes every placeholder except
            // the last with a trailing comma and fills the earlier slots in list order.
            argStrs[contactAddressIds.size() - 1] = String.valueOf(contactAddressIds.get(contactAddressIds.size() - 1));
            for (int i = 0; i < contactAddressIds.size() - 1; i++) {
                favQuery.append("?, ");
                argStrs[i] = String.valueOf(contactAddressIds.get(i));
            }
            favQuery.append("?) WHEN 0 THEN 1 END)");
        }
        if (showOnlyLinkedContacts) {
            // " WHERE " is seven characters long, so a length above 7 means a condition is already
            // present and the next one must be joined with AND.
            if (favQuery.length() > 7) {
                favQuery.append(" AND ");
            }
            favQuery.append("(");
            favQuery.append(ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName());
            favQuery.append(" IS NOT NULL OR ");
            favQuery.append("group_members_count");
            favQuery.append(" > 0)");
        }
        // The first placeholder is the raw input tested by GLOB. If it contains a letter or "@",
        // the row must match it as a prefix or a word start in display_name, company_name or
        // organization_name; otherwise the address must contain it anywhere. Example: "ann"
        // matches "Ann Lee" via "ann%" and "Jo Ann" via "% ann%", while "555" matches any address
        // containing 555.
        if (isAddressLookup) {
            if (favQuery.length() > 7) {
                favQuery.append(" AND ");
            }
            // alphabetic input (or "@") is matched against the names, any other input against the address
            favQuery.append(" CASE WHEN ? GLOB '*[A-Za-z@]*' THEN ");
            favQuery.append("(")
                    .append("display_name")
                    .append(" LIKE ? OR ")
                    .append("display_name")
                    .append(" LIKE ? OR ")
                    .append(ContactAddressColumn.COMPANY_NAME.getColumnName())
                    .append(" LIKE ? OR ")
                    .append(ContactAddressColumn.COMPANY_NAME.getColumnName())
                    .append(" LIKE ? OR ")
                    .append(ContactAddressColumn.ORGANIZATION_NAME.getColumnName())
                    .append(" LIKE ? ) ");
            favQuery.append(" ELSE ")
                    .append("address")
                    .append(" LIKE ? END ");
            // The lookup values are filled from the end of argStrs, so they follow the id values
            // whatever idCount is.
            int firstLookupIndex = size - 1;
            argStrs[firstLookupIndex] = "%" + like + "%";
            // i runs from 2 to 6 over slots size-2 down to size-6. Even i stores the prefix form
            // like% and odd i the word-start form "% like%". From slot size-2 downward this covers
            // organization_name (prefix only), then company_name twice, then display_name twice.
            for (int i = 2; i <= 6; i++) {
                argStrs[size - i] = (i % 2 == 0) ? like + "%" : "% " + like + "%";
            }
            // Slot size-7 feeds the GLOB test, which is the first lookup placeholder in the SQL
            // text.
            argStrs[firstLookupIndex - 6] = like;
        }

        // whereQuery copies the shared conditions before favQuery gets its favorite test, so both
        // halves hold the same placeholders in the same order.
        whereQuery.append(favQuery.toString());
        if (favQuery.length() > 7) {
            favQuery.append(" AND ");
        }
        // Only the first half is limited to favorites; the second half gets the hide-groups and
        // address_type tests instead.
        favQuery.append(FavoriteAndAddressColumns.favoriteColumn)
                .append(" = 1 ");

        if (whereQuery.length() > 7) {
            whereQuery.append(" AND ");
        }
        // The trailing AND is safe to leave because the address_type test always follows and
        // closes the chain; the guard above has already added any AND needed before it.
        if (hideGroups) {
            whereQuery.append("is_group");
            whereQuery.append(" != 1");
            whereQuery.append(" AND ");
        }

        // address_type is compared with the literal 1 rather than a placeholder, so it adds
        // nothing to argStrs.
        whereQuery.append(ContactAddressColumn.ADDRESS_TYPE.getColumnName())
                .append(" = ")
                .append(1);
        // argStrs is copied twice, first for the favorite half and then for the rest, because each
        // half contains size placeholders.
        String[] bindingArgs = new String[size * 2];
        System.arraycopy(argStrs, 0, bindingArgs, 0, size);
        System.arraycopy(argStrs, 0, bindingArgs, size, size);
        // The ORDER BY applies to the whole union: is_group first, then favorite_section, then
        // numericContactStatus, then display_name ignoring case. Example: a non-favorite "Anna"
        // (section MAX_VALUE, status 0) sorts after every favorite but before a non-favorite with
        // no name and address "+1555" (status 1).
        query.append(orderBy.toString()).append(favQuery.toString())
                .append(" UNION ALL ").append(addressQuery.toString())
                .append(whereQuery.toString())
                .append(groupBy.toString())
                .append(" ORDER BY ").append("is_group").append(" ASC, ")
                .append(FAVORITE_SECTION).append(" ASC, ")
                .append("numericContactStatus").append(" ASC, ")
                .append("display_name").append(" COLLATE NOCASE ");

        Cursor cursor = getDatabase().query(query.toString(), bindingArgs);
        return new AsyncSupportCursorWrapper(this, cursor, "getContactAddressesAndGroups");
    }

    /**
     * Rows of one address_type for one native contact; the contact id arrives as a string and is
     * bound unchanged.
     */
    Cursor queryByAddressTypeAndContactId(byte addressType, String contactId) {
        String[] bindings = {String.valueOf(addressType), contactId};
        StringBuilder where = new StringBuilder(ContactAddressColumn.ADDRESS_TYPE.getColumnName());
        where.append(" = ?").append(" and ").append(ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName());
        where.append(" = ? ");
        return QueryBuilderKt.queryWhere(getDatabase(), "contact_address", ContactProjection.contactProjection, where.toString(), bindings);
    }

    /**
     * The CASE is evaluated for each candidate row. A row whose native_contact_id is set and not
     * -1 passes when it equals the native_contact_id of row id. A row with -1 or NULL falls to the
     * ELSE branch, because NULL != -1 is NULL, and passes only if it is row id itself. Example: if
     * row 12 has native_contact_id 40, every row with 40 comes back; if row 12 has none, only row
     * 12 does. Results are ordered by address_type.
     */
    Cursor queryContactAddressForId(long id, boolean limitToTypeSms) {
        StringBuilder query = new StringBuilder();
        query.append("CASE WHEN ");
        query.append(ContactAddressColumn.NATIVE_CONTACT_ID.getAbsoluteColumnName());
        query.append(" != -1");
        query.append(" THEN ");
        query.append(ContactAddressColumn.NATIVE_CONTACT_ID.getAbsoluteColumnName());

        query.append(" = (SELECT ");
        query.append(ContactAddressColumn.NATIVE_CONTACT_ID.getAbsoluteColumnName());
        query.append(" FROM ");
        query.append("contact_address");
        query.append(" WHERE ");
        query.append(ContactAddressColumn.ID.getAbsoluteColumnName());
        query.append(" = ?) ELSE ");
        query.append(ContactAddressColumn.ID.getAbsoluteColumnName());

        query.append(" = ? END ");

        String[] bindings;
        // The two id bindings fill the subquery placeholder and the ELSE placeholder in that
        // order; the optional third limits the result to address_type 1.
        if (limitToTypeSms) {
            query.append(" AND ");
            query.append(ContactAddressColumn.ADDRESS_TYPE.getAbsoluteColumnName());
            query.append(" = ? ");
            bindings = new String[] {String.valueOf(id), String.valueOf(id), String.valueOf(1)};
        } else {
            bindings = new String[] {String.valueOf(id), String.valueOf(id)};
        }

        return QueryBuilderKt.queryOrdered(getDatabase(), "contact_address", ContactProjection.contactProjection, query.toString(), bindings,
                ContactAddressColumn.ADDRESS_TYPE.getAbsoluteColumnName());
    }

    /**
     * Every row linked to one native contact, ordered by address_type.
     */
    Cursor queryByNativeContactId(long nativeContactId) {
        StringBuilder where = new StringBuilder(ContactAddressColumn.NATIVE_CONTACT_ID.getAbsoluteColumnName());
        where.append(" = ?");
        String[] bindings = {String.valueOf(nativeContactId)};
        return QueryBuilderKt.queryOrdered(getDatabase(), "contact_address", ContactProjection.contactProjection, where.toString(), bindings,
                ContactAddressColumn.ADDRESS_TYPE.getAbsoluteColumnName());
    }

    /**
     * Conversation items that share one server_external_id, projected to messageColumns.
     */
    Cursor queryConversationItemsByServerExternalId(String serverExternalId) {
        String where = new StringBuilder()
                .append(ConversationItemColumn.SERVER_EXTERNAL_ID.getColumnName())
                .append(" = ? ").toString();

        String[] bindings = {serverExternalId};
        return QueryBuilderKt.queryWhere(getDatabase(), "conversation_item", MessageColumns.messageColumns, where, bindings);
    }

    /**
     * Favorites of one address_type, ordered by pinned_position so the result follows pin order.
     */
    public Cursor queryFavoriteAddresses(byte addressType) {
        StringBuilder where = new StringBuilder(ContactAddressColumn.ADDRESS_TYPE.getColumnName());
        where.append(" = ?");
        where.append(" AND ");
        where.append(ContactAddressColumn.IS_FAVORITE.getColumnName() + " = 1");
        String[] bindings = {String.valueOf(addressType)};
        StringBuilder order = new StringBuilder(ContactAddressColumn.PINNED_POSITION.getAbsoluteColumnName());
        order.append(" ASC");
        Cursor cursor = QueryBuilderKt.queryOrdered(getDatabase(), "contact_address",
                ContactProjection.contactProjection, where.toString(), bindings, order.toString());
        return new AsyncSupportCursorWrapper(this, cursor, "getContactAddresses for favorites");
    }

    public Cursor queryGroupById(long groupId) {
        StringBuilder where = new StringBuilder(GroupsTableColumn.ID.getColumnName());
        where.append(" = ?");

        String[] bindings = {String.valueOf(groupId)};
        return QueryBuilderKt.queryWhere(getDatabase(), "groups", GroupsProjection.groupsProjection, where.toString(), bindings);
    }

    /**
     * Finds groups whose members, concatenated by GROUP_CONCAT with its default comma separator,
     * equal the given addresses joined by commas without spaces. The comparison is exact text, so
     * the caller's list must hold the same addresses in the same form and order as the
     * concatenation produces. Example: ["+15550001", "+15550002"] is bound as
     * "+15550001,+15550002".
     */
    public Cursor queryGroupsByMemberAddresses(List<String> memberAddresses) {
        String commaSeparatedAddresses = TextUtils.join(",", memberAddresses);
        String options = TextUtils.join(", ", GroupsProjection.groupsProjection);
        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        query.append(options);
        query.append(" FROM (SELECT ");
        query.append("groups");
        query.append(".*, ");
        query.append("GROUP_CONCAT(");
        query.append(GroupMemberColumn.ADDRESS.getColumnName());
        query.append(")");
        query.append(" AS ");
        query.append("member_addresses");
        query.append(" ");
        query.append(" FROM ");
        query.append("group_members");
        query.append(" INNER JOIN ");
        query.append("groups");
        query.append(" ON ");
        query.append(GroupMemberColumn.GROUP_ID.getAbsoluteColumnName());
        query.append(" = ");
        query.append(GroupsTableColumn.ID.getAbsoluteColumnName());
        query.append(" GROUP BY ");
        query.append(GroupMemberColumn.GROUP_ID.getAbsoluteColumnName());
        query.append(" ");
        query.append(" ORDER BY ");
        query.append(GroupMemberColumn.ADDRESS.getAbsoluteColumnName());
        query.append(")");
        query.append(" WHERE ");
        query.append("member_addresses = ?");
        return getDatabase().query(query.toString(), new String[] {commaSeparatedAddresses});
    }

    /**
     * Lists contact rows for a group's members by joining each member address to contact_address
     * rows with the same address_e164. Member addresses with no such row are dropped by the inner
     * join. GROUP BY address_e164 gives one row per member address, and the HAVING keeps that row
     * when its largest native_address_id is non-zero or its native_address_id is NULL.
     */
    public Cursor queryGroupMemberContacts(long groupId) {
        String names = TextUtils.join(", ", MemberContactProjection.memberContactProjection);
        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        query.append(names);
        query.append(" FROM ");
        query.append("group_members");
        query.append(" INNER JOIN ");
        query.append("contact_address");
        query.append(" ON ");
        query.append(GroupMemberColumn.ADDRESS.getAbsoluteColumnName());
        query.append(" = ");
        query.append(ContactAddressColumn.ADDRESS_E164.getAbsoluteColumnName());
        query.append(" WHERE ");
        query.append(GroupMemberColumn.GROUP_ID.getAbsoluteColumnName());
        query.append(" = ? GROUP BY ");
        query.append(ContactAddressColumn.ADDRESS_E164.getAbsoluteColumnName());
        query.append(" HAVING MAX(");
        query.append(ContactAddressColumn.NATIVE_ADDRESS_ID.getAbsoluteColumnName());
        query.append(") OR ");
        query.append(ContactAddressColumn.NATIVE_ADDRESS_ID.getAbsoluteColumnName());
        // X'FF' is a blob, and SQLite sorts blobs after all text, so members without a
        // display_name come after named ones and are then ordered by address.
        query.append(" IS NULL ORDER BY IFNULL(display_name, X'FF') COLLATE NOCASE, address");
        Cursor ret = getDatabase().query(query.toString(), new String[] {String.valueOf(groupId)});
        return new DbCursorWrapper(this, ret);
    }

    public Cursor queryAllGroups() {
        return QueryBuilderKt.query(getDatabase(), "groups", GroupsProjection.groupsProjection);
    }

    /**
     * One row holding the largest contact_address id; its value is NULL when the table is empty.
     */
    public Cursor queryMaxContactAddressId() {
        String query = "SELECT MAX(" + ContactAddressColumn.ID.getColumnName() + ") FROM contact_address";
        return getDatabase().query(query);
    }

    /**
     * One row holding the largest native_contact_id; NULL when no row is linked.
     */
    public Cursor queryMaxNativeContactId() {
        String query = "SELECT MAX(" + ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName() + ") FROM contact_address";
        return getDatabase().query(query);
    }

    public Cursor queryContactsByName(String like) {
        if (like.equals("@")) { //a lone "@" matches nothing
            return null;
        }
        int mustStartWith = (like.startsWith("@"))?0:1; //mustStartWith==0 turns off matching on the names
        if (like.startsWith("@")) {
            like = like.substring(1);
        }
        StringBuilder query = new StringBuilder();

        StringBuilder lookupQuery = new StringBuilder();
        StringBuilder orderBy = new StringBuilder();
        StringBuilder addressQuery = new StringBuilder();
        StringBuilder favQuery = new StringBuilder();
        StringBuilder whereQuery = new StringBuilder();
        StringBuilder groupBy = new StringBuilder();
        StringBuilder having = new StringBuilder();

        boolean isAddressLookup = !TextUtils.isEmpty(like);
        // Placeholder count: one GLOB value, five per copy of the sub-condition (two copies for
        // plain input, one for "@" input) and one address value, giving 12 or 7. The count is 0
        // when the stripped input is empty.
        int size = (!isAddressLookup) ? 0 : (mustStartWith==1)?12:7;
        String[] argStrs = new String[size];
        if (isAddressLookup) {
            lookupQuery.append(" AND ");

            // Five placeholders: display_name, organization_name and company_name, each ANDed with
            // mustStartWith; an address test limited to address_type 2; and company_email.
            StringBuilder subQueryAlphabetic1 = new StringBuilder();
            subQueryAlphabetic1.append("((")
                    .append("display_name")
                    .append(" LIKE ? ")
                    .append(" AND ")
                    .append(mustStartWith)
                    .append(")")
                    .append(" OR ")
                    .append("(")
                    .append(ContactAddressColumn.ORGANIZATION_NAME.getColumnName())
                    .append(" LIKE ?")
                    .append(" AND ")
                    .append(mustStartWith)
                    .append(")")
                    .append(" OR ")
                    .append("(")
                    .append(ContactAddressColumn.COMPANY_NAME.getColumnName())
                    .append(" LIKE ?")
                    .append(" AND ")
                    .append(mustStartWith)
                    .append(")")
                    .append(" OR ")
                    .append("(")
                    .append(ContactAddressColumn.ADDRESS.getColumnName())
                    .append(" LIKE ?")
                    .append(" AND ")
                    .append(ContactAddressColumn.ADDRESS_TYPE.getColumnName())
                    .append(" = ")
                    .append(2)
                    .append(")")
                    .append(" OR ")
                    .append(ContactAddressColumn.COMPANY_EMAIL.getColumnName())
                    .append(" LIKE ?")
                    .append(")");

            // The four patterns for input x: "%x%" matches anywhere in the address, "x%" a prefix,
            // "% x%" a word start after a space, and "%@x%" text right after an "@". Example with
            // "gm": "%gm%", "gm%", "% gm%", "%@gm%".
            String alphaName1 = "%" + like + "%";
            String alphaName2 = like +"%";
            String alphaName3 = "% " + like + "%";
            String emailLookup1 = "%@" + like + "%";
            // Slot 0 feeds the GLOB test, which here looks for letters only. Since the "@" was
            // already stripped, "@123" becomes "123" and falls to the address-contains branch.
            argStrs[0] = like;
            // alphabetic input is matched against the names, any other input against the address
            lookupQuery.append(" CASE WHEN ? GLOB '*[A-Za-z]*' THEN ");
            // Plain input repeats the sub-condition. The first copy tests prefixes on all five
            // columns; the second tests word starts on the three name columns and "%@x%" on the
            // address and company_email. Example with "gm": slots 1 to 5 are "gm%", slots 6 to 8
            // "% gm%", slots 9 and 10 "%@gm%", and slot 11 "%gm%".
            if (mustStartWith==1){
                lookupQuery.append("(")
                        .append(subQueryAlphabetic1)
                        .append(" OR ");
                lookupQuery.append(subQueryAlphabetic1);
                lookupQuery.append(")");
                argStrs[1]=alphaName2;
                argStrs[2]=alphaName2;
                argStrs[3]=alphaName2;
                argStrs[4]=alphaName2;
                argStrs[5]=alphaName2;
                argStrs[6]=alphaName3;
                argStrs[7]=alphaName3;
                argStrs[8]=alphaName3;
                argStrs[9]=emailLookup1;
                argStrs[10]=emailLookup1;
            } else {
                // "@" input uses one copy. The name slots still need bound values, but
                // mustStartWith 0 makes those tests false. Example with "@gmail": argStrs
                // ["gmail", "% gmail%", "% gmail%", "% gmail%", "%@gmail%", "%@gmail%",
                // "%gmail%"].
                lookupQuery.append(subQueryAlphabetic1);
                argStrs[1]=alphaName3;
                argStrs[2]=alphaName3;
                argStrs[3]=alphaName3;
                argStrs[4]=emailLookup1;
                argStrs[5]=emailLookup1;
            }

            lookupQuery.append(" ELSE ")
                    .append("address")
                    .append(" LIKE ? END ");
            // In both layouts the last slot is the address test of the ELSE branch.
            argStrs[size - 1] = alphaName1;
        }

        final String FAVORITE_SECTION= "favorite_section";

        orderBy.append("SELECT *,");
        orderBy.append("display_name");
        orderBy.append(", ");
        //non-alphabetic contacts sort after alphabetic ones within a section
        orderBy.append(" CASE WHEN display_name IS NOT NULL AND substr(display_name,1,1) "+
                " GLOB '[a-zA-Z]' THEN 0 " +
                "ELSE CASE WHEN display_name IS NULL THEN CASE WHEN substr(address,1,1) "+
                " GLOB '[a-zA-Z]' THEN 0 ELSE 1 END ELSE 1 END " +
                " END as numericContactStatus");
        addressQuery.append(orderBy.toString());
        orderBy.append(" ," + ContactAddressColumn.PINNED_POSITION.getColumnName() + " AS "+ FAVORITE_SECTION +  " FROM addressing");
        // Unlike queryAddressesAndGroups, the favorite half here has no address_type test and the
        // second half excludes is_group rows. The same lookupQuery text goes into both halves, so
        // argStrs is bound twice.
        favQuery.append(" WHERE ");
        favQuery.append(FavoriteAndAddressColumns.favoriteColumn);
        favQuery.append(" = 1");
        if (isAddressLookup) {
            favQuery.append(lookupQuery.toString());
        }

        addressQuery.append(" ," + String.valueOf(Integer.MAX_VALUE) + " AS " + FAVORITE_SECTION + " FROM addressing");

        whereQuery.append(" WHERE is_group");
        whereQuery.append(" != ");
        whereQuery.append(1);
        if (isAddressLookup) {
            whereQuery.append(lookupQuery.toString());
        }

        // One row per company, else per native contact, else per address
        groupBy.append(" GROUP BY ");
        groupBy.append("CASE WHEN ");
        groupBy.append(ContactAddressColumn.COMPANY_SERVER_ID.getColumnName());
        groupBy.append(" IS NOT NULL THEN ");
        groupBy.append(ContactAddressColumn.COMPANY_SERVER_ID.getColumnName());
        groupBy.append(" ELSE ");
        groupBy.append("CASE WHEN ");
        groupBy.append(ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName());
        groupBy.append(" IS NOT NULL THEN ");
        groupBy.append(ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName());
        groupBy.append(" ELSE ");
        groupBy.append(ContactAddressColumn.ADDRESS.getColumnName());
        groupBy.append(" END ");
        groupBy.append(" END ");

        having.append(" HAVING MIN(").append(8).append(") ");

        // Each half holds size placeholders, so argStrs is bound twice; with an empty input size
        // is 0 and nothing is bound.
        String[] bindingArgs = new String[size * 2];
        System.arraycopy(argStrs, 0, bindingArgs, 0, size);
        System.arraycopy(argStrs, 0, bindingArgs, size, size);

        // having ends with a space, so "ORDER BY" is appended without a leading one; removing the
        // HAVING would need that space restored.
        query.append(orderBy.toString()).append(favQuery.toString())
                .append(" UNION ALL ").append(addressQuery.toString())
                .append(whereQuery.toString())
                .append(groupBy)
                .append(having)
                .append("ORDER BY ").append("is_group").append(" ASC, ")
                .append(FAVORITE_SECTION).append(" ASC, ")
                .append("numericContactStatus").append(" ASC, ")
                .append("display_name").append(" COLLATE NOCASE ");
        Cursor cursor = getDatabase().query(query.toString(), bindingArgs);
        return new AsyncSupportCursorWrapper(this, cursor, "getContactAddressesAndGroups");
    }

    /**
     * Linked rows of one address_type, in ascending native_address_id order.
     */
    Cursor queryNativeLinkedByAddressType(byte addressType) {
        StringBuilder where = new StringBuilder(ContactAddressColumn.ADDRESS_TYPE.getColumnName());
        where.append(" = ? AND ").append(ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName()).append(" IS NOT NULL");
        String[] bindings = {String.valueOf(addressType)};
        StringBuilder order = new StringBuilder(ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName());
        order.append(" ASC");
        return new DbCursorWrapper(this, QueryBuilderKt.queryOrdered(getDatabase(), "contact_address", AddressColumns.addressColumns,
                where.toString(), bindings, order.toString()));
    }

    /**
     * The primary, secondary and tertiary variants differ only in the column set they pass: name,
     * organization or picture columns.
     */
    Cursor queryNativeContactsPrimary() {
        return queryNativeContacts(NameColumns.nameColumns);
    }

    Cursor queryNativeContactsSecondary() {
        return queryNativeContacts(OrganizationColumns.organizationColumns);
    }

    Cursor queryNativeContactsTertiary() {
        return queryNativeContacts(PictureColumns.pictureColumns);
    }

    /**
     * Rows of address_type 1 that are linked, grouped on native_contact_id so each native contact
     * yields one row.
     */
    Cursor queryLinkedNativeContacts() {
        StringBuilder where = new StringBuilder(ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName()).append(" IS NOT NULL");
        where.append(" AND ").append(ContactAddressColumn.ADDRESS_TYPE.getColumnName()).append(" = ?");
        String[] bindings = new String[] {String.valueOf(1)};
        return new DbCursorWrapper(this, QueryBuilderKt.queryGroupBy(getDatabase(), "contact_address", ContactProjection.contactProjection, where.toString(), bindings,
                ContactAddressColumn.NATIVE_CONTACT_ID.getAbsoluteColumnName()));
    }

    /**
     * The test state & mask = state keeps rows whose state bits all lie within the given mask.
     * Example: mask 6 (binary 110) keeps states 0, 2, 4 and 6, but not 1, 3 or 5.
     */
    Cursor queryPurchasesByState(byte state) {
        StringBuilder where = new StringBuilder(PurchaseTableColumn.STATE.getColumnName());
        where.append(" & ? = ").append(PurchaseTableColumn.STATE.getColumnName());
        String[] bindings = {String.valueOf(state)};
        return new DbCursorWrapper(this, QueryBuilderKt.queryWhere(getDatabase(), "purchases", PurchaseColumns.purchaseColumns, where.toString(), bindings));
    }

    /**
     * A negative nativeContactId or nativeAddressId is stored as NULL, which is what the IS NULL
     * tests in this class treat as unlinked. The id comes from insertOrFindAddress, so a failed
     * insert returns the existing row found for the same address_e164.
     */
    long insertContactAddress(String address, long nativeContactId, long nativeAddressId, byte addrType,
                              int addrLabel, byte serverSyncState, String customAddrLabel, int starred) {
        String normalizedAddress = phoneNumberHelper.normalizeForComparison(address);
        ContentValues values = new ContentValues();
        if (nativeContactId < 0) {
            values.putNull(ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName());
        } else {
            values.put(ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName(), nativeContactId);
        }
        if (nativeAddressId < 0) {
            values.putNull(ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName());
        } else {
            values.put(ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName(), nativeAddressId);
        }
        values.put(ContactAddressColumn.ADDRESS_E164.getColumnName(), normalizedAddress);
        values.put(ContactAddressColumn.SERVER_SYNC_STATE.getColumnName(), serverSyncState);
        values.put(ContactAddressColumn.ADDRESS.getColumnName(), address);
        values.put(ContactAddressColumn.ADDRESS_TYPE.getColumnName(), addrType);
        values.put(ContactAddressColumn.ADDRESS_LABEL.getColumnName(), addrLabel);
        values.put(ContactAddressColumn.CUSTOM_ADDRESS_LABEL.getColumnName(), customAddrLabel);
        values.put(ContactAddressColumn.IS_FAVORITE.getColumnName(), starred);
        return insertOrFindAddress("contact_address", values);
    }

	/**
	 * With CONFLICT_IGNORE, a row that clashes with a constraint is skipped and the stored row
	 * keeps its state; updatePurchaseState is what changes the state by order id.
	 */
	long insertPurchase(String orderId, String signedData, String signature, byte state) {
        ContentValues values = new ContentValues();
        values.put(PurchaseTableColumn.ORDER_ID.getColumnName(), orderId);
        values.put(PurchaseTableColumn.SIGNED_DATA.getColumnName(), signedData);
        values.put(PurchaseTableColumn.SIGNATURE.getColumnName(), signature);
        values.put(PurchaseTableColumn.STATE.getColumnName(), state);
        return getDatabase().insert("purchases", SQLiteDatabase.CONFLICT_IGNORE, values);
    }

    /**
     * Moves every conversation item stamped at or after the current time back to one day before
     * now, and returns how many rows changed. Example: at time T, an item stamped T + 5000 becomes
     * T - 86400000.
     */
    int markRecentConversationItemsExpired() {
        ContentValues values = new ContentValues();
        values.put(ConversationItemColumn.TIMESTAMP.getColumnName(), System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        String where = ConversationItemColumn.TIMESTAMP.getColumnName() + " >= ?";
        String[] bindings = {String.valueOf(System.currentTimeMillis())};
        return getDatabase().update("conversation_item", SQLiteDatabase.CONFLICT_NONE, values, where, bindings);
    }

    /**
     * An empty list makes refreshUnreadCounts omit its WHERE, so the unread count of every thread
     * is recomputed.
     */
    void refreshAllUnreadCounts() {
        refreshUnreadCounts(Collections.EMPTY_LIST);
    }

    /**
     * Updates every row that shares the address_e164, linked or not; returns true when at least
     * one row changed.
     */
    boolean updateCarrierInfoByAddress(String normalizedAddress, String carrierInfo) {
        ContentValues values = new ContentValues();
        values.put(ContactAddressColumn.CARRIER_INFO.getColumnName(), carrierInfo);
        String where = new StringBuilder()
                .append(ContactAddressColumn.ADDRESS_E164.getColumnName())
                .append(" = ?").toString();
        String[] bindings = {normalizedAddress};
        return getDatabase().update("contact_address", SQLiteDatabase.CONFLICT_NONE, values, where, bindings) > 0;
    }

    /**
     * Deletes every group_members row and returns the number deleted.
     */
    int countGroupMembers() {
        return getDatabase().delete("group_members", null, null);
    }

    /**
     * Links row id to the given native ids, sets server_sync_state 4 and the new labels, but only
     * when the row is unlinked or one of its stored native ids is larger than the new one.
     * Example: stored (contact 40, address 90) with new (30, 95) is updated because 40 > 30; new
     * (50, 95) leaves the row alone and returns false.
     */
    boolean updateNativeLinkage(long id, long nativeAddressId, long nativeContactId, int newAddrLabel, String newCustomAddrLabel) {
        ContentValues values = new ContentValues();
        values.put(ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName(), nativeContactId);
        values.put(ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName(), nativeAddressId);
        values.put(ContactAddressColumn.ADDRESS_LABEL.getColumnName(), newAddrLabel);
        values.put(ContactAddressColumn.SERVER_SYNC_STATE.getColumnName(), (byte) 4);
        values.put(ContactAddressColumn.CUSTOM_ADDRESS_LABEL.getColumnName(), newCustomAddrLabel);

        StringBuilder where = new StringBuilder();
        where.append(ContactAddressColumn.ID.getColumnName());
        where.append(" = ? AND ");
        where.append("(");
        where.append(ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName());
        where.append(" IS NULL OR ");
        where.append(ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName());
        where.append(" IS NULL OR ");
        where.append(ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName());
        where.append(" > ? OR ");
        where.append(ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName());
        where.append(" > ?)");
        // The order matches the placeholders: id, then native_contact_id, then native_address_id;
        // swapping the last two would compare each column against the other id.
        String[] bindings = {String.valueOf(id), String.valueOf(nativeContactId), String.valueOf(nativeAddressId)};
        return getDatabase().update("contact_address", SQLiteDatabase.CONFLICT_NONE, values, where.toString(), bindings) > 0;
    }

    /**
     * Deletes every groups row and returns the number deleted.
     */
    int countGroups() {
        return getDatabase().delete("groups", null, null);
    }

    /**
     * Rewrites every row linked to nativeAddressId with the new address, its normalized form, the
     * native contact and the labels, and sets server_sync_state 4.
     */
    boolean updateContactAddressByNativeId(long nativeAddressId, long nativeContactId, String address, int addrLabel, String customAddrLabel) {
        String normalizedAddress = phoneNumberHelper.normalizeForComparison(address);
        ContentValues values = new ContentValues();
        values.put(ContactAddressColumn.ADDRESS_E164.getColumnName(), normalizedAddress);
        values.put(ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName(), nativeContactId);
        values.put(ContactAddressColumn.ADDRESS.getColumnName(), address);
        values.put(ContactAddressColumn.ADDRESS_LABEL.getColumnName(),addrLabel);
        values.put(ContactAddressColumn.SERVER_SYNC_STATE.getColumnName(), (byte) 4);
        values.put(ContactAddressColumn.CUSTOM_ADDRESS_LABEL.getColumnName(), customAddrLabel);

        String where = ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName() + " = ?";
        String[] args = {String.valueOf(nativeAddressId)};
        // With CONFLICT_IGNORE, a row whose update would break a constraint is skipped instead of
        // raising an error; the result is false when no row changed.
        return getDatabase().update("contact_address", SQLiteDatabase.CONFLICT_IGNORE, values, where, args) > 0;
    }

    /**
     * Deletes conversation items whose method matches one of the bound values and returns how many
     * were removed.
     */
    int countConversationItemsByMethod() {
        StringBuilder where = new StringBuilder(ConversationItemColumn.METHOD.getColumnName());
        where.append(" IN (?, ?, ?, ?, ?, ?) ");
        String[] bindings = {
                String.valueOf(1),
                String.valueOf(3),
                String.valueOf(2),
                String.valueOf(4),
                String.valueOf(8)
        };
        return getDatabase().delete("conversation_item", where.toString(), bindings);
    }

    /**
     * Applies the caller's ContentValues to every row of one native contact; true when any row
     * changed.
     */
    boolean updateContactAddressByNativeContactId(long nativeContactId, ContentValues values) {
        String where = ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName() + " = ?";
        String[] args = {String.valueOf(nativeContactId)};
        return getDatabase().update("contact_address", SQLiteDatabase.CONFLICT_NONE, values, where, args) > 0;
    }

    /**
     * Clears the native link, names, label and picture version of the listed rows, sets
     * server_sync_state 1, and returns how many rows changed. The list must hold at least one id,
     * since its last element is read directly.
     */
    long unlinkContactAddresses(List<Long> id) {
        ContentValues values = new ContentValues();
        values.putNull(ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName());
        values.putNull(ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName());
        values.putNull(ContactAddressColumn.NATIVE_FIRST_NAME.getColumnName());
        values.putNull(ContactAddressColumn.NATIVE_LAST_NAME.getColumnName());
        values.put(ContactAddressColumn.ADDRESS_LABEL.getColumnName(), -1);
        values.put(ContactAddressColumn.CUSTOM_ADDRESS_LABEL.getColumnName(), "");
        values.put(ContactAddressColumn.NATIVE_PICTURE_VERSION.getColumnName(), 0);
        values.put(ContactAddressColumn.SERVER_SYNC_STATE.getColumnName(), (byte) 1);
        StringBuilder where = new StringBuilder(ContactAddressColumn.ID.getColumnName());
        where.append(" IN (");
        String[] bindings = new String[id.size()];
        // The last id is stored first and the loop fills the rest; example: [3, 8, 11] gives "IN
        // (?, ?, ?)" bound to ["3", "8", "11"].
        bindings[id.size() - 1] = String.valueOf(id.get(id.size() - 1));
        for (int i = 0; i < id.size() - 1; i++) {
            where.append("?, ");
            bindings[i] = String.valueOf(id.get(i));
        }
        where.append("?)");
        return getDatabase().update("contact_address", SQLiteDatabase.CONFLICT_NONE, values, where.toString(), bindings);
    }

    /**
     * Applies the caller's values to every row with that address_e164; a null normalizedAddress
     * goes through String.valueOf(Object) and is bound as the text "null".
     */
    boolean updateContactAddressByAddressE164(String normalizedAddress, ContentValues values) {
        String where = ContactAddressColumn.ADDRESS_E164.getColumnName() + " = ?";
        String[] args = {String.valueOf(normalizedAddress)};
        return getDatabase().update("contact_address", SQLiteDatabase.CONFLICT_NONE, values, where, args) > 0;
    }

    /**
     * With no WHERE, every contact_address row returns to server_sync_state 2 and onnet_status 1,
     * and its server picture and names are cleared.
     */
    void resetServerSyncState() {
        ContentValues values = new ContentValues();
        values.put(ContactAddressColumn.SERVER_SYNC_STATE.getColumnName(), (byte) 2);
        values.putNull(ContactAddressColumn.SERVER_PICTURE_URL.getColumnName());
        values.putNull(ContactAddressColumn.SERVER_FIRST_NAME.getColumnName());
        values.putNull(ContactAddressColumn.SERVER_LAST_NAME.getColumnName());
        values.put(ContactAddressColumn.ONNET_STATUS.getColumnName(), (byte) 1);
        getDatabase().update("contact_address", SQLiteDatabase.CONFLICT_NONE, values, null, null);
    }

    /**
     * Sets the picture version on every row of the native contact; true when any row changed.
     */
    boolean updateNativePictureVersion(long nativeContactId, long nativeVersion) {
        ContentValues values = new ContentValues();
        values.put(ContactAddressColumn.NATIVE_PICTURE_VERSION.getColumnName(), nativeVersion);
        String where = ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName() + " = ?";
        String[] whereArgs = {String.valueOf(nativeContactId)};
        return getDatabase().update("contact_address", SQLiteDatabase.CONFLICT_NONE, values, where, whereArgs) > 0;
    }

    /**
     * Deletes rows linked to neither a native address nor a native contact whose address_e164 is
     * not the address of any new_thread row, so unlinked addresses that still back a thread are
     * kept.
     */
    void deleteOrphanedContactAddresses() {
        StringBuilder where = new StringBuilder(ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName());
        where.append(" IS NULL AND ");
        where.append(ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName());
        where.append(" IS NULL AND ");
        where.append(ContactAddressColumn.ADDRESS_E164.getColumnName());
        where.append(" NOT IN (");
        where.append("SELECT ");
        where.append(NewThreadTableColumn.ADDRESS.getColumnName());
        where.append(" FROM ");
        where.append("new_thread");
        where.append(")");
        getDatabase().delete("contact_address", where.toString(), null);
    }

    /**
     * A null or empty organization is stored as NULL rather than "", so the row reads as having no
     * organization.
     */
    boolean updateOrganizationName(long nativeContactId, String organization) {
        ContentValues values = new ContentValues();
        if (TextUtils.isEmpty(organization)) {
            values.putNull(ContactAddressColumn.ORGANIZATION_NAME.getColumnName());
        } else {
            values.put(ContactAddressColumn.ORGANIZATION_NAME.getColumnName(), organization);
        }
        String where = ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName() + " = ?";
        String[] bindings = {String.valueOf(nativeContactId)};
        return getDatabase().update("contact_address", SQLiteDatabase.CONFLICT_NONE, values, where, bindings) > 0;
    }

    /**
     * Deletes address_type 2 rows whose native contact has no address_type 1 row with a positive
     * native_contact_id and no company_server_id. Example: a type 2 row of contact 40 stays while
     * contact 40 has such a type 1 row, and is deleted once it has none.
     */
    public void deleteStaleCompanyAddresses() {
        StringBuilder where = new StringBuilder(ContactAddressColumn.ADDRESS_TYPE.getColumnName());
        where.append(" = ? AND ");
        where.append(ContactAddressColumn.NATIVE_CONTACT_ID.getAbsoluteColumnName());
        where.append(" NOT IN (SELECT ");
        where.append(ContactAddressColumn.NATIVE_CONTACT_ID.getAbsoluteColumnName());
        where.append(" FROM ");
        where.append("contact_address");
        where.append(" WHERE ");
        where.append(ContactAddressColumn.ADDRESS_TYPE.getAbsoluteColumnName());
        where.append(" = ?");
        where.append(" AND ");
        where.append(ContactAddressColumn.NATIVE_CONTACT_ID.getAbsoluteColumnName());
        where.append(" > 0 ");
        where.append(" AND ");
        where.append(ContactAddressColumn.COMPANY_SERVER_ID.getAbsoluteColumnName());
        where.append(" IS NULL )");
        // Bound in SQL order: 2 for the outer address_type, 1 for the subquery's.
        String[] bindings = new String[] {String.valueOf(2), String.valueOf(1)};
        getDatabase().delete("contact_address", where.toString(), bindings);
    }

    /**
     * Sets the sync state of one row by id; true when that row exists.
     */
    boolean updateServerSyncState(long id, byte serverSyncState) {
        ContentValues values = new ContentValues();
        values.put(ContactAddressColumn.SERVER_SYNC_STATE.getColumnName(), serverSyncState);
        String where = ContactAddressColumn.ID.getColumnName() + " = ?";
        String[] args = {String.valueOf(id)};
        return getDatabase().update("contact_address", SQLiteDatabase.CONFLICT_NONE, values, where, args) > 0;
    }

    /**
     * Deletes the contact addresses that hold an email address instead of a phone number.
     */
    public void deleteContactAddressesWithOnlyEmail() {
        // "%@%" matches an "@" at any position, so every address that contains one is deleted,
        // whatever else it holds.
        String where = ContactAddressColumn.ADDRESS.getColumnName() + " LIKE ?";
        getDatabase().delete("contact_address", where, new String[] {"%@%"});
    }

    /**
     * Stores the info of a user, replacing what was stored for that user before.
     */
    public void saveUserInfo(String userId, String info) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("info", info);
        getDatabase().insert("user_info", SQLiteDatabase.CONFLICT_REPLACE, values);
    }

    /**
     * The row of a user: column 0 is the user id, column 1 the info.
     */
    public Cursor getUserInfoCursor(String userId) {
        return getDatabase().query("SELECT user_id, info FROM user_info WHERE user_id = ?", new Object[] {userId});
    }

    /**
     * One row whose column 0 is the number of users with stored info.
     */
    public Cursor getUserInfoCountCursor() {
        return getDatabase().query("SELECT COUNT(*) FROM user_info", new Object[0]);
    }

    /**
     * Deletes one row by id; the id is already a string and is bound unchanged.
     */
    void deleteContactAddressById(String contactAddressId) {
        StringBuilder where = new StringBuilder(ContactAddressColumn.ID.getColumnName());
        where.append(" = ?");
        String[] bindings = {String.valueOf(contactAddressId)};
        getDatabase().delete("contact_address", where.toString(), bindings);
    }

    /**
     * Sets the address of every conversation item of group groupId and returns how many rows
     * changed.
     */
    public int updateConversationItemAddress(long groupId, String address) {
        ContentValues values = new ContentValues();
        values.put(ConversationItemColumn.ADDRESS.getColumnName(), address);
        String where = ConversationItemColumn.GROUP_LOCAL_ID.getColumnName() + " = ?";
        String[] bindings = {String.valueOf(groupId)};
        return getDatabase().update("conversation_item", SQLiteDatabase.CONFLICT_NONE, values, where, bindings);
    }

    /**
     * Deletes items by local id. localIds must not be empty, since its last element is read
     * directly; example: [3, 8] builds "IN (?, ?)".
     */
    int deleteConversationItemsByIds(List<Long> localIds) {
        StringBuilder where = new StringBuilder(ConversationItemColumn.ID.getColumnName() + " IN (");
        String[] args = new String[localIds.size()];
        for (int i = 0; i < localIds.size() - 1; i++) {
            where.append("?, ");
            args[i] = String.valueOf(localIds.get(i));
        }
        where.append("?)");
        args[localIds.size() - 1] = String.valueOf(localIds.get(localIds.size() - 1));
        return getDatabase().delete("conversation_item", where.toString(), args);
    }

    /**
     * The group_local_id of the conversation item, the id of its group thread; 0 when the item
     * has none or is not found.
     */
    long queryConversationItemGroupLocalId(long conversationItemId) {
        Cursor cursor = getDatabase().query("SELECT " + ConversationItemColumn.GROUP_LOCAL_ID.getColumnName()
                + " FROM conversation_item WHERE " + ConversationItemColumn.ID.getColumnName() + " = ?",
                new Object[] {conversationItemId});
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The message_state of the conversation item; 0 when the item is not found.
     */
    byte queryConversationItemMessageState(long conversationItemId) {
        Cursor cursor = getDatabase().query("SELECT " + ConversationItemColumn.MESSAGE_STATE.getColumnName()
                + " FROM conversation_item WHERE " + ConversationItemColumn.ID.getColumnName() + " = ?",
                new Object[] {conversationItemId});
        try {
            return cursor.moveToFirst() ? (byte) cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The local_media_path of the conversation item; null when it has none or is not found.
     */
    String queryConversationItemLocalMediaPath(long conversationItemId) {
        Cursor cursor = getDatabase().query("SELECT " + ConversationItemColumn.LOCAL_MEDIA_PATH.getColumnName()
                + " FROM conversation_item WHERE " + ConversationItemColumn.ID.getColumnName() + " = ?",
                new Object[] {conversationItemId});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * localIds must be non-empty. Returns the number of rows changed.
     */
    int updateConversationItemsMessageState(List<Long> localIds, byte messageState) {
        ContentValues values = new ContentValues();
        values.put(ConversationItemColumn.MESSAGE_STATE.getColumnName(), messageState);
        StringBuilder where = new StringBuilder(ConversationItemColumn.ID.getColumnName() + " IN (");
        String[] args = new String[localIds.size()];
        // The first placeholder gets no comma and each later one gets ", ?", so [4, 7, 9] builds
        // "IN (?, ?, ?)".
        for (int i = 0; i < localIds.size(); i++) {
            where.append(i == 0 ? "?" : ", ?");
            args[i] = String.valueOf(localIds.get(i));
        }
        where.append(")");
        return getDatabase().update("conversation_item", SQLiteDatabase.CONFLICT_NONE, values, where.toString(), args);
    }

    /**
     * Stores the media path of one item; true when the item exists.
     */
    boolean updateConversationItemLocalMediaPath(long conversationItemId, String localMediaPath) {
        ContentValues values = new ContentValues();
        values.put(ConversationItemColumn.LOCAL_MEDIA_PATH.getColumnName(), localMediaPath);
        String where = ConversationItemColumn.ID.getColumnName() + " = ?";
        String[] args = {String.valueOf(conversationItemId)};
        return getDatabase().update("conversation_item", SQLiteDatabase.CONFLICT_NONE, values, where, args) > 0;
    }

    boolean setContactAddressFavorite(long contactAddressId, boolean favorite) {
        Assertions.check(DebugFlags.enabled && contactAddressId > 0, "contactAddressId is invalid: " + contactAddressId);
        // Zero or negative ids return false without writing anything, whether or not the assertion
        // above fires.
        if (contactAddressId <= 0) {
            return false;
        }
        ContentValues values = new ContentValues();
        // The flag is stored as 1 or 0, which is the value queryFavoriteAddresses tests for with =
        // 1.
        values.put(ContactAddressColumn.IS_FAVORITE.getColumnName(), favorite ? 1 : 0);
        String where = ContactAddressColumn.ID.getColumnName() + " = ?";
        String[] bindings = {String.valueOf(contactAddressId)};
        return getDatabase().update("contact_address", SQLiteDatabase.CONFLICT_NONE, values, where, bindings) > 0;
    }

    /**
     * Deletes items by the server external id of each ConversationItem; items must not be empty,
     * since its last element is read directly.
     */
    int deleteConversationItemsByServerExternalIds(List<ConversationItem> items) {
        StringBuilder where = new StringBuilder(ConversationItemColumn.SERVER_EXTERNAL_ID.getColumnName() + " IN (");
        String[] args = new String[items.size()];
        for (int i = 0; i < items.size() - 1; i++) {
            where.append("?, ");
            args[i] = items.get(i).getServerExternalId();
        }
        where.append("?)");
        args[items.size() - 1] = items.get(items.size() - 1).getServerExternalId();
        return getDatabase().delete("conversation_item", where.toString(), args);
    }

    /**
     * Points the group thread (thread_type 1) of groupLocalId at the newest item of that group, by
     * timestamp, whose sync_state is not 4. If no such item remains, the subquery returns no row
     * and the column becomes NULL.
     */
    void updateThreadLatestItem(long groupLocalId) {
        String latestConvItemIdCol = NewThreadTableColumn.LATEST_CONVERSATION_ITEM_ID.getColumnName();
        String idAbsoluteCol = ConversationItemColumn.ID.getAbsoluteColumnName();
        String groupIdAbsoluteCol = ConversationItemColumn.GROUP_LOCAL_ID.getAbsoluteColumnName();
        String syncStateAbsoluteCol = ConversationItemColumn.SYNC_STATE.getAbsoluteColumnName();
        String timestampAbsoluteCol = ConversationItemColumn.TIMESTAMP.getAbsoluteColumnName();
        String threadTypeCol = NewThreadTableColumn.THREAD_TYPE.getColumnName();
        String groupThreadIdCol = NewThreadTableColumn.GROUP_ID.getColumnName();
        String updateQuery = "UPDATE new_thread"
                + " SET " + latestConvItemIdCol
                + " = (SELECT " + idAbsoluteCol
                + " FROM conversation_item"
                + " WHERE " + groupIdAbsoluteCol
                + " = ? AND " + syncStateAbsoluteCol
                + " != ? ORDER BY " + timestampAbsoluteCol
                + " DESC LIMIT 1)"
                + " WHERE " + threadTypeCol
                + " = 1"
                + " AND " + groupThreadIdCol
                + " = ?";
        // groupLocalId is bound twice, once for the subquery's group and once for the thread's
        // group_id, with 4 in between for the sync_state test.
        getDatabase().execSQL(updateQuery, new String[] {
                String.valueOf(groupLocalId),
                String.valueOf(4),
                String.valueOf(groupLocalId)
        });
    }

    /**
     * Deletes every purchases row and returns the number deleted.
     */
    int countPurchases() {
        return getDatabase().delete("purchases", null, null);
    }

    /**
     * For every thread whose type is not 1, sets the latest item to the newest item with the same
     * thread_id whose sync_state is not 4 and whose address has a contact_address row with that
     * address_e164. Items without such a row are never chosen, and a thread with no matching item
     * gets NULL. A join that hits several contact rows repeats an item, but LIMIT 1 still yields
     * one id.
     */
    void updateAllThreadLatestItems() {
        String latestConvItemIdCol = NewThreadTableColumn.LATEST_CONVERSATION_ITEM_ID.getColumnName();
        String idAbsoluteCol = ConversationItemColumn.ID.getAbsoluteColumnName();
        String addrAbsoluteCol = ContactAddressColumn.ADDRESS_E164.getAbsoluteColumnName();
        String convAddrAbsoluteCol = ConversationItemColumn.ADDRESS.getAbsoluteColumnName();
        String syncStateAbsoluteCol = ConversationItemColumn.SYNC_STATE.getAbsoluteColumnName();
        String timestampAbsoluteCol = ConversationItemColumn.TIMESTAMP.getAbsoluteColumnName();
        String threadTypeAbsoluteCol = NewThreadTableColumn.THREAD_TYPE.getAbsoluteColumnName();
        String latestConvItem = "UPDATE new_thread"
                + " SET " + latestConvItemIdCol
                + " = (SELECT " + idAbsoluteCol
                + " FROM conversation_item"
                + " INNER JOIN contact_address"
                + " ON " + addrAbsoluteCol
                + " = " + convAddrAbsoluteCol
                + " WHERE " + syncStateAbsoluteCol
                + " != ? AND conversation_item.thread_id = new_thread._id"
                + " ORDER BY " + timestampAbsoluteCol
                + " DESC LIMIT 1)"
                + " WHERE " + threadTypeAbsoluteCol
                + " != 1";
        getDatabase().execSQL(latestConvItem,
                new String[] {String.valueOf(4)});
    }

    /**
     * Deletes the conversation items whose method is 10.
     */
    void deleteConversationItemsByMethod() {
        String[] args = {String.valueOf(10)};
        getDatabase().delete("conversation_item", ConversationItemColumn.METHOD.getColumnName() + " = ?", args);
    }

    /**
     * Sets one row's pinned_position, which is the sort key of the favorite section in the address
     * queries above; returns the number of rows changed.
     */
    public int updatePinnedPosition(long id, int position){
        ContentValues values = new ContentValues();
        values.put(ContactAddressColumn.PINNED_POSITION.getColumnName(), position);
        String where =  ContactAddressColumn.ID.getAbsoluteColumnName() + " = ?";
        String[] args = {String.valueOf(id)};
        return getDatabase().update(
                "contact_address",
                SQLiteDatabase.CONFLICT_NONE,
                values,
                where,
                args);
    }

    /**
     * Deletes the threads of the given type and returns how many were removed.
     */
    int countNewThreadsByType(byte threadType) {
        String where = NewThreadTableColumn.THREAD_TYPE.getColumnName() + " = ?";
        String[] whereArgs = {String.valueOf(threadType)};
        return getDatabase().delete("new_thread", where, whereArgs);
    }

    /**
     * Deletes threads whose latest item is NULL, including those for which updateThreadLatestItem
     * or updateAllThreadLatestItems found no item.
     */
    int countThreadsWithoutLatestItem() {
        String where = NewThreadTableColumn.LATEST_CONVERSATION_ITEM_ID.getColumnName() + " IS NULL ";
        return getDatabase().delete("new_thread", where, null);
    }

    /**
     * The unread_count of every thread added up; 0 when there are no threads.
     */
    int countUnreadMessages() {
        Cursor cursor = getDatabase().query("SELECT SUM(" + NewThreadTableColumn.UNREAD_COUNT.getColumnName() + ") FROM new_thread");
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Updates the purchases with that order id; true when at least one row changed.
     */
    boolean updatePurchaseState(String orderId, byte purchaseState) {
        ContentValues values = new ContentValues();
        values.put(PurchaseTableColumn.STATE.getColumnName(), purchaseState);
        String where = PurchaseTableColumn.ORDER_ID.getColumnName() + " = ?";
        String[] whereArgs = {orderId};
        return getDatabase().update("purchases", SQLiteDatabase.CONFLICT_NONE, values, where, whereArgs) > 0;
    }

    /**
     * Recomputes unread_count for the listed threads, or for every thread when the list is empty.
     * The count is the number of items with message_state 5 and a sync_state other than 4 that
     * belong to the thread. Group threads (type 1) own items by group_local_id = group_id; other
     * threads own items whose address equals the thread's address.
     */
    void refreshUnreadCounts(List<Long> threadIds) {
        StringBuilder updateUnreadCountQuery = new StringBuilder();
        // The two fixed values come first and each thread id gets one slot after them, so an empty
        // list leaves exactly two bindings.
        String[] bindings = new String[2 + threadIds.size()];

        updateUnreadCountQuery.append("UPDATE ");
        updateUnreadCountQuery.append("new_thread");
        updateUnreadCountQuery.append(" SET ");
        updateUnreadCountQuery.append(NewThreadTableColumn.UNREAD_COUNT.getColumnName());
        updateUnreadCountQuery.append(" = ");
        updateUnreadCountQuery.append("(SELECT COUNT(");
        updateUnreadCountQuery.append(ConversationItemColumn.ID.getAbsoluteColumnName());
        updateUnreadCountQuery.append(")");
        updateUnreadCountQuery.append(" FROM ");
        updateUnreadCountQuery.append("conversation_item");
        updateUnreadCountQuery.append(" WHERE (");
        updateUnreadCountQuery.append(ConversationItemColumn.MESSAGE_STATE.getAbsoluteColumnName());
        updateUnreadCountQuery.append(" = ?)");
        bindings[0] = String.valueOf(5);
        updateUnreadCountQuery.append(" AND (");
        updateUnreadCountQuery.append(ConversationItemColumn.SYNC_STATE.getAbsoluteColumnName());
        updateUnreadCountQuery.append(" != ?)");
        bindings[1] = String.valueOf(4);
        updateUnreadCountQuery.append(" AND (");
        updateUnreadCountQuery.append(" ( ");
        updateUnreadCountQuery.append(NewThreadTableColumn.THREAD_TYPE.getAbsoluteColumnName());
        updateUnreadCountQuery.append(" != ");
        updateUnreadCountQuery.append(1);
        updateUnreadCountQuery.append(" AND ");
        updateUnreadCountQuery.append(ConversationItemColumn.ADDRESS.getAbsoluteColumnName());
        updateUnreadCountQuery.append(" = ");
        updateUnreadCountQuery.append(NewThreadTableColumn.ADDRESS.getAbsoluteColumnName());
        updateUnreadCountQuery.append(")");
        updateUnreadCountQuery.append(" OR ");
        updateUnreadCountQuery.append(" (");
        updateUnreadCountQuery.append(NewThreadTableColumn.THREAD_TYPE.getAbsoluteColumnName());
        updateUnreadCountQuery.append(" = ");
        updateUnreadCountQuery.append(1);
        updateUnreadCountQuery.append(" AND ");
        updateUnreadCountQuery.append(ConversationItemColumn.GROUP_LOCAL_ID.getAbsoluteColumnName());
        updateUnreadCountQuery.append(" = ");
        updateUnreadCountQuery.append(NewThreadTableColumn.GROUP_ID.getAbsoluteColumnName());
        updateUnreadCountQuery.append(" )))");

        // Example: [7, 12] adds "IN (?, ?)" and the bindings become ["5", "4", "7", "12"].
        if (!threadIds.isEmpty()) {
            updateUnreadCountQuery.append(" WHERE ");
            updateUnreadCountQuery.append(NewThreadTableColumn.ID.getColumnName());
            updateUnreadCountQuery.append(" IN (");
            for (int i = 0; i < threadIds.size() - 1; i++) {
                updateUnreadCountQuery.append("?, ");
                bindings[i + 2] = String.valueOf(threadIds.get(i));
            }
            updateUnreadCountQuery.append("?)");
            // The last id goes into index threadIds.size() + 1, because the ids start at index 2.
            bindings[threadIds.size() + 1] = String.valueOf(threadIds.get(threadIds.size() - 1));
        }
        getDatabase().execSQL(updateUnreadCountQuery.toString(), bindings);
    }

    /**
     * Counts the distinct addresses that have both direction 1 and direction 2 items. The inner
     * query lists addresses with direction 2 items, the outer one keeps direction 1 items among
     * them, and the outer GROUP BY leaves one row per address, so the cursor's row count is the
     * result. Example: address A with both directions and B with only direction 1 give 1.
     */
    public int countDistinctConversationAddresses() {
        String mSelect =
                "SELECT " + ConversationItemColumn.ADDRESS.getColumnName()
                + " FROM conversation_item"
                + " WHERE " + ConversationItemColumn.DIRECTION.getColumnName() + " = ?"
                + " AND " + ConversationItemColumn.ADDRESS.getColumnName()
                + " IN"
                + " (  "
                + "SELECT " + ConversationItemColumn.ADDRESS.getColumnName()
                + " FROM conversation_item"
                + " WHERE " + ConversationItemColumn.DIRECTION.getColumnName() + " = ?"
                + " GROUP BY " + ConversationItemColumn.ADDRESS.getColumnName() + ")"
                + " GROUP BY " + ConversationItemColumn.ADDRESS.getColumnName();
        // The order follows the placeholders: 1 for the outer direction test, 2 for the inner one.
        String [] mArgs = {
                String.valueOf(1),
                String.valueOf(2)};
        Cursor cursor = getDatabase().query(mSelect, mArgs);
        int msgCount = cursor.getCount();
        cursor.close();
        return msgCount;
    }

    /**
     * Returns the carrier info of every row with that address_e164, in ascending native_address_id
     * order, which in SQLite puts unlinked rows (NULL ids) first.
     */
    Cursor queryCarrierInfoByAddress(String normalizedAddress) {
        StringBuilder where = new StringBuilder(ContactAddressColumn.ADDRESS_E164.getColumnName());
        where.append(" = ?");
        String[] bindings = {normalizedAddress};
        return QueryBuilderKt.queryOrdered(getDatabase(), "contact_address", new String[] {ContactAddressColumn.CARRIER_INFO.getColumnName()}, where.toString(), bindings, ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName());
    }

    /**
     * Every row with a company_name, projected to the absolute column set and ordered by
     * server_first_name.
     */
    public Cursor queryCompanyContacts() {
        StringBuilder where = new StringBuilder(ContactAddressColumn.COMPANY_NAME.getColumnName());
        where.append(" IS NOT NULL");
        return QueryBuilderKt.queryOrdered(getDatabase(), "contact_address", ContactAbsoluteColumns.absoluteAddressColumns,
                where.toString(), null, ContactAddressColumn.SERVER_FIRST_NAME.getAbsoluteColumnName());
    }

    /**
     * Shorthand that uses the full contactProjection and no extra filters.
     */
    Cursor queryByAddress(String normalizedAddress) {
        return queryByAddressWithColumns(normalizedAddress, ContactProjection.contactProjection);
    }

    Cursor queryByAddressWithColumns(String normalizedAddress, String[] columns) {
        return queryAddressWithMaxNativeAddress(normalizedAddress, columns, false, false);
    }

    /**
     * Grouping on address_e164 folds all matches for the address into one group. The HAVING keeps
     * that group when its largest native_address_id is non-zero or its native_address_id is NULL.
     * isNativeSync limits the search to rows with no native contact, and receivedCompanyMessages
     * to rows with no company_server_id.
     */
    Cursor queryAddressWithMaxNativeAddress(String normalizedAddress, String[] columns, boolean isNativeSync, boolean receivedCompanyMessages) {
        StringBuilder having = new StringBuilder(" MAX(");
        having.append(ContactAddressColumn.NATIVE_ADDRESS_ID.getAbsoluteColumnName()).append(") OR ");
        having.append(ContactAddressColumn.NATIVE_ADDRESS_ID.getAbsoluteColumnName());
        having.append(" IS NULL");
        StringBuilder where = new StringBuilder();
        where.append(ContactAddressColumn.ADDRESS_E164.getColumnName());
        where.append(" = ?");
        if (isNativeSync) {
            where.append(" AND ");
            where.append(ContactAddressColumn.NATIVE_CONTACT_ID.getAbsoluteColumnName());
            where.append(" IS NULL");
        }
        if (receivedCompanyMessages) {
            where.append(" AND ");
            where.append(ContactAddressColumn.COMPANY_SERVER_ID.getAbsoluteColumnName());
            where.append(" IS NULL");
        }
        return QueryBuilderKt.queryGrouped(getDatabase(), "contact_address", columns, where.toString(), new String[]{normalizedAddress},
                ContactAddressColumn.ADDRESS_E164.getAbsoluteColumnName(),
                having.toString(),
                ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName());
    }

    /**
     * Same grouping and HAVING as queryAddressWithMaxNativeAddress, but display_name must also
     * equal the given name; the two flags add the same NULL tests.
     */
    Cursor queryByAddressAndDisplayName(String normalizedAddress, String displayName, String[] columns, boolean isNativeSync, boolean receivedCompanyMessages) {
        StringBuilder where = new StringBuilder(ContactAddressColumn.ADDRESS_E164.getColumnName());
        where.append(" = ? AND ");
        where.append("display_name");
        where.append(" = ?");
        if (isNativeSync) {
            where.append(" AND ");
            where.append(ContactAddressColumn.NATIVE_CONTACT_ID.getAbsoluteColumnName());
            where.append(" IS NULL");
        }
        if (receivedCompanyMessages) {
            where.append(" AND ");
            where.append(ContactAddressColumn.COMPANY_SERVER_ID.getAbsoluteColumnName());
            where.append(" IS NULL");
        }
        String[] bindings = {normalizedAddress, displayName};
        String having = new StringBuilder()
                        .append(" MAX(")
                        .append(ContactAddressColumn.NATIVE_ADDRESS_ID.getAbsoluteColumnName()).append(") OR ")
                        .append(ContactAddressColumn.NATIVE_ADDRESS_ID.getAbsoluteColumnName())
                        .append(" IS NULL").toString();
        return QueryBuilderKt.queryGrouped(getDatabase(), "contact_address", columns, where.toString(), bindings,
                ContactAddressColumn.ADDRESS_E164.getAbsoluteColumnName(), having,
                ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName());
    }
}
