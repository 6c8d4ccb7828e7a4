/*
 * Drives vertical drag-to-reorder of ContactViewHolder rows and reports moves to a
 * ReorderListener. Each time getMovementFlags is asked for a bound row, it records that row's
 * position and id. onMove drops repeated reports of the same from/to pair. onMoved forwards each
 * accepted step to moveItem and tracks where the row now sits. onSelectedChanged reports the whole
 * move once, from start to final position, when the state goes from drag back to idle. Swipes are
 * off, and long-press dragging follows the listener.
 */
package com.galvidex.textfree.call.ui;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.ReorderListener;
import app.conversation3.ContactViewHolder;

public class ReorderTouchCallback extends ItemTouchHelper.Callback {

    private ReorderListener reorderListener;
    /**
     * Stable id of the row last given movement flags; it is passed to onItemMoved when the drag
     * ends.
     */
    private long itemId;
    /**
     * Last from/to pair accepted by onMove, so the same pair reported again is answered false.
     */
    private int lastFromPosition;
    private int lastToPosition;
    private int startPosition;
    private int currentPosition;
    /**
     * Previous action state, compared in onSelectedChanged to detect the end of a drag.
     */
    private int dragState = ItemTouchHelper.ACTION_STATE_IDLE;

    public ReorderTouchCallback(final ReorderListener reorderListener) {
        this.reorderListener = reorderListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // filter here
        if (!((ContactViewHolder) viewHolder).isBound()) {
            // Unbound holders get no flags, so they can't be dragged.
            return 0;
        }
        int pos = viewHolder.getAdapterPosition();
        // All positions reset to the row's own, so a drag with no moves reports the same start and
        // end.
        lastToPosition = pos;
        lastFromPosition = pos;
        startPosition = pos;
        currentPosition = pos;
        itemId = viewHolder.getItemId();
        // Up and down dragging only; 0 disables every swipe direction.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // filter here
        if (!((ContactViewHolder) target).isBound()) {
            // An unbound holder can't be a drop target, so onMove is never offered it.
            return false;
        }
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPos = source.getAdapterPosition();
        int toPos = target.getAdapterPosition();
        // Returning false keeps ItemTouchHelper from calling onMoved, so moveItem isn't sent twice
        // for one pair.
        if (lastFromPosition == fromPos && lastToPosition == toPos) {
            return false;
        }
        lastFromPosition = fromPos;
        lastToPosition = toPos;
        return true;
    }

    /**
     * only for gesture swipes not reorders
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Asked by ItemTouchHelper when a long press happens, so the listener can turn dragging on
        // or off while the list is shown.
        return reorderListener.isDraggable();
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder source, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, source, fromPos, target, toPos, x, y);
        // Holds the latest position, later reported together with startPosition.
        currentPosition = toPos;
        reorderListener.moveItem(fromPos, toPos);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Fires only on a drag-to-idle change, e.g. a row dragged from 2 to 5 step by step yields
        // moveItem(2,3), (3,4), (4,5) and then onItemMoved(2,5,id).
        if (dragState == ItemTouchHelper.ACTION_STATE_DRAG
                && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            reorderListener.onItemMoved(startPosition, currentPosition, itemId);
        }
        dragState = actionState;
    }
}
