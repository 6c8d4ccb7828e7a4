/*
 * Toothpick factory that builds a TextfreePermissionGrantedListener by resolving its four
 * constructor dependencies from the root scope. The annotation flags mark the type as scoped and
 * singleton, so the instance is tied to the root scope and not to the scope that asked for it.
 */
package com.galvidex.textfree.call.app.permissions;

import com.galvidex.textfree.call.contacts.ContactSyncHandler;

import toothpick.Factory;
import toothpick.Scope;

public final class TextfreePermissionGrantedListener__Factory implements Factory<TextfreePermissionGrantedListener> {
  @Override
  public TextfreePermissionGrantedListener createInstance(Scope scope) {
    // Every dependency is resolved from the root scope, whatever scope was passed in.
    Scope targetScope = getTargetScope(scope);
    com.galvidex.permissions.usecases.PermissionGroupProvider param1 = targetScope.getInstance(com.galvidex.permissions.usecases.PermissionGroupProvider.class);
    ContactSyncHandler param2 = targetScope.getInstance(ContactSyncHandler.class);
    com.galvidex.textfree.call.app.PingerObserversRegistrationManager param3 = targetScope.getInstance(com.galvidex.textfree.call.app.PingerObserversRegistrationManager.class);
    android.content.Context param4 = targetScope.getInstance(android.content.Context.class);
    return new TextfreePermissionGrantedListener(param1, param2, param3, param4);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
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

  /**
   * Together with hasSingletonAnnotation returning true, this tells Toothpick to keep one instance
   * in the target scope.
   */
  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }
}
