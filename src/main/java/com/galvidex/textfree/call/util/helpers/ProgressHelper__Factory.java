/*
 * Creates ProgressHelper for Toothpick around the root scope's ProgressPreferences; a single
 * instance is kept in the root scope and reused for every request.
 */
package com.galvidex.textfree.call.util.helpers;

import com.galvidex.common.store.preferences.ProgressPreferences;

import toothpick.Factory;
import toothpick.Scope;

public final class ProgressHelper__Factory implements Factory<ProgressHelper> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public ProgressHelper createInstance(Scope scope) {
    // Reading from the root scope ties the helper to root-level preferences, whatever scope asked
    // for it.
    ProgressPreferences progressPreferences = getTargetScope(scope).getInstance(ProgressPreferences.class);
    return new ProgressHelper(progressPreferences);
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
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }
}
