package app.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.recycler.ClickableAdapter;
import app.resources.DimenRes;
import app.resources.ResourceIds;

/**
 * Base of the conversation message holders: finds the day separator, timestamp and status views
 * of the row, and after each bind asks the selection listener to keep the list at its end when it
 * already was there.
 */
public abstract class ViewHolderBase extends ClickableAdapter.ClickableViewHolder {

    /** Top padding of a row that follows a row of the same day. */
    public static int compactTopPadding;
    /** Top padding of a row that starts a group. */
    public static int defaultTopPadding;

    protected final Context context;
    protected final View dateSeparator;
    protected final View statusView;
    private final TextView timestampView;
    protected PendingMediaTask pendingMediaTask;
    private SelectionListener selectionListener;

    public ViewHolderBase(View itemView) {
        super(itemView);
        context = itemView.getContext();
        if (defaultTopPadding == 0) {
            compactTopPadding = context.getResources().getDimensionPixelSize(DimenRes.padding_small);
            defaultTopPadding = context.getResources().getDimensionPixelSize(DimenRes.padding_medium);
        }
        dateSeparator = itemView.findViewById(ResourceIds.item_day_separator);
        timestampView = itemView.findViewById(ResourceIds.item_timestamp);
        statusView = itemView.findViewById(ResourceIds.iv_checkmark);
    }

    public TextView getTimestampView() {
        return timestampView;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onPostBind() {
        super.onPostBind();
        if (selectionListener != null && selectionListener.isAtBottom()) {
            selectionListener.onScrolledToEnd();
        }
    }

    /**
     * Told after a row is bound, so the list can stay at its end while rows grow.
     */
    public interface SelectionListener {
        void onScrolledToEnd();

        boolean isAtBottom();
    }

    public interface ScrollStateListener extends SelectionListener {
    }

    /**
     * Media still loading for the bound row; cancelled when the row shows other content.
     */
    public interface PendingMediaTask {
        boolean isPending();

        void cancel();
    }
}
