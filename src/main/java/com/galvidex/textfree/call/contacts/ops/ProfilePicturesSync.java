/*
 * Finds contacts whose profile picture value differs between two cursors, queues the changes, and
 * writes them with one gateway.updatePictureVersions call. onPrepare opens devPicturesCursor from
 * queryMarkedRows and appPicturesCursor from gateway.getTertiaryNativeContacts. onExecute walks
 * appPicturesCursor and uses containsSortedId to position devPicturesCursor on the same contact
 * id, evicting cached pictures for contacts that changed. It closes both cursors in its finally
 * block, so onPrepare must come first.
 */
package com.galvidex.textfree.call.contacts.ops;

import android.database.Cursor;
import android.util.Pair;

import com.galvidex.base.media.cache.ProfilePictureCache;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.util.coredb.CursorController;

import java.util.ArrayList;
import java.util.List;

public class ProfilePicturesSync extends ContactCursorOperation {
    private Cursor appPicturesCursor;
    private Cursor devPicturesCursor;
    /**
     * Each pair is (contact id, picture value to store); a value of 0 is queued for contacts no
     * longer found in devPicturesCursor.
     */
    private List<Pair<Long, Integer>> pictureUpdates = new ArrayList<>();
    private ProfilePictureCache profilePictureCache;

    public ProfilePicturesSync(CursorController cursorController, TextfreeGateway gateway, ProfilePictureCache profilePictureCache) {
        super(cursorController, gateway);
        this.profilePictureCache = profilePictureCache;
    }

    @Override
    protected Boolean onPrepare() {
        devPicturesCursor = queryMarkedRows();
        appPicturesCursor = gateway.getTertiaryNativeContacts();
        return false;
    }

    @Override
    protected Boolean onExecute(Boolean result) {
        try {
            if (cursorController.hasRows(appPicturesCursor) && cursorController.hasRows(devPicturesCursor)) {
                while (appPicturesCursor.moveToNext()) {
                    long contactId = appPicturesCursor.getLong(1);
                    if (containsSortedId(devPicturesCursor, 1, contactId)) {
                        // Read from the row that containsSortedId left devPicturesCursor on,
                        // before the change check compares the same column.
                        int picture = devPicturesCursor.getInt(3);
                        if (hasPictureChanged()) {
                            pictureUpdates.add(Pair.create(appPicturesCursor.getLong(1), picture));
                            // Only changed pictures are evicted; contacts queued with 0 in the
                            // else branch keep whatever the cache holds.
                            profilePictureCache.evictProfilePicture(contactId);
                        }
                    } else if (appPicturesCursor.getLong(2) != 0) {
                        //contact was previously synced but no longer found, remove profile picture for this contact
                        pictureUpdates.add(Pair.create(appPicturesCursor.getLong(1), 0));
                    }
                }
                // This check sits inside the hasRows branch, so an empty cursor on either side
                // leaves the result as passed in.
                if (pictureUpdates.size() > 0) {
                    result = true;
                    gateway.updatePictureVersions(pictureUpdates);
                }
            }
        } catch (Exception exception) {
            exceptionLogger.recordException(exception);
        } finally {
            if (appPicturesCursor != null) {
                appPicturesCursor.close();
            }
            if (devPicturesCursor != null) {
                devPicturesCursor.close();
            }
        }
        return result;
    }

    private boolean hasPictureChanged() {
        // Compares column 2 of appPicturesCursor with column 3 of devPicturesCursor as ints, so 3
        // against 3 is unchanged and 3 against 4 is queued.
        return (appPicturesCursor.getInt(2) != devPicturesCursor.getInt(3));
    }

    @Override
    protected Boolean onComplete(Boolean result) {
        logMessageListener.onMessage("synced pictures = " + result);
        return result;
    }
}
