/*
 * Toothpick member injector that fills UserCallDetailsView's screenUtils field with the
 * ScreenUtils instance from the given scope.
 */
package com.galvidex.textfree.call.ui.callscreen;

import com.galvidex.utilities.ScreenUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class UserCallDetailsView__MemberInjector implements MemberInjector<UserCallDetailsView> {
  @Override public void inject(UserCallDetailsView target, Scope scope) {
    target.screenUtils = scope.getInstance(ScreenUtils.class);
  }
}
