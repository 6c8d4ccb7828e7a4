/*
 * Supplies Toothpick with TempImageSaver objects by looking up its six collaborators, among them
 * the path provider, the image and bitmap helpers and the media saver, in the requesting scope.
 * Each annotation flag is false, so no scope, singleton or releasable binding is declared.
 */
package com.galvidex.base.media.cache;

import com.galvidex.base.media.MediaSaver;
import com.galvidex.base.media.helpers.BitmapUtils;
import com.galvidex.base.media.helpers.ImageHelper;
import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.utilities.media.LinkUtils;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("all")
public final class TempImageSaver__Factory implements Factory<TempImageSaver> {
  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public TempImageSaver createInstance(Scope scope) {
    // Argument order must match the TempImageSaver constructor parameters, and all six come from
    // the one scope that getTargetScope returns.
    TempImageSaver tempImageSaver = new TempImageSaver(getTargetScope(scope).getInstance(TempFilePathProvider.class), getTargetScope(scope).getInstance(LinkUtils.class), getTargetScope(scope).getInstance(ImageHelper.class), getTargetScope(scope).getInstance(BitmapUtils.class), getTargetScope(scope).getInstance(MediaSaver.class), getTargetScope(scope).getInstance(CrashlyticsLogger.class));
    return tempImageSaver;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
