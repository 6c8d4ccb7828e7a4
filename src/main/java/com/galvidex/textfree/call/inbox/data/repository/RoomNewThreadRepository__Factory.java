package com.galvidex.textfree.call.inbox.data.repository;

import com.galvidex.textfree.call.inbox.converters.NewThreadConverter;

import kotlinx.coroutines.k0_2;

import toothpick.Factory;
import toothpick.Scope;

import database.ThreadDao;

public final class RoomNewThreadRepository__Factory implements Factory<RoomNewThreadRepository> {
  @Override
  public RoomNewThreadRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The k0_2 argument is looked up under the name "qi.b". An unnamed k0_2 binding does not
    // satisfy it, so that named binding must exist in scope.
    return new RoomNewThreadRepository(
        targetScope.getInstance(ThreadDao.class),
        targetScope.getInstance(NewThreadConverter.class),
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
