/*
 * Injects a RegisterActivity's fields in two steps. The superclass injector sets the TFActivity
 * fields first, then keyboardUtils and requestService are set from the same scope.
 */
package com.galvidex.textfree.call.registration.view;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class RegisterActivity__MemberInjector implements MemberInjector<com.galvidex.textfree.call.registration.view.RegisterActivity> {
  private MemberInjector<com.galvidex.textfree.call.activities.base.TFActivity> superMemberInjector = new com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector();

  @Override @SuppressWarnings("unchecked")
  public void inject(com.galvidex.textfree.call.registration.view.RegisterActivity target, Scope scope) {
    // Superclass fields are set first, so the parent's injected state is in place before the
    // subclass's own fields are assigned.
    this.superMemberInjector.inject(target, scope);
    target.keyboardUtils = scope.getInstance(com.galvidex.utilities.keyboard.KeyboardUtils.class);
    target.requestService = scope.getInstance(com.galvidex.common.messaging.RequestService.class);
  }
}
