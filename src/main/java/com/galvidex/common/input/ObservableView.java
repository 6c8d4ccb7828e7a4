/*
 * Infers whether the soft keyboard is showing from this view's size changes, and sends the hosting
 * activity a show or hide message only when that inferred state flips. The hosting context must be
 * a ListenerActivity, because it is cast to one.
 */
package com.galvidex.common.input;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.galvidex.common.activities.base.ListenerActivity;
import com.galvidex.common.messaging.Messages;

public class ObservableView extends View {
	private static final int SOFT_KEYBOARD_UNKNOWN = 0;
	private static final int SOFT_KEYBOARD_VISIBLE = 1;
	private static final int SOFT_KEYBOARD_NOT_VISIBLE = 2;

	/**
	 * Starts as unknown, so the first size change with a nonzero height always sends one message,
	 * whether the keyboard is visible or not.
	 */
	private int softKeyboardVisible = SOFT_KEYBOARD_UNKNOWN;

	public ObservableView(Context context) {
		super(context);
	}

	public ObservableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);

		// A zero height, as before the first layout, is skipped, so it can neither change the
		// state nor send a message.
		if (h > 0) {
			ListenerActivity activity = (ListenerActivity) getContext();
			int decorBottom = activity.getWindow().getDecorView().getBottom();
			Rect rect = new Rect();
			getWindowVisibleDisplayFrame(rect);

			// the visible frame ends above the decor view bottom while the soft keyboard is shown
			int softKeyboardVisible = (rect.bottom != decorBottom) ? SOFT_KEYBOARD_VISIBLE : SOFT_KEYBOARD_NOT_VISIBLE;

			if (this.softKeyboardVisible != softKeyboardVisible) {
				this.softKeyboardVisible = softKeyboardVisible;
				if (softKeyboardVisible == SOFT_KEYBOARD_VISIBLE) {
					activity.sendEmptyMessage(Messages.WHAT_SOFT_KEYBOARD_SHOW);
				} else {
					activity.sendEmptyMessage(Messages.WHAT_SOFT_KEYBOARD_HIDE);
				}
			}
		}
	}

}
