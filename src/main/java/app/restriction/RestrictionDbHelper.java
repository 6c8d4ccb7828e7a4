package app.restriction;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the background_restriction table that will track app restrictions.
 *
 * Each entry has a monotonically increasing RestrictionDatabase.ID_KEY, the "identifier" of the
 * restriction, a name for the restriction, any corresponding meta data, and a timestamp of when
 * the restriction occured.
 */
class RestrictionDbHelper extends SQLiteOpenHelper {
    public static String DATABASE_NAME = "background_restriction.db";

    public RestrictionDbHelper(Context context) {
        // Schema version 1. Because onUpgrade does nothing, raising this number without adding
        // upgrade steps leaves existing tables as they are.
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * AUTOINCREMENT keeps _id strictly increasing and never reuses ids, even after rows are
     * deleted. No other column has a constraint, so they accept nulls and duplicates.
     */
    private static void createTable(SQLiteDatabase db) {
        StringBuilder b = new StringBuilder();
        b.append("CREATE TABLE IF NOT EXISTS ");
        b.append(RestrictionDatabase.TABLE_NAME);
        b.append(" (");

        b.append(RestrictionDatabase.ID_KEY);
        b.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        b.append(", ");

        b.append(RestrictionDatabase.IDENTITY);
        b.append(" INTEGER");
        b.append(", ");

        b.append(RestrictionDatabase.NAME);
        b.append(" TEXT");
        b.append(", ");

        b.append(RestrictionDatabase.META);
        b.append(" TEXT");
        b.append(", ");

        b.append(RestrictionDatabase.TIMESTAMP);
        b.append(" INTEGER");
        b.append(")");
        db.execSQL(b.toString());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No upgrades yet.
    }
}
