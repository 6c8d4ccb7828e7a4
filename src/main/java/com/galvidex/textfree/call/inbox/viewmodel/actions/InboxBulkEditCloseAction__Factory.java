/*
 * Builds an InboxBulkEditCloseAction from three dependencies in the requesting scope: an analytics
 * logger, the bulk edit configuration provider and a ClearSelectionReducer. The lookups run in the
 * order of the constructor's parameters. All annotation flags return false, so a fresh action is
 * produced whenever Toothpick asks this factory.
 */
package com.galvidex.textfree.call.inbox.viewmodel.actions;

import com.galvidex.base.util.AnalyticsLogger2;
import com.galvidex.textfree.call.configuration.BulkEditConfigurationProvider;
import com.galvidex.textfree.call.inbox.viewmodel.reducers.ClearSelectionReducer;

import toothpick.Factory;
import toothpick.Scope;

public final class InboxBulkEditCloseAction__Factory implements Factory<InboxBulkEditCloseAction> {
  @Override
  public InboxBulkEditCloseAction createInstance(Scope scope) {
    scope = getTargetScope(scope);
    // Each getInstance lookup resolves through the scope returned by getTargetScope, which here is
    // the caller's own scope.
    AnalyticsLogger2 p0 = scope.getInstance(com.galvidex.base.util.AnalyticsLogger2.class);
    BulkEditConfigurationProvider p1 = scope.getInstance(com.galvidex.textfree.call.configuration.BulkEditConfigurationProvider.class);
    ClearSelectionReducer p2 = scope.getInstance(com.galvidex.textfree.call.inbox.viewmodel.reducers.ClearSelectionReducer.class);
    // The three arguments are passed in the order they were fetched, matching the constructor's
    // positions.
    return new InboxBulkEditCloseAction(p0, p1, p2);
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
