/*
 * Builds an InboxAction from four handler actions taken lazily from the requesting scope. Unlike
 * the other factories here, it calls getLazy rather than getInstance. As a result, none of the
 * four handlers is constructed while InboxAction is created; each is built only when its Lazy is
 * first read.
 */
package com.galvidex.textfree.call.inbox.viewmodel.actions;

import toothpick.Factory;
import toothpick.Lazy;
import toothpick.Scope;

public final class InboxAction__Factory implements Factory<InboxAction> {
  @Override
  public InboxAction createInstance(Scope scope) {
    scope = getTargetScope(scope);
    // A Toothpick Lazy resolves against this scope on its first get and returns that same instance
    // on later calls.
    Lazy<SelectInboxItemAction> p0 = scope.getLazy(com.galvidex.textfree.call.inbox.viewmodel.actions.SelectInboxItemAction.class);
    Lazy<InboxItemClickAction> p1 = scope.getLazy(com.galvidex.textfree.call.inbox.viewmodel.actions.InboxItemClickAction.class);
    Lazy<InboxItemLongClickAction> p2 = scope.getLazy(com.galvidex.textfree.call.inbox.viewmodel.actions.InboxItemLongClickAction.class);
    Lazy<InboxBulkEditCloseAction> p3 = scope.getLazy(com.galvidex.textfree.call.inbox.viewmodel.actions.InboxBulkEditCloseAction.class);
    // Only the Lazy wrappers are passed in, so building InboxAction does not pull in the handlers'
    // own dependencies yet.
    return new InboxAction(p0, p1, p2, p3);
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
  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
