package data.sqlite;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.AsyncTask;

/**
 * A cursor wrapper that brings a reference to the data holder when
 * it is created and closes the data holder when it must close.
 */
public class RefCountedCursor extends CursorWrapper {
    final RefCountedDatabase<?> holder;
    boolean closed;

    /**
     * Each cursor holds one reference on the holder. Calling getCount makes a SQLite cursor run
     * its query now, while the database is open.
     */
    public RefCountedCursor(RefCountedDatabase<?> holder, Cursor cursor) {
        super(cursor);
        this.holder = holder.acquire();
        getCount();
    }

    @Override
    public void close() {
        // Close takes effect once. The real close and the release run on a background task, in
        // that order.
        if(closed) {
            return;
        }
        closed = true;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    if(!isClosed())
                        RefCountedCursor.super.close();
                } catch (Throwable ignored) {
                }
                // The release runs even if closing the wrapped cursor threw.
                if(holder != null)
                    holder.release();
                return null;
            }
        }.execute();
    }
}
