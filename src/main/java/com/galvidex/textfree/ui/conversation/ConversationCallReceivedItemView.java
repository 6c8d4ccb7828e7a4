package com.galvidex.textfree.ui.conversation;

import android.content.Context;

import com.galvidex.textfree.R;

/**
 * A View for representing a received call item.
 *
 */
public class ConversationCallReceivedItemView extends AbstractConversationCallItemView {

	/**
	 * Creates a new ConversationCallReceivedItemView with the specified parameters.
	 * @param context Context to use
	 */
	public ConversationCallReceivedItemView(Context context) {
		super(context);
	}

	/**
	 * Used during construction, before this class's own fields are initialised, so it returns a
	 * fixed layout only.
	 */
	@Override
	protected int getCallLayoutResId() {
		return R.layout.conversation_call_item_received;
	}

	@Override
	protected int getLabelResId() {
		return R.string.received;
	}

}
