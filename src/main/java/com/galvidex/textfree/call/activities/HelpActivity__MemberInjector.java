/*
 * Injects a HelpActivity by running the TFActivity injector for the base fields first and then
 * setting helpFragmentFactory to the scope's HelpFragmentProvider instance.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;

import help.HelpFragmentProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class HelpActivity__MemberInjector implements MemberInjector<HelpActivity> {
  private MemberInjector<TFActivity> superMemberInjector = 


    new TFActivity__MemberInjector()



;

  @Override
  public void inject(HelpActivity target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.helpFragmentFactory = scope.getInstance(HelpFragmentProvider.class);
  }
}
