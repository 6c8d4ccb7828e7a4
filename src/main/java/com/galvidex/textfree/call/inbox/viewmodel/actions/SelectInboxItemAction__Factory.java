/*
 * Builds a SelectInboxItemAction around a single SelectItemReducer resolved in the requesting
 * scope. The binding is unscoped, since every annotation flag returns false.
 */
package com.galvidex.textfree.call.inbox.viewmodel.actions;

import com.galvidex.textfree.call.inbox.viewmodel.reducers.SelectItemReducer;

import toothpick.Factory;
import toothpick.Scope;

public final class SelectInboxItemAction__Factory implements Factory<SelectInboxItemAction> {
  @Override
  public SelectInboxItemAction createInstance(Scope scope) {
    scope = getTargetScope(scope);
    // The reducer is fetched eagerly here, whereas InboxAction asks for SelectInboxItemAction
    // itself through a Lazy.
    SelectItemReducer p0 = scope.getInstance(com.galvidex.textfree.call.inbox.viewmodel.reducers.SelectItemReducer.class);
    return new SelectInboxItemAction(p0);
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
