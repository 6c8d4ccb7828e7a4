/*
 * Assembles MediaSaver from eleven collaborators resolved in the requesting scope: stream and file
 * helpers, MediaScanner, the logger, both cached savers, MediaPathUtils and a FileDownloader.
 * Every flag is false, so each injection builds a new MediaSaver, and the lookups also build new
 * unscoped dependencies such as the two cached savers. Those savers in turn pull in
 * GifDrawableSaver and the root-scoped BitmapUtils.
 */
package com.galvidex.textfree.call.util.media;

import com.galvidex.common.logger.PingerLogger;
import file.download.FileDownloader;
import com.galvidex.base.providers.ContentResolverStreamProvider;
import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.providers.FileProvider;
import com.galvidex.utilities.providers.StreamProvider;
import com.galvidex.utilities.stream.StreamUtils;

import toothpick.Factory;
import toothpick.Scope;

public final class MediaSaver__Factory implements Factory<MediaSaver> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public MediaSaver createInstance(Scope scope) {
    scope = getTargetScope(scope);
    ContentResolverStreamProvider argContentResolverStreamProvider2 = scope.getInstance(ContentResolverStreamProvider.class);
    StreamUtils argStreamUtils3 = scope.getInstance(StreamUtils.class);
    FileProvider argFileProvider4 = scope.getInstance(FileProvider.class);
    StreamProvider argStreamProvider5 = scope.getInstance(StreamProvider.class);
    FileHandler argFileHandler6 = scope.getInstance(FileHandler.class);
    MediaScanner argMediaScanner7 = scope.getInstance(MediaScanner.class);
    PingerLogger argPingerLogger8 = scope.getInstance(PingerLogger.class);
    // Resolving CachedGifSaver and CachedImageSaver runs their factories, which resolve the
    // Application, GifDrawableSaver and BitmapUtils, so a missing binding for any of those fails
    // here.
    CachedGifSaver argCachedGifSaver9 = scope.getInstance(CachedGifSaver.class);
    CachedImageSaver argCachedImageSaver10 = scope.getInstance(CachedImageSaver.class);
    MediaPathUtils argMediaPathUtils11 = scope.getInstance(MediaPathUtils.class);
    // The FileDownloader is held in a local named for a download repository and passed as the last
    // constructor argument.
    FileDownloader argBinaryDownloadRepository12 = scope.getInstance(FileDownloader.class);
    MediaSaver mediaSaver = new MediaSaver(argContentResolverStreamProvider2, argStreamUtils3, argFileProvider4, argStreamProvider5, argFileHandler6, argMediaScanner7, argPingerLogger8, argCachedGifSaver9, argCachedImageSaver10, argMediaPathUtils11, argBinaryDownloadRepository12);
    return mediaSaver;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
