package com.galvidex.textfree.call.login;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Not a singleton: each request gets its own use case instance.
 */
public final class LoginWithPasswordManagerUseCase__Factory implements Factory<LoginWithPasswordManagerUseCase> {
  @Override
  @SuppressWarnings("unchecked")
  public LoginWithPasswordManagerUseCase createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    app.credential.PasswordManagerClient passwordManagerClient = targetScope.getInstance(app.credential.PasswordManagerClient.class);
    // The name must match the one the dispatcher was bound under. An unnamed CoroutineDispatcher
    // binding does not satisfy this lookup, and renaming the binding breaks resolution.
    kotlinx.coroutines.CoroutineDispatcher coroutineDispatcher = targetScope.getInstance(kotlinx.coroutines.CoroutineDispatcher.class, "jf.b");
    return new LoginWithPasswordManagerUseCase(passwordManagerClient, coroutineDispatcher);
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
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
