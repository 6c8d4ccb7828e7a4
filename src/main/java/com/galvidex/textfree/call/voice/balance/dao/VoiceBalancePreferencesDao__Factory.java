package com.galvidex.textfree.call.voice.balance.dao;

import com.galvidex.common.store.preferences.UserPreferences;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("all")
public final class VoiceBalancePreferencesDao__Factory implements Factory<VoiceBalancePreferencesDao> {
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

  @Override
  public VoiceBalancePreferencesDao createInstance(Scope scope) {
    // UserPreferences is resolved from the requesting scope, which getTargetScope passes through
    // unchanged.
    UserPreferences parameter1 = getTargetScope(scope).getInstance(UserPreferences.class);
    return new VoiceBalancePreferencesDao(parameter1);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
