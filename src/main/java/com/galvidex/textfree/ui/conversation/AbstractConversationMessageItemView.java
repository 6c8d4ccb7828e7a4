package com.galvidex.textfree.ui.conversation;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvidex.textfree.R;

import util.TextHelper;
import util.ViewHelper;

/**
 * The parent class for the view for a conversation message item.
 *
 */
public abstract class AbstractConversationMessageItemView extends AbstractConversationItemAnimatedTimestamp {

	/** Whether the message that this View represents is an incoming message or not */
	protected boolean isIncoming;

	private TextView messageTextView;

	/**
	 * Creates a new AbstractConversationMessageItemView with the specified parameters.
	 * @param context Context to use
	 * @param attributeSet Set of Attributes for the View
	 */
	public AbstractConversationMessageItemView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// Subclass overrides of initViews run before the subclass's field initialisers, so fields
		// they assign must have no initialiser, or it would overwrite them.
		initViews();
	}

	/**
	 * Creates a new AbstractConversationMessageItemView with the specified parameters.
	 * @param context Context to use
	 */
	public AbstractConversationMessageItemView(Context context, boolean incoming) {
		this(context, null);
		// Assigned only after this(context, null) returns, so initViews and getMessageLayoutResId
		// still see false.
		isIncoming = incoming;
	}

	/**
	 * Performs the view initialization. This includes inflating the layout, and grabbing
	 * references to subviews.
	 */
	protected void initViews() {
		LayoutInflater.from(getContext()).inflate(getMessageLayoutResId(), this);
		timestampView = (TextView) findViewById(R.id.conversation_item_timestamp);
		messageTextView = (TextView) findViewById(R.id.conversation_message_text);
	}

	/**
	 * Sets the text of the message and timestamp for this TextView.
	 *
	 * @param text The message text.
	 * @param formattedDate The timestamp. Expects to be already formatted.
	 */
	public void setMessage(CharSequence text, String formattedDate) {
		((Activity) getContext()).registerForContextMenu(messageTextView);
		// Reset before the new text is set, as the view may be reused for another message.
		ViewHelper.resetViewState((View) messageTextView);
		messageTextView.setText(text);
		messageTextView.setMovementMethod(TextHelper.get());
		messageTextView.setOnLongClickListener(TextHelper.get());
		ViewHelper.setupTextView(messageTextView);
		timestampView.setText(formattedDate);
		updateTimestampVisibility();
	}

	/**
	 * Stores an Integer object in the view to reference a message.
	 */
	public void setTextViewTag(Integer position) {
		messageTextView.setTag(position);
	}

	/**
	 * @return The message item layout resource ID for this view;
	 */
	protected abstract int getMessageLayoutResId();

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Reset again on detach, matching the reset done at each bind.
		ViewHelper.resetViewState((View) messageTextView);
	}

}
