/*
 * Fills TextfreeMyAccountFragment's fields: the parent's injector runs first for the inherited
 * fields, then userPreferences is looked up by class in the same scope.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.common.store.preferences.UserPreferences;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class TextfreeMyAccountFragment__MemberInjector implements MemberInjector<TextfreeMyAccountFragment> {
  private MemberInjector<MyAccountFragment> superMemberInjector = new MyAccountFragment__MemberInjector();

  @Override
  public void inject(TextfreeMyAccountFragment target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.userPreferences = scope.getInstance(UserPreferences.class);
  }
}
