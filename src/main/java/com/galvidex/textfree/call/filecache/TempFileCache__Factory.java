/*
 * Assembles TempFileCache from ten dependencies, all resolved from the requesting scope: file and
 * link helpers, the GIF, image and video savers, the file-name provider, a content type parser,
 * the Android Context and the crash logger. No scope or singleton flag is reported, so each
 * request builds a new cache. The three savers come from their own uncached factories, while
 * CrashlyticsLogger goes through its root-scoped factory.
 */
package com.galvidex.textfree.call.filecache;

import android.content.Context;

import com.galvidex.common.util.CrashlyticsLogger;
import com.galvidex.utilities.file.PingerFileProvider;
import com.galvidex.utilities.media.ContentTypeParser;
import com.galvidex.utilities.media.LinkUtils;
import com.galvidex.utilities.media.MediaUtils;

import toothpick.Factory;
import toothpick.Scope;

public final class TempFileCache__Factory implements Factory<TempFileCache> {
  @Override
  public TempFileCache createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PingerFileProvider pingerFileProvider = targetScope.getInstance(PingerFileProvider.class);
    LinkUtils linkUtils = targetScope.getInstance(LinkUtils.class);
    MediaUtils mediaUtils = targetScope.getInstance(MediaUtils.class);
    TempGifSaver tempGifSaver = targetScope.getInstance(TempGifSaver.class);
    TempImageSaver tempImageSaver = targetScope.getInstance(TempImageSaver.class);
    TempVideoSaver tempVideoSaver = targetScope.getInstance(TempVideoSaver.class);
    TempFileNameProvider tempFileNameProvider = targetScope.getInstance(TempFileNameProvider.class);
    ContentTypeParser contentTypeParser = targetScope.getInstance(ContentTypeParser.class);
    // Context must be bound in this scope or one of its parents, or this lookup fails before the
    // cache is built.
    Context context = targetScope.getInstance(Context.class);
    CrashlyticsLogger crashlyticsLogger = targetScope.getInstance(CrashlyticsLogger.class);
    return new TempFileCache(pingerFileProvider, linkUtils, mediaUtils, tempGifSaver, tempImageSaver, tempVideoSaver,
        tempFileNameProvider, contentTypeParser, context, crashlyticsLogger);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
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
}
