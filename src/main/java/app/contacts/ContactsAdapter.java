package app.contacts;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.resources.Layouts;

import app.conversation3.ContactActionViewHolder;
import app.conversation3.ContactViewHolder;
import app.conversation3.GroupContactViewHolder;
import app.recycler.ClickableAdapter;

import com.galvidex.textfree.call.contacts.domain.model.NabContactRowItem;
import com.galvidex.textfree.call.contacts.domain.model.ContactRowItem;
import com.galvidex.textfree.call.util.IdToStringMapper;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;

import java.util.List;
import java.util.Locale;

/**
 * Adapter for the contacts view used when showing contacts
 */
public class ContactsAdapter extends ClickableAdapter<ContactViewHolder> implements IdToStringMapper, ReorderListener {

    /**
     * Section key for names whose first character is not a letter, and for empty names.
     */
    private static final String NUMBERS_SECTION_KEY = "#";

    /**
     * Section key for favorites. getSectionKey checks for it before any other rule.
     */
    private static final String FAVORITES_KEY = "!";
    /**
     * used to determine if items should be displayed with a selection in mind.
     */
    protected boolean selectionMode;

    protected GroupUtils groupUtils;
    private OnItemMovedListener moveListener;
    private boolean dragEnabled = true;
    private String groupField;
    private List<ContactRowItem> contacts;
    private ContactActionViewHolder.ContactActionListener favoriteClickListener;
    private TextConverter textConverter;
    private PhoneNumberFormatter phoneFormatter;

    public ContactsAdapter(List<ContactRowItem> contacts,
                           OnItemMovedListener moveListener,
                           GroupUtils groupUtils,
                           TextConverter textConverter,
                           PhoneNumberFormatter phoneFormatter) {
        this.contacts = contacts;
        // Stable ids come from getItemId, which is each contact's id, so ids should be unique
        // within the list.
        setHasStableIds(true);
        this.textConverter = textConverter;
        this.moveListener = moveListener;
        this.groupUtils = groupUtils;
        this.phoneFormatter = phoneFormatter;
    }

    @Override
    public boolean isDraggable() {
        return dragEnabled;
    }

    @Override
    public void onItemMoved(int fromPos, int toPos, long identifier) {
        // A move that ends where it began is not reported.
        if (moveListener != null && fromPos != toPos) {
            moveListener.onMoved(fromPos, toPos, identifier);
        }
    }

    @Override
    public String resolve(int position) {
        // Only the first character of the key is kept, so a company-name key yields its initial. A
        // null key gives an empty string.
        String displayKey = getSectionKey(getContact(position));

        return TextUtils.isEmpty(displayKey) ? "" : displayKey.substring(0, 1);
    }

    @Override
    public int getItemCount() {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public long getItemId(int index) {
        // Returns 0 for a null list or a negative index. An index past the end still throws from
        // List.get.
        return contacts != null && index > -1 ? getContact(index).getId() : 0;
    }

    /**
     * 0 is a favorite (ContactActionViewHolder) and 1 a regular contact (GroupContactViewHolder).
     * A null item maps to 0. onCreateViewHolder and onBindViewHolder both depend on this mapping.
     */
    @Override
    public int getItemViewType(int index) {
        if (contacts == null) {
            throw new IllegalStateException("this should only be called when the data is valid");
        }
        int type = 0;
        ContactRowItem item = getContact(index);
        if(item != null){
            type = !item.isFavorite() ? 1 : 0;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // super runs before the null checks, so it also runs for rows that bind nothing below.
        super.onBindViewHolder(holder, position);
        if (contacts == null) {
            throw new IllegalStateException("this should only be called when the data is valid");
        }

        ContactRowItem item = getContact(position);
        if (item == null) {
            return;
        }

        // These casts hold only because onCreateViewHolder chose the holder class from the same
        // type value.
        switch (getItemViewType(position)) {
            case 0:
                ((ContactActionViewHolder) holder)
                        .bindContact(item, getGroupField());
                break;
            case 1:
                ((GroupContactViewHolder) holder)
                        .bindGroupContact(item, getGroupField(), false);
                break;
        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ContactActionViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(Layouts.favorite_contact_item_layout, parent, false),
                    favoriteClickListener, selectionMode, textConverter, phoneFormatter);
        } else {
            return new GroupContactViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(Layouts.contact_item_layout, parent, false),
                    selectionMode, groupUtils, textConverter, phoneFormatter);
        }
    }

