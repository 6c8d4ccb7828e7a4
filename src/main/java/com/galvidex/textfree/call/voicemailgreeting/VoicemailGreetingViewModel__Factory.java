/*
 * Builds VoicemailGreetingViewModel for Toothpick by resolving an action factory, a reducer
 * factory and a GeneralIntentTimberLogger from the requesting scope. The action factory's own
 * factory needs DeleteVoicemailGreeting, which in turn needs a PRRRequestProvider, while the
 * reducer factory needs nothing, so resolving this view model pulls in that whole chain. All
 * annotation flags are false, so no caching is requested here.
 */
package com.galvidex.textfree.call.voicemailgreeting;

import com.galvidex.base.mvi.GeneralIntentTimberLogger;
import com.galvidex.textfree.call.voicemailgreeting.factories.VoicemailGreetingActionFactory;
import com.galvidex.textfree.call.voicemailgreeting.factories.VoicemailGreetingReducerFactory;

import toothpick.Factory;
import toothpick.Scope;

/** Factory class used to construct instances of 'VoicemailGreetingViewModel' */
public final class VoicemailGreetingViewModel__Factory implements Factory<VoicemailGreetingViewModel> {
  @Override public VoicemailGreetingViewModel createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    VoicemailGreetingActionFactory actionFactory = targetScope.getInstance(VoicemailGreetingActionFactory.class);
    VoicemailGreetingReducerFactory reducerFactory = targetScope.getInstance(VoicemailGreetingReducerFactory.class);
    GeneralIntentTimberLogger logger = targetScope.getInstance(GeneralIntentTimberLogger.class);
    // Arguments follow the constructor's parameter order, and every lookup has finished before
    // construction starts.
    return new VoicemailGreetingViewModel(actionFactory, reducerFactory, logger);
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
