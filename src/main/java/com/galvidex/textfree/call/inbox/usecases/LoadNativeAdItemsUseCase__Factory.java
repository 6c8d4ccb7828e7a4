package com.galvidex.textfree.call.inbox.usecases;

import kotlinx.coroutines.k0_2;

import toothpick.Factory;
import toothpick.Scope;

import repositories.NativeAdRepository;

public final class LoadNativeAdItemsUseCase__Factory implements Factory<LoadNativeAdItemsUseCase> {
  @Override
  public LoadNativeAdItemsUseCase createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // As with DeleteNativeAdUseCase, k0_2 is fetched under the name "qi.b". An unnamed k0_2
    // binding will not match this lookup.
    return new LoadNativeAdItemsUseCase(
        targetScope.getInstance(NativeAdRepository.class),
        targetScope.getInstance(k0_2.class, "qi.b")
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
