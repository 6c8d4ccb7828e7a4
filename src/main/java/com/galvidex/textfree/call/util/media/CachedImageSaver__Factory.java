/*
 * Creates CachedImageSaver for Toothpick from the Application and BitmapUtils, resolved in the
 * requesting scope. With no scope or singleton flag set, each lookup gets a new instance, while
 * BitmapUtils__Factory in turn places BitmapUtils in the root scope.
 */
package com.galvidex.textfree.call.util.media;

import android.app.Application;

import com.galvidex.textfree.call.util.helpers.BitmapUtils;

import toothpick.Factory;
import toothpick.Scope;

public final class CachedImageSaver__Factory implements Factory<CachedImageSaver> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public CachedImageSaver createInstance(Scope scope) {
    // Scope is left as passed in, so both getInstance calls use the caller's scope.
    scope = getTargetScope(scope);
    Application argApplication2 = scope.getInstance(Application.class);
    BitmapUtils argBitmapUtils3 = scope.getInstance(BitmapUtils.class);
    CachedImageSaver cachedImageSaver = new CachedImageSaver(argApplication2, argBitmapUtils3);
    return cachedImageSaver;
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
