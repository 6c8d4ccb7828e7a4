/*
 * Builds LoadCommunicationItemsUseCase for Toothpick by resolving a CommunicationItemsRepository
 * from the requesting scope and passing it to the constructor. The use case is unscoped and not a
 * singleton, so each injection creates a new one around whatever repository instance the scope
 * supplies.
 */
package com.galvidex.textfree.call.conversation.domain.usecases;

import communicationitems.CommunicationItemsRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class LoadCommunicationItemsUseCase__Factory implements Factory<LoadCommunicationItemsUseCase> {
  @Override
  public LoadCommunicationItemsUseCase createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The lookup uses the interface type, so the implementation it gets is whichever one is bound
    // to CommunicationItemsRepository in this scope or an ancestor.
    CommunicationItemsRepository communicationItemsRepository = targetScope.getInstance(CommunicationItemsRepository.class);
    return new LoadCommunicationItemsUseCase(communicationItemsRepository);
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
