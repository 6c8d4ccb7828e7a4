/*
 * Builds SetAudioManagerMode for Toothpick by pulling a PingerLogger and a named
 * CoroutineDispatcher from the requesting scope and passing them to the constructor. The remaining
 * methods report no scope, singleton or releasable annotation, so nothing in this factory asks
 * Toothpick to cache or release the result.
 */
package com.galvidex.textfree.call.voicemail;

import com.galvidex.common.logger.PingerLogger;

import kotlinx.coroutines.CoroutineDispatcher;

import toothpick.Factory;
import toothpick.Scope;

/** Factory class used to construct instances of 'SetAudioManagerMode' */
public final class SetAudioManagerMode__Factory implements Factory<SetAudioManagerMode> {
  /**
   * Both lookups finish before the constructor runs, so a failed lookup leaves no partly built
   * object behind.
   */
  @Override public SetAudioManagerMode createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PingerLogger pingerLogger = targetScope.getInstance(PingerLogger.class);
    // The lookup is by the name "qualifier.ConnectionQualifier", so an unnamed CoroutineDispatcher binding does not satisfy it.
    CoroutineDispatcher ioDispatcher = targetScope.getInstance(CoroutineDispatcher.class, "qualifier.ConnectionQualifier");
    return new SetAudioManagerMode(pingerLogger, ioDispatcher);
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
}
