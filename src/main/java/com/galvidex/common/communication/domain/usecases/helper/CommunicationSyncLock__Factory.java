/*
 * Tells Toothpick to keep exactly one CommunicationSyncLock: the scope and singleton flags are
 * true and the target scope is the root, so all scopes share it.
 */
package com.galvidex.common.communication.domain.usecases.helper;

import toothpick.Factory;
import toothpick.Scope;

public final class CommunicationSyncLock__Factory implements Factory<CommunicationSyncLock> {
  @Override
  public CommunicationSyncLock createInstance(Scope scope) {
    return new CommunicationSyncLock();
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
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
  public Scope getTargetScope(Scope parentScope) {
    // Because the lock is bound in the root scope, a child scope that requests it receives the
    // same object, so callers in different scopes synchronize on one instance.
    return parentScope.getRootScope();
  }
}
