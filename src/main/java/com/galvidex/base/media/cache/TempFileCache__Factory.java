/*
 * Supplies Toothpick with TempFileCache objects: createInstance looks up each of the ten
 * constructor dependencies in the scope it is given and passes them positionally to the
 * constructor. Each of the five annotation flags returns false, so the factory declares no scope,
 * singleton or releasable binding for the type.
 */
package com.galvidex.base.media.cache;

import android.content.Context;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.utilities.file.PingerFileProvider;
import com.galvidex.utilities.media.ContentTypeParser;
import com.galvidex.utilities.media.LinkUtils;
import com.galvidex.utilities.media.MediaUtils;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("all")
public final class TempFileCache__Factory implements Factory<TempFileCache> {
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
  public TempFileCache createInstance(Scope scope) {
    // Arguments must stay in the constructor's parameter order, and each lookup goes through
    // getTargetScope, so all ten come from the same scope that asked for the cache.
    TempFileCache tempFileCache = new TempFileCache(getTargetScope(scope).getInstance(com.galvidex.utilities.file.PingerFileProvider.class), getTargetScope(scope).getInstance(LinkUtils.class), getTargetScope(scope).getInstance(MediaUtils.class), getTargetScope(scope).getInstance(TempGifSaver.class), getTargetScope(scope).getInstance(TempImageSaver.class), getTargetScope(scope).getInstance(TempVideoSaver.class), getTargetScope(scope).getInstance(TempFileNameProvider.class), getTargetScope(scope).getInstance(com.galvidex.utilities.media.ContentTypeParser.class), getTargetScope(scope).getInstance(Context.class), getTargetScope(scope).getInstance(CrashlyticsLogger.class));
    return tempFileCache;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returns the scope unchanged, so dependencies are resolved from the caller's scope rather
    // than the root scope used by the listener's factory.
    return scope;
  }
}
