package app.recycler;

import android.database.Cursor;

/**
 * Adapter for recycler views that provides a convenient way to bind cursor data to the
 * its list of adapter items.
 * <p/>
 * Note that the _id column is required in the cursors used for this adapter. That is needed
 * for stable row ids.
 */
public abstract class CursorRecyclerAdapter<VH extends ClickableAdapter.ClickableViewHolder>
        extends ClickableAdapter<VH> {
    private Cursor cursor;
    private boolean cursorValid;
    private int idColumn;

    public CursorRecyclerAdapter(Cursor c) {
        cursorValid = c != null;
        cursor = c;
        // A non-null cursor without an _id column throws IllegalArgumentException here.
        idColumn = cursorValid ? cursor.getColumnIndexOrThrow("_id") : -1;
        // Stable ids come from _id, so that column must be unique per row.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        if (cursorValid && cursor != null) {
            return cursor.getCount();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        if (cursorValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumn);
        }
        // Any position with no row reports id 0.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView only asks about positions below getItemCount, which is 0 without a cursor.
        // Reaching this throw means a caller error.
        if (!cursorValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        } else if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        return getViewType(cursor);
    }

    public abstract int getViewType(Cursor cursor);

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        // Listeners are bound before the row data. onPostBind is posted, so it runs only after
        // this method returns.
        super.onBindViewHolder(holder, position);

        if (!cursorValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        } else if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        bindCursorToViewHolder(cursor, holder);
    }

    public abstract void bindCursorToViewHolder(Cursor cursor, VH holder);

    /**
     * Changes the underlying cursor for this adapter. The previous cursor will be closed
     * after this call.
     *
     * @param cursor the cursor with the data for this adapter
     */
    public void changeCursor(Cursor cursor) {
        final Cursor oldCursor = swapCursor(cursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    /**
     * Returns the cursor positioned at the item for the requested position index. If there is no
     * valid cursor, this will return null.
     *
     * @param position the position index to match against the underlying row
     */
    public Cursor getItem(int position) {
        // The result of the move is not checked, so callers must pass a position that is in range.
        if (!cursorValid || cursor == null) {
            return null;
        }
        cursor.moveToPosition(position);
        return cursor;
    }

    /**
     * Swaps out the old cursor with the new and returns the old one.
     * The caller is responsible for closing the returned cursor when it is no longer needed.
     *
     * @param newCursor the new cursor to be set on the adapter
     * @return the old cursor, which will be closed by the caller when done or null if
     *         the new cursor is the same as the existing one
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Returning null for the same cursor keeps changeCursor from closing the cursor the
        // adapter is still using.
        if (newCursor == cursor) {
            return null;
        }

        final Cursor oldCursor = cursor;
        this.cursor = newCursor;

        if (cursor != null) {
            idColumn = newCursor.getColumnIndexOrThrow("_id");
            cursorValid = true;
        } else {
            idColumn = -1;
            cursorValid = false;
        }
        // Triggers a full refresh. Stable ids let RecyclerView match rows across the swap by _id.
        notifyDataSetChanged();

        return oldCursor;
    }
}
