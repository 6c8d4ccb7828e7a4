package com.galvidex.textfree.ui.favorities.base;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Base class for views which will be used as drop zone for {@link DragDropGrid}.
 */
public abstract class DeleteDropZoneView extends RelativeLayout {

    public DeleteDropZoneView(Context context) {
        super(context);
    }

    /**
     * Subclasses must implement both drag hooks; this base class adds no drag behaviour of its
     * own.
     */
    public abstract void onDragStarted();

    public abstract void onDragEnded();

}
