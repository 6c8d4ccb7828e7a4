/*
 * Toothpick factory that builds a LegacyGroupRepository from the TextfreeGateway found in the
 * caller's scope. getTargetScope returns that scope unchanged and every annotation flag reports
 * false, so each createInstance call constructs a new repository.
 */
package com.galvidex.textfree.call.group.repo;

import com.galvidex.textfree.call.db.textfree.TextfreeGateway;

import toothpick.Factory;
import toothpick.Scope;

public final class LegacyGroupRepository__Factory implements Factory<LegacyGroupRepository> {
  @Override
  public LegacyGroupRepository createInstance(Scope scope) {
    // The gateway is looked up in the target scope before the constructor runs, so the repository
    // can only be built once that scope can supply a TextfreeGateway.
    TextfreeGateway textfreeGateway = getTargetScope(scope).getInstance(com.galvidex.textfree.call.db.textfree.TextfreeGateway.class);
    return new LegacyGroupRepository(textfreeGateway);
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
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
