/*
 * Injects CreateAccount's fields: first those declared by TFActivity through its own injector,
 * then keyboardUtils, both from the given scope.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;
import com.galvidex.utilities.keyboard.KeyboardUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class CreateAccount__MemberInjector implements MemberInjector<CreateAccount> {
  private MemberInjector<TFActivity> superMemberInjector = new TFActivity__MemberInjector();

  @Override
  public void inject(CreateAccount target , Scope scope) {
    // Parent fields go first so the base activity's dependencies are in place before this class's
    // own.
    this.superMemberInjector.inject(target, scope);
    target.keyboardUtils = (KeyboardUtils) scope.getInstance(com.galvidex.utilities.keyboard.KeyboardUtils.class);
  }

}
