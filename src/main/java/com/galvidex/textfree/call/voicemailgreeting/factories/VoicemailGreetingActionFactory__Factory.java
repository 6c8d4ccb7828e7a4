/*
 * Builds VoicemailGreetingActionFactory for Toothpick, whose only dependency is a
 * DeleteVoicemailGreeting resolved from the requesting scope. That use case is in turn built from
 * a PRRRequestProvider by its own factory. With every annotation flag false, this factory asks
 * Toothpick for neither caching nor release.
 */
package com.galvidex.textfree.call.voicemailgreeting.factories;

import com.galvidex.textfree.call.voicemailgreeting.usecase.DeleteVoicemailGreeting;

import toothpick.Factory;
import toothpick.Scope;

/** Factory class used to construct instances of 'VoicemailGreetingActionFactory' */
public final class VoicemailGreetingActionFactory__Factory implements Factory<VoicemailGreetingActionFactory> {
  @Override public VoicemailGreetingActionFactory createInstance(Scope scope) {
    // Scope selection and lookup share one expression because only one dependency is needed.
    DeleteVoicemailGreeting deleteVoicemailGreeting = getTargetScope(scope).getInstance(DeleteVoicemailGreeting.class);
    return new VoicemailGreetingActionFactory(deleteVoicemailGreeting);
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
