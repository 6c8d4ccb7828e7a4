/*
 * Builds a generic list screen with a header (text and switch), a caption, a list of
 * AutoReplyAdapter rows that does not scroll vertically itself, and an add button. The host
 * activity must implement ManageItemsCallback, and onAttach passes it the title from getTitle.
 * onViewCreated calls setupViews, which finds the views, creates the adapter and makes this
 * fragment its click, item-click and more-click target. Subclasses turn those events into
 * onAddItem, onItemClicked and onServerIdSelected. Items can be added only while the adapter holds
 * fewer than four; at four, a dialog shows getMaxItemsMessage instead.
 */
package com.galvidex.textfree.call.fragments.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.contacts.AutoReplyAdapter
import app.conversation3.RadioItemViewHolder
import app.recycler.ClickableAdapter
import app.resources.Layouts
import app.resources.ResourceIds
import app.resources.StringIds

import com.galvidex.common.beans.UserProfile
import com.galvidex.common.messaging.RequestCompletionListener

import java.util.logging.Level

import javax.inject.Inject

/**
 * AbstractManageItemsFragment -> This fragment is a generic screen that may want to be used
 * in order to visualise a list of items.
 */
abstract class AbstractManageItemsFragment : PingerFragment(), View.OnClickListener,
    ClickableAdapter.OnItemClickListener, RequestCompletionListener,
    RadioItemViewHolder.OnMoreClickListener {

    @Inject
    lateinit var profile: UserProfile

    /**
     * Set in onAttach to the host activity. It stays null if the cast fails, because the exception
     * is then rethrown.
     */
    protected var callback: ManageItemsCallback? = null

    protected open fun getTitle(): String? = null

    protected open fun getListText(): String? = null

    protected open fun getAddButtonText(): String? = null

    protected abstract fun onAddItem(position: Int)

    protected abstract fun getAdapterConfig(): AutoReplyAdapter.AutoReplyType

    protected abstract fun onItemClicked(serverId: String?)

    protected abstract fun getMaxItemsMessage(): String

    /**
     * Not open, so it always returns true and setupViews always shows the header.
     */
    protected fun isHeaderVisible() = true

    protected abstract fun onServerIdSelected(serverId: String?)

    private var recyclerView: RecyclerView? = null

    private var header: View? = null

    private var headerText: TextView? = null

    protected var headerSwitch: SwitchCompat? = null

    protected var addNewElementView: TextView? = null

    protected var adapter: AutoReplyAdapter? = null

    /**
     * Ignored for null or empty text, and until setupViews has found a visible header.
     */
    protected fun setHeaderText(headerText: String?) {
        if (headerText != null && headerText.isNotEmpty() && header?.isVisible == true) {
            this.headerText?.text = headerText
        }
    }

    override fun onMoreClick(serverId: String) {
        onServerIdSelected(serverId)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            // A host that does not implement the interface is logged, and the ClassCastException
            // is rethrown, so attaching fails.
            callback = activity as ManageItemsCallback
            callback?.setTitle(getTitle())
        } catch (e: ClassCastException) {
            pingerLogger.log(
                activity.toString(), Level.SEVERE, "The Activity must implement the " +
                        "ManageItemsCallback interface"
            )
            throw e
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            ResourceIds.add_new_element -> {
                // adapter is created in setupViews, so this relies on onViewCreated having run.
                // The current count is the next free position: with 2 items onAddItem gets 2; with
                // 4 the limit dialog shows instead.
                if (adapter?.itemCount!! < 4) {
                    onAddItem(adapter?.itemCount!!)
                } else {
                    dialogHelper.createDialog()
                        .setMessage(getMaxItemsMessage())
                        .setPositiveButton(StringIds.ok)
                        .showIn(childFragmentManager)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(Layouts.manage_items_fragment_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    override fun onItemClick(view: View, position: Int) {
        // Passes the adapter's text at the clicked position to onItemClicked.
        onItemClicked(adapter?.getItemText(position))
    }

    protected open fun setupViews(view: View) {
        header = view.findViewById(ResourceIds.header)
        headerText = view.findViewById(ResourceIds.header_text)
        headerSwitch = view.findViewById(ResourceIds.header_switch)
        // The caption and add-button label keep their layout text when the getters return null or
        // empty.
        val listText: TextView = view.findViewById(ResourceIds.list_text)
        recyclerView = view.findViewById(ResourceIds.items_recycler_view)

        val addNewTextView: TextView? = view.findViewById(ResourceIds.add_new_element)
        this.addNewElementView = addNewTextView
        addNewTextView?.setOnClickListener(this)
        val listTextValue = getListText()
        if (!listTextValue.isNullOrEmpty()) {
            listText.text = listTextValue
        }

        val addButtonText = getAddButtonText()
        if (!addButtonText.isNullOrEmpty()) {
            addNewElementView?.text = addButtonText
        }

        val layoutManager: NotScrollableLayoutManager =
            NotScrollableLayoutManager(
                activity,
                LinearLayoutManager.VERTICAL,
                false
            )
        recyclerView?.layoutManager = layoutManager

        // Starts with an empty list, so itemCount is 0 here and the add button below is shown.
        // Filling the adapter happens elsewhere.
        adapter = AutoReplyAdapter(
            ArrayList(),
            getAdapterConfig(),
            profile
        ).apply {
            setClickListener(this@AbstractManageItemsFragment)
            setItemClickListener(this@AbstractManageItemsFragment)
        }
        recyclerView?.adapter = adapter
        // Uses the same four-item limit as onClick. The check runs only once, here in setupViews.
        addNewElementView?.visibility = if (adapter?.itemCount!! < 4) {
            View.VISIBLE
        } else {
            View.GONE
        }
        header?.visibility = if (isHeaderVisible()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Contract the host activity must implement. Only setTitle is called in this class.
     */
    interface ManageItemsCallback {
        fun setTitle(title: String?)

        fun setLoading(loading: Boolean)

        fun isStopped(): Boolean
    }

    /**
     * Lays items out vertically but reports that it cannot scroll vertically, so the list does not
     * scroll by itself.
     */
    class NotScrollableLayoutManager(
        context: Context?,
        orientation: Int,
        reverseLayout: Boolean
    ) : LinearLayoutManager(context, orientation, reverseLayout) {
        override fun canScrollVertically(): Boolean {
            return false
        }
    }
}
