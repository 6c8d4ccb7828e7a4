/*
 * Injects a DialpadActivity: TFActivity's inherited fields first, then one field from the scope.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DialpadActivity__MemberInjector implements MemberInjector<com.galvidex.textfree.call.activities.DialpadActivity> {
  private MemberInjector<TFActivity> superMemberInjector = new TFActivity__MemberInjector();

  @Override
  public void inject(com.galvidex.textfree.call.activities.DialpadActivity target, Scope scope) {
    superMemberInjector.inject(target, scope);
    // The field dialpadFragmentProvider receives the scope's BaseComponentProvider binding.
    target.dialpadFragmentProvider = scope.getInstance(app.fragments.BaseComponentProvider.class);
  }
}
