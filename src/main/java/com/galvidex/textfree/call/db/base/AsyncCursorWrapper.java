/*
 * Wraps a cursor so its query runs as soon as the wrapper is built and its closing is handed to
 * the injected ThreadHandler. A ResourceHolder is acquired for the wrapper's lifetime and released
 * only after the wrapped cursor has been closed.
 */
package com.galvidex.textfree.call.db.base;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;

import java.util.logging.Level;

import javax.inject.Inject;

import toothpick.Toothpick;

public class AsyncCursorWrapper extends CursorWrapper {

    @Inject
    ThreadHandler threadHandler;

    private final String description;

    /**
     * Guards close() so the close task and the scope teardown are scheduled once, however often
     * close() is called.
     */
    boolean closed;

    final ResourceHolder<?> resource;

    public AsyncCursorWrapper(ResourceHolder<?> resource, Cursor cursor,
        String description) {
        super(cursor);
        this.resource = resource.acquire();
        this.description = description;
        // Touches the cursor so that the query is run right away
        getCount();
        Toothpick.inject(this, Toothpick.openScopes(PingerApplication.getInstance(), this));
    }

    private void closeCursor() {
        try {
            if (!isClosed()) {
                super.close();
            }
        } catch (Throwable t) {
            PingerLogger.getInstance()
                .log(Level.SEVERE, t);
        }
        if (resource != null) {
            resource.release();
        }
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;

        threadHandler.execute(this::closeCursor,
            "AsyncCursorWrapper closing cursor: " + description, true);

        Toothpick.closeScope(this);
    }
}
