/*
 * Injects a CustomAutoReplyActivity: TFActivity's inherited fields first, then imageHelper and
 * customReplyFragmentProvider, each looked up by class in the given scope.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CustomAutoReplyActivity__MemberInjector implements MemberInjector<com.galvidex.textfree.call.activities.CustomAutoReplyActivity> {
  private MemberInjector<TFActivity> superMemberInjector = new TFActivity__MemberInjector();

  @Override
  public void inject(com.galvidex.textfree.call.activities.CustomAutoReplyActivity target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.imageHelper = scope.getInstance(com.galvidex.base.media.helpers.ImageHelper.class);
    // customReplyFragmentProvider gets the CustomReplyFragmentProvider binding from the same scope
    // as the superclass fields.
    target.customReplyFragmentProvider = scope.getInstance(app.fragments.CustomReplyFragmentProvider.class);
  }
}
