package com.galvidex.textfree.ui.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvidex.textfree.R;
import com.galvidex.textfree.volley.PingerNetworkImageView;

import util.AppUtils;
import util.PictureLoadListener;

public abstract class AbstractConversationPictureItemView extends AbstractConversationItemAnimatedTimestamp {

	/**
	 * Scroll handler interface for picture items.
	 *
	 */
	public static interface ScrollHandler {
		boolean isScrollAllowed();
		void onScrollIdle();
	}

	/**
	 * Stays null until setScrollHandler is called; callers of getScrollHandler must allow for
	 * that.
	 */
	private ScrollHandler scrollHandler;

	private ProgressBar loadingProgressBar;

	private PingerNetworkImageView pictureView;

	private RelativeLayout pictureLayout;

	public static ScrollHandler getScrollHandler(AbstractConversationPictureItemView view) {
		return view.scrollHandler;
	}

	public static RelativeLayout getPictureLayout(AbstractConversationPictureItemView view) {
		return view.pictureLayout;
	}

	/**
	 * Creates a new AbstractConversationPictureItemView with the specified parameters.
	 * @param context Context to use
	 * @param attributeSet Set of Attributes for the View
	 */
	public AbstractConversationPictureItemView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// Inflation happens during construction; overrides of initViews must not rely on field
		// initialisers in their own class.
		initViews();
	}

	/**
	 * Creates a new AbstractConversationPictureItemView with the specified parameters.
	 * @param context Context to use
	 */
	public AbstractConversationPictureItemView(Context context) {
		this(context, null);
	}

	public void setScrollHandler(ScrollHandler handler) {
		scrollHandler = handler;
	}

	/**
	 * Performs the view initialization. This includes inflating the layout, and grabbing
	 * references to subviews.
	 */
	protected void initViews() {
		LayoutInflater.from(getContext()).inflate(getPictureLayoutResId(), this);
		timestampView = (TextView) findViewById(R.id.conversation_item_timestamp);
		pictureView = (PingerNetworkImageView) findViewById(R.id.iv_conversation_picture);
		loadingProgressBar = (ProgressBar) findViewById(R.id.pb_picture_loader);
		pictureLayout = (RelativeLayout) findViewById(R.id.rl_picture_layout);
	}

	/**
	 * Sets the timestamp and starts loading the picture from the given URL.
	 *
	 * @param imageUrl The URL of the picture
	 * @param formattedDate The timestamp. Expects to be already formatted.
	 * @param listener Click listener handed to the image load listener
	 */
	public void setMediaObject(String imageUrl, String formattedDate, View.OnClickListener listener) {
		timestampView.setText(formattedDate);
		// All image settings and the load listener are applied before setImageUrl, so they are in
		// place when the URL is set.
		pictureView.setErrorImageResId(R.drawable.icon_network_unavailable);
		pictureView.setDefaultImageResId(R.drawable.background_media_placeholder);
		// The size limits are shared values from AppUtils, so every picture item uses the same
		// bounds.
		pictureView.setMaxSizePercentage(AppUtils.widthPercentage, AppUtils.heightPercentage);
		pictureView.setProgressBar(loadingProgressBar);
		pictureView.setOnImageLoadListener(new PictureLoadListener(this, listener));
		pictureView.setImageUrl(imageUrl);
		// Timestamp visibility is re-applied on every bind, since the view may be recycled.
		updateTimestampVisibility();
	}

	/**
	 * Stores an Integer object in the view to reference a message.
	 */
	public void setPictureViewsTag(Integer position) {
		// The picture and its layout carry the same position, so either one can be mapped back to
		// the message.
		pictureView.setTag(position);
		pictureLayout.setTag(position);
	}

	/**
	 * @return The picture item layout resource ID for this view;
	 */
	protected abstract int getPictureLayoutResId();

}
