package app.restriction;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import data.sqlite.RefCountedDatabase;
import restriction.RestrictionEntry;

/**
 * A ref counting wrapper for the RestrictionDbHelper that can be used to insert and query
 * restriction entries.
 *
 * The user of this class is responsible for maintaining the ref count.  After getting the database,
 * the count MUST be decremented when the user is done with it, or resources will leak.
 */
public class RestrictionDatabase extends RefCountedDatabase<RestrictionDatabase> {
    public static final String TABLE_NAME = "background_restriction";
    public static final String ID_KEY = "_id";
    public static final String IDENTITY = "restriction_identifier";
    public static final String NAME = "restriction_name";
    public static final String META = "restriction_meta_data";
    public static final String TIMESTAMP = "restriction_timestamp";

    private static volatile RestrictionDatabase instance;

    private RestrictionDatabase(Context context) {
        super(RestrictionDbHelper.DATABASE_NAME, new RestrictionDbHelper(context));
    }

    /**
     * Only the first caller's context reaches the helper. Later contexts are ignored until
     * clearRestrictions drops the instance.
     */
    public static RestrictionDatabase getInstance(Context context) {
        RestrictionDatabase result = instance;
        if (result == null) {
            synchronized (RestrictionDatabase.class) {
                result = instance;
                if (result == null) {
                    result = new RestrictionDatabase(context);
                    instance = result;
                }
            }
        }
        return result;
    }

    /**
     * Insert a restriction entry in the database.
     *
     * @param entry the entry to track
     */
    public void insertRestriction(RestrictionEntry entry) {
        ContentValues cv = new ContentValues();
        // Keys must match the column names RestrictionDbHelper creates.
        cv.put(IDENTITY, entry.getIdentifier());
        cv.put(NAME, entry.getRestrictionName());
        cv.put(META, entry.getMetaData());
        cv.put(TIMESTAMP, entry.getTimestamp());
        database.insert(TABLE_NAME, null, cv);
    }

    /**
     * Clear all restriction entries.
     */
    public void clearRestrictions() {
        // Deletes every row, then drops the shared instance so the next getInstance builds a new
        // wrapper. The caller that acquired this wrapper must still release it.
        database.delete(TABLE_NAME, null, null);
        synchronized (RestrictionDatabase.class) {
            instance = null;
        }
    }

    /**
     * Query all the counts that a particular restriction has happened, ordered in descending order
     * by number of counts that the restriction has occured.
     *
     * @return a Cursor with one entry for each type of restriction.
     */
    public Cursor queryRestrictionCounts() {
        // Bare columns in a GROUP BY take their values from an arbitrary row of each group in
        // SQLite, not necessarily the latest one. _id is kept so the cursor can back
        // CursorRecyclerAdapter, which requires it.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        sb.append(ID_KEY);
        sb.append(", ");
        sb.append(IDENTITY);
        sb.append(", ");
        sb.append(NAME);
        sb.append(", ");
        sb.append(META);
        sb.append(", ");
        sb.append(TIMESTAMP);
        sb.append(", COUNT(*) AS count FROM ");
        sb.append(TABLE_NAME);
        sb.append(" GROUP BY ");
        sb.append(IDENTITY);
        sb.append(" ORDER BY count DESC");
        return database.rawQuery(sb.toString(), null);
    }

    /**
     * Query all occurrences of a restriction by type.
     *
     * @param identifier the identifier of the restriction
     * @return a Cursor with restriction entries ordered by the most recently occurred ones.
     */
    public Cursor queryRestrictionsByIdentifier(int identifier) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        sb.append(ID_KEY);
        sb.append(", ");
        sb.append(IDENTITY);
        sb.append(", ");
        sb.append(NAME);
        sb.append(", ");
        sb.append(META);
        sb.append(", ");
        sb.append(TIMESTAMP);
        sb.append(" FROM ");
        sb.append(TABLE_NAME);
        sb.append(" WHERE ");
        sb.append(IDENTITY);
        sb.append("=");
        sb.append(identifier);
        // Rows with equal timestamps come back in no defined order.
        sb.append(" ORDER BY ");
        sb.append(TIMESTAMP);
        sb.append(" DESC");
        return database.rawQuery(sb.toString(), null);
    }
}
