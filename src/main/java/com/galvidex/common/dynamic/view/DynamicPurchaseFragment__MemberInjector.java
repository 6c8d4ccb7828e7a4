/*
 * Fills the injected fields of a DynamicPurchaseFragment from the given scope. Four dependencies
 * are resolved at once, while NavigationHelper, the custom Braze HTML in-app listener and the
 * dynamic purchase HTML action handler are wrapped as Toothpick Lazy values, which resolve their
 * instance only on the first get call.
 */
package com.galvidex.common.dynamic.view;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.braze.inapp.html.PingerCustomBrazeHtmlInAppMessageActionListener;
import com.galvidex.common.braze.purchase.DynamicPurchaseHtmlInAppMessageActionHandler;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.ui.ToastManager;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DynamicPurchaseFragment__MemberInjector implements MemberInjector<DynamicPurchaseFragment> {
  @Override
  public void inject(DynamicPurchaseFragment target, Scope scope) {
    target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
    // The Lazy wrappers are set even if the fragment never calls get, so no instance is built
    // until it does.
    target.navigationHelper = scope.getLazy(NavigationHelper.class);
    target.pingerHtmlInAppListener = scope.getLazy(PingerCustomBrazeHtmlInAppMessageActionListener.class);
    target.dynamicInAppHtmlInAppMessageActionHandler = scope.getLazy(DynamicPurchaseHtmlInAppMessageActionHandler.class);
    target.toastManager = scope.getInstance(ToastManager.class);
    target.requestService = scope.getInstance(RequestService.class);
    target.crashlyticsLogger = scope.getInstance(CrashlyticsLogger.class);
  }
}
