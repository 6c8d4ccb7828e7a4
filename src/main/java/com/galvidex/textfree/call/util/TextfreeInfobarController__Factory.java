/*
 * A Toothpick factory that builds TextfreeInfobarController from eleven constructor dependencies.
 * Each dependency is resolved from the root scope, and one of them is also looked up by name. The
 * factory declares the controller as a scoped singleton.
 */
package com.galvidex.textfree.call.util;

import toothpick.Factory;
import toothpick.Scope;

public final class TextfreeInfobarController__Factory implements Factory<com.galvidex.textfree.call.util.TextfreeInfobarController> {
  @Override
  public com.galvidex.textfree.call.util.TextfreeInfobarController createInstance(Scope scope) {
    // Whatever scope is asked, resolution happens in the root scope. Every dependency must
    // therefore be bound there, because bindings in child scopes are not visible from the root.
    scope = getTargetScope(scope);
    app.ui.StringProvider param0 = scope.getInstance(app.ui.StringProvider.class);
    com.galvidex.permissions.PermissionChecker param1 = scope.getInstance(com.galvidex.permissions.PermissionChecker.class);
    // This dependency is resolved by the name "qualifier.ConnectionQualifier" as well as by type, so the binding must be
    // registered under exactly that name.
    kotlinx.coroutines.CoroutineDispatcher param2 = scope.getInstance(kotlinx.coroutines.CoroutineDispatcher.class, "qualifier.ConnectionQualifier");
    com.galvidex.base.util.SdkChecker param3 = scope.getInstance(com.galvidex.base.util.SdkChecker.class);
    com.galvidex.common.beans.UserProfile param4 = scope.getInstance(com.galvidex.common.beans.UserProfile.class);
    com.galvidex.textfree.call.util.helpers.AccountUtils param5 = scope.getInstance(com.galvidex.textfree.call.util.helpers.AccountUtils.class);
    com.galvidex.utilities.validation.ValidationUtils param6 = scope.getInstance(com.galvidex.utilities.validation.ValidationUtils.class);
    com.galvidex.textfree.call.inbox.usecases.DeleteInfoBarUseCase param7 = scope.getInstance(com.galvidex.textfree.call.inbox.usecases.DeleteInfoBarUseCase.class);
    com.galvidex.textfree.call.inbox.usecases.CreateInfoBarUseCase param8 = scope.getInstance(com.galvidex.textfree.call.inbox.usecases.CreateInfoBarUseCase.class);
    android.app.NotificationManager param9 = scope.getInstance(android.app.NotificationManager.class);
    account.api.AccountRepository param10 = scope.getInstance(account.api.AccountRepository.class);
    // Arguments are passed by position, so their order must match the constructor's parameter
    // order exactly. A new constructor dependency needs both a lookup and an argument here.
    return new com.galvidex.textfree.call.util.TextfreeInfobarController(param0, param1, param2, param3, param4, param5, param6, param7, param8, param9, param10);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  /**
   * With the scope and singleton flags true and the root as the target scope, Toothpick keeps one
   * controller instance in the root scope. The instance is not marked releasable.
   */
  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
