/*
 * Creates a CommonUpgradeHandler with its no-argument constructor, then has
 * CommonUpgradeHandler__MemberInjector fill its fields from the same scope before handing it back.
 * The handler is neither scoped nor cached.
 */
package com.galvidex.textfree.call.app;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CommonUpgradeHandler__Factory implements Factory<CommonUpgradeHandler> {
  private MemberInjector<CommonUpgradeHandler> memberInjector = new CommonUpgradeHandler__MemberInjector();

  @Override
  public CommonUpgradeHandler createInstance(Scope scope) {
    scope = getTargetScope(scope);
    CommonUpgradeHandler commonUpgradeHandler = new CommonUpgradeHandler();
    // Injection has to happen before the return, because the constructor leaves the injected
    // fields unset until this call.
    memberInjector.inject(commonUpgradeHandler, scope);
    return commonUpgradeHandler;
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
  public boolean hasProvidesSingletonAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
