/*
 * Creates SalesforceSharedPreferences around the SharedPreferencesWrapper bound under the name
 * com.galvidex.common.store.b. Lookups go to the root scope, and the scope and singleton flags are
 * true, so Toothpick keeps one instance there and every child scope shares it.
 */
package com.galvidex.common.store;

import toothpick.Factory;
import toothpick.Scope;

public final class SalesforceSharedPreferences__Factory implements Factory<SalesforceSharedPreferences> {
  @Override
  public SalesforceSharedPreferences createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // A named lookup matches only a wrapper binding registered under exactly this name; the
    // addressing, connection and device factories resolve the same one.
    SharedPreferencesWrapper sharedPreferencesWrapper = targetScope.getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.b");
    SalesforceSharedPreferences salesforceSharedPreferences = new SalesforceSharedPreferences(sharedPreferencesWrapper);
    return salesforceSharedPreferences;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Because the root scope is the target, a binding that exists only in a child scope cannot
    // satisfy this factory.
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
