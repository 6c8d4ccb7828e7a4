/*
 * Builds a GetMinutesViewModel for the Toothpick container. createInstance resolves each of the
 * five constructor dependencies from the scope returned by getTargetScope, which is the caller's
 * own scope, and passes them in the constructor's order. Every annotation flag returns false, so
 * the container treats the result as unscoped and builds a fresh view model on each call instead
 * of caching one.
 */
package com.galvidex.textfree.call.getminutes.presentation;

import com.galvidex.textfree.call.purchases.domain.usecases.CanStartPurchase;
import com.galvidex.textfree.call.purchases.presentation.IsStoreProductValidDialogInfoProvider;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.utilities.network.NetworkUtils;

import app.ui.StringProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class GetMinutesViewModel__Factory implements Factory<GetMinutesViewModel> {
  @Override
  public GetMinutesViewModel createInstance(Scope scope) {
    // The target scope is the given scope unchanged, so every lookup starts from the scope the
    // caller passed in.
    Scope targetScope = getTargetScope(scope);
    NetworkUtils __networkUtils = targetScope.getInstance(NetworkUtils.class);
    VoiceManager __voiceManager = targetScope.getInstance(VoiceManager.class);
    CanStartPurchase __canStartPurchase = targetScope.getInstance(CanStartPurchase.class);
    StringProvider __stringProvider = targetScope.getInstance(StringProvider.class);
    IsStoreProductValidDialogInfoProvider __isStoreProductValidDialogInfoProvider = targetScope.getInstance(IsStoreProductValidDialogInfoProvider.class);
    return new GetMinutesViewModel(__networkUtils, __voiceManager, __canStartPurchase, __stringProvider, __isStoreProductValidDialogInfoProvider);
  }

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

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the argument keeps resolution in the requesting scope; no named scope is chosen,
    // matching hasScopeAnnotation returning false.
    return scope;
  }
}
