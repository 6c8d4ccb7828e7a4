/*
 * Ad view subclass that acts as its own ad listener. Request failures and failed caching post a
 * message with what 1, and a launched overlay posts what 0, all to a Handler on the main looper. A
 * successful cache completion displays the ad at once. handleMessage claims codes 0 and 1 and
 * returns false for any other.
 */
package com.galvidex.misadex.ad.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.millennialmedia.android.MMAdView;
import com.galvidex.textfree.AdListener;
import com.galvidex.textfree.AdListenerCallback;

public class CustomMMFSAView extends MMAdView implements Handler.Callback, MMAdView.MMAdListener, AdListenerCallback {
	private AdListener listener;
	// Delivers messages to handleMessage on the main thread
	private Handler mHandler = new Handler(Looper.getMainLooper(), this);

	protected CustomMMFSAView() {
		// The superclass is built with no context.
		super(null);
	}
	
	public void setListener(AdListener listener) {
		this.listener = listener;
	}
	
	public void MMAdReturned(MMAdView adView) {
		
	}
	
	public void MMAdFailed(MMAdView adView) {
        Message message = new Message();
	    message.obj = adView;
      	message.what = 1;
      	
      	mHandler.sendMessage(message);	 
	}
	
	public void MMAdClickedToNewBrowser(MMAdView adView) {
		
	}
	
	public void MMAdClickedToOverlay(MMAdView adView) {
		
	}
	
	public void MMAdOverlayLaunched(MMAdView adView) {
		Message message = new Message();
	    message.obj = adView;
      	message.what = 0;
      	
      	mHandler.sendMessage(message);
	}
	
	public void MMAdRequestIsCaching(MMAdView adView) {
		
	}
	
	public void MMAdCachingCompleted(MMAdView adView, boolean success) {
	    // Failure here takes the same path as MMAdFailed, posting what 1.
	    if( success ) {
	        adView.display();
	    }else{
	    	//Message to send
	        Message message = new Message();
	 	    message.obj = adView;
	       	message.what = 1;
	       	
	       	mHandler.sendMessage(message);
	    }
	}

	/**
	 * Returning true marks codes 0 and 1 as handled. False for other codes lets the Handler fall
	 * back to its own handleMessage.
	 */
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			case 0:
				break;
			case 1:
				break;
			default:
				return false;
		}
		
		return true;
	}
	
}
