/*
 * Builds the DeleteVoicemailGreeting use case for Toothpick from a single PRRRequestProvider
 * looked up in the requesting scope. VoicemailGreetingActionFactory's factory asks for this type,
 * so it sits one level below the greeting view model in the dependency chain. All annotation flags
 * are false, so no caching or release is requested.
 */
package com.galvidex.textfree.call.voicemailgreeting.usecase;

import com.galvidex.pingerrestrequest.PRRRequestProvider;

import toothpick.Factory;
import toothpick.Scope;

/** Factory class used to construct instances of 'DeleteVoicemailGreeting' */
public final class DeleteVoicemailGreeting__Factory implements Factory<DeleteVoicemailGreeting> {
  @Override public DeleteVoicemailGreeting createInstance(Scope scope) {
    PRRRequestProvider prrRequestProvider = getTargetScope(scope).getInstance(PRRRequestProvider.class);
    return new DeleteVoicemailGreeting(prrRequestProvider);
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
