/*
 * Builds InboxFragment objects for a Toothpick scope: createInstance calls the no-argument
 * constructor, then passes the new fragment and the scope to a member injector that fills its
 * injected fields. Every annotation flag is false, so Toothpick makes a new fragment on each
 * request instead of caching one.
 */
package com.galvidex.textfree.call.inbox.view;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/** Factory for {@link InboxFragment}. */
@SuppressWarnings("unchecked")
public final class InboxFragment__Factory implements Factory<InboxFragment> {
  /**
   * One injector is held by the factory and reused for every fragment that this factory builds.
   */
  private MemberInjector<InboxFragment> memberInjector = new InboxFragment__MemberInjector();

  @Override public InboxFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    InboxFragment inboxFragment = (InboxFragment) new InboxFragment();
    memberInjector.inject(inboxFragment, targetScope);
    return inboxFragment;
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

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
