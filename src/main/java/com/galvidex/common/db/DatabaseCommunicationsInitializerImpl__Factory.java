/*
 * Creates DatabaseCommunicationsInitializerImpl for Toothpick and hands it a lazy handle to
 * CommunicationsDatabase instead of the database itself. Every flag is false, so each request
 * yields a new initializer.
 */
package com.galvidex.common.db;

import communications.CommunicationsDatabase;

import toothpick.Factory;
import toothpick.Lazy;
import toothpick.Scope;

public final class DatabaseCommunicationsInitializerImpl__Factory implements Factory<DatabaseCommunicationsInitializerImpl> {
  @Override
  public DatabaseCommunicationsInitializerImpl createInstance(Scope scope) {
    Scope toothpick_injectablescope = getTargetScope(scope);
    // getLazy defers resolving CommunicationsDatabase until the handle's first get(), then reuses
    // that instance, so building the initializer does not construct the database. The raw Lazy
    // type leaves the element type unchecked at compile time.
    Lazy communicationsDatabase = toothpick_injectablescope.getLazy(CommunicationsDatabase.class);
    return new DatabaseCommunicationsInitializerImpl(communicationsDatabase);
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
    return parentScope;
  }
}
