/*
 * Injects an AreaCodesActivity from a Toothpick scope. TFActivity's injector runs first for the
 * inherited fields, then welcomeIntentFactory and areaCodesFragmentProvider are each resolved by
 * class from the same scope.
 */
package com.galvidex.textfree.call.activities.base;

import app.fragments.AreaCodesFragmentProvider;
import welcome.WelcomeIntentFactory;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AreaCodesActivity__MemberInjector implements MemberInjector<AreaCodesActivity> {
  private MemberInjector<TFActivity> superMemberInjector =
      new TFActivity__MemberInjector();

  @Override
  public void inject(AreaCodesActivity target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.welcomeIntentFactory = scope.getInstance(WelcomeIntentFactory.class);
    target.areaCodesFragmentProvider = scope.getInstance(AreaCodesFragmentProvider.class);
  }
}
