package com.galvidex.textfree.call.contacts.domain.usecase;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for the use case. Every annotation flag below is false, so each call builds a
 * new instance.
 */
public final class UpdateContactBlockStateUseCase__Factory implements Factory<UpdateContactBlockStateUseCase> {
  @Override
  public UpdateContactBlockStateUseCase createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Looked up by type plus a qualifier name, so a binding must be registered under exactly this
    // name or the lookup fails.
    Object param1 = targetScope.getInstance(kotlinx.coroutines.k0_2.class, "com.galvidex.base.coroutines.b");
    Object param2 = targetScope.getInstance(blocking.BlockStateRepository.class);
    return new UpdateContactBlockStateUseCase((kotlinx.coroutines.k0_2) param1, (blocking.BlockStateRepository) param2);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
