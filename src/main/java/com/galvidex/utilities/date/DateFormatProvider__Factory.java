/*
 * Toothpick calls createInstance to build a new DateFormatProvider: the Context is looked up in
 * the target scope and handed to the constructor. All five flag methods return false, so no scope,
 * singleton or releasable annotation is reported.
 */
package com.galvidex.utilities.date;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for DateFormatProvider: resolves its constructor arguments from the target scope.
 */
public final class DateFormatProvider__Factory implements Factory<com.galvidex.utilities.date.DateFormatProvider> {
  @Override
  public com.galvidex.utilities.date.DateFormatProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    android.content.Context p0 = targetScope.getInstance(android.content.Context.class);
    return new com.galvidex.utilities.date.DateFormatProvider(p0);
  }

  @Override public Scope getTargetScope(Scope scope) {
    // The scope passed in is used unchanged as the target scope.
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
