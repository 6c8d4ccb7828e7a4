/*
 * Builds VoicemailGreetingsActionFactory for Toothpick by resolving Analytics, GreetingRepository,
 * VoiceMailGreetingsPreferences and OutOfOfficeHelper from the requesting scope, in that order,
 * and passing them to the constructor. The lookups are by class only, with no names, so each takes
 * the scope's unnamed binding for its type, unlike the named dispatcher lookups elsewhere. All
 * annotation flags are false, so no caching or release is requested here.
 */
package com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.factories;

import com.galvidex.analytics.base.Analytics;
import com.galvidex.common.store.preferences.VoiceMailGreetingsPreferences;
import com.galvidex.textfree.call.util.helpers.OutOfOfficeHelper;

import greetings.GreetingRepository;

import toothpick.Factory;
import toothpick.Scope;

/** Factory class used to construct instances of 'VoicemailGreetingsActionFactory' */
public final class VoicemailGreetingsActionFactory__Factory implements Factory<VoicemailGreetingsActionFactory> {
  @Override public VoicemailGreetingsActionFactory createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Analytics analytics = targetScope.getInstance(Analytics.class);
    GreetingRepository greetingRepository = targetScope.getInstance(GreetingRepository.class);
    VoiceMailGreetingsPreferences voiceMailGreetingsPreferences = targetScope.getInstance(VoiceMailGreetingsPreferences.class);
    OutOfOfficeHelper outOfOfficeHelper = targetScope.getInstance(OutOfOfficeHelper.class);
    // Every dependency is resolved before construction, so a failing lookup stops the build before
    // the constructor runs.
    return new VoicemailGreetingsActionFactory(analytics, greetingRepository, voiceMailGreetingsPreferences, outOfOfficeHelper);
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
