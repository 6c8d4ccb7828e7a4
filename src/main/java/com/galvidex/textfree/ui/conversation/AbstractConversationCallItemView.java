package com.galvidex.textfree.ui.conversation;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvidex.textfree.R;

import util.AppUtils;

/**
 * The parent class for the view for a conversation call item.
 *
 */
public abstract class AbstractConversationCallItemView extends AbstractConversationItemAnimatedTimestamp {

	private TextView phoneNumberView;

	private TextView durationView;

	private LinearLayout callLayout;

	/**
	 * Creates a new AbstractConversationCallItemView with the specified parameters.
	 *
	 * @param context      Context to use
	 * @param attributeSet Set of Attributes for the View
	 */
	public AbstractConversationCallItemView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// The layout is inflated here, during construction, so subclasses must return constant
		// resource ids. The context must be an Activity, because setCallDetails casts it to
		// register the call layout for the context menu.
		initViews();
	}

	/**
	 * Creates a new AbstractConversationCallItemView with the specified parameters.
	 *
	 * @param context Context to use
	 */
	public AbstractConversationCallItemView(Context context) {
		this(context, null);
	}

	/**
	 * Performs the view initialization. This includes inflating the layout, and grabbing
	 * references to subviews.
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(getCallLayoutResId(), this);
		callLayout = (LinearLayout) findViewById(R.id.ll_conversation_call_item);
		timestampView = (TextView) findViewById(R.id.conversation_item_timestamp);
		phoneNumberView = (TextView) findViewById(R.id.tv_item_phone_number);
		durationView = (TextView) findViewById(R.id.tv_item_duration);
	}

	/**
	 * Sets the details of the call that this View represents. Also handles the view of the duration.
	 *
	 * @param phoneNumber The phone number of the caller party. Will be formatted for display.
	 * @param formattedDate The timestamp of the call. Expects to be formatted.
	 * @param durationInMillis The call duration in milliseconds.
	 * @param callCount The number of calls represented by this view.
	 */
	public void setCallDetails(String phoneNumber, String formattedDate, long durationInMillis, int callCount) {
		((Activity)getContext()).registerForContextMenu(callLayout);
		String callType = getContext().getString(getLabelResId());
		// A count of exactly one uses the singular string; any other count, including zero, is
		// passed into the plural string as a number.
		if (callCount == 1) {
			phoneNumberView.setText(getContext().getString(R.string.call_item_one, callType, AppUtils.formatPhoneNumber(phoneNumber, false)));
		} else {
			phoneNumberView.setText(getContext().getString(R.string.call_item_many, callCount, callType, AppUtils.formatPhoneNumber(phoneNumber, false)));
		}
		durationView.setText(AppUtils.formatDuration(getContext(), durationInMillis));
		timestampView.setText(formattedDate);
		// Re-applied on every bind so a recycled view shows its timestamp according to the current
		// visibility state.
		updateTimestampVisibility();
	}

	/**
	 * @return The call item layout resource ID for this view;
	 */
	protected abstract int getCallLayoutResId();

	/**
	 * @return The relevant string resource ID for the call type label view.
	 */
	protected abstract int getLabelResId();

	/**
	 * Stores an Integer object in the view to reference a call.
	 */
	public void setCallLayoutTag(Integer position) {
		// The tag is what links the layout registered for the context menu back to its call item.
		callLayout.setTag(position);
	}

}
