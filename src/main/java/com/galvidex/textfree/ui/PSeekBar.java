/*
 * Wraps a SeekBar with range 0–100 that follows playback reported by a SeekController and turns
 * user drags into seek requests to a SeekListener. While the state is RUNNING, the handler
 * re-posts message 1 every 100 ms and shows position over duration, both in milliseconds, as a
 * percent. A drag stops polling and remembers the dragged percent. On release it sends onSeekTo in
 * milliseconds and starts polling again. start also gives the parent view a TouchDelegate so that
 * touches across a wider strip reach the bar.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.galvidex.textfree.R;

/*
 * Custom widget that handles seeking
 * 
 */
public class PSeekBar extends LinearLayout implements Handler.Callback {
	enum PlayState {
		STOPPED,
		RUNNING;
	}
	
	public interface SeekController {
		boolean isReady();
		int getDuration();
		int getPosition();
	}

	public interface SeekListener {
		void onSeekTo(int msec);
		void onReached();
	}
	
	private SeekController controller;
	private SeekListener listener;
	
	private PlayState state;
	private TouchDelegate touchDelegate;
	/**
	 * Last percent set by a user drag; while nonzero, the bar shows this value instead of playback
	 * progress until playback catches up.
	 */
	private int dragProgress;
	
	private SeekBar seekBar;
	
	/**
	 * Bound to the constructing thread's looper, with this class's handleMessage receiving its
	 * messages.
	 */
	private Handler handler = new Handler(this);

	class ProgressWatcher implements SeekBar.OnSeekBarChangeListener {
		private ProgressWatcher() {}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
			if (fromTouch)
				dragProgress = progress;
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			stop();
		}

		/**
		 * The controller must be set whenever the listener is, because the duration is read here
		 * to turn the percent into milliseconds.
		 */
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (null != listener) {
				listener.onSeekTo(toPosition(seekBar.getProgress(), controller.getDuration()));	
				start();
			}
		}
	}
	
	public PSeekBar(Context context, AttributeSet attrs){
		super(context, attrs);
		
		LinearLayout v = (LinearLayout)inflate(context, R.layout.seek_bar, this);
		seekBar = (SeekBar)v.findViewById(R.id.seekbar);
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new ProgressWatcher());
	}
	
	public void setListener(SeekListener seekListener) {
		this.listener = seekListener;
	}
	
	public void setController(SeekController c){
		this.controller = c;
	}
	
	/**
	 * Needs a parent view, and polling only updates the bar once both controller and listener are
	 * set.
	 */
	public void start() {
		startPolling();
		setupTouchDelegate();
	}
	
	/**
	 * Polling ends at its next tick because STOPPED does not re-post, and the parent's delegate is
	 * removed so touches are no longer forwarded.
	 */
	public void reset(){
		state = PlayState.STOPPED;
		dragProgress = 0;
		listener = null;
		controller = null;
		touchDelegate = null;
		((View)this.getParent()).setTouchDelegate(null);
	}
	
	public void stop(){
		state = PlayState.STOPPED;
	}
	
	public void setConsumed() {
		seekBar.setProgress(100);
	}
	
	private void startPolling() {
		state = PlayState.RUNNING;
		// Removing any pending tick first keeps a single polling chain even if start is called
		// while already running.
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
	}
	
	private void showProgress(int percent) {
		seekBar.setProgress(percent);
	}
	
	private void setupTouchDelegate() {
		// Set parent touch delegate for seekBar area
        if(touchDelegate == null) {
            touchDelegate = new TouchDelegate(getTouchRect(), seekBar);
            ((View) getParent()).setTouchDelegate(touchDelegate);
        }
	}
	
	protected static int toPercent(int position, long duration) {
		// Both values are cut to whole seconds before dividing; e.g. 45500 ms of 90000 ms gives
		// 45/90*100 = 50, and any position under 1000 ms gives 0.
		return (int)(position == 0 || duration == 0 ? 0.0D : ((double)(position/1000)/(double)(duration/1000)) * 100.0D);
	}
	
	protected static int toPosition(int percent, int duration) {
		// Duration is cut to whole seconds and the result to a whole second; e.g. 50 percent of
		// 90500 ms gives 0.5*90 = 45, times 1000 = 45000 ms.
		return (int)(percent == 0 || duration == 0 ? 0 : (double)(percent / 100.0D) * (duration/1000)) * 1000;
	}
	
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			case 1: {

				switch(state) {
					// No re-post here, so stop or reset ends polling after the current tick.
					case STOPPED:
						break;
					case RUNNING:
						if (null != listener && null != controller) {
							if (controller.isReady()) {
								int percentComplete = toPercent(controller.getPosition(), controller.getDuration()); 
								if(dragProgress != 0) {
									showProgress(dragProgress);
     
									// If we're close then stop updating until track starts moving
									if(dragProgress < percentComplete && dragProgress + 5 > percentComplete) {
										dragProgress = 0;
										listener.onReached();
									}
								} else {
									showProgress(percentComplete);
									// onReached is called on every tick that shows playback
									// progress, not just once.
									listener.onReached();
								}
							}
						}
						// Re-posted every 100 ms while RUNNING, even when the controller is not
						// ready or a callback is null.
						handler.sendMessageDelayed(Message.obtain(handler, 1), 100);
				}
			}
		}
     
		return true;
	}
	
	private Rect getTouchRect() {
        Rect r1 = new Rect();
        Rect r2 = new Rect();
     
        // measure(0, 0) passes unspecified specs, so the measured width is the width the widget
        // asks for, even before layout.
        this.measure(0, 0);
        this.getHitRect(r1);
        ((View)this.getParent()).getHitRect(r2);
     
        // The delegate area keeps the parent's top and bottom but spans from 0 to this widget's
        // measured width.
        r2.left = 0;
        r2.right = this.getMeasuredWidth();
        return r2;
    }
}
