/*
 * Detects a four-fling pattern on an ad view and opens a problem-report popup for the ad it shows.
 * onFling keeps its progress in fields shared across calls: the step reached, whether the raw
 * direction is inverted, and when the sequence began. The pattern is a fling in any direction,
 * then the opposite one, then the first direction twice, all within 3 seconds of the first fling.
 */
package app.misadex.gesture;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.ui.AdView;

import ads.AdResponse;
import misadex.support.AdProblemReporter;
import app.misadex.log.AdLog;

class AdViewGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final AdView adView;
	private long lastFlingTime = -1;
	private boolean pendingDirection;
	private int flingStep = 0;
		
	AdViewGestureListener(AdView avw){
		super();
		adView = avw;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try{
			//Get the distance, which will determine the direction
			float deltaX=e2.getX()-e1.getX();
			if(Math.abs(deltaX) > 50 && Math.abs(velocityX)> 50){
				//Scrolling left or right ??
				boolean left = deltaX>0;
				boolean opposite = !left;
				// When the first fling went toward negative x, inverting here makes "left" mean
				// "same direction as the first fling", so a -, +, -, - sequence completes just as
				// +, -, +, + does.
				left = (pendingDirection)?opposite:left;
				boolean right=!left;
				
				//Timeout
				if((System.currentTimeMillis() - lastFlingTime) > 3000){
					flingStep = 0;
				}
				
				// Steps are checked from 3 down so each fling advances at most one step; a reset
				// to 0 falls through to the last block, which starts a new sequence with the
				// current fling.
				if(flingStep == 3){
					flingStep = 0;
					//Pop-up needed
					if(left){
						AdResponse ad = adView.getCurrentAdInfo();
						View adContent = adView.getCurrentAdView();
						Activity ctx = AdManager.getCurrentActivity();
						
						if(ad != null && adContent != null && ctx != null){	
							//Show Popup
							AdProblemReporter popup =  new AdProblemReporter(ctx, ad, adContent);
							popup.show2();
							AdLog.debugLog(AdLog.LogArea.BASIC, "Showing \"Report Problem\" popup.");
							return true;
						}
					}
				} 
				
				if(flingStep == 2){
					if(left) flingStep = 3;
					else flingStep = 0;
				}
				
				if(flingStep == 1){
					if(!right) flingStep = 0;
					else flingStep = 2;
				}
					
				if(flingStep == 0){
					//Start the sequence
					pendingDirection = opposite;
					lastFlingTime = System.currentTimeMillis();
					flingStep = 1;
				}
				
				return true;
			}
		} catch (Exception e){
			AdLog.errorLog(AdLog.LogArea.BASIC, e.getMessage());
		}
		return false;
	}	
	
}
