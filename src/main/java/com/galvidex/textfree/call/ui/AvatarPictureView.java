package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galvidex.textfree.R;

/**
 * Customized picture view that shows an avatar loaded from a URL
 *
 */

public class AvatarPictureView extends ProfilePictureView {

    /**
     * Constructor to create view programmatically
     *
     * @param context of the view
     */
    public AvatarPictureView(Context context) {
        // Both shorter constructors delegate to the three-argument one, so setup runs exactly
        // once.
        this(context, null, 0);
    }

    /**
     * Constructor to create view from XML
     *
     * @param context of the view
     * @param attrs   for view initialization
     */
    public AvatarPictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor to create view from XML with defined style attributes
     *
     * @param context   of the view
     * @param attrs     for view initialization
     * @param defStyles used when view is initialized from XML file
     */
    public AvatarPictureView(Context context, AttributeSet attrs, int defStyles) {
        // The base class's primary and secondary views are hidden so that only the image view
        // shows.
        super(context, attrs, defStyles);
        // Hide the secondary view
        secondaryView.setVisibility(View.GONE);
        // Hide the primary view
        primaryView.setVisibility(View.GONE);
        setUpAvatar();
    }

    /**
     * The same default avatar is shown while loading and after a failed load.
     */
    public void setUpAvatar() {
        // Keep the previous picture while a new one is loading
        imageView.setPreserveOldPictureWhileLoading(true);
        // Show the default avatar while the URL is loading
        imageView.setDefaultImageResId(R.drawable.default_avatar);
        // Show the default avatar when loading fails
        imageView.setErrorImageResId(R.drawable.default_avatar);
    }

    /**
     * A null or empty URL is ignored, so the current picture stays instead of being cleared.
     */
    @Override
    public void setImageUrl(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setImageUrl(imageUrl);
        }
    }

}
