/*
 * Builds ActiveCallAndDialpadAds instances for the Toothpick injector. createInstance resolves the
 * root scope through getTargetScope, pulls a named preferences wrapper and the A/B testing codes
 * from that scope, and passes both to the constructor. The boolean methods report the built
 * class's annotations to the injector.
 */
package com.galvidex.common.store.preferences.persistent;

import toothpick.Factory;
import toothpick.Scope;

public final class PersistentAbTestingPreferences$ActiveCallAndDialpadAds__Factory implements Factory<PersistentAbTestingPreferences.ActiveCallAndDialpadAds>
{
  @Override
  @SuppressWarnings("unchecked")
  public com.galvidex.common.store.preferences.persistent.PersistentAbTestingPreferences.ActiveCallAndDialpadAds createInstance(Scope scope)  {
    // Dependencies always come from the root scope, whatever scope made the request, because
    // getTargetScope returns scope.getRootScope().
    Scope targetScope = getTargetScope(scope);
    com.galvidex.common.store.SharedPreferencesWrapper persistentPreferences = (com.galvidex.common.store.SharedPreferencesWrapper)targetScope.getInstance(com.galvidex.common.store.SharedPreferencesWrapper.class, "com.galvidex.common.store.a");
    com.galvidex.textfree.call.abtest.AbTestingCodes abTestingCodes = (com.galvidex.textfree.call.abtest.AbTestingCodes)targetScope.getInstance(com.galvidex.textfree.call.abtest.AbTestingCodes.class);
    return new PersistentAbTestingPreferences.ActiveCallAndDialpadAds(persistentPreferences, abTestingCodes);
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
  public boolean hasScopeAnnotation() {
    return true;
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
  public boolean hasSingletonAnnotation() {
    return true;
  }
}
