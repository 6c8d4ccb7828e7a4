/*
 * Builds a new DeleteContactAddressesWithOnlyEmail for Toothpick from three dependencies resolved
 * in the requesting scope, with the database passed as a Lazy handle.
 */
package com.galvidex.textfree.call.app.upgrade.legacy.usecase;

import com.galvidex.common.messaging.RequestService;
import com.galvidex.textfree.call.db.textfree.TextfreeDatabase;
import com.galvidex.textfree.call.util.coredb.CoreDbHandler;

import toothpick.Factory;
import toothpick.Lazy;
import toothpick.Scope;

public final class DeleteContactAddressesWithOnlyEmail__Factory implements Factory<DeleteContactAddressesWithOnlyEmail> {
  @Override
  public DeleteContactAddressesWithOnlyEmail createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CoreDbHandler coreDbHandler = targetScope.getInstance(CoreDbHandler.class);
    // A raw Lazy, so the TextfreeDatabase binding is looked up only when the use case calls get on
    // it; being raw, its element type is not checked by the compiler against the constructor.
    Lazy textfreeDatabase = targetScope.getLazy(TextfreeDatabase.class);
    RequestService requestService = targetScope.getInstance(RequestService.class);
    DeleteContactAddressesWithOnlyEmail deleteContactAddressesWithOnlyEmail = new DeleteContactAddressesWithOnlyEmail(coreDbHandler, textfreeDatabase, requestService);
    return deleteContactAddressesWithOnlyEmail;
  }

  /**
   * All five flag methods return false, so the class carries no scope, singleton or releasable
   * marking for Toothpick to act on.
   */
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
