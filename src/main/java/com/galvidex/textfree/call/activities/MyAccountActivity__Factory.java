/*
 * Builds MyAccountActivity instances for the Toothpick injector: createInstance resolves the
 * target scope, constructs the activity with its no-argument constructor and passes it to
 * MyAccountActivity__MemberInjector to fill its injected fields. Every annotation query returns
 * false, so the injector treats the activity as unscoped and not a singleton.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("CAST_CAN_BE_OMITTED")
public final class MyAccountActivity__Factory implements Factory<MyAccountActivity> {
  private MemberInjector<MyAccountActivity> memberInjector =
      new MyAccountActivity__MemberInjector();

  @Override
  public MyAccountActivity createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so dependencies are looked up in whichever
    // scope requested the instance.
    scope = (Scope) getTargetScope(scope);
    MyAccountActivity myAccountActivity = new MyAccountActivity();
    memberInjector.inject(myAccountActivity, scope);
    return myAccountActivity;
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

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
