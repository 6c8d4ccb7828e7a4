/*
 * Builds a BSMRoomDatabaseTriggerCreationCallback for Toothpick from a BSMDbTriggerCreator and a
 * DatabaseHelper taken from the requesting scope. getTargetScope returns the scope it is given,
 * and every annotation flag is false, so Toothpick caches nothing and each createInstance call
 * returns a new callback.
 */
package com.galvidex.common.db.main.database;

import dbhelper.DatabaseHelper;

import toothpick.Factory;
import toothpick.Scope;

public final class BSMRoomDatabaseTriggerCreationCallback__Factory implements Factory<BSMRoomDatabaseTriggerCreationCallback> {
  @Override
  public BSMRoomDatabaseTriggerCreationCallback createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Both lookups go through the requesting scope itself, so bindings installed in a child scope
    // apply. The arguments are passed in the constructor's order: trigger creator first, then
    // database helper.
    BSMDbTriggerCreator bSMDbTriggerCreator = targetScope.getInstance(BSMDbTriggerCreator.class);
    DatabaseHelper databaseHelper = targetScope.getInstance(DatabaseHelper.class);
    BSMRoomDatabaseTriggerCreationCallback bSMRoomDatabaseTriggerCreationCallback = new BSMRoomDatabaseTriggerCreationCallback(bSMDbTriggerCreator, databaseHelper);
    return bSMRoomDatabaseTriggerCreationCallback;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
