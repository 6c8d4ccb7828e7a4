/*
 * Lets Toothpick build GetVoiceBalance.Factory, which needs no dependencies. No singleton or scope
 * flag is set, so each injection point receives its own Factory object.
 */
package com.galvidex.textfree.call.net.requests.phone;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class GetVoiceBalance$Factory__Factory implements Factory<GetVoiceBalance.Factory> {
  @Override
  @SuppressWarnings("unchecked")
  public GetVoiceBalance.Factory createInstance(Scope scope) {
    // The Factory has no fields, so separate copies behave the same, and each create() call still
    // returns a new request.
    return new GetVoiceBalance.Factory();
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
