/*
 * Creates MediaPathUtils for Toothpick from a LocaleProvider resolved in the requesting scope. No
 * scope or singleton annotation is declared, so each injection gets a new instance.
 */
package com.galvidex.textfree.call.util.media;

import com.galvidex.textfree.call.util.providers.LocaleProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class MediaPathUtils__Factory implements Factory<MediaPathUtils> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public MediaPathUtils createInstance(Scope scope) {
    scope = getTargetScope(scope);
    // The LocaleProvider comes from the caller's scope, since getTargetScope leaves the scope
    // unchanged.
    LocaleProvider argLocaleProvider2 = scope.getInstance(LocaleProvider.class);
    MediaPathUtils mediaPathUtils = new MediaPathUtils(argLocaleProvider2);
    return mediaPathUtils;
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
