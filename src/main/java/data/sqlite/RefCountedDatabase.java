/*
 * Shares one SQLite database through a reference count. acquire opens the writable database when
 * none is open and counts the caller. release uncounts it, and at zero closes the helper and drops
 * the database, so the next acquire reopens it. Both methods lock the holder.
 */
package data.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Reference Counted database holder
 */
public class RefCountedDatabase<E extends RefCountedDatabase<?>> {
    protected SQLiteDatabase database;
    protected final SQLiteOpenHelper helper;
    protected final String name;
    protected int refCount;

    protected RefCountedDatabase(String name, SQLiteOpenHelper helper) {
        this.name   = name;
        this.helper = helper;
    }

    public synchronized void release() {
        // Extra releases are held at 0. For example, two acquires then three releases give 1, then
        // 0 with a close, then 0 again with another close.
        if(--refCount <= 0) {
            refCount = 0;
            try {
                helper.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            database = null;
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized E acquire() {
        if(database == null) {
            database = helper.getWritableDatabase();
            refCount = 0;
        }
        ++refCount;
        return (E)this;
    }
}
