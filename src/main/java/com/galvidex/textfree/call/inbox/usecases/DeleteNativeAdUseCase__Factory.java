package com.galvidex.textfree.call.inbox.usecases;

import kotlinx.coroutines.k0_2;

import toothpick.Factory;
import toothpick.Scope;

import repositories.NativeAdRepository;

public final class DeleteNativeAdUseCase__Factory implements Factory<DeleteNativeAdUseCase> {
  @Override
  public DeleteNativeAdUseCase createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The k0_2 dependency is resolved by the name "qi.b", not by type alone. Without that named
    // binding in the scope chain, this use case cannot be built.
    return new DeleteNativeAdUseCase(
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
