package com.galvidex.textfree.call.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.stream.StreamReader;
import com.galvidex.utilities.stream.StreamWriter;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import toothpick.Toothpick;

/**
 * Holds the app's Volley caches and queues: the disk cache of the app's own downloads (images,
 * voicemails, media), the disk cache of the ad SDK, the in-memory bitmap cache, and the queues
 * that images and downloads go through. The queues start on first use.
 */
@Singleton
public class VolleyManager {

    private static final int CLIENT_CACHE_MAX_SIZE = 100 * 1024 * 1024;
    private static final int MISADEX_CACHE_MAX_SIZE = 20 * 1024 * 1024;

    private static VolleyManager instance;

    private final PingerDiskCache clientCache;
    private final PingerDiskCache misadexCache;
    private final LruImageCache lruImageCache;
    private final Set<String> queuedDownloads = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> activeDownloads = Collections.synchronizedSet(new HashSet<String>());

    private RequestQueue requestQueue;
    private RequestQueue downloadQueue;

    @Inject
    public VolleyManager(Context context, StreamReader reader, StreamWriter writer, FileHandler fileHandler) {
        File cacheDir = context.getCacheDir();
        clientCache = new PingerDiskCache(new File(cacheDir, "volley_client"), CLIENT_CACHE_MAX_SIZE, reader, writer, fileHandler);
        misadexCache = new PingerDiskCache(new File(cacheDir, "volley_misadex"), MISADEX_CACHE_MAX_SIZE, reader, writer, fileHandler);
        // An eighth of the heap, counted in kilobytes.
        lruImageCache = new LruImageCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        synchronized (VolleyManager.class) {
            instance = this;
        }
    }

    /**
     * The app's instance, from the application scope.
     */
    public static synchronized VolleyManager getInstance() {
        if (instance == null) {
            instance = Toothpick.openScope(PingerApplication.getInstance()).getInstance(VolleyManager.class);
        }
        return instance;
    }

    /** Largest size of the app's disk cache, in bytes. */
    public static long getClientCacheMaxSize() {
        return CLIENT_CACHE_MAX_SIZE;
    }

    /** Largest size of the ad SDK's disk cache, in bytes. */
    public static long getMisadexCacheMaxSize() {
        return MISADEX_CACHE_MAX_SIZE;
    }

    /** The disk cache of the app's downloads. */
    public PingerDiskCache getClientCache() {
        return clientCache;
    }

    /** The disk cache of the ad SDK. */
    public PingerDiskCache getMisadexCache() {
        return misadexCache;
    }

    /** The disk cache that the queues read and fill. */
    public PingerDiskCache getCache() {
        return clientCache;
    }

    /** The in-memory bitmap cache. */
    public LruImageCache getImageCache() {
        return lruImageCache;
    }

    /** Same as {@link #getImageCache()}. */
    public LruImageCache getLruImageCache() {
        return lruImageCache;
    }

    /** Urls of downloads waiting in the download queue. */
    public Set<String> getQueuedDownloads() {
        return queuedDownloads;
    }

    /** Urls of downloads in progress. */
    public Set<String> getActiveDownloads() {
        return activeDownloads;
    }

    /** The queue that images go through. */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new RequestQueue(clientCache, new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    /** The queue that downloads (voicemails, media) go through. */
    public synchronized RequestQueue getDownloadQueue() {
        if (downloadQueue == null) {
            downloadQueue = new RequestQueue(clientCache, new BasicNetwork(new HurlStack()));
            downloadQueue.start();
        }
        return downloadQueue;
    }

    /**
     * Loads the image at {@code url}, scaled down to fit the given size, into the bitmap cache and
     * hands it to {@code listener} (which may be null).
     */
    public Request<Bitmap> requestImage(String url, int maxWidth, int maxHeight,
                                        final Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
        final String cacheKey = getImageCacheKey(url, maxWidth, maxHeight);
        ImageRequest request = new ImageRequest(url, bitmap -> {
            lruImageCache.putBitmap(cacheKey, bitmap);
            if (listener != null) {
                listener.onResponse(bitmap);
            }
        }, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, errorListener);
        return getRequestQueue().add(request);
    }

    /**
     * The key of a scaled image in the bitmap cache, the same as {@link ImageLoader} uses.
     */
    public static String getImageCacheKey(String url, int maxWidth, int maxHeight) {
        return "#W" + maxWidth + "#H" + maxHeight + "#S" + ImageView.ScaleType.CENTER_INSIDE.ordinal() + url;
    }

    /**
     * Empties both disk caches and the bitmap cache, and forgets the tracked downloads.
     */
    public void clearCache() {
        clientCache.clearCache();
        misadexCache.clearCache();
        lruImageCache.evictAll();
        queuedDownloads.clear();
        activeDownloads.clear();
    }

    /**
     * Bitmap cache sized in kilobytes.
     */
    public static class LruImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        public LruImageCache(int maxSizeKb) {
            super(maxSizeKb);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
