/*
 * Builds CachedGifSaver for Toothpick from the Application and a GifDrawableSaver. Unlike the
 * helper factories, it keeps the caller's scope and declares no scope or singleton annotation, so
 * a fresh instance is created on each request.
 */
package com.galvidex.textfree.call.util.media;

import android.app.Application;

import toothpick.Factory;
import toothpick.Scope;

public final class CachedGifSaver__Factory implements Factory<CachedGifSaver> {
  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the given scope unchanged means dependencies resolve from whichever scope
    // requested this type, including any bindings that scope overrides.
    return scope;
  }

  @Override
  public CachedGifSaver createInstance(Scope scope) {
    scope = getTargetScope(scope);
    Application argApplication2 = scope.getInstance(Application.class);
    GifDrawableSaver argGifDrawableSaver3 = scope.getInstance(GifDrawableSaver.class);
    CachedGifSaver cachedGifSaver = new CachedGifSaver(argApplication2, argGifDrawableSaver3);
    return cachedGifSaver;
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
