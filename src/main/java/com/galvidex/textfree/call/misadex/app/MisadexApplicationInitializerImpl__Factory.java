/*
 * Builds MisadexApplicationInitializerImpl for Toothpick. createInstance resolves the six
 * constructor dependencies from the scope, calls the constructor and then runs the member injector
 * on the new object. Each flag method returns false and the target scope is the one passed in, so
 * every call yields a new, unscoped instance.
 */
package com.galvidex.textfree.call.misadex.app;

import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.pingerrestrequest.request.connectors.ConnectorProvider;
import com.galvidex.textfree.call.app.BuildManager;
import com.galvidex.textfree.call.util.helpers.VersionProvider;
import com.galvidex.textfree.call.util.support.BuildConfigurator;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class MisadexApplicationInitializerImpl__Factory implements Factory<MisadexApplicationInitializerImpl> {
  /**
   * One injector serves every createInstance call of this factory.
   */
  private MemberInjector<MisadexApplicationInitializerImpl> memberInjector = new MisadexApplicationInitializerImpl__MemberInjector();

  @Override
  public MisadexApplicationInitializerImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ApplicationPreferences applicationPreferences = targetScope.getInstance(ApplicationPreferences.class);
    PersistentApplicationPreferences persistentPreferences = targetScope.getInstance(PersistentApplicationPreferences.class);
    BuildConfigurator buildConfigurator = targetScope.getInstance(BuildConfigurator.class);
    BuildManager buildManager = targetScope.getInstance(BuildManager.class);
    ConnectorProvider connectorProvider = targetScope.getInstance(ConnectorProvider.class);
    VersionProvider versionProvider = targetScope.getInstance(VersionProvider.class);
    MisadexApplicationInitializerImpl misadexApplicationInitializerImpl = new MisadexApplicationInitializerImpl(applicationPreferences, persistentPreferences, buildConfigurator, buildManager, connectorProvider, versionProvider);
    // Fields are injected after construction, so the four injected fields are unset until this
    // call completes.
    memberInjector.inject(misadexApplicationInitializerImpl, targetScope);
    return misadexApplicationInitializerImpl;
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
  public Scope getTargetScope(Scope scope) {
    // With no scope annotation, dependencies resolve in the caller's scope.
    return scope;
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
