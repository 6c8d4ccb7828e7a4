/*
 * Builds a TextFreeInboxViewModel for Toothpick from sixteen collaborators looked up in the
 * requesting scope. The lookups match the inbox view model factory's, except that a
 * NativeAdChangesListener is fetched as p8. That shifts the inbox requests listener and every
 * later dependency up one slot, so the intent logger that is p14 there is p15 here. All five
 * annotation flags return false, so Toothpick caches no instance of this model.
 */
package com.galvidex.textfree.call.inbox.viewmodel;

import com.galvidex.common.app.state.domain.AppStateRepository;
import com.galvidex.common.store.preferences.SidelinePreferences;
import com.galvidex.common.store.preferences.UserPreferences;
import com.galvidex.textfree.call.inbox.InboxIntentTimberLogger;
import com.galvidex.textfree.call.inbox.InboxRequestsListener;
import com.galvidex.textfree.call.inbox.NativeAdChangesListener;
import com.galvidex.textfree.call.inbox.usecases.LoadInboxItemsUseCase;
import com.galvidex.textfree.call.inbox.viewmodel.actions.InboxAction;
import com.galvidex.textfree.call.inbox.viewmodel.factories.InboxStateActionFactory;
import com.galvidex.textfree.call.inbox.viewmodel.factories.InboxStateReducerFactory;
import com.galvidex.textfree.call.infobars.InfoBarChangeListener;
import com.galvidex.textfree.call.logging.SimNumberRecognitionLogger;
import com.galvidex.textfree.call.util.FeatureChecker;
import com.galvidex.textfree.call.util.PresentationBenchmarkingUtility;
import com.galvidex.textfree.call.util.helpers.InfobarController;

import account.api.AccountRepository;
import toothpick.Factory;
import toothpick.Scope;

public final class TextFreeInboxViewModel__Factory implements Factory<TextFreeInboxViewModel> {
  @Override
  public TextFreeInboxViewModel createInstance(Scope scope) {
    // Resolution happens in the caller's scope, because getTargetScope returns it as is.
    scope = getTargetScope(scope);
    InboxStateActionFactory p0 = scope.getInstance(com.galvidex.textfree.call.inbox.viewmodel.factories.InboxStateActionFactory.class);
    InboxStateReducerFactory p1 = scope.getInstance(com.galvidex.textfree.call.inbox.viewmodel.factories.InboxStateReducerFactory.class);
    InboxAction p2 = scope.getInstance(com.galvidex.textfree.call.inbox.viewmodel.actions.InboxAction.class);
    PresentationBenchmarkingUtility p3 = scope.getInstance(com.galvidex.textfree.call.util.PresentationBenchmarkingUtility.class);
    FeatureChecker p4 = scope.getInstance(com.galvidex.textfree.call.util.FeatureChecker.class);
    SidelinePreferences p5 = scope.getInstance(com.galvidex.common.store.preferences.SidelinePreferences.class);
    SimNumberRecognitionLogger p6 = scope.getInstance(com.galvidex.textfree.call.logging.SimNumberRecognitionLogger.class);
    InfoBarChangeListener p7 = scope.getInstance(com.galvidex.textfree.call.infobars.InfoBarChangeListener.class);
    // This is the only dependency not shared with the plain inbox view model, and its slot must
    // stay ninth to match the constructor.
    NativeAdChangesListener p8 = scope.getInstance(com.galvidex.textfree.call.inbox.NativeAdChangesListener.class);
    InboxRequestsListener p9 = scope.getInstance(com.galvidex.textfree.call.inbox.InboxRequestsListener.class);
    UserPreferences p10 = scope.getInstance(com.galvidex.common.store.preferences.UserPreferences.class);
    LoadInboxItemsUseCase p11 = scope.getInstance(com.galvidex.textfree.call.inbox.usecases.LoadInboxItemsUseCase.class);
    AppStateRepository p12 = scope.getInstance(com.galvidex.common.app.state.domain.AppStateRepository.class);
    AccountRepository p13 = scope.getInstance(account.api.AccountRepository.class);
    InfobarController p14 = scope.getInstance(com.galvidex.textfree.call.util.helpers.InfobarController.class);
    InboxIntentTimberLogger p15 = scope.getInstance(com.galvidex.textfree.call.inbox.InboxIntentTimberLogger.class);
    // Sixteen positional arguments; swapping two lookups of different types, or dropping one,
    // stops this from compiling.
    return new TextFreeInboxViewModel(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15);
  }
  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the argument unchanged keeps the view model in the requesting scope instead of
    // moving it to an annotated one.
    return scope;
  }
  /**
   * This and the following flags report that no releasable, singleton or scope annotation exists,
   * so the binding stays unscoped.
   */
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
