/*
 * Builds a thumbnail bitmap for a path, choosing the method by a type code, and stores the result,
 * which may be null, in msg.obj for the WHAT_THUMB_LOAD reply.
 */
package com.galvidex.textfree.net.requests;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.net.requests.ImageLoadRequest;
import com.galvidex.common.util.BitmapHelper;
import com.galvidex.textfree.messaging.TFMessages;
import com.galvidex.textfree.util.Helper;

public class ThumbLoad extends ImageLoadRequest {	
	protected int type;
	
	public ThumbLoad(String path, int type, int maxWidth, int maxHeight) {
		super(TFMessages.WHAT_THUMB_LOAD, path, maxWidth, maxHeight, 0);
		this.type = type;
	}	
	
	@Override
	protected void handleMessage(Message msg) throws Exception {
        Context context = PingerApplication.getInstance();
        
        Bitmap image = null;
    	
        // Type 1 decodes the file scaled to the max bounds, type 2 yields null, and type 3 takes a
        // video frame from the path parsed as a Uri. Any other value throws, so callers must pass
        // one of these three.
        switch (type) {
			case 1: image = BitmapHelper.decodeBitmapScaled(path, maxWidth, maxHeight, mode);
			break; 
			case 2: image = null;
			break;
			case 3: image = Helper.getVideoFrame(context, Uri.parse(path));
			break;
			default: throw new IllegalArgumentException("Unknown Type: " + type);
		}
                
        // A null image is stored as-is, so receivers must check for it; with type 2 it is always
        // null.
        msg.obj = image;    	    	
	}
}
