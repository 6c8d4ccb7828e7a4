package com.galvidex.textfree.ui.conversation;

import android.content.Context;

import com.galvidex.textfree.R;

/**
 * A View for representing a dialed call item.
 *
 */
public class ConversationCallDialedItemView extends AbstractConversationCallItemView {

	/**
	 * Creates a new ConversationCallDialedItemView with the specified parameters.
	 * @param context Context to use
	 */
	public ConversationCallDialedItemView(Context context) {
		super(context);
	}

	/**
	 * Called from the base constructor to inflate, so it must return a constant without reading
	 * instance fields.
	 */
	@Override
	protected int getCallLayoutResId() {
		return R.layout.conversation_call_item_dialed;
	}

	@Override
	protected int getLabelResId() {
		return R.string.dialed;
	}

}
