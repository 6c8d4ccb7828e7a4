/*
 * Builds a TextfreeInboxItemLongClickAction from an analytics logger, the bulk edit configuration
 * provider and a SelectItemReducer found in the requesting scope. Its inputs mirror
 * InboxBulkEditCloseAction's, except that the third is the selecting reducer rather than the
 * clearing one. All annotation flags return false, so the binding is unscoped.
 */
package com.galvidex.textfree.call.inbox.viewmodel.actions;

import com.galvidex.base.util.AnalyticsLogger2;
import com.galvidex.textfree.call.configuration.BulkEditConfigurationProvider;
import com.galvidex.textfree.call.inbox.viewmodel.reducers.SelectItemReducer;

import toothpick.Factory;
import toothpick.Scope;

public final class TextfreeInboxItemLongClickAction__Factory implements Factory<TextfreeInboxItemLongClickAction> {
  @Override
  public TextfreeInboxItemLongClickAction createInstance(Scope scope) {
    scope = getTargetScope(scope);
    AnalyticsLogger2 p0 = scope.getInstance(com.galvidex.base.util.AnalyticsLogger2.class);
    BulkEditConfigurationProvider p1 = scope.getInstance(com.galvidex.textfree.call.configuration.BulkEditConfigurationProvider.class);
    // This is the same reducer type that SelectInboxItemAction is built with; whether the two
    // receive one shared instance depends on how SelectItemReducer is bound.
    SelectItemReducer p2 = scope.getInstance(com.galvidex.textfree.call.inbox.viewmodel.reducers.SelectItemReducer.class);
    // The three arguments go in positionally: logger, configuration provider, then reducer.
    return new TextfreeInboxItemLongClickAction(p0, p1, p2);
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
