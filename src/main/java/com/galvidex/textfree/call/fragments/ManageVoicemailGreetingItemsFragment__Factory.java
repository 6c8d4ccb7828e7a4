/*
 * Creates ManageVoicemailGreetingItemsFragment for Toothpick with its no-argument constructor,
 * then fills its @Inject fields through the member injector using the caller's scope unchanged.
 * Every annotation flag is false, so the fragment is neither scoped nor a singleton.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ManageVoicemailGreetingItemsFragment__Factory implements Factory<ManageVoicemailGreetingItemsFragment> {
  /**
   * One member injector is created with the factory and reused for every fragment it builds.
   */
  private MemberInjector<ManageVoicemailGreetingItemsFragment> memberInjector = new ManageVoicemailGreetingItemsFragment__MemberInjector();

  @Override
  public ManageVoicemailGreetingItemsFragment createInstance(Scope scope) {
    Scope toothpick_injectable_scope = getTargetScope(scope);
    ManageVoicemailGreetingItemsFragment manageVoicemailGreetingItemsFragment = new ManageVoicemailGreetingItemsFragment();
    memberInjector.inject(manageVoicemailGreetingItemsFragment, toothpick_injectable_scope);
    return manageVoicemailGreetingItemsFragment;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

}
