package com.galvidex.textfree.ui.conversation;

import android.content.Context;

import com.galvidex.textfree.R;

/**
 * A View for representing an incoming picture item.
 *
 */
public class ConversationPictureIncomingItemView extends AbstractConversationPictureItemView {

	/**
	 * Creates a new ConversationPictureIncomingItemView with the specified parameters.
	 *
	 * @param context Context to use
	 */
	public ConversationPictureIncomingItemView(Context context) {
		super(context);
	}

	/**
	 * Read from the base constructor during inflation, so it returns a constant and touches no
	 * instance state.
	 */
	@Override
	protected int getPictureLayoutResId() {
		return R.layout.conversation_item_picture_layout_incoming;
	}

}
