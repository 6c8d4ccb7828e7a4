/*
 * Creates NativeAdInboxItemConverter objects for Toothpick with a plain no-argument constructor.
 * Every annotation check is false, so nothing here asks Toothpick to cache the result.
 */
package com.galvidex.textfree.call.inbox.converters;

import toothpick.Factory;
import toothpick.Scope;

public final class NativeAdInboxItemConverter__Factory implements Factory<NativeAdInboxItemConverter> {
  @Override
  public NativeAdInboxItemConverter createInstance(Scope scope) {
    // The converter takes no dependencies, so the scope argument is never consulted when building
    // it.
    return new NativeAdInboxItemConverter();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // This target scope has no effect on construction, because createInstance does not resolve
    // anything.
    return scope;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
