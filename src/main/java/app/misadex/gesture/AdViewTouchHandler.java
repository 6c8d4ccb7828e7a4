/*
 * Routes an ad view's touch events into a GestureDetector driven by AdViewGestureListener, first
 * reporting the location of each press-down.
 */
package app.misadex.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.galvidex.misadex.ui.AdView;

import misadex.support.ClickLocationReporter;

public class AdViewTouchHandler {
 
	private final GestureDetector gd;
	private final AdView adView;
	
	public AdViewTouchHandler(AdView adView){
        this.adView = adView;        
        gd = new GestureDetector(adView.getContext(), new AdViewGestureListener(adView));
        // With long-press off, holding a finger before a swipe does not stop the detector from
        // reporting the later fling.
        gd.setIsLongpressEnabled(false);
	}
	
	public boolean handleTouch(MotionEvent event){
		boolean consumed = false;
		
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			ClickLocationReporter.onTouchDownAdView(adView, event);
		}
		
		consumed = gd.onTouchEvent(event);
		return consumed;
	}
}
