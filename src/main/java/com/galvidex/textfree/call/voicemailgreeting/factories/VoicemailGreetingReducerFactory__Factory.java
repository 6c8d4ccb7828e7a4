/*
 * Builds VoicemailGreetingReducerFactory for Toothpick with its no-argument constructor, so
 * createInstance ignores the scope it is given. All annotation flags return false, so nothing here
 * requests caching or release, and each call to createInstance yields a new object.
 */
package com.galvidex.textfree.call.voicemailgreeting.factories;

import toothpick.Factory;
import toothpick.Scope;

/** Factory class used to construct instances of 'VoicemailGreetingReducerFactory' */
public final class VoicemailGreetingReducerFactory__Factory implements Factory<VoicemailGreetingReducerFactory> {
  @Override public VoicemailGreetingReducerFactory createInstance(Scope scope) {
    return new VoicemailGreetingReducerFactory();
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
