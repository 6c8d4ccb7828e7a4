/*
 * Toothpick member injector that assigns SettingsItemView's screenUtils field from the given
 * scope.
 */
package com.galvidex.textfree.call.ui;

import com.galvidex.utilities.ScreenUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class SettingsItemView__MemberInjector implements MemberInjector<SettingsItemView> {
  @Override
  public void inject(SettingsItemView target, Scope scope) {
    target.screenUtils = scope.getInstance(com.galvidex.utilities.ScreenUtils.class);
  }
}
