/*
 * Fills ResetPasswordActivity's injected fields from a Toothpick scope. inject runs
 * TFActivity__MemberInjector first for the base-class fields. It then looks up the text converter,
 * error message setter, email navigator, keyboard helper, view-model factory and dialog helper and
 * assigns each one.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.textfree.call.util.validation.ErrorMessageSetter;
import com.galvidex.utilities.keyboard.KeyboardUtils;
import com.galvidex.utilities.navigation.NativeEmailNavigator;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("CAST_CAN_BE_OMITTED")
public final class ResetPasswordActivity__MemberInjector implements MemberInjector<ResetPasswordActivity> {
  private MemberInjector<TFActivity> superMemberInjector = new TFActivity__MemberInjector();

  @Override
  public void inject(ResetPasswordActivity target, Scope scope) {
    // Base-class fields are set before this class's own, and both come from the same scope.
    this.superMemberInjector.inject(target, scope);
    target.textConverter = scope.getInstance(TextConverter.class);
    target.errorMessageSetter = scope.getInstance(ErrorMessageSetter.class);
    target.nativeEmailNavigator = scope.getInstance(NativeEmailNavigator.class);
    target.keyboardUtils = scope.getInstance(KeyboardUtils.class);
    target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
    target.dialogHelper = scope.getInstance(DialogHelper.class);
  }
}
