package com.galvidex.textfree.ui.conversation;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.galvidex.textfree.R;

/**
 * View for a conversation group system messages.
 *
 */
public class ConversationGroupSystemMessageView extends AbstractConversationItemAnimatedTimestamp {

	private TextView messageTextView;

	public ConversationGroupSystemMessageView(Context context, AttributeSet attributes) {
		super(context, attributes);
		// The context must be an Activity: initViews casts it to register the text view for the
		// context menu once.
		initViews();
	}

	/**
	 * Creates a new ConversationGroupSystemMessageView with the specified parameters.
	 *
	 * @param context Context to use
	 */
	public ConversationGroupSystemMessageView(Context context) {
		this(context, null);
	}

	/**
	 * Performs the view initialization. This includes inflating the layout, and grabbing
	 * references to subviews.
	 */
	protected void initViews() {
		LayoutInflater.from(getContext()).inflate(getGroupLayoutResId(), this);
		messageTextView = (TextView) findViewById(R.id.conversation_group_system_message_text);
		((Activity) getContext()).registerForContextMenu(messageTextView);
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
	protected int getGroupLayoutResId() {
		return R.layout.conversation_group_system_message_item;
	}

	public void setMessageText(CharSequence text) {
		messageTextView.setText(text);
	}

	/**
	 * Called from the base constructor; left empty because this view has no timestamp and no fade.
	 */
	@Override
	protected void initFadeAnimation() {
		// no animation
	}

	/**
	 * timestampView is never assigned here, so these overrides must stay empty; the base versions
	 * would dereference it.
	 */
	@Override
	protected void updateTimestampVisibility() {
		// no timestamps
	}

	@Override
	public void replayFade() {
		// no timestamps
	}

	@Override
	public void setTimestampVisibilityByScrollingState(boolean isScrolling) {
		// no timestamps
	}

}
