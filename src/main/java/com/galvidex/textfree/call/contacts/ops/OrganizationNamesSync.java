/*
 * Finds contacts whose organization name differs between two cursors and writes all the
 * differences in one gateway call. onPrepare opens both cursors: devOrganizationNamesCursor from
 * queryAppDataRows and appOrganizationNamesCursor from gateway.getSecondaryNativeContacts.
 * onExecute walks appOrganizationNamesCursor row by row and uses containsSortedId to look for the
 * same contact id in devOrganizationNamesCursor. It gathers the contact ids and new names into two
 * parallel lists, passes them to gateway.updateOrganizationNames, and closes both cursors in its
 * finally block. onPrepare must therefore run before onExecute, and the cursors cannot be used
 * once onExecute has returned.
 */
package com.galvidex.textfree.call.contacts.ops;

import android.database.Cursor;
import android.text.TextUtils;

import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.util.coredb.CursorController;

import java.util.ArrayList;
import java.util.List;

import debug.BuildConfigFlags;
import debug.Assertions;
import logging.Logger2;

public class OrganizationNamesSync extends ContactCursorOperation {
    private Cursor appOrganizationNamesCursor;
    private Cursor devOrganizationNamesCursor;
    /**
     * Parallel to organizationNames: the name at index i belongs to the contact id at index i, so
     * both lists must always grow together.
     */
    private List<Long> contactIds = new ArrayList<>();
    /**
     * An empty string here means the contact's organization name is to be cleared, not that it is
     * unchanged.
     */
    private List<String> organizationNames = new ArrayList<>();

    public OrganizationNamesSync(CursorController cursorController, TextfreeGateway gateway) {
        super(cursorController, gateway);
    }

    @Override
    protected Boolean onPrepare() {
        devOrganizationNamesCursor = queryAppDataRows();
        appOrganizationNamesCursor = gateway.getSecondaryNativeContacts();
        return false;
    }

    @Override
    protected Boolean onExecute(Boolean result) {
        long contactId;
        try {
            // If either cursor is null-free but empty, nothing is collected and no update is sent,
            // so an empty devOrganizationNamesCursor never clears existing names.
            if (cursorController.hasRows(appOrganizationNamesCursor) && cursorController.hasRows(devOrganizationNamesCursor)) {
                while (appOrganizationNamesCursor.moveToNext()) {
                    // Column 1 holds the contact id in both cursors; column 2 of this cursor and
                    // column 3 of the other hold the organization name being compared.
                    contactId = appOrganizationNamesCursor.getLong(1);

                    try {
                        // On a match, the lines below read devOrganizationNamesCursor at its
                        // current position, so containsSortedId must leave that cursor on the
                        // matching row.
                        if (containsSortedId(devOrganizationNamesCursor, 1, contactId)) {
                            if (hasNameChanged()) {
                                contactIds.add(contactId);
                                organizationNames.add(devOrganizationNamesCursor.getString(3));
                            }
                        } else if (!appOrganizationNamesCursor.isNull(2)) {
                            // Only mark the org name for deletion if it has something set, otherwise don't touch it
                            contactIds.add(contactId);
                            // Example: contact 42 has "Acme" in column 2 but no row in the other
                            // cursor, so it is queued as (42, "") to blank the name.
                            organizationNames.add("");
                        }

                    } catch (Throwable exception) {

                        // A failure on one row is logged with both cursor positions, and the loop
                        // goes on with the next row instead of dropping the whole batch.
                        Logger2.log("Failed to retrieve organization name for contactId = " + contactId +
                                "  cursorAppOrganizationNames(position) = " + appOrganizationNamesCursor.getPosition() +
                                " cursorDevOrganizationNames(position) = " + devOrganizationNamesCursor.getPosition());
                        boolean assertionsEnabled = BuildConfigFlags.enabled;
                        Assertions.check(false, "Failed to retrieve organization name");
                    }
                }
            }
            // The result turns true only when at least one change was queued and handed to the
            // gateway; otherwise the incoming value is returned unchanged.
            if (contactIds.size() > 0) {
                result = true;
                gateway.updateOrganizationNames(contactIds, organizationNames);
            }

        } catch (Exception exception) {
            // Any other exception, including one thrown by the gateway update, is recorded, and
            // the method still returns the current result.
            exceptionLogger.recordException(exception);
        } finally {
            // Both cursors are closed here whatever happens, which is why a second onExecute call
            // would run against closed cursors.
            if (appOrganizationNamesCursor != null) {
                appOrganizationNamesCursor.close();
            }
            if (devOrganizationNamesCursor != null) {
                devOrganizationNamesCursor.close();
            }
        }
        return result;
    }

    /**
     * Reads the new name from column 3 of devOrganizationNamesCursor and the current one from
     * column 2 of appOrganizationNamesCursor. It compares them with TextUtils.equals, so "Acme"
     * against "Acme" yields false and no update.
     */
    private boolean hasNameChanged() {
        String devOrgNameNew = cursorController.getStringOrEmpty(devOrganizationNamesCursor, 3);
        String devOrgNameCurrent = cursorController.getStringOrEmpty(appOrganizationNamesCursor, 2);

        return !TextUtils.equals(devOrgNameCurrent, devOrgNameNew);
    }

    @Override
    protected Boolean onComplete(Boolean result) {
        logMessageListener.onMessage("synced organizationNames = " + result);
        return result;
    }
}
