/*
 * Builds UpdateAudioType for Toothpick from a PingerLogger, a SetAudioManagerMode and a named
 * CoroutineDispatcher, all resolved from the requesting scope. Because the SetAudioManagerMode
 * lookup goes back through Toothpick, that dependency is produced by its own factory, which makes
 * its own logger and dispatcher lookups. No scope or singleton flag is set here, so this factory
 * does not ask for caching.
 */
package com.galvidex.textfree.call.voicemail;

import com.galvidex.common.logger.PingerLogger;

import kotlinx.coroutines.CoroutineDispatcher;

import toothpick.Factory;
import toothpick.Scope;

/** Factory class used to construct instances of 'UpdateAudioType' */
public final class UpdateAudioType__Factory implements Factory<UpdateAudioType> {
  @Override public UpdateAudioType createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PingerLogger pingerLogger = targetScope.getInstance(PingerLogger.class);
    SetAudioManagerMode setAudioManagerMode = targetScope.getInstance(SetAudioManagerMode.class);
    // SetAudioManagerMode's factory uses the same "qualifier.ConnectionQualifier" name, so both receive whatever CoroutineDispatcher that
    // name is bound to.
    CoroutineDispatcher ioDispatcher = targetScope.getInstance(CoroutineDispatcher.class, "qualifier.ConnectionQualifier");
    return new UpdateAudioType(pingerLogger, setAudioManagerMode, ioDispatcher);
  }

  /**
   * Returning the given scope means all three lookups resolve where the request was made.
   */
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
