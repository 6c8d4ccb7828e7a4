package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Toothpick factory for SearchContacts. No scope or singleton flags are set, so each call builds
 * and injects a new instance.
 */
public final class SearchContacts__Factory implements Factory<SearchContacts> {
  private MemberInjector<SearchContacts> memberInjector = new SearchContacts__MemberInjector();

  @Override public SearchContacts createInstance(Scope scope) {
    scope = getTargetScope(scope);
    SearchContacts searchContacts = new SearchContacts();
    memberInjector.inject(searchContacts, scope);
    return searchContacts;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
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

  @Override public Scope getTargetScope(Scope scope) {
    // Returns the given scope unchanged, so dependencies come from the caller's scope.
    return scope;
  }
}
