/*
 * Builds the single PingerSendmessageGateway for Toothpick, handing it an InsertConversationItems
 * fetched from the root scope. The scope and singleton queries return true and the target scope is
 * the root, so one gateway is created and shared by every scope below it.
 */
package com.galvidex.textfree.call.db.textfree;

import com.galvidex.textfree.call.conversation.domain.usecases.InsertConversationItems;

import toothpick.Factory;
import toothpick.Scope;

public final class PingerSendmessageGateway__Factory implements Factory<PingerSendmessageGateway> {

  @Override
  public PingerSendmessageGateway createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Because the target is the root scope, InsertConversationItems must be reachable from the
    // root, not only from a child scope.
    InsertConversationItems insertConversationItems = targetScope.getInstance(InsertConversationItems.class);
    return new PingerSendmessageGateway(insertConversationItems);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Climbs to the root whatever scope made the request, so a child scope never gets its own
    // copy.
    return scope.getRootScope();
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }
}
