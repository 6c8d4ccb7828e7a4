/*
 * Builds BSMRoomDatabaseProvider for Toothpick by resolving six collaborators from the requesting
 * scope and passing them to the constructor in the same order. No singleton or scope flag is set,
 * so nothing here makes Toothpick cache the provider, and each request can build a new one.
 */
package com.galvidex.common.bsms.db.database;

import android.app.Application;

import com.galvidex.analytics.base.Analytics;
import com.galvidex.common.db.RoomDBLoggingCallback;
import com.galvidex.common.logger.PingerLogger;

import dbstream.DiskDbStreamFactory;

import toothpick.Factory;
import toothpick.Scope;

public final class BSMRoomDatabaseProvider__Factory implements Factory<BSMRoomDatabaseProvider> {
  @Override
  public BSMRoomDatabaseProvider createInstance(Scope scope) {
    // Each getInstance call runs one after another, and getTargetScope returns the same scope
    // every time. If any of the six types cannot be resolved, the failure happens before the
    // constructor runs, so no partially built provider is produced.
    Application application = getTargetScope(scope).getInstance(Application.class);
    // The trigger creation callback is itself built by its own factory in this package, which in
    // turn resolves BSMDbTriggerCreator and CommunicationPreferences from this same scope.
    BSMRoomDatabaseTriggerCreationCallback bsmRoomDatabaseTriggerCreationCallback = getTargetScope(scope).getInstance(BSMRoomDatabaseTriggerCreationCallback.class);
    DiskDbStreamFactory diskDbStreamFactory = getTargetScope(scope).getInstance(DiskDbStreamFactory.class);
    RoomDBLoggingCallback roomDBLoggingCallback = getTargetScope(scope).getInstance(RoomDBLoggingCallback.class);
    PingerLogger pingerLogger = getTargetScope(scope).getInstance(PingerLogger.class);
    Analytics analytics = getTargetScope(scope).getInstance(Analytics.class);
    // Argument order must match the constructor's parameter order. Several of these are distinct
    // types, so a swap would fail to compile rather than pass the wrong object silently.
    return new BSMRoomDatabaseProvider(application, bsmRoomDatabaseTriggerCreationCallback, diskDbStreamFactory, roomDBLoggingCallback, pingerLogger, analytics);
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
