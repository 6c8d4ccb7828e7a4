package com.galvidex.textfree.ui.conversation;

import android.content.Context;

import com.galvidex.textfree.R;

/**
 * A View for representing a missed call item.
 *
 */
public class ConversationCallMissedItemView extends AbstractConversationCallItemView {

	/**
	 * Creates a new ConversationCallMissedItemView with the specified parameters.
	 * @param context Context to use
	 */
	public ConversationCallMissedItemView(Context context) {
		super(context);
	}

	@Override
	protected int getCallLayoutResId() {
		return R.layout.conversation_call_item_missed;
	}

	/**
	 * Resolved at each setCallDetails and inserted as the call type into the call item string.
	 */
	@Override
	protected int getLabelResId() {
		return R.string.missed;
	}

}
