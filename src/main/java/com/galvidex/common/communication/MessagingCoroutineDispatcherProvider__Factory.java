package com.galvidex.common.communication;

import kotlinx.coroutines.CoroutineDispatcher;

import toothpick.Factory;
import toothpick.Scope;

public final class MessagingCoroutineDispatcherProvider__Factory implements Factory<MessagingCoroutineDispatcherProvider> {
  @Override
  public MessagingCoroutineDispatcherProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // All four dispatchers share one type and differ only by name. The names must match the bound
    // names, and the order must match the constructor. A swap still compiles but hands the wrong
    // dispatcher to a slot.
    CoroutineDispatcher coroutineDispatcher = targetScope.getInstance(CoroutineDispatcher.class, "jf.c");
    CoroutineDispatcher coroutineDispatcher1 = targetScope.getInstance(CoroutineDispatcher.class, "jf.b");
    CoroutineDispatcher coroutineDispatcher2 = targetScope.getInstance(CoroutineDispatcher.class, "jf.a");
    CoroutineDispatcher coroutineDispatcher3 = targetScope.getInstance(CoroutineDispatcher.class, "ng.a");
    return new MessagingCoroutineDispatcherProvider(coroutineDispatcher, coroutineDispatcher1, coroutineDispatcher2, coroutineDispatcher3);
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
