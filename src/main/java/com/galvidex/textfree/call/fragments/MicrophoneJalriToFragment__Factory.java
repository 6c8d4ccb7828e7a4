package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Creates a new MicrophoneJalriToFragment for every request. Nothing is cached, because no
 * scope or singleton annotation applies.
 */
public final class MicrophoneJalriToFragment__Factory implements Factory<MicrophoneJalriToFragment> {
  private MemberInjector<MicrophoneJalriToFragment> memberInjector = new MicrophoneJalriToFragment__MemberInjector();

  @Override
  public MicrophoneJalriToFragment createInstance(Scope scope) {
    /* Switch to targetScope in order to create the instance in the correct scope */
    Scope targetScope = getTargetScope(scope);
    MicrophoneJalriToFragment microphoneJalriToFragment = new MicrophoneJalriToFragment();
    // Injection runs through the whole chain before the fragment is returned: PingerFragment
    // first, then JalriToFragment, then this class.
    memberInjector.inject(microphoneJalriToFragment, targetScope);
    return
            microphoneJalriToFragment;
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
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
}
