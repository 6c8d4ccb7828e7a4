/*
 * Builds a CommunicationItemsUpdater for Toothpick from two services resolved in the requesting
 * scope: a PingerDateUtils and a CoroutineDispatcherProvider. The updater is unscoped, so each
 * injection gets a new object, while each dependency lives as long as its own binding says.
 */
package com.galvidex.textfree.call.conversation;

import com.galvidex.base.coroutines.CoroutineDispatcherProvider;
import com.galvidex.utilities.date.PingerDateUtils;

import toothpick.Factory;
import toothpick.Scope;

public final class CommunicationItemsUpdater__Factory implements Factory<CommunicationItemsUpdater> {
  @Override
  public CommunicationItemsUpdater createInstance(Scope scope) {
    // The target scope is the scope passed in, so a binding in a child scope overrides one further
    // up the tree.
    Scope targetScope = getTargetScope(scope);
    PingerDateUtils pingerDateUtils = targetScope.getInstance(PingerDateUtils.class);
    CoroutineDispatcherProvider coroutineDispatcherProvider = targetScope.getInstance(CoroutineDispatcherProvider.class);
    return new CommunicationItemsUpdater(pingerDateUtils, coroutineDispatcherProvider);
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
