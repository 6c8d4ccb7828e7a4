/*
 * Builds VoicemailGreetingsResponseConverter for Toothpick with its no-argument constructor,
 * ignoring the given scope. The remote greetings repository's factory requests this type. With
 * every annotation flag false, nothing here asks Toothpick to cache the converter, so each
 * createInstance call returns a new one.
 */
package com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.domain;

import toothpick.Factory;
import toothpick.Scope;

/** Factory class used to construct instances of 'VoicemailGreetingsResponseConverter' */
public final class VoicemailGreetingsResponseConverter__Factory implements Factory<VoicemailGreetingsResponseConverter> {
  @Override public VoicemailGreetingsResponseConverter createInstance(Scope scope) {
    return new VoicemailGreetingsResponseConverter();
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
