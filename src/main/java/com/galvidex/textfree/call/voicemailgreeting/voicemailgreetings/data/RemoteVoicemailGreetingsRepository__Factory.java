/*
 * Builds RemoteVoicemailGreetingsRepository for Toothpick from four dependencies resolved in the
 * requesting scope: a PRRRequestProvider, a named CoroutineDispatcher, a
 * VoicemailGreetingsResponseConverter and VoiceMailGreetingsPreferences. The converter comes from
 * its own no-argument factory, and the preferences type is also requested by
 * VoicemailGreetingsActionFactory's factory, so whether the two share one instance depends on how
 * that type is bound. Every annotation flag is false, so nothing here asks for caching or release.
 */
package com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.data;

import com.galvidex.common.store.preferences.VoiceMailGreetingsPreferences;
import com.galvidex.pingerrestrequest.PRRRequestProvider;
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.domain.VoicemailGreetingsResponseConverter;

import kotlinx.coroutines.CoroutineDispatcher;

import toothpick.Factory;
import toothpick.Scope;

/** Factory class used to construct instances of 'RemoteVoicemailGreetingsRepository' */
public final class RemoteVoicemailGreetingsRepository__Factory implements Factory<RemoteVoicemailGreetingsRepository> {
  @Override public RemoteVoicemailGreetingsRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PRRRequestProvider prrRequestProvider = targetScope.getInstance(PRRRequestProvider.class);
    // This is the same "qualifier.ConnectionQualifier" lookup the voicemail audio factories use. The name must match the
    // binding exactly.
    CoroutineDispatcher ioDispatcher = targetScope.getInstance(CoroutineDispatcher.class, "qualifier.ConnectionQualifier");
    VoicemailGreetingsResponseConverter responseConverter = targetScope.getInstance(VoicemailGreetingsResponseConverter.class);
    VoiceMailGreetingsPreferences voiceMailGreetingsPreferences = targetScope.getInstance(VoiceMailGreetingsPreferences.class);
    // Arguments follow the constructor's parameter order, with the dispatcher second, between the
    // request provider and the converter.
    return new RemoteVoicemailGreetingsRepository(prrRequestProvider, ioDispatcher, responseConverter, voiceMailGreetingsPreferences);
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
