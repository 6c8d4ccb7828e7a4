/*
 * Serves image requests from local sources and hands every other request to the wrapped stack
 * through super.a. For a k_2 request it picks a path, takes a frame through VideoUtils and returns
 * it as PNG bytes. For an ImageRequest whose URI uses the content or file scheme, it decodes a
 * contact photo or a local file within a size limit, applies EXIF rotation to file images, and
 * returns PNG bytes in a NetworkResponse. ImageRequest decoding holds the monitor of the object
 * returned by ImageRequest.S(). Any failure to find or decode an image becomes a VolleyError.
 */
package com.galvidex.textfree.call.volley;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.a_2;
import com.android.volley.toolbox.d_2;
import com.android.volley.toolbox.k_2;
import com.galvidex.base.media.helpers.BitmapUtils;
import com.galvidex.base.util.StringUtilsKt;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.app.TFApplication;
import com.galvidex.textfree.call.util.video.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import debug.Assertions;
import config.BuildConfig;
import logging.Logger2;

/**
 * It's possible send a {@link ImageRequest} with a "content://" for example, the stack send you the bytes
 * {@link Request}
 */
public class LocalImageHttpStack extends a_2 {
    private VideoUtils videoUtils;
    private PermissionChecker permissions;

    private BitmapUtils bitmapUtils;

    public LocalImageHttpStack(d_2 stack, VideoUtils videoUtils, BitmapUtils bitmapUtils, PermissionChecker permissions) {
        super(stack);
        this.videoUtils = videoUtils;
        this.bitmapUtils = bitmapUtils;
        this.permissions = permissions;
    }

    private String getParentPath(String path) {
        return path.substring(0, path.lastIndexOf('/'));
    }

    @Override
    public NetworkResponse a(Request<?> request) throws VolleyError {

        if (request instanceof k_2) {
            String localPath = ((k_2) request).W();

            // Counts as valid only when the string is non-empty and a file exists at that path.
            boolean validFile = !TextUtils.isEmpty(localPath) && new File(localPath).exists();

            // The local path is used only when no permission in the storage group is granted and
            // the file exists; otherwise the string from request.D() is used.
            String requestUrl = (permissions.hasNoneGranted("android.permission-group.STORAGE") && validFile) ? localPath : request.D();

            requestUrl = !TextUtils.isEmpty(requestUrl) && requestUrl.startsWith("file://") ? StringUtilsKt.stripFilePrefix(requestUrl) : requestUrl;

            Bitmap bitmap = videoUtils.getVideoFrame(requestUrl);
            if (bitmap == null) {
                throw new VolleyError("Invalid image, can't be decoded: " + localPath + " " + request.D());
            } else {
                NetworkResponse networkResponse = new NetworkResponse(bitmapUtils.bitmapToPngBytes(bitmap));
                // The PNG bytes are already held by the response, so the bitmap's pixel memory can
                // be released before returning.
                bitmap.recycle();
                return networkResponse;
            }
        }

        if (request instanceof ImageRequest) {
            ImageRequest imageRequest = (ImageRequest) request;

            Uri u = Uri.parse(request.D());
            // Schemes other than content and file, such as http, go to the wrapped stack
            // unchanged.
            if (!ContentResolver.SCHEME_CONTENT.equals(u.getScheme()) && !ContentResolver.SCHEME_FILE.equals(u.getScheme())) {
                return super.a(request);
            }

            boolean isDisplayPhoto = false;

            InputStream inputStream = null;
            String filePath = null;
            // A value of -1 means no limit was given; it is replaced below with 100x100 for
            // content URIs and 1024x1024 for file URIs.
            int maxWidth = imageRequest.U();
            int maxHeight = imageRequest.T();

            if (ContentResolver.SCHEME_CONTENT.equals(u.getScheme())) {
                // URIs ending in "display_photo" are decoded later through MediaStore; other
                // content URIs open the contact photo stream of the parent URI, which may be null.
                if (request.D().endsWith("display_photo")) {
                    isDisplayPhoto = true;
                } else {
                    inputStream = ContactsContract.Contacts.openContactPhotoInputStream(PingerApplication.getInstance().getContentResolver(), Uri.parse(getParentPath(request.D())));
                }
                if (maxWidth == -1 || maxHeight == -1) {
                    maxHeight = maxWidth = 100;
                }
            } else if (ContentResolver.SCHEME_FILE.equals(u.getScheme())) {
                filePath = Uri.decode(u.toString().replace("file://", ""));
                if (maxWidth == -1 || maxHeight == -1) {
                    maxWidth = 1024;
                    maxHeight = 1024;
                }
            }

            // Reached for a content URI whose contact photo stream is null, or a file URI whose
            // path is empty.
            if (!isDisplayPhoto && inputStream == null && TextUtils.isEmpty(filePath)) {
                throw new VolleyError("Invalid uri: " + u.toString());
            }

            Assertions.assertTrue(BuildConfig.DEBUG && maxWidth != -1, "MaxImageWidth should be > 0");
            Assertions.assertTrue(BuildConfig.DEBUG && maxHeight != -1, "MaxImageHeight should be > 0");
            request.N(false);

            Bitmap bitmap;
            // Only one thread at a time decodes while holding this shared monitor.
            synchronized (ImageRequest.S()) {
                if (isDisplayPhoto) {
                    try {
                        // The MediaStore call takes no size limit; the sampled decode below
                        // applies maxWidth and maxHeight only on the fallback.
                        bitmap = MediaStore.Images.Media.getBitmap(TFApplication.getTFApplication().getContentResolver(), Uri.parse(request.D()));
                    } catch (Exception e) {
                        Logger2.logError(e);
                        // If the full display photo fails, the error is logged and the contact
                        // photo stream of the parent URI is decoded at the size limit instead.
                        inputStream = ContactsContract.Contacts.openContactPhotoInputStream(PingerApplication.getInstance().getContentResolver(), Uri.parse(getParentPath(request.D())));
                        bitmap = bitmapUtils.decodeSampled(maxWidth, maxHeight, inputStream, null, 0);
                    }
                } else if (inputStream != null) {
                    bitmap = bitmapUtils.decodeSampled(maxWidth, maxHeight, inputStream, null, 0);
                } else {
                    // The file is decoded within the limit and then rotated to match its EXIF
                    // orientation; an IOException from the rotation becomes a VolleyError.
                    bitmap = bitmapUtils.decodeStream(maxWidth, maxHeight, null, filePath);
                    try {
                        bitmap = bitmapUtils.applyExifRotation(null, filePath, bitmap);
                    } catch (IOException e) {
                        throw new VolleyError(e);
                    }
                }
                if (bitmap == null) {
                    throw new VolleyError("Invalid image, can't be decoded: " + u.toString());
                } else {
                    NetworkResponse networkResponse = new NetworkResponse(bitmapUtils.bitmapToPngBytes(bitmap));
                    bitmap.recycle();
                    return networkResponse;
                }
            }

        }

        // Request types other than k_2 and ImageRequest reach the wrapped stack here.
        return super.a(request);
    }

}
