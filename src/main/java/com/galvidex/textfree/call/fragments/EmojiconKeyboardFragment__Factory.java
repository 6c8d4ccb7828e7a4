/*
 * Builds an EmojiconKeyboardFragment for Toothpick through its no-argument constructor, then fills
 * its injected fields from the requesting scope.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class EmojiconKeyboardFragment__Factory implements Factory<EmojiconKeyboardFragment> {

  private MemberInjector<EmojiconKeyboardFragment> memberInjector =
      new EmojiconKeyboardFragment__MemberInjector();

  @Override public EmojiconKeyboardFragment createInstance(Scope scope) {
    EmojiconKeyboardFragment emojiconKeyboardFragment;
    Scope targetScope = getTargetScope(scope);
    emojiconKeyboardFragment = new EmojiconKeyboardFragment();
    // Fields are injected only after construction, so the fragment's constructor cannot use
    // mRecentsManager.
    memberInjector.inject(emojiconKeyboardFragment, targetScope);
    return emojiconKeyboardFragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All flags are false, so the result is neither kept as a singleton nor bound to a scope, and
   * each request yields a new fragment.
   */
  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
}
