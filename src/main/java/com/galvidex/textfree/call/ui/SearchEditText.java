/*
 * Edit text that reports each key event its input connection sends to an optional listener, before
 * normal handling. Some soft keyboards delete one character through deleteSurroundingText instead
 * of a key event. The wrapper turns exactly that case into a DEL down and up pair, so the listener
 * sees those deletions too.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

public class SearchEditText extends AppCompatEditText
{
	private OnSoftKeyboardPressedListener softKeyboardListener;

	public SearchEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public SearchEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SearchEditText(Context context)
	{
		super(context);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		InputConnection connection = super.onCreateInputConnection(outAttrs);
		return new SearchInputConnection(connection, true);
	}

	public void setOnSoftKeyboardPressedListener(final OnSoftKeyboardPressedListener listener)
	{
		softKeyboardListener = listener;
	}

	public interface OnSoftKeyboardPressedListener
	{
		public void onKeyPressed(final KeyEvent event);
	}

	private class SearchInputConnection extends InputConnectionWrapper
	{
		public SearchInputConnection(InputConnection target, boolean mutable)
		{
			super(target, mutable);
		}

		@Override
		public boolean deleteSurroundingText(int beforeLength, int afterLength)
		{
			// Only a single character before the cursor is converted; longer or forward deletions
			// pass through unreported.
			if (beforeLength == 1 && afterLength == 0)
			{
				// simulate delete button press.
				return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
			}
			return super.deleteSurroundingText(beforeLength, afterLength);
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event)
		{
			// The listener is told first, its reaction cannot stop the event, and the event always
			// continues to the wrapped connection.
			if (softKeyboardListener != null)
			{
				softKeyboardListener.onKeyPressed(event);
			}
			return super.sendKeyEvent(event);
		}
	}
}
