/*
 * Builds a TFBrazeAccountAttributesLogger for the Toothpick injector. It looks up four
 * collaborators in the given scope and passes them to the logger's constructor. getTargetScope
 * returns its argument unchanged, so every lookup runs against the scope the caller asked from.
 * All five annotation flags report false.
 */
package com.galvidex.textfree.call.logging.braze;

import toothpick.Factory;
import toothpick.Scope;

public final class TFBrazeAccountAttributesLogger__Factory implements Factory<TFBrazeAccountAttributesLogger> {
  @Override
  @SuppressWarnings("unchecked")
  public TFBrazeAccountAttributesLogger createInstance(Scope scope) {
    // createInstance resolves through getTargetScope rather than using scope directly, so lookups
    // follow whatever that method returns; here that is the same scope.
    Scope targetScope = getTargetScope(scope);
    com.galvidex.common.beans.UserProfile userProfile = targetScope.getInstance(com.galvidex.common.beans.UserProfile.class);
    com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences persistentLoggingPreferences = targetScope.getInstance(com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences.class);
    com.galvidex.base.util.AnalyticsLogger2 analyticsLogger2 = targetScope.getInstance(com.galvidex.base.util.AnalyticsLogger2.class);
    com.galvidex.textfree.call.contacts.domain.usecase.GetFavoriteContactsCount getFavoriteContactsCount = targetScope.getInstance(com.galvidex.textfree.call.contacts.domain.usecase.GetFavoriteContactsCount.class);
    // Arguments follow the constructor's parameter order, and the constructor runs only after all
    // four lookups have returned.
    return new TFBrazeAccountAttributesLogger(userProfile, persistentLoggingPreferences, analyticsLogger2, getFavoriteContactsCount);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
