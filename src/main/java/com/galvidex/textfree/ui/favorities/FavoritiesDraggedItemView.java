package com.galvidex.textfree.ui.favorities;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvidex.textfree.R;

import common.AppUtils;
import common.ImageLoader;
import common.PictureLoadListener;

public class FavoritiesDraggedItemView extends RelativeLayout {

    private ImageView grayBackground;
    private ImageView picture;
    private TextView initials;

    public FavoritiesDraggedItemView(Context context) {
        super(context);
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.favorities_dragged_item_layout, this);
        picture = (ImageView) findViewById(R.id.picture);
        initials = (TextView) findViewById(R.id.initials);
        grayBackground = (ImageView) findViewById(R.id.gray_background);
    }

    public void bind(String name, String uri, int unreadCount) {
        // The old picture is cleared first, so a recycled view never shows the previous contact
        // while loading.
        picture.setImageResource(android.R.color.transparent);
        // A positive unread count replaces the initials, e.g. 3 unread shows "3".
        initials.setText(unreadCount > 0 ? String.valueOf(unreadCount) : AppUtils.getInitials(name));
        // Without a uri the initials stay over the gray background.
        if (!TextUtils.isEmpty(uri)) {
            ImageLoader.getInstance().load(uri, AppUtils.toPixels(100), AppUtils.toPixels(100), new PictureLoadListener(this), null, true);
        }
    }

    private void showPicture(Bitmap value) {
        // The initials and gray background are hidden, so only the loaded bitmap shows.
        initials.setVisibility(View.INVISIBLE);
        grayBackground.setVisibility(View.INVISIBLE);
        picture.setImageBitmap(value);
    }

    /**
     * Shows the passed bitmap in the picture view.
     *
     * @param value
     *         the picture to be shown
     */
    public static void setPicture(FavoritiesDraggedItemView view, Bitmap value) {
        view.showPicture(value);
    }
}
