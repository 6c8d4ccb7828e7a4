/*
 * Injects a WebViewActivity from a Toothpick scope. The TFActivity injector runs first, so
 * inherited fields are set before the activity's own; then implicitIntentStarter and sdkChecker
 * are each looked up by class in the same scope and assigned directly.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;
import com.galvidex.textfree.call.util.navigation.ImplicitIntentStarter;
import com.galvidex.base.util.SdkChecker;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class WebViewActivity__MemberInjector implements MemberInjector<WebViewActivity> {
  private MemberInjector<TFActivity> superMemberInjector =
      new TFActivity__MemberInjector();

  @Override
  public void inject(WebViewActivity target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.implicitIntentStarter = scope.getInstance(ImplicitIntentStarter.class);
    target.sdkChecker = scope.getInstance(SdkChecker.class);
  }
}
