package app.contacts;

/**
 * isDraggable gates dragging and moveItem reorders the model. onItemMoved reports the finished
 * move with an identifier that still locates the entity after reordering.
 */
public interface ReorderListener {

    /**
     * determines if an entity can be reordered
     * @return true if it supports it, false if otherwise
     */
    boolean isDraggable();
    /**
     * moves the view from one position to another based on the interaction of the user on view of the position
     * to the contextual position in the reorder
     *
     * @param from the position where it's coming from
     * @param to where it's going to
     *@param identifier the identifier in the underlying model where the entity can be used for querying or locating that entity in the model even if reshuffled
     */
    void onItemMoved(int from, int to, long identifier);

    /**
     * allows the underlying model to move the items based on a from and to positions
     * @param from the current position where the entity lives
     * @param to the new location where it should move to
     * @throws IllegalArgumentException
     */
    void moveItem(int from,  int to) throws IllegalArgumentException;

}
