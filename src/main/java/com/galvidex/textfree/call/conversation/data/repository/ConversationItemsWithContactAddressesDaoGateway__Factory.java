/*
 * Builds a ConversationItemsWithContactAddressesDaoGateway for Toothpick from a CoreDbHandler and
 * a TextfreeDatabase. It looks both up in the requesting scope and passes them to the constructor
 * in that order. No scope or singleton flag is set, so every injection makes a new gateway, though
 * both database objects come from whatever bindings the scope holds.
 */
package com.galvidex.textfree.call.conversation.data.repository;

import com.galvidex.textfree.call.db.textfree.TextfreeDatabase;
import com.galvidex.textfree.call.util.coredb.CoreDbHandler;

import toothpick.Factory;
import toothpick.Scope;

public final class ConversationItemsWithContactAddressesDaoGateway__Factory implements Factory<ConversationItemsWithContactAddressesDaoGateway> {
  @Override
  public ConversationItemsWithContactAddressesDaoGateway createInstance(Scope scope) {
    // Resolving from the caller's scope means a missing binding for either database type makes the
    // lookup fail when this runs, not when the factory is loaded.
    Scope targetScope = getTargetScope(scope);
    CoreDbHandler coreDbHandler = targetScope.getInstance(CoreDbHandler.class);
    TextfreeDatabase textfreeDatabase = targetScope.getInstance(TextfreeDatabase.class);
    return new ConversationItemsWithContactAddressesDaoGateway(coreDbHandler, textfreeDatabase);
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
