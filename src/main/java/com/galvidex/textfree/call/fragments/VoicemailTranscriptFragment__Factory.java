/*
 * Toothpick factory for VoicemailTranscriptFragment: it creates the fragment with its no-argument
 * constructor, then fills its injected fields from the caller's scope through the member injector.
 * None of the singleton, releasable or scope flags are set, so each request gives a new fragment.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class VoicemailTranscriptFragment__Factory implements Factory<VoicemailTranscriptFragment>
{
  /**
   * One injector instance is reused for every fragment this factory creates.
   */
  private MemberInjector<VoicemailTranscriptFragment> memberInjector = new VoicemailTranscriptFragment__MemberInjector();

  @Override
public VoicemailTranscriptFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    VoicemailTranscriptFragment voicemailTranscriptFragment = new VoicemailTranscriptFragment();
    // Fields are injected before the fragment is returned, so its injected helpers are set before
    // any lifecycle method can use them.
    memberInjector.inject(voicemailTranscriptFragment, targetScope);
    return voicemailTranscriptFragment;
  }
  @Override
public Scope getTargetScope(Scope scope) {
    return scope;
  }
  @Override
public boolean hasReleasableAnnotation() {
    return false;
  }
  @Override
public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
  @Override
public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
  @Override
public boolean hasSingletonAnnotation() {
    return false;
  }
  @Override
public boolean hasScopeAnnotation() {
    return false;
  }
}
