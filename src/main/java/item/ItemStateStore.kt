package item

import app.conversation2.MessageState

/**
 * A place to store item- and messages- level metadata.
 */
interface ItemStateStore {

    /**
     * Stores a path for an item.
     */
    suspend fun saveItemPath(itemId: Long, itemPath: String)

    /**
     * Retrieve a state for an item.
     */
    suspend fun getItemState(itemId: Long): MessageState

    /**
     * Stores a state for an item.
     */
    suspend fun setItemState(itemId: Long, state: MessageState)

    /**
     * Retrieve the stored path for an item.
     */
    suspend fun getItemPath(itemId: Long): String
}
