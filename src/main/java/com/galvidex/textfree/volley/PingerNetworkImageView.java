package com.galvidex.textfree.volley;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.toolbox.NetworkImageView;

import core.AppUtils;
import core.PingerImageListener;
import core.RequestManager;

/**
 * NetworkImageView loading through RequestManager's image loader, with an optional size cap, an
 * empty view, a progress bar and a load listener.
 */
public class PingerNetworkImageView extends NetworkImageView {
	
	
	private int maxWidth;
	private int maxHeight;
	private float maxWidthPercentage;
	private float maxHeightPercentage;
	private View emptyView;
	private ProgressBar progressBar;
	private ImageLoadListener loadListener;
	private boolean resetOnDetach;
	private boolean preserveOldPicture;
	
	public interface ImageLoadListener {
		void onLoadStart();
		void onLoadFinished(boolean success);
	}
	
	public PingerNetworkImageView(Context context) {
		this(context, null);
	}
	
	public PingerNetworkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public PingerNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// -1 means no absolute limit.
		setMaxSize(-1, -1);
		
		if(attrs != null)
		{
			// A missing attribute yields -1, meaning no percentage limit.
			maxWidthPercentage = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/com.galvidex.textfree",
					                                          "maxWidthPercentage", -1);
			maxHeightPercentage = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/com.galvidex.textfree",
					                                            "maxHeightPercentage", -1);
		}
		
		// Reset on detach is on unless turned off later.
		setResetOnDetachedFromWindow(true);
	}
	
	/**
     * Set the max size of the image. Either set a -1 for a value if a max size is not required, or set
     * the max percentage bounds of the image.
     * 
     * @param width The max width of the image.
     * @param height The max height of the image.
     */
    public void setMaxSize(int width, int height) {
        maxHeight = height;
        maxWidth = width;
    }
    
    /**
     * Set the max size of an image using the max percentage width and height of the image based on the screen.
     * @param hpercent  The height percentage based on the screen size.
     * @param wpercent  The width percentage based on the screen size.
     */
    public void setMaxSizePercentage(float wpercent, float hpercent){
    	maxWidthPercentage = wpercent;
    	maxHeightPercentage = hpercent;
    }

    /**
     * Set the progress bar to leverage when the image is loading.
     * @param bar The progress bar for this view to leverage.
     */
    public void setProgressBar(final ProgressBar bar) {
    	progressBar = bar;
    }
	    
	/**
	 * Set the URL of the image that should be loaded into this view.
	 */
	public void setImageUrl(String url) {
		super.setImageUrl(url, RequestManager.getInstance().getImageLoader());
	}	
	
	/**
	 * Sets the default image and shows the empty view.
	 */
	@Override
	public void setDefaultImageOrNull(){
		// The empty view is shown whenever the default image is applied.
		super.setDefaultImageOrNull();
		setEmptyViewVisibility(true);
	}
	
	/**
	 * Set the empty view for this network image view to control the visibility of.
	 * @param view  the view to be controllable.
	 */
	public void setEmptyView(View view){
		emptyView = view;
	}
	
	/**
	 * Set the visibility of the empty view.
	 * @param show  If true then the empty view will be made visible, if false
	 * 				it will be made INVISIBLE.
	 */
	public void setEmptyViewVisibility(boolean show){
		if (emptyView != null){
			emptyView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	public void clearImageContainer() {
		// Only the reference is dropped, so the next load treats the view as having no earlier
		// request.
		mImageContainer = null;
	}
	
	public void setOnImageLoadListener(ImageLoadListener listener) {
		loadListener = listener;
	}
	
	public String getImageUrl() {
		return mUrl;
	}

	public boolean isResetOnDetach() {
		return resetOnDetach;
	}

	/**
	 * Flag that instructs the NetworkImageView to reset itself when detached.
	 * 
	 * @param resetOnDetach Flag to enable resetting on detached.
	 */
	public void setResetOnDetachedFromWindow(boolean resetOnDetach) {
		this.resetOnDetach = resetOnDetach;
	}

	public boolean isPreserveOldPicture() {
		return preserveOldPicture;
	}

	/**
	 * Flag to request preserving old picture in NetworkImageView while loading new picture.
	 * 
	 * @param preserveOldPicture Flag to enable picture preserve while loading.
	 */
	public void setPreserveOldPictureWhileLoading(boolean preserveOldPicture) {
		this.preserveOldPicture = preserveOldPicture;
	}

	
	/** Whether a max size or a max size percentage has been set. */
	private boolean hasMaxSize() {
		// Each kind of limit applies only when both of its values are set. The absolute sizes take
		// precedence over percentages.
		return (maxHeight != -1 && maxWidth != -1) ||
			   (maxWidthPercentage != -1 && maxHeightPercentage != -1);
	}

	private int computeMaxWidth() {
		if (maxHeight != -1 && maxWidth != -1) {
    		return maxWidth;
    	} else if (maxWidthPercentage != -1 && maxHeightPercentage != -1) {
    		// For example, 0.5 on a display 1080 pixels wide gives 540.
    		return (int) (AppUtils.getDisplayMetrics().widthPixels * maxWidthPercentage);
    	}
    	
    	return 0;
	}
	
	private int computeMaxHeight() {
		if (maxHeight != -1 && maxWidth != -1) {
    		return maxHeight;
    	} else if (maxWidthPercentage != -1 && maxHeightPercentage != -1) {
    		return (int) (AppUtils.getDisplayMetrics().heightPixels * maxHeightPercentage);
    	}
    	
    	return 0;
	}
	
	@Override
	protected void loadImageIfNecessary(final boolean isInLayoutPass) {
		 int width = getWidth();
		 int height = getHeight();
		 
		/** Boolean to help with determining the image size based on the wrap_content attribute. */
		 boolean wrapWidth = false, wrapHeight = false;
         if (getLayoutParams() != null) {
              wrapWidth = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
               wrapHeight = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
         }
		 
		 // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
         // view, hold off on loading the image.
		 boolean isFullyWrapContent = wrapWidth && wrapHeight;
		 if (width == 0 && height == 0 && !isFullyWrapContent) {
			 return;
		 }
		 
		 // if the URL to be loaded in this view is empty, cancel any old requests and clear the
		 // currently loaded image.
		 if (TextUtils.isEmpty(mUrl)) {
			 if (mImageContainer != null) {
				 mImageContainer.鷭();
				 mImageContainer = null;
			 }
			 setDefaultImageOrNull();
			 return;
		 }
		 
		// if there was an old request in this view, check if it needs to be canceled.
         if (mImageContainer != null && mImageContainer.ȃ() != null) {
             if (mImageContainer.ȃ().equals(mUrl)) {
            	 if (mImageContainer.櫯()){
	            	 setProgressVisible(true);
            	 } else if (!isInLayoutPass) {
            		 notifyLoadFinished(true);
            	 }
                 return;
             }
             mImageContainer.鷭();
             // With preserveOldPicture set, the previous picture stays visible while the new URL
             // loads.
             if(!isPreserveOldPicture()){
            	 setDefaultImageOrNull(); // if the URL's don't match, cancel the request and clear the image.
             }
         }

		 // A view with no drawable still gets the default image and the empty view.
		 if(getDrawable() == null){
			 setDefaultImageOrNull();
		 }
		 // Progress shows before the request is made. The listener carries isInLayoutPass.
		 setProgressVisible(true);
		 notifyLoadStart();
		 PingerImageListener listener = new PingerImageListener(this, isInLayoutPass);

		 // Decoding is capped only when a limit is set.
		 mImageContainer = hasMaxSize() ?
				 mImageLoader.鷭(mUrl, listener, computeMaxWidth(), computeMaxHeight()) :
					 mImageLoader.鷭(mUrl, listener);
	}

	@Override
	protected void 櫯() {
		// Only with resetOnDetach set are the container dropped and the default image restored.
		if(mImageContainer != null && isResetOnDetach()){
			mImageContainer.鷭();
			setDefaultImageOrNull();
			mImageContainer = null;
		}
	}

	/**
	 * Notify the listener that a load has finished, and what its status is.
	 * 
	 * @param success  true if the image loaded properly, false otherwise.
	 */
	private void notifyLoadFinished(boolean success) {
		if(loadListener != null){
			loadListener.onLoadFinished(success);
		}
	}
	
	/**
	 * Notify the listener that a load request has started.
	 */
	private void notifyLoadStart() {
		if(loadListener != null){
			loadListener.onLoadStart();
		}
	}
	
	/**
	 * Set the visibility of the progress bar.
	 * @param visible  True if the progress bar should be visible, false if it should be gone.
	 */
	private void setProgressVisible(boolean visible){
		if (progressBar != null){
			progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	public void setErrorImageOrNull() {
		// Without an error resource, the bitmap is cleared. The empty view is shown either way.
		if (mErrorImageId != 0) {
			setImageResource(mErrorImageId);
		} else {
			setImageBitmap(null);
		}
		setEmptyViewVisibility(true);
	}

}
