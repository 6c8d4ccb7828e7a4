/*
 * Shows one favorite contact tile: a network picture, a name, and a text holding either the unread
 * count or the contact's initials. It also changes its look while the grid drags it. onDragStarted
 * saves the content view's visibility before hiding it, and setDraggedMode(false) later restores
 * that saved value through setDragged, so the two calls must come in that order.
 */
package com.galvidex.textfree.ui.favorities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvidex.textfree.R;
import com.galvidex.textfree.ui.favorities.base.DragDropGrid;
import com.galvidex.textfree.volley.PingerNetworkImageView;

import common.AppUtils;

public class FavoritiesItemView extends RelativeLayout implements DragDropGrid.DraggableItem {

    private View contentView;
    private PingerNetworkImageView picture;
    private TextView initials;
    private TextView nameView;
    private ImageView pictureMask;

    /**
     * Visibility of contentView captured in onDragStarted; before the first drag it holds zero,
     * which is View.VISIBLE.
     */
    private int defaultVisibility;

    public FavoritiesItemView(Context context) {
        super(context);
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.favorites_item_layout, this);
        pictureMask = (ImageView) findViewById(R.id.picture_mask);
        contentView = findViewById(R.id.image_content);
        picture = (PingerNetworkImageView) findViewById(R.id.picture);
        picture.setDefaultImageResId(android.R.color.transparent);
        picture.setErrorImageResId(android.R.color.transparent);
        picture.setMaxSize(AppUtils.toPixels(100), AppUtils.toPixels(100));
        picture.setPreserveOldPictureWhileLoading(true);
        picture.setResetOnDetachedFromWindow(false);
        picture.setEmptyView(contentView);
        nameView = (TextView) findViewById(R.id.name);
        initials = (TextView) findViewById(R.id.initials);
    }

    public void bind(String name, String uri, int unreadCount) {
        picture.setImageUrl(uri);
        nameView.setText(name);
        // An unread count replaces the initials: 3 unread shows 3, while 0 shows the name's
        // initials.
        initials.setText(unreadCount > 0 ? String.valueOf(unreadCount) : AppUtils.getInitials(name));
    }

    /**
     * A dragged tile hides both the picture and the content and shows the outline mask in their
     * place.
     */
    public void setDragged(boolean dragged) {
        contentView.setVisibility(dragged ? View.GONE : defaultVisibility);
        picture.setVisibility(dragged ? View.GONE : View.VISIBLE);
        pictureMask.setImageResource(dragged ? R.drawable.favorites_tile_position_outline : R.drawable.favorites_user_mask);
    }

    @Override
    public void setDraggedMode(boolean dragged) {
        nameView.setVisibility(dragged ? View.GONE : View.VISIBLE);
        // Only leaving drag mode resets the tile. Entering it just hides the name, and the rest
        // waits for onDragStarted.
        if (!dragged) setDragged(false);
    }

    @Override
    public void onDragStarted() {
        defaultVisibility = contentView.getVisibility();
        setDragged(true);
    }
}
