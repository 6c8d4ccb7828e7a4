/*
 * Builds TextfreeMinutesVisibilityChecker for Toothpick by pulling its single
 * ClassOfServicesPreferences dependency from the scope it is asked in. Every annotation flag is
 * false, so no instance is cached and each createInstance call returns a new checker.
 */
package com.galvidex.textfree.call.util.ui.minutes;

import com.galvidex.common.store.preferences.ClassOfServicesPreferences;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("all")
public final class TextfreeMinutesVisibilityChecker__Factory implements Factory<TextfreeMinutesVisibilityChecker> {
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public TextfreeMinutesVisibilityChecker createInstance(Scope scope) {
    // The scope is resolved through getTargetScope, which hands back the caller's own scope, so
    // the preferences come from whichever bindings that scope or its parents hold.
    ClassOfServicesPreferences parameter1 = getTargetScope(scope).getInstance(ClassOfServicesPreferences.class);
    return new TextfreeMinutesVisibilityChecker(parameter1);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
