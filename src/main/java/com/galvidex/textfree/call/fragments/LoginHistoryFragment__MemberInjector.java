package com.galvidex.textfree.call.fragments;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class LoginHistoryFragment__MemberInjector implements MemberInjector<com.galvidex.textfree.call.fragments.LoginHistoryFragment> {
  private MemberInjector<com.galvidex.textfree.call.fragments.base.PingerFragment> superMemberInjector = new com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector();

  @Override
  public void inject(com.galvidex.textfree.call.fragments.LoginHistoryFragment target, Scope scope) {
    // The PingerFragment fields are injected first, then the fields declared on this subclass.
    this.superMemberInjector.inject(target, scope);
    target.textConverter = scope.getInstance(com.galvidex.textfree.call.util.helpers.TextConverter.class);
    target.navigationHelper = scope.getInstance(com.galvidex.textfree.call.util.helpers.NavigationHelper.class);
    target.dialogHelper = scope.getInstance(com.galvidex.base.ui.dialog.DialogHelper.class);
    target.nativeEmailNavigator = scope.getInstance(com.galvidex.utilities.navigation.NativeEmailNavigator.class);
    target.viewModelFactory = scope.getInstance(com.galvidex.textfree.call.app.di.ViewModelFactory.class);
  }
}
