/*
 * Creates SettingsFragment with its no-argument constructor, then fills its fields through
 * SettingsFragment__MemberInjector, which first runs the PingerFragment injection. All
 * dependencies therefore arrive by field injection, none through the constructor. Every annotation
 * flag returns false.
 */
package com.galvidex.textfree.call.settings.ui;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class SettingsFragment__Factory
    implements Factory<SettingsFragment> {
  private MemberInjector<SettingsFragment> memberInjector =
          new SettingsFragment__MemberInjector();

  @Override
  public SettingsFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SettingsFragment settingsFragment = new SettingsFragment();
    // Injection completes before the fragment is returned, so the caller never receives it with
    // its dependencies unset.
    memberInjector.inject(settingsFragment, targetScope);
    return settingsFragment;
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
