/*
 * Creates a RegisterWithEmailFragment with its no-argument constructor, then injects its fields
 * through RegisterWithEmailFragment__MemberInjector using the scope passed in. getTargetScope
 * returns that scope unchanged. Every annotation flag is false, so Toothpick treats the fragment
 * as unscoped and each createInstance call builds a new one.
 */
package com.galvidex.textfree.call.registration.view;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class RegisterWithEmailFragment__Factory implements Factory<com.galvidex.textfree.call.registration.view.RegisterWithEmailFragment> {
  private MemberInjector<com.galvidex.textfree.call.registration.view.RegisterWithEmailFragment> memberInjector = new com.galvidex.textfree.call.registration.view.RegisterWithEmailFragment__MemberInjector();

  @SuppressWarnings("unchecked")
  @Override public com.galvidex.textfree.call.registration.view.RegisterWithEmailFragment createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The fragment takes no constructor arguments, so any dependency this factory supplies arrives
    // through the injection step below.
    com.galvidex.textfree.call.registration.view.RegisterWithEmailFragment registerWithEmailFragment = new com.galvidex.textfree.call.registration.view.RegisterWithEmailFragment();
    memberInjector.inject(registerWithEmailFragment, targetScope);
    return registerWithEmailFragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
}
