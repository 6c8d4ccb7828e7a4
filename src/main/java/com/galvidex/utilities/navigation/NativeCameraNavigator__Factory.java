/*
 * Supplies NativeCameraNavigator to Toothpick using file, intent, URI and file-provider
 * dependencies. Unlike the other factories here, it reports both a scope annotation and a
 * singleton annotation. Toothpick therefore keeps one navigator for the scope chosen by
 * getTargetScope.
 */
package com.galvidex.utilities.navigation;

import com.galvidex.utilities.file.PingerFileProvider;
import com.galvidex.utilities.providers.FileProvider;
import com.galvidex.utilities.providers.IntentProvider;
import com.galvidex.utilities.providers.UriProvider;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("all")
public final class NativeCameraNavigator__Factory implements Factory<NativeCameraNavigator> {
  /**
   * Returning true together with a root target scope ties the instance to the root scope instead
   * of to the scope that requested it.
   */
  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  /**
   * With the singleton flag set, Toothpick reuses the first navigator it creates, so
   * createInstance normally runs once per root scope.
   */
  @Override
  public boolean hasSingletonAnnotation() {
    return true;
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
  public NativeCameraNavigator createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PingerFileProvider parameter1 = targetScope.getInstance(PingerFileProvider.class);
    IntentProvider parameter2 = targetScope.getInstance(IntentProvider.class);
    UriProvider parameter3 = targetScope.getInstance(UriProvider.class);
    FileProvider parameter4 = targetScope.getInstance(FileProvider.class);
    NativeCameraNavigator result1 = new NativeCameraNavigator(parameter1, parameter2, parameter3, parameter4);
    return result1;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // All four dependencies are resolved from the root scope as well, so they must be bound there
    // or in nothing narrower.
    return scope.getRootScope();
  }
}
