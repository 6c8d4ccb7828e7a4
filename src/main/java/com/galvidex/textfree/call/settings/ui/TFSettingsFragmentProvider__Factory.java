/*
 * Supplies TFSettingsFragmentProvider through its no-argument constructor. Unlike the other
 * factories, createInstance never calls getTargetScope or reads the scope, because it resolves
 * nothing. Every annotation flag returns false.
 */
package com.galvidex.textfree.call.settings.ui;

import toothpick.Factory;
import toothpick.Scope;

public final class TFSettingsFragmentProvider__Factory
    implements Factory<TFSettingsFragmentProvider> {
  @Override
  public TFSettingsFragmentProvider createInstance(Scope scope) {
    return new TFSettingsFragmentProvider();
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
