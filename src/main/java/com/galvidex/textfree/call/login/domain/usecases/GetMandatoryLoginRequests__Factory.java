/*
 * Creates GetMandatoryLoginRequests for Toothpick with its no-argument constructor, so
 * createInstance never reads the scope it is given. SubmitMandatoryLoginRequests__Factory asks its
 * scope for this class, and all five flags here return false.
 */
package com.galvidex.textfree.call.login.domain.usecases;

import toothpick.Factory;
import toothpick.Scope;

public final class GetMandatoryLoginRequests__Factory implements Factory<GetMandatoryLoginRequests> {
  @Override
  @SuppressWarnings("unchecked")
  public GetMandatoryLoginRequests createInstance(Scope scope) {
    return new GetMandatoryLoginRequests();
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
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
