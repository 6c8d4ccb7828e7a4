/*
 * Builds BSMRoomDatabaseTriggerCreationCallback for Toothpick from a BSMDbTriggerCreator and
 * CommunicationPreferences, both resolved from the requesting scope. No singleton or scope flags
 * are set.
 */
package com.galvidex.common.bsms.db.database;

import com.galvidex.common.store.preferences.CommunicationPreferences;

import toothpick.Factory;
import toothpick.Scope;

public final class BSMRoomDatabaseTriggerCreationCallback__Factory implements Factory<BSMRoomDatabaseTriggerCreationCallback> {
  @Override
  public BSMRoomDatabaseTriggerCreationCallback createInstance(Scope scope) {
    // BSMDbTriggerCreator__Factory in this package marks the creator as unscoped and
    // non-singleton, so, going by that factory, this callback receives a creator built just for
    // it.
    BSMDbTriggerCreator bsmDbTriggerCreator = getTargetScope(scope).getInstance(BSMDbTriggerCreator.class);
    CommunicationPreferences communicationPreferences = getTargetScope(scope).getInstance(CommunicationPreferences.class);
    return new BSMRoomDatabaseTriggerCreationCallback(bsmDbTriggerCreator, communicationPreferences);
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
