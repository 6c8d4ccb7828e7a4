/*
 * Shows a twelve-key phone keypad as a grid and reports key presses through two optional
 * listeners. The inner adapter holds the keys in row order 1–9, *, 0, #. It builds one image view
 * per key with an unpressed and a pressed drawable, and it is itself the click, long-click and
 * touch listener of every key view. Each view carries its key in a tag holder, so the shared
 * handlers can tell which key fired from the view alone.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.R;

import java.util.ArrayList;

import shared.DtmfKey;
import shared.KeypadTouchListener;

public class PKeypad extends GridView {
	private KeyListener keyListener;
	private KeyTouchListener keyTouchListener;

	/**
	 * Read by getView when each key view is built; while true, the "_small" drawables are chosen.
	 */
	private boolean activeCall = false;

	/**
	 * Receives the key on a click, or the alternate key and character on a long click of * or 0.
	 */
	public interface KeyListener {
		public void onKey(DtmfKey key, char character);
	}

	/**
	 * Receives the raw press and release of a key, in addition to any click or long click that
	 * KeyListener gets for the same touch.
	 */
	public interface KeyTouchListener {
		public void onKeyUp(DtmfKey key, char character);
		public void onKeyDown(DtmfKey key, char character);
	}

	/**
	 * Attached as the view tag so the shared click, long-click and touch handlers can recover the
	 * key from the view they are given.
	 */
	class KeyHolder {
		private KeyItem item;
		private StateListDrawable drawable;
	}

	class KeyItem {
		private DtmfKey key;
		private char character;

		/**
		 * Stay null and '\0' when the two-argument constructor is used, and onLongClick treats
		 * '\0' as having no long-press action.
		 */
		private DtmfKey longPressKey;
		private char longPressChar;

		public KeyItem(DtmfKey key, char character) {
			this.key = key;
			this.character = character;
		}

		public KeyItem(DtmfKey key, char character, DtmfKey longPressKey, char longPressChar) {
			this(key, character);
			this.longPressKey = longPressKey;
			this.longPressChar = longPressChar;
		}
	}
	
	/**
	 * One adapter instance is the listener for every key view, and grid positions are indexes into
	 * keys.
	 */
	class KeyAdapter extends BaseAdapter implements OnClickListener, OnLongClickListener, OnTouchListener {
		private ArrayList<KeyItem> keys = new ArrayList<KeyItem>();

		public KeyAdapter() {
			keys.add(new KeyItem(DtmfKey.ONE, '1'));
			keys.add(new KeyItem(DtmfKey.TWO, '2'));
			keys.add(new KeyItem(DtmfKey.THREE, '3'));
			keys.add(new KeyItem(DtmfKey.FOUR, '4'));
			keys.add(new KeyItem(DtmfKey.FIVE, '5'));
			keys.add(new KeyItem(DtmfKey.SIX, '6'));
			keys.add(new KeyItem(DtmfKey.SEVEN, '7'));
			keys.add(new KeyItem(DtmfKey.EIGHT, '8'));
			keys.add(new KeyItem(DtmfKey.NINE, '9'));
			// Only * and 0 have a long-press action: * sends ',' and 0 sends '+'.
			keys.add(new KeyItem(DtmfKey.ASTERISK, '*', DtmfKey.ASTERISK, ','));
			keys.add(new KeyItem(DtmfKey.ZERO, '0', DtmfKey.ZERO, '+'));
			keys.add(new KeyItem(DtmfKey.HASH, '#'));
		}

		@Override
		public int getCount() {
			return keys.size();
		}

		public KeyItem getKey(int position) {
			return keys.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getKey(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			KeyItem item = getKey(position);
			// A new view is inflated on every call and convertView is never reused, so each view
			// gets its own holder and drawable and uses activeCall as it is at that moment.
			View view = View.inflate(PingerApplication.getInstance(), R.layout.key_item, null);
			Resources res = PingerApplication.getInstance().getApplicationContext().getResources();

			StateListDrawable sd = new StateListDrawable();
			int up = 0,
				down = 0;

			// Positions 0–8 stand for digits 1–9, so the drawable names are built and looked up at
			// run time; e.g. position 4 with activeCall true gives btn_5_small and
			// btn_5_active_small.
			if (position <= 8) {
				String pkg = PingerApplication.getInstance().getPackageName();
				String state_up = (activeCall) ? "btn_" + (position + 1) + "_small" : "btn_" + (position + 1);
				String state_down = (activeCall) ? "btn_" + (position + 1) + "_active_small" : "btn_" + (position + 1) + "_active";

				up   = res.getIdentifier(state_up, "drawable", pkg);
				down = res.getIdentifier(state_down, "drawable", pkg);
			} else if (position == 9) {
				up   = (activeCall) ? R.drawable.btn_asterisk_small : R.drawable.btn_asterisk;
				down = (activeCall) ? R.drawable.btn_asterisk_active_small : R.drawable.btn_asterisk_active;
			} else if (position == 10) {
				up   = (activeCall) ? R.drawable.btn_0_small : R.drawable.btn_0;
				down = (activeCall) ? R.drawable.btn_0_active_small : R.drawable.btn_0_active;
			} else if (position == 11) {
				up   = (activeCall) ? R.drawable.btn_pound_small : R.drawable.btn_pound;
				down = (activeCall) ? R.drawable.btn_pound_active_small : R.drawable.btn_pound_active;
			}

			// StateListDrawable uses the first entry whose states match, so the unpressed image
			// applies only with none of pressed, focused or selected, and any one of those shows
			// the active image.
			sd.addState(new int[] { -android.R.attr.state_pressed, -android.R.attr.state_focused, -android.R.attr.state_selected }, res.getDrawable(up));
			sd.addState(new int[] {  android.R.attr.state_pressed, -android.R.attr.state_focused, -android.R.attr.state_selected }, res.getDrawable(down));
			sd.addState(new int[] {  android.R.attr.state_focused, -android.R.attr.state_pressed, -android.R.attr.state_selected }, res.getDrawable(down));
			sd.addState(new int[] {  android.R.attr.state_selected, -android.R.attr.state_focused, -android.R.attr.state_pressed }, res.getDrawable(down));

			KeyHolder holder = new KeyHolder();
			holder.item = item;
			holder.drawable = sd;

			view.setTag(holder);
			// The listener setters below make the view clickable and long-clickable again, so
			// setClickable(false) must come before them or clicks would stop arriving.
			view.setFocusable(false);
			view.setFocusableInTouchMode(false);
			view.setClickable(false);
			view.setPadding(0, 0, 0, 0);
			view.setOnClickListener(this);
			view.setOnLongClickListener(this);
			view.setOnTouchListener(this);

			((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
			((ImageView)view).setImageDrawable(sd);

			return view;
		}

		@Override
		public void onClick(View v) {
			KeyItem item = ((KeyHolder)v.getTag()).item;
			
			if (keyListener != null)
				keyListener.onKey(item.key, item.character);
		}

		@Override
		public boolean onLongClick(View v) {
			boolean result = false;
			KeyItem item = ((KeyHolder)v.getTag()).item;
			
			// Returning true consumes the long click so no onClick follows for the same press;
			// keys without a long-press character return false and their normal click still fires.
			if(item.longPressChar != '\0' && keyListener != null) {
				keyListener.onKey(item.longPressKey, item.longPressChar);
				result = true;
			}	
			return result;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			KeyItem item = ((KeyHolder)v.getTag()).item;
			
			// Only down and up are reported, so a cancelled press gets no onKeyUp.
			switch(event.getAction()) {
			    case MotionEvent.ACTION_DOWN: {
			    	if (keyTouchListener != null)
			    		keyTouchListener.onKeyDown(item.key, item.character);
			        break;
			    }
			    case MotionEvent.ACTION_UP: {
			    	if (keyTouchListener != null)
			    		keyTouchListener.onKeyUp(item.key, item.character);
			        break;
			    }
			}

			// Returning false leaves the event to the view, so click and long-click detection
			// still run.
			return false;
		}
	}

	public PKeypad(Context context) {
		super(context);
		init();
	}

	public PKeypad(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PKeypad(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Called by every constructor; a later call replaces the adapter and the touch listener.
	 */
	public void init() {
		setAdapter(new KeyAdapter());
		setOnTouchListener(new KeypadTouchListener(this));
	}

	/**
	 * Only stores the flag, so key views that are already built keep their images until the grid
	 * asks the adapter for views again.
	 */
	public void setActiveCall(boolean activeCall) {
		this.activeCall = activeCall;
	}

	public void setOnKeyListener(KeyListener listener) {
		keyListener = listener;
	}

	public void setOnKeyTouchListener(KeyTouchListener listener) {
		keyTouchListener = listener;
	}
}
