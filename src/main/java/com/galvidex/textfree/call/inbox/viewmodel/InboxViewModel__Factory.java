/*
 * Builds an InboxViewModel for Toothpick by looking up its fifteen collaborators in the requesting
 * scope and passing them to the constructor. createInstance first asks getTargetScope which scope
 * to resolve from. It then fetches each dependency in constructor order, p0 through p14, and
 * constructs the model. All five annotation flags return false, so Toothpick holds no shared
 * instance for this binding.
 */
package com.galvidex.textfree.call.inbox.viewmodel;

import com.galvidex.common.app.state.domain.AppStateRepository;
import com.galvidex.common.store.preferences.SidelinePreferences;
import com.galvidex.common.store.preferences.UserPreferences;
import com.galvidex.textfree.call.inbox.InboxIntentTimberLogger;
import com.galvidex.textfree.call.inbox.InboxRequestsListener;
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

public final class InboxViewModel__Factory implements Factory<InboxViewModel> {
  @Override
  public InboxViewModel createInstance(Scope scope) {
    // getTargetScope hands back its argument unchanged, so every lookup below runs against the
    // scope that asked for the view model.
    scope = getTargetScope(scope);
    // The order p0 to p14 mirrors the constructor's parameter order, so adding, removing or moving
    // a dependency means editing these lookups and the constructor in step.
    InboxStateActionFactory p0 = scope.getInstance(com.galvidex.textfree.call.inbox.viewmodel.factories.InboxStateActionFactory.class);
    InboxStateReducerFactory p1 = scope.getInstance(com.galvidex.textfree.call.inbox.viewmodel.factories.InboxStateReducerFactory.class);
    InboxAction p2 = scope.getInstance(com.galvidex.textfree.call.inbox.viewmodel.actions.InboxAction.class);
    PresentationBenchmarkingUtility p3 = scope.getInstance(com.galvidex.textfree.call.util.PresentationBenchmarkingUtility.class);
    FeatureChecker p4 = scope.getInstance(com.galvidex.textfree.call.util.FeatureChecker.class);
    SidelinePreferences p5 = scope.getInstance(com.galvidex.common.store.preferences.SidelinePreferences.class);
    SimNumberRecognitionLogger p6 = scope.getInstance(com.galvidex.textfree.call.logging.SimNumberRecognitionLogger.class);
    InfoBarChangeListener p7 = scope.getInstance(com.galvidex.textfree.call.infobars.InfoBarChangeListener.class);
    InboxRequestsListener p8 = scope.getInstance(com.galvidex.textfree.call.inbox.InboxRequestsListener.class);
    UserPreferences p9 = scope.getInstance(com.galvidex.common.store.preferences.UserPreferences.class);
    LoadInboxItemsUseCase p10 = scope.getInstance(com.galvidex.textfree.call.inbox.usecases.LoadInboxItemsUseCase.class);
    AppStateRepository p11 = scope.getInstance(com.galvidex.common.app.state.domain.AppStateRepository.class);
    AccountRepository p12 = scope.getInstance(account.api.AccountRepository.class);
    InfobarController p13 = scope.getInstance(com.galvidex.textfree.call.util.helpers.InfobarController.class);
    InboxIntentTimberLogger p14 = scope.getInstance(com.galvidex.textfree.call.inbox.InboxIntentTimberLogger.class);
    // Arguments are positional; if the count or a type differs from the constructor signature,
    // this line no longer compiles.
    return new InboxViewModel(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14);
  }
  @Override
  public Scope getTargetScope(Scope scope) {
    // There is no scope annotation, so the object is built in whatever scope Toothpick is
    // resolving rather than in a named one.
    return scope;
  }
  /**
   * This flag and the four below all return false: no singleton, releasable or scope annotation is
   * declared, so Toothpick treats the binding as unscoped and does not keep one instance per
   * scope.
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
