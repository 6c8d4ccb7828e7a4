/*
 * Supplies Toothpick with one shared PingerMessageSender, built from a PRRRequestProvider resolved
 * in the root scope.
 */
package com.galvidex.textfree.call.communications;

import com.galvidex.pingerrestrequest.PRRRequestProvider;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for the class {@link com.galvidex.textfree.call.communications.PingerMessageSender}.
 */
public final class PingerMessageSender__Factory implements Factory<PingerMessageSender> {
  @Override
  public PingerMessageSender createInstance(Scope scope) {
    Scope scope_ = getTargetScope(scope);
    PRRRequestProvider pRRRequestProvider = scope_.getInstance(com.galvidex.pingerrestrequest.PRRRequestProvider.class);
    return new PingerMessageSender(pRRRequestProvider);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Redirects creation to the root scope, so the provider is looked up there and not in a child
    // scope that asked for the sender.
    return scope.getRootScope();
  }

  @Override
  public boolean hasScopeAnnotation() {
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
  public boolean hasSingletonAnnotation() {
    // Together with hasScopeAnnotation returning true, this marks the sender as a singleton held
    // by the root scope, so all scopes share one instance.
    return true;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
