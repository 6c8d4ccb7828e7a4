/*
 * Builds a VoiceBalanceStringProvider for Toothpick by taking a StringProvider and a
 * SpannableProvider from the scope it is asked in and passing them to the constructor. The target
 * scope is the caller's own scope and every annotation check returns false, so Toothpick makes a
 * new instance on each request instead of caching one.
 */
package com.galvidex.textfree.call.util.calling;

import com.galvidex.textfree.call.util.providers.SpannableProvider;

import app.ui.StringProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class VoiceBalanceStringProvider__Factory implements Factory<VoiceBalanceStringProvider> {
  @Override
  @SuppressWarnings("unchecked")
  public VoiceBalanceStringProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    StringProvider param1 = targetScope.getInstance(StringProvider.class);
    SpannableProvider param3 = targetScope.getInstance(SpannableProvider.class);
    return new VoiceBalanceStringProvider(param1, param3);
  }
  @Override
  @SuppressWarnings("unchecked")
  public Scope getTargetScope(Scope scope) {
    return scope;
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
}
