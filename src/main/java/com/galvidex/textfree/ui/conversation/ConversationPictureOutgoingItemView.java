package com.galvidex.textfree.ui.conversation;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galvidex.textfree.R;

/**
 * A View for representing an outgoing picture item.
 *
 */
public class ConversationPictureOutgoingItemView extends AbstractConversationPictureItemView {

	/**
	 * Assigned by initViews during the base constructor; an initialiser on these fields would
	 * overwrite the found views.
	 */
	private ProgressBar sendingProgress;

	private ImageView notSentView;

	private ImageView readStatusView;

	/**
	 * Creates a new ConversationPictureOutgoingItemView with the specified parameters.
	 *
	 * @param context Context to use
	 */
	public ConversationPictureOutgoingItemView(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		super.initViews();
		sendingProgress = (ProgressBar) findViewById(R.id.pb_media_sending);
		notSentView = (ImageView) findViewById(R.id.iv_media_not_sent);
		readStatusView = (ImageView) findViewById(R.id.iv_media_message_read);
	}

	@Override
	public void setMediaObject(String imageUrl, String formattedDate, View.OnClickListener listener) {
		super.setMediaObject(imageUrl, formattedDate, listener);
		// Status views are hidden after each bind; setMessageStatusItemsVisibility only ever shows
		// them, so call it afterwards.
		sendingProgress.setVisibility(View.GONE);
		notSentView.setVisibility(View.GONE);
		readStatusView.setVisibility(View.GONE);
		notSentView.setOnClickListener(listener);
		readStatusView.setOnClickListener(listener);
	}

	/**
	 * Stores an Integer object in the view to reference a message.
	 */
	@Override
	public void setPictureViewsTag(Integer position) {
		super.setPictureViewsTag(position);
		// The not-sent icon gets the same position as the picture, so its clicks map to the same
		// message.
		notSentView.setTag(position);
	}

	/**
	 * Shows the status views that apply; the sending indicator takes precedence over the not-sent one.
	 *
	 * @param sending Whether the picture is still being sent
	 * @param notSent Whether the picture could not be sent
	 * @param read Whether the picture has been read
	 */
	public void setMessageStatusItemsVisibility(boolean sending, boolean notSent, boolean read) {
		// Sending wins over not-sent; read is shown independently of both.
		if (sending) {
			sendingProgress.setVisibility(View.VISIBLE);
		} else if (notSent) {
			notSentView.setVisibility(View.VISIBLE);
		}
		if (read) {
			readStatusView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int getPictureLayoutResId() {
		return R.layout.conversation_item_picture_layout_outgoing;
	}

}
