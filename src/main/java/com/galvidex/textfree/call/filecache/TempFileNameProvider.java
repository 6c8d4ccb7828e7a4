/*
 * Names temp files for URIs: local URIs keep their last path segment, while content and remote
 * URIs get a name built from the URI's hash code.
 */
package com.galvidex.textfree.call.filecache;

import android.net.Uri;

import javax.inject.Inject;

import com.galvidex.textfree.call.util.extensions.uri.DocumentUriChecker;

public final class TempFileNameProvider {
   @Inject
   public TempFileNameProvider() {
   }

   public final String getFileName(Uri uri) {
      String fileName;
      if (!DocumentUriChecker.isContentUri(uri) && !DocumentUriChecker.isRemoteUri(uri)) {
         // Android returns null here when the URI has no path segments.
         fileName = uri.getLastPathSegment();
      } else {
         fileName = this.getTempFileName(uri);
      }

      return fileName;
   }

   public final String getTempFileName(Uri uri) {
      // Example: a URI whose hashCode is -42 becomes "photos_tmp_-42".
      return "photos_tmp_" + this.hashUri(uri);
   }

   private final String hashUri(Uri uri) {
      return String.valueOf(uri.hashCode());
   }
}
