/*
 * Builds TextfreeUpgradeHandler instances for toothpick. createInstance calls the @Inject
 * no-argument constructor, then fills its fields through TextfreeUpgradeHandler__MemberInjector in
 * the scope it was passed. Every annotation query answers false, so nothing about singleton, scope
 * or release behaviour is reported to the injector.
 */
package com.galvidex.textfree.call.app;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class TextfreeUpgradeHandler__Factory implements Factory<com.galvidex.textfree.call.app.TextfreeUpgradeHandler> {
  /**
   * Created once per factory and shared by every createInstance call.
   */
  private MemberInjector<com.galvidex.textfree.call.app.TextfreeUpgradeHandler> memberInjector = new com.galvidex.textfree.call.app.TextfreeUpgradeHandler__MemberInjector();

  @Override
  public com.galvidex.textfree.call.app.TextfreeUpgradeHandler createInstance(Scope scope) {
    // getTargetScope returns its argument, so the injection scope is the one the caller passed in.
    Scope targetScope = getTargetScope(scope);
    com.galvidex.textfree.call.app.TextfreeUpgradeHandler textfreeUpgradeHandler = new com.galvidex.textfree.call.app.TextfreeUpgradeHandler();
    memberInjector.inject(textfreeUpgradeHandler, targetScope);
    return textfreeUpgradeHandler;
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
  public boolean hasSingletonAnnotation() {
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
