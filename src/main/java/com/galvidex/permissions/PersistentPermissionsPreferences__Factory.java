/*
 * Creates PersistentPermissionsPreferences from a Context resolved in the root scope. The true
 * scope and singleton flags make Toothpick build it once and share that instance with every scope,
 * so the Context it holds must be bound in the root scope.
 */
package com.galvidex.permissions;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

public final class PersistentPermissionsPreferences__Factory implements Factory<PersistentPermissionsPreferences> {
  @Override
  public PersistentPermissionsPreferences createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // This is an unnamed Context lookup, so whatever Context the root scope binds without a name
    // is the one passed in.
    Context context = targetScope.getInstance(Context.class);
    PersistentPermissionsPreferences persistentPermissionsPreferences = new PersistentPermissionsPreferences(context);
    return persistentPermissionsPreferences;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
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
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
