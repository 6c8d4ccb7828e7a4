package com.galvidex.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.OrientationEventListener;

/**
 * This class extends {@link OrientationEventListener} in order to propagate a callback or a 
 * message when the orientation changes (in degrees, not just portrait/landscape). It only keeps
 * the latest orientation in the orientation member field.
 * This class does need to be turned on. {@link #enable()} must be called in order to receive
 * 		callbacks.
 */
public class OrientationManager extends OrientationEventListener {
	
	/**
	 * Either target, or both, may be set; each is notified independently.
	 */
	protected Handler handler;
	protected Handler.Callback callback;
	
	protected int orientation;
	
	public OrientationManager(Context context) {
		super(context);
	}

	public OrientationManager(Context context, int rate) {
		super(context, rate);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public void setCallback(Handler.Callback callback) {
		this.callback = callback;
	}
	
	public int getOrientation() {
		return orientation;
	}
	
	protected void fillMessage(Message m) {
		// message code for an orientation change
		m.what = 5001;
		// Degrees as passed to onOrientationChanged, or ORIENTATION_UNKNOWN (-1) when the device
		// lies flat.
		m.arg1 = orientation;
	}

	//Overridden Methods from OrientationEventListener
	
	@Override
	public void onOrientationChanged(int orientation) {
		// Stored before notifying, so getOrientation() read from a handler or callback returns the
		// new value.
		this.orientation = orientation;
		
		if(handler != null) {
			// obtain(handler) sets the target, so the message goes to that handler's queue; the
			// pooled message is recycled after dispatch.
			Message m = Message.obtain(handler);
			fillMessage(m);
			
			handler.sendMessage(m);
		}
		
		if(callback != null) {
			// A separate message is used because the queued one above may already be recycled.
			// This one is handled synchronously on the sensor thread.
			Message m = new Message();
			fillMessage(m);
			
			callback.handleMessage(m);
		}
		
	}

}
