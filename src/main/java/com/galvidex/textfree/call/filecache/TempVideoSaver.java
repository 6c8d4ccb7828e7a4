/*
 * Gives a file path for a video URI. It returns the path that LinkUtils resolves when that path is
 * non-empty and the URI is not a content URI. Otherwise it copies the content through MediaSaver
 * to a temp video path.
 */
package com.galvidex.textfree.call.filecache;

import android.net.Uri;

import com.galvidex.textfree.call.util.extensions.uri.DocumentUriChecker;
import com.galvidex.textfree.call.util.media.MediaSaver;
import com.galvidex.utilities.media.LinkUtils;

import javax.inject.Inject;

public final class TempVideoSaver {
   private final TempFilePathProvider pathProvider;
   private final LinkUtils linkUtils;
   private final MediaSaver mediaSaver;

   @Inject
   public TempVideoSaver(TempFilePathProvider tempFilePathProvider, LinkUtils linkUtils, MediaSaver mediaSaver) {
      this.pathProvider = tempFilePathProvider;
      this.linkUtils = linkUtils;
      this.mediaSaver = mediaSaver;
   }

   public final String getVideoPath(Uri contentUri) {
      String localPath = this.linkUtils.resolveFilePath(contentUri);
      boolean hasLocalPath;
      // The length is read directly, so resolveFilePath must not return null.
      if (localPath.length() > 0) {
         hasLocalPath = true;
      } else {
         hasLocalPath = false;
      }

      String videoPath = localPath;
      // Example: a file URI that resolves to a non-empty path returns that path untouched. A
      // content URI is copied even when a path was resolved, and so is any URI that resolves to an
      // empty string.
      if (hasLocalPath) {
         videoPath = localPath;
         if (!DocumentUriChecker.isContentUri(contentUri)) {
            return videoPath;
         }
      }

      videoPath = this.mediaSaver.copyToPath(contentUri, this.pathProvider.getTempVideoPath(contentUri));
      return videoPath;
   }
}