    @Override
    public void moveItem(int fromPos, int toPos) throws IllegalArgumentException {
        // Both positions must lie inside the current list. A null list rejects every move.
        if (contacts == null || fromPos >= contacts.size() || fromPos < 0 || toPos >= contacts.size() || toPos < 0) {
            throw new IllegalArgumentException("Invalid Paramters passed");
        }

        if (fromPos == toPos) {
            return;
        }

        // Remove, then insert at toPos in the shortened list. For example, [A,B,C] moving 0 to 2
        // gives [B,C,A].
        contacts.add(toPos, contacts.remove(fromPos));
        // Refreshes every row rather than notifying a single move.
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself. Changes made through it trigger no refresh.
     */
    public List<ContactRowItem> getContacts(){
        return contacts;
    }

    public ContactRowItem getContact(int position) {
        return contacts != null && position > -1 ? contacts.get(position) : null;
    }

    /**
     * gets the group field used to organize the contacts
     */
    public String getGroupField() {
        return groupField;
    }

    /**
     * Rules in order: favorites key; company name, only when groupField is set, the item is a
     * NabContactRowItem and the company is non-empty; upper-cased first letter of the name;
     * otherwise "#". For example, "anna" gives "A" and "3M" gives "#".
     */
    public String getSectionKey(ContactRowItem item) {
        if (item == null) {
            return null;
        }

        String name = item.getName();

        String retVal;
        if (item.isFavorite()) {
            return FAVORITES_KEY;
        } else if (!TextUtils.isEmpty(groupField) && (item instanceof NabContactRowItem ) && !TextUtils.isEmpty(item.getCompanyName())) {
            retVal = item.getCompanyName();
        } else if (!TextUtils.isEmpty(name)) {
            // Upper-cased in the default locale, so the section letter can vary with locale.
            char c = name.toUpperCase(Locale.getDefault()).charAt(0);

            // numbers and special chars go to the numbers section
            return Character.isLetter(c) ? String.valueOf(c) : NUMBERS_SECTION_KEY;
        } else {
            return NUMBERS_SECTION_KEY;
        }
        return retVal;
    }


    /**
     * replaces the contacts backing list and refreshes the view
     * @param contacts the new contact list, may be null
     */
    public void setContacts(List<ContactRowItem> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    /**
     * sets whether or not a selection mode is applied to the contacts
     *
     * @param selectionMode true to show the an item selected
     */
    public void setSelectionMode(boolean selectionMode) {
        // Holders receive this flag only when created, so ones that already exist keep the old
        // mode.
        this.selectionMode = selectionMode;
    }


    /**
     * allows drag and drop to be supported on contacts adapter
     *
     * @param dragEnabled true if drag is to be enabled, false if otherwise
     */
    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    /**
     * sets a listener responsible for favorite actions used on favorite contact view holders
     *
     * @param favoriteClickListener listener to receive events when a favorite action occurs
     */
    public void setFavoriteClickListener(final ContactActionViewHolder.ContactActionListener favoriteClickListener) {
        // Only holders created after this call receive the listener.
        this.favoriteClickListener = favoriteClickListener;
    }

    /**
     * sets the group field, which also controls the way in which the section keys are computed
     *
     * @param groupField the group field
     */
    public void setGroupField(String groupField) {
        // Triggers no refresh. Section keys change on the next resolve or getSectionKey call.
        this.groupField = groupField;
    }

    public interface OnItemMovedListener {

        void onMoved(int from, int to, long identifier);

    }

}
