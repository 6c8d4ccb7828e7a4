/*
 * Turns an image URI into the path of a temporary PNG or a downloaded file. getImagePath picks a
 * route from the path that LinkUtils resolves. A local image file is decoded, rotated by its EXIF
 * data and saved. A content URI without such a file is decoded from the URI itself. Any other URI
 * is handed to MediaSaver to download. Both decode routes share saveRotatedBitmap, which logs
 * failures and returns null instead of throwing.
 */
package com.galvidex.textfree.call.filecache;

import android.graphics.Bitmap;
import android.net.Uri;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.util.CrashlyticsLogger;
import com.galvidex.textfree.call.util.extensions.uri.DocumentUriChecker;
import com.galvidex.textfree.call.util.helpers.BitmapUtils;
import com.galvidex.textfree.call.util.helpers.ImageHelper;
import com.galvidex.textfree.call.util.media.MediaSaver;
import com.galvidex.utilities.media.LinkUtils;

import java.io.IOException;
import java.util.logging.Level;

import javax.inject.Inject;

import kotlin.coroutines.Continuation;

public final class TempImageSaver {
   private final TempFilePathProvider pathProvider;
   private final LinkUtils linkUtils;
   private final ImageHelper imageHelper;
   private final BitmapUtils bitmapUtils;
   private final MediaSaver mediaSaver;
   private final PingerLogger pingerLogger;
   private final CrashlyticsLogger crashlyticsLogger;

   @Inject
   public TempImageSaver(TempFilePathProvider tempFilePathProvider, LinkUtils linkUtils, ImageHelper imageHelper, BitmapUtils bitmapUtils, MediaSaver mediaSaver, PingerLogger pingerLogger, CrashlyticsLogger crashlyticsLogger) {
      this.pathProvider = tempFilePathProvider;
      this.linkUtils = linkUtils;
      this.imageHelper = imageHelper;
      this.bitmapUtils = bitmapUtils;
      this.mediaSaver = mediaSaver;
      this.pingerLogger = pingerLogger;
      this.crashlyticsLogger = crashlyticsLogger;
   }

   /**
    * Decodes a bitmap sampled to the given width and height, from the file path when one is given
    * and from the URI otherwise. It applies the EXIF rotation and saves the result as a PNG at
    * quality 100 to the temp image path. It returns what saveBitmap returns, or null when decoding
    * or rotation yields null or when an IOException or SecurityException is caught.
    */
   private final String saveRotatedBitmap(Uri uri, String path, int width, int height) {
      // The target name comes from the URI even when the pixels come from a file path.
      String targetPath = this.pathProvider.getTempImagePath(uri);

      try {
         Bitmap bitmap;
         if (path != null) {
            bitmap = this.bitmapUtils.decodeSampledStream(width, height, null, path);
         } else {
            bitmap = this.bitmapUtils.decodeSampledUri(width, height, uri);
         }

         if (bitmap != null) {
            // Both the URI and the path are passed; the path is null on the content-URI route.
            Bitmap rotatedBitmap = this.bitmapUtils.applyExifRotation(uri, path, bitmap);
            if (rotatedBitmap != null) {
               return this.bitmapUtils.saveBitmap(rotatedBitmap, targetPath, Bitmap.CompressFormat.PNG, 100);
            }
         }
      } catch (IOException e) {
         this.pingerLogger.log(Level.WARNING, "Failed to retrieve orientation and rotate image");
      } catch (SecurityException e) {
         // A SecurityException goes to the crash logger with the URI attached and is also logged
         // at SEVERE. An IOException is only logged as a warning.
         this.crashlyticsLogger.logExceptionWithInfo(e, "Couldn't get real path from uri " + uri);
         this.pingerLogger.logThrowable(Level.SEVERE, e);
      }

      return null;
   }

   private final Object saveWithMediaSaver(Uri uri, String localPath, Continuation<? super String> continuation) {
      return this.mediaSaver.downloadToPath(localPath, this.pathProvider.getTempImagePath(uri), continuation);
   }

   /**
    * Uses the Kotlin suspend calling convention. Only the download route uses the continuation;
    * the decode routes return their String or null directly.
    */
   public final Object getImagePath(Uri uri, int width, int height, Continuation<? super String> continuation) {
      String localPath = this.linkUtils.resolveFilePath(uri);
      boolean hasLocalPath;
      // The length is read directly, so resolveFilePath must not return null. An empty string means
      // there is no local path.
      if (localPath.length() > 0) {
         hasLocalPath = true;
      } else {
         hasLocalPath = false;
      }

      Object objectPath;
      // Example: a resolved path that ImageHelper judges an image is decoded from that file. An
      // empty or non-image path with a content URI is decoded from the URI. An empty or non-image
      // path with any other URI is downloaded, with localPath as the source.
      if (!hasLocalPath || !this.imageHelper.isImage(localPath)) {
         if (DocumentUriChecker.isContentUri(uri)) {
            objectPath = this.saveRotatedBitmap(uri, null, width, height);
         } else {
            objectPath = this.saveWithMediaSaver(uri, localPath, continuation);
         }
      } else {
         objectPath = this.saveRotatedBitmap(uri, localPath, width, height);
      }

      return objectPath;
   }
}
