/*
 * Shows one selectable list row with a label, a radio button and a "more" button. initViews wires
 * the more button once per holder, and bind refreshes the row for each item and records the item's
 * id. A more-button click reads that id and the listener field at click time, so setListener may
 * be called before or after bind. A radio click goes to the inherited item click listener with the
 * position given at bind time.
 */
package app.conversation3;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.recycler.ClickableAdapter;
import app.resources.ResourceIds;
import app.resources.StringIds;
import com.galvidex.textfree.call.app.TFApplication;
import com.galvidex.textfree.call.beans.AutoReplyBean;
import com.galvidex.textfree.call.beans.LabeledToggleItem;

public class RadioItemViewHolder extends ClickableAdapter.ClickableViewHolder {

    public RadioButton radioButton;
    private TextView label;
    protected ImageView moreButton;

    /**
     * Overwritten by every bind, so the more button always reports the most recently bound item.
     */
    private String selectedId;

    private OnMoreClickListener listener;

    public RadioItemViewHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    /**
     * Called from the constructor, so an override runs before any field initializers of the
     * subclass.
     */
    protected void initViews(View itemView) {
        label = (TextView) itemView.findViewById(ResourceIds.label);
        moreButton = (ImageView) itemView.findViewById(ResourceIds.more_button);
        radioButton = (RadioButton) itemView.findViewById(ResourceIds.radio_button_item);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, more-button clicks are ignored.
                if (listener != null) {
                    listener.onMoreClick(selectedId);
                }
            }
        });
    }

    public void bind(final LabeledToggleItem labeledToggleItem, final int position) {
        selectedId = labeledToggleItem.getId();
        label.setText(labeledToggleItem.getLabel());
        // Hidden items replace the label just set with the app's default label string.
        if (labeledToggleItem.isHidden()) {
            label.setText(TFApplication.getTFApplication().getApplicationContext().getResources()
                    .getString(StringIds.default_label));
        }
        // An AutoReplyBean always shows the button; any other item shows it only when not hidden,
        // so a hidden non-AutoReply item gets GONE.
        moreButton.setVisibility(labeledToggleItem instanceof AutoReplyBean || !labeledToggleItem.isHidden() ? View.VISIBLE : View.GONE);

        // A new listener is set on each bind and captures that bind's position, so the reported
        // position is only as current as the last bind.
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(itemView, position);
            }
        });

        // Setting the checked state in code does not fire the click listener above, so binding
        // never reports a click.
        radioButton.setChecked(labeledToggleItem.isActive());

    }

    public void setListener(OnMoreClickListener listener) {
        this.listener = listener;
    }

    public interface OnMoreClickListener {
        void onMoreClick(String selectedItemId);
    }
}
