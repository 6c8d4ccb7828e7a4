/*
 * Supplies Toothpick with a TextFreeInboxItemUiModelConverter by fetching a PermissionChecker from
 * the scope that getTargetScope returns and passing it to the constructor. Every flag method
 * returns false, so nothing is bound to a scope annotation or cached, and each request builds a
 * new converter.
 */
package com.galvidex.textfree.call.inbox.view;

import com.galvidex.permissions.PermissionChecker;

import toothpick.Factory;
import toothpick.Scope;

public final class TextFreeInboxItemUiModelConverter__Factory implements Factory<TextFreeInboxItemUiModelConverter> {
  @Override
  public TextFreeInboxItemUiModelConverter createInstance(Scope scope) {
    Scope parentScope = getTargetScope(scope);
    PermissionChecker permissionChecker = parentScope.getInstance(PermissionChecker.class);
    return new TextFreeInboxItemUiModelConverter(permissionChecker);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
