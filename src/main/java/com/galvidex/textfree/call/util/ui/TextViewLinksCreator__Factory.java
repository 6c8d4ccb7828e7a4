/*
 * Creates a new TextViewLinksCreator for Toothpick on every request. It passes in a logger, a
 * navigation helper, a feedback email creator, an analytics wrapper and a StringProvider, all
 * resolved from the requesting scope.
 */
package com.galvidex.textfree.call.util.ui;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.call.analytics.AnalyticsWrapper;
import com.galvidex.textfree.call.util.helpers.FeedbackEmailCreator;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;

import app.ui.StringProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class TextViewLinksCreator__Factory implements Factory<TextViewLinksCreator> {
  @Override
  @SuppressWarnings("unchecked")
  public TextViewLinksCreator createInstance(Scope scope) {
    // Using the caller's own scope lets a child scope's bindings override its parents' bindings
    // for these five dependencies.
    Scope targetScope = getTargetScope(scope);
    PingerLogger param1 = targetScope.getInstance(PingerLogger.class);
    NavigationHelper param2 = targetScope.getInstance(NavigationHelper.class);
    FeedbackEmailCreator param3 = targetScope.getInstance(FeedbackEmailCreator.class);
    AnalyticsWrapper param4 = targetScope.getInstance(AnalyticsWrapper.class);
    StringProvider param5 = targetScope.getInstance(StringProvider.class);
    return new TextViewLinksCreator(param1, param2, param3, param4, param5);
  }
  @Override
  @SuppressWarnings("unchecked")
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
  /**
   * Every annotation flag is false, so Toothpick does not cache the created object, and callers
   * should not expect a shared instance.
   */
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
