/*
 * Creates a GetUnreadMissedCallItems for Toothpick and returns a new use case on every request. It
 * hands the use case a Lazy wrapper around ConversationRepository rather than the repository
 * itself.
 */
package com.galvidex.textfree.call.notifications.missedcall.domain.usecase;

import com.galvidex.textfree.call.conversation.data.repository.ConversationRepository;

import toothpick.Factory;
import toothpick.Lazy;
import toothpick.Scope;

public final class GetUnreadMissedCallItems__Factory implements Factory<GetUnreadMissedCallItems> {
  @Override
  public GetUnreadMissedCallItems createInstance(Scope scope) {
    // getLazy defers resolving ConversationRepository until the use case first calls get on the
    // wrapper. Building this object therefore does not build the repository, and the lookup still
    // uses this scope.
    Lazy lazy = getTargetScope(scope).getLazy(ConversationRepository.class);
    return new GetUnreadMissedCallItems(lazy);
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
