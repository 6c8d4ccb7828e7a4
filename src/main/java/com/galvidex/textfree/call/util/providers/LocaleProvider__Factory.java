/*
 * Toothpick factory that creates LocaleProvider through its no-argument constructor and marks it
 * as a scoped singleton.
 */
package com.galvidex.textfree.call.util.providers;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("all")
public final class LocaleProvider__Factory implements Factory<LocaleProvider> {
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    Scope targetScope = scope;
    // Because the class is a singleton, the target is the root scope, so one LocaleProvider is
    // reused by every child scope that requests it.
    return targetScope.getRootScope();
  }

  @Override
  public LocaleProvider createInstance(Scope scope) {
    @SuppressWarnings("UnnecessaryLocalVariable")
    LocaleProvider localeProvider = new LocaleProvider();
    return localeProvider;
  }
}
