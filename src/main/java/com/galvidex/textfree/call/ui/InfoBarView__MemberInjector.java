/*
 * Toothpick member injector that assigns InfoBarView's analytics field from the given scope.
 */
package com.galvidex.textfree.call.ui;

import com.galvidex.analytics.base.Analytics;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class InfoBarView__MemberInjector implements MemberInjector<InfoBarView> {
  @Override
  public void inject(InfoBarView target, Scope scope) {
    target.analytics = scope.getInstance(com.galvidex.analytics.base.Analytics.class);
  }
}
