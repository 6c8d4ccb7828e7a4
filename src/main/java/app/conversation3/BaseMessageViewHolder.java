/*
 * Base holder for conversation message rows: it finds the item_content container, stores the width
 * BitmapUtils reports, and lets subclasses cancel a pending media task.
 */
package app.conversation3;

import android.view.View;
import android.view.ViewGroup;

import app.holder.ViewHolderBase;
import app.resources.ResourceIds;

import com.galvidex.base.media.helpers.BitmapUtils;

public abstract class BaseMessageViewHolder extends ViewHolderBase {

    protected final ViewGroup contentContainer;
    protected int dimension;

    BaseMessageViewHolder(View itemView, BitmapUtils bitmapUtils) {
        super(itemView);
        this.contentContainer = itemView.findViewById(ResourceIds.item_content);
        this.dimension = bitmapUtils.getAvailableWidth();
    }

    protected void cancelPendingMedia() {
        ViewHolderBase.PendingMediaTask mediaBinder = this.pendingMediaTask;
        // Only a task that exists and is still pending is cancelled; otherwise nothing happens.
        if (mediaBinder != null && mediaBinder.isPending()) {
            this.pendingMediaTask.cancel();
        }
    }
}
