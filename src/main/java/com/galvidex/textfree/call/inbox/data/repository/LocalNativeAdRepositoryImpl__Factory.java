/*
 * Supplies LocalNativeAdRepositoryImpl to the Toothpick injector. A NativeAdWrapper and a
 * RequestService are resolved from the requesting scope and passed to the constructor in that
 * order. Every annotation flag is false, so the repository gets no scope or singleton treatment.
 */
package com.galvidex.textfree.call.inbox.data.repository;

import com.galvidex.common.messaging.RequestService;
import com.galvidex.textfree.call.inbox.util.NativeAdWrapper;

import toothpick.Factory;
import toothpick.Scope;

public final class LocalNativeAdRepositoryImpl__Factory implements Factory<LocalNativeAdRepositoryImpl> {
  @Override
  public LocalNativeAdRepositoryImpl createInstance(Scope scope) {
    // Both lookups go through targetScope, which here is the scope passed in and not its root.
    Scope targetScope = getTargetScope(scope);
    NativeAdWrapper nativeAdWrapper = targetScope.getInstance(com.galvidex.textfree.call.inbox.util.NativeAdWrapper.class);
    RequestService requestService = targetScope.getInstance(com.galvidex.common.messaging.RequestService.class);
    return new LocalNativeAdRepositoryImpl(
      nativeAdWrapper,
      requestService
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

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
}
