/*
 * Builds InboxViewModel instances for the Toothpick dependency injector. createInstance asks the
 * scope it is given for each of the seven constructor dependencies by class and passes them to the
 * constructor. Every flag method returns false, so Toothpick treats the view model as unscoped and
 * creates a new one on each request.
 */
package com.galvidex.textfree.call.inbox.presentation;

import com.galvidex.common.store.preferences.SidelinePreferences;
import com.galvidex.textfree.call.badge.domain.usecases.UpdateBadgeCounter;
import com.galvidex.textfree.call.billing.BillingManager;
import com.galvidex.textfree.call.logging.SimNumberRecognitionLogger;
import com.galvidex.textfree.call.spam.SendNameForPhoneNumberUseCase;
import com.galvidex.textfree.call.util.FeatureChecker;
import com.galvidex.textfree.call.util.PresentationBenchmarkingUtility;

import toothpick.Factory;
import toothpick.Scope;

public final class InboxViewModel__Factory implements Factory<com.galvidex.textfree.call.inbox.presentation.InboxViewModel> {
  @Override
  public com.galvidex.textfree.call.inbox.presentation.InboxViewModel createInstance(Scope scope) {
    // getTargetScope returns the caller's scope unchanged, so each dependency is looked up in that
    // scope and then, as Toothpick does, in its parent scopes.
    Scope targetScope = getTargetScope(scope);
    PresentationBenchmarkingUtility presentationBenchmarkingUtility = (com.galvidex.textfree.call.util.PresentationBenchmarkingUtility) targetScope.getInstance(com.galvidex.textfree.call.util.PresentationBenchmarkingUtility.class);
    SendNameForPhoneNumberUseCase sendNameForPhoneNumberUseCase = (com.galvidex.textfree.call.spam.SendNameForPhoneNumberUseCase) targetScope.getInstance(com.galvidex.textfree.call.spam.SendNameForPhoneNumberUseCase.class);
    UpdateBadgeCounter updateBadgeCounter = (com.galvidex.textfree.call.badge.domain.usecases.UpdateBadgeCounter) targetScope.getInstance(com.galvidex.textfree.call.badge.domain.usecases.UpdateBadgeCounter.class);
    FeatureChecker featureChecker = (com.galvidex.textfree.call.util.FeatureChecker) targetScope.getInstance(com.galvidex.textfree.call.util.FeatureChecker.class);
    SidelinePreferences sidelinePreferences = (com.galvidex.common.store.preferences.SidelinePreferences) targetScope.getInstance(com.galvidex.common.store.preferences.SidelinePreferences.class);
    BillingManager billingManager = (com.galvidex.textfree.call.billing.BillingManager) targetScope.getInstance(com.galvidex.textfree.call.billing.BillingManager.class);
    SimNumberRecognitionLogger simNumberRecognitionLogger = (com.galvidex.textfree.call.logging.SimNumberRecognitionLogger) targetScope.getInstance(com.galvidex.textfree.call.logging.SimNumberRecognitionLogger.class);
    // The argument order must match the InboxViewModel constructor's parameter order, so adding or
    // reordering a constructor parameter needs the same change here.
    return new InboxViewModel(presentationBenchmarkingUtility, sendNameForPhoneNumberUseCase, updateBadgeCounter, featureChecker, sidelinePreferences, billingManager, simNumberRecognitionLogger);
  }
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
  /**
   * Because no scope or singleton annotation is reported, Toothpick does not bind the view model
   * to a scope and does not reuse an earlier instance.
   */
  @Override
  public boolean hasScopeAnnotation() {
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
  /**
   * Returning the requesting scope lets the view model take its dependencies from whichever scope
   * injects it, not only from the root scope.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
      return scope;
  }
}
