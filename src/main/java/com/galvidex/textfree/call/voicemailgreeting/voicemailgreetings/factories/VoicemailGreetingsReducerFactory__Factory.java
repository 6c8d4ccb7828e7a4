/*
 * Builds VoicemailGreetingsReducerFactory for Toothpick through its no-argument constructor, so
 * the scope passed to createInstance is unused. All annotation flags return false, so nothing here
 * asks Toothpick to cache or release the result, and each createInstance call constructs a fresh
 * object.
 */
package com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.factories;

import toothpick.Factory;
import toothpick.Scope;

/** Factory class used to construct instances of 'VoicemailGreetingsReducerFactory' */
public final class VoicemailGreetingsReducerFactory__Factory implements Factory<VoicemailGreetingsReducerFactory> {
  @Override public VoicemailGreetingsReducerFactory createInstance(Scope scope) {
    return new VoicemailGreetingsReducerFactory();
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
