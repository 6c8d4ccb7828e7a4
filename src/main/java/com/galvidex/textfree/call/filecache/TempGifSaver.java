/*
 * Gives a usable file path for a GIF URI. Content URIs are copied to a temp GIF path, remote URIs
 * are downloaded there, and any other URI keeps the path that LinkUtils resolves.
 */
package com.galvidex.textfree.call.filecache;

import android.net.Uri;

import com.galvidex.textfree.call.util.extensions.uri.DocumentUriChecker;
import com.galvidex.textfree.call.util.media.MediaSaver;
import com.galvidex.utilities.media.LinkUtils;

import javax.inject.Inject;

import kotlin.coroutines.Continuation;

public final class TempGifSaver {
   private final TempFilePathProvider pathProvider;
   private final LinkUtils linkUtils;
   private final MediaSaver mediaSaver;

   @Inject
   public TempGifSaver(TempFilePathProvider tempFilePathProvider, LinkUtils linkUtils, MediaSaver mediaSaver) {
      this.pathProvider = tempFilePathProvider;
      this.linkUtils = linkUtils;
      this.mediaSaver = mediaSaver;
   }

   /**
    * Uses the Kotlin suspend calling convention: the result is the path string, or, on the remote
    * branch, whatever downloadToPath returns through the continuation. The path is resolved first
    * because the remote branch uses it as the download source.
    */
   public final Object getGifPath(Uri uri, Continuation<? super String> continuation) {
      String path = this.linkUtils.resolveFilePath(uri);
      if (DocumentUriChecker.isContentUri(uri)) {
         path = this.mediaSaver.copyToPath(uri, this.pathProvider.getTempGifPath(uri));
      } else if (DocumentUriChecker.isRemoteUri(uri)) {
         return this.mediaSaver.downloadToPath(path, this.pathProvider.getTempGifPath(uri), continuation);
      }

      return path;
   }
}
