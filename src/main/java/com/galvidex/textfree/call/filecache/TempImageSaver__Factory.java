/*
 * Builds TempImageSaver from seven dependencies resolved in the requesting scope: the temp path
 * provider, the link, image and bitmap helpers, MediaSaver and both loggers. No scope or singleton
 * flag is reported, so each request builds a new saver with a new TempFilePathProvider from that
 * class's factory.
 */
package com.galvidex.textfree.call.filecache;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.util.CrashlyticsLogger;
import com.galvidex.textfree.call.util.helpers.BitmapUtils;
import com.galvidex.textfree.call.util.helpers.ImageHelper;
import com.galvidex.textfree.call.util.media.MediaSaver;
import com.galvidex.utilities.media.LinkUtils;

import toothpick.Factory;
import toothpick.Scope;

public final class TempImageSaver__Factory implements Factory<TempImageSaver> {
  @Override
  public TempImageSaver createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    TempFilePathProvider tempFilePathProvider = targetScope.getInstance(TempFilePathProvider.class);
    LinkUtils linkUtils = targetScope.getInstance(LinkUtils.class);
    ImageHelper imageHelper = targetScope.getInstance(ImageHelper.class);
    BitmapUtils bitmapUtils = targetScope.getInstance(BitmapUtils.class);
    MediaSaver mediaSaver = targetScope.getInstance(MediaSaver.class);
    PingerLogger pingerLogger = targetScope.getInstance(PingerLogger.class);
    // Unless this scope chain binds it otherwise, this resolves through CrashlyticsLogger's
    // root-scoped factory, so every saver shares one logger.
    CrashlyticsLogger crashlyticsLogger = targetScope.getInstance(CrashlyticsLogger.class);
    return new TempImageSaver(tempFilePathProvider, linkUtils, imageHelper, bitmapUtils, mediaSaver, pingerLogger,
        crashlyticsLogger);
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
