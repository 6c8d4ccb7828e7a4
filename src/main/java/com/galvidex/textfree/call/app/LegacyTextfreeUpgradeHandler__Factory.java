/*
 * Creates LegacyTextfreeUpgradeHandler instances for Toothpick. It calls the no-argument
 * constructor and then injects fields through a member injector, in the scope it was given. All
 * annotation flags report false.
 */
package com.galvidex.textfree.call.app;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class LegacyTextfreeUpgradeHandler__Factory implements Factory<LegacyTextfreeUpgradeHandler> {
  private MemberInjector<LegacyTextfreeUpgradeHandler> memberInjector = new LegacyTextfreeUpgradeHandler__MemberInjector();

  @Override public LegacyTextfreeUpgradeHandler createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Fields stay unset until the next line injects them.
    LegacyTextfreeUpgradeHandler instance = new LegacyTextfreeUpgradeHandler();
    memberInjector.inject(instance, targetScope);
    return instance;
  }

  @Override public Scope getTargetScope(Scope scope) {
    // Injection uses the caller's scope unchanged.
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
}
