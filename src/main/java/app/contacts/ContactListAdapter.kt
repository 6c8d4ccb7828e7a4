/*
 * Shows contact rows with a section header row inserted wherever the section key changes, plus an
 * optional list header row at the top. Section headers and the list header entry share one
 * SparseArray keyed by adapter position, and the adapter count is the base data count plus that
 * array's size. rebuildHeaders fills the array. toDataPosition turns adapter positions back into
 * base-class indexes by subtracting the headers at or before them. When groupField is set, no
 * section headers are built.
 */
package app.contacts

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.binding.IconTextBinding
import app.conversation3.ContactViewHolder
import app.conversation3.HeaderViewHolder
import app.conversation3.RecipientHeaderHolder
import app.resources.Layouts
import com.galvidex.textfree.call.contacts.domain.model.ContactRowItem
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.textfree.call.util.helpers.TextConverter
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import list.header.HeaderItem
import list.header.SectionHeader

/**
 * Implements an Adapter with headers associated to a particular position of a list.
 * The headers are placed when the specified position moves from one character to another
 * */
open class ContactListAdapter(
    contactRowItems: List<ContactRowItem>?,
    contactDropListener: ContactsAdapter.OnItemMovedListener?,
    private val hasHeader: Boolean,
    groupUtils: GroupUtils,
    textConverter: TextConverter,
    phoneNumberFormatter: PhoneNumberFormatter,
) : ContactsAdapter(contactRowItems, contactDropListener, groupUtils, textConverter, phoneNumberFormatter) {
    /**
     * Kept so the header holders created in onCreateViewHolder get the same converter and
     * formatter as the base adapter.
     */
    private var textConverter2 = textConverter
    private var phoneNumberFormatter = phoneNumberFormatter

    /**
     * Starts as hasHeader. setContacts later also requires an empty groupField, so grouped lists
     * drop the list header row.
     */
    private var headerShown: Boolean = hasHeader
    private val headers = SparseArray<SectionHeader>(28)

    init {
        rebuildHeaders()
    }

    override fun onItemMoved(fromPosition: Int, toPosition: Int, id: Long) {
        // Both positions are adapter positions that include header rows, so they are mapped to
        // data indexes first. A header position maps to -1 and is passed on as is.
        super.onItemMoved(toDataPosition(fromPosition), toDataPosition(toPosition), id)
    }

    override fun getItemCount(): Int {
        // Each entry in headers, including the list header entry that rebuildHeaders appends, adds
        // one row on top of the base count.
        return super.getItemCount() + headers.size()
    }

    override fun getItemId(position: Int): Long {
        return when {
            isHeaderPosition(position) -> 0
            // Section headers get ids counting down from Int.MAX_VALUE by their slot in the array:
            // the first gets Int.MAX_VALUE, the second Int.MAX_VALUE - 1.
            isSectionHeader(position) -> Int.MAX_VALUE.minus(headers.indexOfKey(position)).toLong()
            else -> super.getItemId(position)
        }
    }

    // 67: list header row, 66: section header row
    override fun getItemViewType(position: Int): Int {
        return when {
            isHeaderPosition(position) -> 67
            isSectionHeader(position) -> 66
            else -> super.getItemViewType(position)
        }
    }

    @Throws(IllegalArgumentException::class)
    override fun moveItem(fromPosition: Int, toPosition: Int) {
        super.moveItem(toDataPosition(fromPosition), toDataPosition(toPosition))
    }


    override fun getContact(position: Int): ContactRowItem {
        val realPosition = when {
            isHeaderPosition(position) -> {
                position - 2
            }

            isSectionHeader(position) -> position - 1
            else -> position
        }
        // Whatever row is chosen goes through toDataPosition, so the base class receives an index
        // with the headers above it subtracted.
        return super.getContact(toDataPosition(realPosition))
    }

    override fun onBindViewHolder(abstractViewHolder: ContactViewHolder, position: Int) {
        // Dispatches on view type, so each cast matches the holder that onCreateViewHolder built
        // for that type.
        when {
            getItemViewType(position) == 67 -> {
                (abstractViewHolder as HeaderViewHolder).bindHeader()
            }

            getItemViewType(position) == 66 -> {
                (abstractViewHolder as RecipientHeaderHolder).bindText(headers[position].title)
            }

            else -> super.onBindViewHolder(abstractViewHolder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        return when (viewType) {
            67 -> {
                HeaderViewHolder(
                    LayoutInflater.from(parent.context).inflate(Layouts.contacts_header_layout, parent, false),
                    textConverter2,
                    phoneNumberFormatter
                )
            }

            66 -> {
                RecipientHeaderHolder(
                    DataBindingUtil.inflate<IconTextBinding>(
                        LayoutInflater.from(parent.context),
                        Layouts.character_section_header,
                        parent,
                        false
                    ), false, textConverter2, phoneNumberFormatter
                )
            }

            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun setContacts(contactRowItems: List<ContactRowItem>) {
        // The base must hold the new items first, because rebuildHeaders reads the base count to
        // place the headers.
        super.setContacts(contactRowItems)
        headerShown = hasHeader && groupField.isNullOrEmpty()
        rebuildHeaders()
    }

    private fun isHeaderPosition(position: Int) = headerShown && position == 0

    private fun isSectionHeader(position: Int) = if (headerShown) {
        // With the list header shown, position 0 belongs to it, so an entry stored at 0 is never
        // reported as a section header.
        position > 0 && headers[position] != null
    } else {
        headers[position] != null
    }

    private fun rebuildHeaders() {
        headers.clear()
        if (headerShown) {
            val sectionHeader = HeaderItem()
            headers.append(sectionHeader.sectionedPosition,sectionHeader)
        }
        val itemCount = super.getItemCount()
        // An empty list returns before notifyDataSetChanged. The array then holds only the list
        // header entry, if one was appended.
        if (itemCount == 0) return
        buildHeaderIndex(itemCount)
        notifyDataSetChanged()
    }

    /**
     * Builds the header index
     */
    protected open fun buildHeaderIndex(itemCount: Int) {
        if (groupField.isNullOrBlank()) {
            var lastHeader: String? = null
            (0 until itemCount).forEach { pos: Int ->
                val sectionKey = getSectionKey(super.getContact(pos))
                if (sectionKey != lastHeader) {
                    val sectionHeader = SectionHeader(pos, sectionKey)
                    // Each earlier header pushes later rows down by one, so the slot is the
                    // header's index plus the number of headers already stored. For example, with
                    // no list header and sections at indexes 0 and 2, the headers land at 0 and 3.
                    sectionHeader.sectionedPosition = sectionHeader.index + headers.size()
                    headers.append(sectionHeader.sectionedPosition, sectionHeader)
                }
                lastHeader = sectionKey
            }
        } else {
            // Grouped lists get no headers at all, and this also removes any list header entry
            // appended just before.
            headers.clear()
        }
    }

    /*
     * Internal method to convert sectioned position into raw position
     * */
    private fun toDataPosition(sectionedPosition: Int): Int {
        if (isHeaderPosition(sectionedPosition) || isSectionHeader(sectionedPosition)) {
            // Header rows have no data index.
            return -1
        }
        // SparseArray walks its keys in ascending order, so offset drops by one for each header at
        // or before the position. For example, headers at 0 and 3 map position 4 to 2 and position
        // 2 to 1.
        var offset = 0
        (0 until headers.size()).forEach { index ->
            if (headers.valueAt(index).sectionedPosition > sectionedPosition) {
                return sectionedPosition + offset
            }
            offset--
        }
        return sectionedPosition + offset
    }

    open fun getSectionTitle(position: Int): String? {
        if (!groupField.isNullOrBlank()) return null
        if (isHeaderPosition(position)) return "HEADER"
        if (isSectionHeader(position)) return headers[position].title
        ((position - 1).downTo(0)).forEach {
            if (isSectionHeader(it)) {
                return headers[it].title
            }
        }
        return null
    }

    companion object
}
