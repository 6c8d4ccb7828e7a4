package app.contacts;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.resources.Layouts;

import com.galvidex.common.beans.UserProfile;
import com.galvidex.textfree.call.beans.LabeledToggleItem;
import com.galvidex.textfree.call.fragments.base.AbstractManageItemsFragment;

import java.util.List;

import app.recycler.ClickableAdapter;
import app.conversation3.ContactMessageViewHolder;
import app.conversation3.RadioItemViewHolder;
import app.conversation3.TextMessageViewHolder;

/**
 * RecyclerViewAdapter to support the auto-reply features.
 */
public class AutoReplyAdapter extends ClickableAdapter<RadioItemViewHolder> {

    private List<LabeledToggleItem> items;

    private AutoReplyType replyType;

    private UserProfile settings;

    //click listeners
    private RadioItemViewHolder.OnMoreClickListener itemClickListener;


    /**
     * items may be null, in which case getItemCount reports 0.
     */
    public AutoReplyAdapter(List<LabeledToggleItem> items, AutoReplyType type, UserProfile settings) {
        this.items = items;
        replyType = type;
        this.settings = settings;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * gets the text representation of the item specified in the specified position
     *
     * @param position where the item is specified
     * @return null if the position is negative, otherwise the item's id
     */
    public String getItemText(int position) {
        return position >= 0 ? items.get(position).getId() : null;
    }

    @Override
    public void onBindViewHolder(RadioItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The holder receives the position along with the item.
        holder.bind(items.get(position), position);
    }

    @Override
    public RadioItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RadioItemViewHolder holder = null;
        // Both reply types inflate the same layout. Only the holder class differs, and only the
        // calls holder gets the user profile.
        switch (replyType) {
            case AUTO_REPLY_TO_CALLS:
                holder = new ContactMessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(Layouts.auto_reply_text_and_calls_item, parent, false), settings);
                break;
            case AUTO_REPLY_TO_TEXT:
                holder = new TextMessageViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(Layouts.auto_reply_text_and_calls_item, parent, false));
                break;
        }

        // The listener is attached only at creation, so setting it later leaves existing holders
        // without it.
        if (itemClickListener != null) {
            holder.setListener(itemClickListener);
        }
        return holder;
    }

    /**
     * Replaces the list reference and refreshes all rows.
     */
    public void setItems(List<LabeledToggleItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * sets the item click listener
     * @param manageItemsFragment sets the fragment acting as a listener for an event click
     */
    public void setItemClickListener(AbstractManageItemsFragment manageItemsFragment) {
        // The fragment itself serves as each holder's more-click listener.
        this.itemClickListener = manageItemsFragment;
    }


    public enum AutoReplyType {
        AUTO_REPLY_TO_TEXT,
        AUTO_REPLY_TO_CALLS
    }
}
