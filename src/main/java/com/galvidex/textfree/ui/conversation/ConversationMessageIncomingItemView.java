package com.galvidex.textfree.ui.conversation;

import android.content.Context;

import com.galvidex.textfree.R;

/**
 * A View for representing an incoming message item.
 *
 */
public class ConversationMessageIncomingItemView extends AbstractConversationMessageItemView {

	/**
	 * Creates a new ConversationMessageIncomingItemView with the specified parameters.
	 *
	 * @param context Context to use
	 */
	public ConversationMessageIncomingItemView(Context context, boolean incoming) {
		super(context, incoming);
	}

	/**
	 * The layout is fixed by this class; the incoming flag passed to the constructor does not
	 * select it.
	 */
	@Override
	protected int getMessageLayoutResId() {
		return R.layout.conversation_message_item_incoming;
	}

}
