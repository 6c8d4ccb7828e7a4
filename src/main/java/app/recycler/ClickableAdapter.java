package app.recycler;

import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvidex.textfree.call.util.ThrottledClickListener;

/**
 * A recycler adapter that provides default support for handling clicks and context
 * menus on items in the recycler view.
 *
 * All view holders must extend the ClickableViewHolder. The context menu and click
 * listeners are automatically set when binding against the view holder. If you want to
 * mark additional views to receive click or context menu events, override the onPostBind()
 * method of the ClickableViewHolder and set the View.OnClickListener or
 * View.OnCreateContextMenuListener.
 */
public abstract class ClickableAdapter<VH extends ClickableAdapter.ClickableViewHolder>
        extends RecyclerView.Adapter<VH> {
    private Handler handler;
    private OnItemClickListener clickListener;
    private ContextMenuListener contextMenuListener;
    private boolean throttleClicks;

    public ClickableAdapter() {
        // The main looper makes onPostBind always run on the UI thread, whichever thread created
        // the adapter.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // A holder keeps listeners from earlier binds. A null listener here leaves the old one in
        // place rather than clearing it.
        holder.bindClickListener(clickListener, throttleClicks);
        holder.setContextMenuListener(contextMenuListener);
        // With null options no long-click listener is ever set here, so onLongClick is only
        // reached if a subclass registers it.
        holder.bindLongClick(null);
        // Posted so onPostBind runs after the current bind pass finishes. By the time it runs, the
        // holder may already be bound to another position.
        handler.post(new Runnable() {
            @Override
            public void run() {
                holder.onPostBind();
            }
        });
    }

    /**
     * Sets the context menu listener that will allow ContextMenus for this list.
     */
    public void setContextMenuListener(ContextMenuListener listener) {
        contextMenuListener =  listener;
    }

    /**
     * Sets the listeners that can receive click events from the adapter view holders.
     *
     * @param listener the click listener to receive callbacks positioned around the adapter
     */
    public void setClickListener(OnItemClickListener listener) {
        clickListener = listener;
        // Holders that are already bound keep the previous listener until they are bound again.
        throttleClicks = false;
    }

    public interface ViewHolderOptions {}

    public static abstract class ClickableViewHolder extends RecyclerView.ViewHolder
            implements View.OnCreateContextMenuListener, View.OnLongClickListener,
                       View.OnClickListener {
        private ContextMenuListener contextMenuListener;
        protected OnItemClickListener clickListener;

        public ClickableViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Called automatically after the binding and the adapter is done with it.
         * Override this to get a callback when it is safe to access the view holder views.
         */
        public void onPostBind() {

        }

        /**
         * Sets the context menu to be attached to each row in the list.
         *
         * A context menu in the view holder will only be bound if the ClickableAdapter
         * which was used during binding was also bound with a context menu. Side note that the
         * ContextMenu will be created against the whole ClickableViewHolder itself,
         * not a specific view.
         *
         * If additional views in the holder should be able to create context menus as well,
         * bind their OnCreateContextMenuListener to this to get a callback in
         * onCreateContextMenu.
         *
         * @param listener listener that will be notified when a context menu is created
         */
        public void setContextMenuListener(ContextMenuListener listener) {
            // A null listener leaves any earlier menu listener attached.
            if (listener != null) {
                itemView.setOnCreateContextMenuListener(this);
                this.contextMenuListener = listener;
            }
        }

        /**
         * Bind click listeners, optionally with a throttled click.
         *
         * @param listener set to receive click events
         * @param throttle whether or not to throttle the clicks
         */
        public void bindClickListener(final OnItemClickListener listener, final boolean throttle) {
            if (listener != null) {
                if (throttle) {
                    itemView.setOnClickListener(new ThrottledClick());
                } else {
                    itemView.setOnClickListener(this);
                }
                clickListener = listener;
            }
        }

        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition can be -1 (RecyclerView.NO_POSITION) while layout is pending
                // or after removal. It is passed on unchecked, so listeners must handle -1.
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            // No menu is shown when the holder has no adapter position, for example while it is
            // being removed.
            if (contextMenuListener != null && getAdapterPosition() > -1) {
                contextMenuListener.onCreateMenu(menu, view, menuInfo, getAdapterPosition());
            }
        }

        public void bindLongClick(ViewHolderOptions holderOptions) {
            if (holderOptions != null) {
                itemView.setOnLongClickListener(this);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed, so the view can still go on to
            // show its context menu.
            return false;
        }

        private class ThrottledClick extends ThrottledClickListener {
            @Override
            public void onSingleClick(View v) {
                // Forwarding to onClick gives throttled and plain clicks the same path to the
                // listener.
                ClickableViewHolder.this.onClick(v);
            }
        }
    }

    public interface ContextMenuListener {
        void onCreateMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
