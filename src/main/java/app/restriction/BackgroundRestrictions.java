package app.restriction;

import android.content.Context;
import android.database.Cursor;

import data.sqlite.RefCountedCursor;
import restriction.RestrictionEntry;

/**
 * Class to manage accessing the background restrictions database.
 */
public class BackgroundRestrictions {
    /**
     * Add an application restriction to the database
     *
     * @param entry the restriction entry to be added
     * @param context app context to get the database
     */
    public static void addRestriction(final RestrictionEntry entry, Context context) {
        // db stays null if getInstance or acquire throws, so the finally block only releases a
        // reference that was actually taken.
        RestrictionDatabase db = null;
        try {
            db = RestrictionDatabase.getInstance(context).acquire();
            db.insertRestriction(entry);
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Delete all the restriction entries.
     *
     * @param context app context to get the database
     */
    public static void clearAll(Context context) {
        // clearRestrictions drops the shared instance, but the wrapper acquired here is still
        // released in the finally block.
        RestrictionDatabase db = null;
        try {
            db = RestrictionDatabase.getInstance(context).acquire();
            db.clearRestrictions();
        } finally {
            closeDatabase(db);
        }
    }

    private static void closeDatabase(RestrictionDatabase db) {
        if (db != null) {
            db.release();
        }
    }

    /**
     * Query all the counts that a particular restriction has happened, ordered in descending order
     * by number of counts that the restriction has occured.
     *
     * @param context app context to get the database
     * @return a ref counted cursor with one entry for each type of restriction. The cursor needs
     *         to be closed by the caller when done using it or it will leak.
     */
    public static Cursor queryCounts(Context context) {
        // The acquired reference passes to the returned cursor and is not released here. Closing
        // that cursor is what must give it back.
        RestrictionDatabase db = RestrictionDatabase.getInstance(context).acquire();
        return new RefCountedCursor(db, db.queryRestrictionCounts());
    }

    /**
     * Query all occurrences of a restriction by type.
     *
     * @param identifier the type of restriction to query for
     * @param context app context to get the database
     * @return a ref counted cursor, with restriction entries ordered by the most recently occurred
     *         ones. The cursor needs to be closed by the caller when done using it or it will leak.
     */
    public static Cursor queryByIdentifier(int identifier, Context context) {
        RestrictionDatabase db = RestrictionDatabase.getInstance(context).acquire();
        return new RefCountedCursor(db, db.queryRestrictionsByIdentifier(identifier));
    }
}
