/*
 * Toothpick injector that sets CopyShareView's analytics field to the Analytics instance from the
 * given scope.
 */
package com.galvidex.textfree.call.ui;

import com.galvidex.analytics.base.Analytics;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CopyShareView__MemberInjector implements MemberInjector<CopyShareView> {
  @Override public void inject(CopyShareView target, Scope scope) {
    target.analytics = scope.getInstance(Analytics.class);
  }
}
