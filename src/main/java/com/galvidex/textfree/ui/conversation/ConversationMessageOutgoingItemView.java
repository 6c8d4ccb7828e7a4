package com.galvidex.textfree.ui.conversation;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galvidex.textfree.R;

/**
 * A View for representing an outgoing message item.
 *
 */
public class ConversationMessageOutgoingItemView extends AbstractConversationMessageItemView {

	/**
	 * Assigned in initViews during the base constructor, so these fields must keep no initialiser,
	 * or it would overwrite the views.
	 */
	private ProgressBar sendingProgress;

	private ImageView notSentView;

	private ImageView readStatusView;

	/**
	 * Creates a new ConversationMessageOutgoingItemView with the specified parameters.
	 *
	 * @param context Context to use
	 */
	public ConversationMessageOutgoingItemView(Context context, boolean incoming) {
		super(context, incoming);
	}

	@Override
	protected void initViews() {
		super.initViews();
		sendingProgress = (ProgressBar) findViewById(R.id.pb_message_sending);
		notSentView = (ImageView) findViewById(R.id.iv_message_not_sent);
		readStatusView = (ImageView) findViewById(R.id.iv_message_read);
	}

	@Override
	public void setMessage(CharSequence text, String formattedDate) {
		super.setMessage(text, formattedDate);
		sendingProgress.setVisibility(View.GONE);
		notSentView.setVisibility(View.GONE);
		readStatusView.setVisibility(View.GONE);
	}

	/**
	 * Sets the proper visibility for the progress bar representing a message that is still being sent.
	 */
	public void setProgressBarVisibility(int visibility) {
		sendingProgress.setVisibility(visibility);
	}

	/**
	 * Sets the proper visibility for the image view used to notify a user that a message has not been sent.
	 */
	public void setNotSentViewVisibility(int visibility) {
		notSentView.setVisibility(visibility);
	}

	/**
	 * Sets the proper visibility for the image view used to notify a user that a message has been read.
	 */
	public void setReadViewVisibility(int visibility) {
		readStatusView.setVisibility(visibility);
	}

	/**
	 * Sets the click listener for message status items.
	 * @param clickListener The listener
	 */
	public void setClickListener(View.OnClickListener clickListener) {
		// The same listener handles both status icons.
		readStatusView.setOnClickListener(clickListener);
		notSentView.setOnClickListener(clickListener);
	}

	/**
	 * Sets the tag for not sent view.
	 *
	 * @param position The tag position
	 */
	public void setNotSentViewTag(Integer position) {
		// Lets a click on the not-sent icon be mapped back to its message position.
		notSentView.setTag(position);
	}

	@Override
	protected int getMessageLayoutResId() {
		return R.layout.conversation_message_item_outgoing;
	}

}
