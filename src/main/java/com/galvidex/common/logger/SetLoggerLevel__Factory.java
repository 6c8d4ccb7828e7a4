/*
 * Creates a SetLoggerLevel for Toothpick from logger preferences, the logger and its tree. It is
 * neither scoped nor a singleton, so each request builds a fresh object.
 */
package com.galvidex.common.logger;

import com.galvidex.common.store.preferences.LoggerPreferences;

import toothpick.Factory;
import toothpick.Scope;

public final class SetLoggerLevel__Factory implements Factory<SetLoggerLevel> {
  @Override
  public SetLoggerLevel createInstance(Scope scope) {
    Scope scope_ = getTargetScope(scope);
    LoggerPreferences loggerPreferences;
    loggerPreferences = scope_.getInstance(LoggerPreferences.class);
    PingerLogger pingerLogger;
    pingerLogger = scope_.getInstance(PingerLogger.class);
    PingerLoggerTree pingerLoggerTree;
    pingerLoggerTree = scope_.getInstance(PingerLoggerTree.class);
    return new SetLoggerLevel(loggerPreferences, pingerLogger, pingerLoggerTree);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returns the caller's own scope, so the three dependencies are resolved from whichever scope
    // asks and may differ between child scopes.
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
    // False means no instance is cached, and createInstance runs on every injection.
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
