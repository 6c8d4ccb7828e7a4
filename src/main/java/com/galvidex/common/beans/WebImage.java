/*
 * Wraps a remote image as a URL plus an optional decoded Bitmap, with an id and key used to find
 * it in a store. requestImage downloads the URL through ImageDownloadRequest with this as
 * listener. A 1006 result fills the bitmap, optionally adds or updates the image in WebImageStore,
 * and is then passed once to the caller's listener. copyFrom and copy merge one image into
 * another, reusing an existing bitmap when the URL has not changed.
 */
package com.galvidex.common.beans;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;

import com.galvidex.common.messaging.Messages;
import com.galvidex.common.messaging.RequestListener;
import com.galvidex.common.net.requests.ImageDownloadRequest;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.store.Keyable;
import com.galvidex.common.store.WebImageStore;

import java.io.ByteArrayOutputStream;

public class WebImage implements Bean<WebImage>, Keyable, RequestListener {

    public static final String KEY_PROFILE_PICTURE = "profile_picture";

    private long id;
    private String key;
    private String url;
    private Bitmap image;

    private boolean store;
    private RequestListener listener;

    public WebImage(String url) {
        // Each constructor starts id at -1, equal to ID_NA, and key at an empty string, so neither
        // matches in equals until it is set.
        this.id = -1;
        this.key = "";
        this.url = url;
    }

    public WebImage(String url, Bitmap image) {
        this.id = -1;
        this.key = "";
        this.url = url;
        this.image = image;
    }

    public WebImage(String url, byte[] imageData) {
        this.id = -1;
        this.key = "";
        this.url = url;
        // Null or empty data leaves no bitmap, and BitmapFactory also returns null for data it
        // cannot decode.
        this.image = (imageData == null || imageData.length == 0) ?
                null : BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getImage() {
        return image;
    }

    public byte[] getImageData() {
        return getImageData(Bitmap.CompressFormat.JPEG, 100);
    }

    public byte[] getImageData(Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // With no bitmap, the result is an empty array.
        if (image != null)
            image.compress(compressFormat, quality, baos);
        return baos.toByteArray();
    }

    public boolean requestImage(boolean store) {
        return requestImage(null, store);
    }

    public boolean requestImage(RequestListener listener, boolean store) {
        boolean result;

        // A null or empty URL submits nothing and returns false. A null listener keeps any
        // listener set by an earlier call, while the store flag is replaced on every call.
        if (!TextUtils.isEmpty(url)) {
            this.store = store;
            ImageDownloadRequest idr = new ImageDownloadRequest(url);
            if (listener != null)
                this.listener = listener;
            idr.submit(this);
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (o instanceof WebImage) {
            WebImage wi = (WebImage) o;
            // Images are equal when the url, a non-N/A id, or a non-empty key matches. wi.url must
            // be non-null.
            result = wi.url.equals(this.url) || ((wi.id == this.id) && (this.id != ID_NA))
                    || (!TextUtils.isEmpty(this.key) && wi.key.equals(this.key));
        } else {
            result = super.equals(o);
        }
        return result;
    }

    @Override
    public void onRequestCompleted(Request req, Message msg) {
        switch (msg.what) {
        case 1006:
            if (!Messages.isError(msg)) {
                image = ((ImageDownloadRequest.Response) msg.obj).getBitmap();
                if (store && !WebImageStore.getInstance().add(this)) {
                    WebImageStore.getInstance().update(this);
                }
            }
            // The listener hears error results too, and it is cleared after one notification, so
            // each requestImage call reaches it at most once.
            if (listener != null) {
                listener.onRequestCompleted(req, msg);
                listener = null;
            }
            break;
        }
    }

    @Override
    public boolean persistent() {
        return true;
    }

    @Override
    public void copyFrom(WebImage item) {
        if (item != null) {
            key = item.key;
            // The bitmap is kept when the URL is unchanged and one is already loaded. The id is
            // never copied.
            if (!url.equals(item.url) || image == null) {
                image = item.image;
            }
            url = item.url;
        }
    }

    public static WebImage copy(WebImage src, WebImage dest) {
        // A null dest gives a new image sharing src's URL and bitmap, with the default id and key.
        // A null src with a null dest returns null.
        if (dest == null) {
            if (src != null) {
                dest = new WebImage(src.getUrl(), src.getImage());
            }
        } else {
            dest.copyFrom(src);
        }
        return dest;
    }
}
