package com.galvidex.textfree.call.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contacts.ContactsAdapter
import app.conversation3.ContactActionViewHolder
import app.resources.Layouts
import app.resources.ResourceIds
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.textfree.call.contacts.domain.model.ContactRowItem
import com.galvidex.textfree.call.ui.ReorderTouchCallback
import com.galvidex.textfree.call.util.extensions.android.attachItemTouchHelper

/**
 * The contacts list of the contacts screens: a recycler view of contact rows that can be reordered
 * by dragging, and an empty screen shown while there is no contact at all.
 */
class ContactListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val recyclerView: RecyclerView
    private val emptyScreen: View?
    var adapter: ContactsAdapter? = null
        set(contactsAdapter) {
            field = contactsAdapter
            recyclerView.adapter = contactsAdapter
            itemClickListener?.let(::setItemClickListener)
            favoriteContactListener?.let(::setFavoriteContactListener)
            // Drag and drop asks the adapter whether reordering is allowed and reports the moves.
            contactsAdapter?.let { ReorderTouchCallback(it).attachItemTouchHelper(recyclerView) }
        }

    /**
     * Receives what goes wrong while the list lays out its rows.
     */
    var logger: CrashlyticsLogger? = null

    init {
        LayoutInflater.from(context).inflate(Layouts.contacts_list_layout, this, true)
        recyclerView = findViewById(ResourceIds.contacts_list_recycler)
        emptyScreen = findViewById(ResourceIds.contacts_empty_screen)
        recyclerView.layoutManager = object : LinearLayoutManager(context) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                // A list swapped while a layout pass runs is logged instead of ending the app.
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (exception: IndexOutOfBoundsException) {
                    logger?.logException(exception, "ContactListView layout")
                }
            }
        }
    }

    private var itemClickListener: ((ContactRowItem) -> Unit)? = null
    private var favoriteContactListener: ContactActionViewHolder.ContactActionListener? = null

    fun setItemClickListener(listener: (ContactRowItem) -> Unit) {
        itemClickListener = listener
        adapter?.setClickListener { _, position ->
            adapter?.getContact(position)?.let(listener)
        }
    }

    fun setFavoriteContactListener(listener: ContactActionViewHolder.ContactActionListener) {
        favoriteContactListener = listener
        adapter?.setFavoriteClickListener(listener)
    }

    fun setItemDecoration(itemDecoration: RecyclerView.ItemDecoration) {
        recyclerView.addItemDecoration(itemDecoration)
    }

    fun setDragEnabled(dragEnabled: Boolean) {
        adapter?.setDragEnabled(dragEnabled)
    }

    /**
     * Shows the given rows. The empty screen is shown only when there are no rows and nothing is
     * searched for; an empty search result keeps the (empty) list.
     */
    fun setData(searchText: String, contactRowItems: List<ContactRowItem>) {
        adapter?.setContacts(contactRowItems)
        val noContacts = contactRowItems.isEmpty() && searchText.isBlank()
        emptyScreen?.visibility = if (noContacts) View.VISIBLE else View.GONE
        recyclerView.visibility = if (noContacts) View.GONE else View.VISIBLE
    }

    fun scrollToPosition(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    fun hasItemMatching(predicate: (ContactRowItem) -> Boolean): Boolean =
        adapter?.contacts?.any(predicate) ?: false

    fun anyItemMatches(predicate: (ContactRowItem) -> Boolean): Boolean = hasItemMatching(predicate)
}
