/*
 * Creates a fresh CreateAccount for Toothpick and fills its injected fields in the caller's scope.
 * It is neither scoped nor a singleton, so every call yields a new instance.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class CreateAccount__Factory implements Factory<CreateAccount> {
  private MemberInjector<CreateAccount> memberInjector = new CreateAccount__MemberInjector();

  @Override
  public CreateAccount createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CreateAccount createAccount = new CreateAccount();
    // Field injection runs after construction and before the instance is returned, so
    // keyboardUtils is set by then.
    memberInjector.inject(createAccount, targetScope);
    return createAccount;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasScopeAnnotation() {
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
}
