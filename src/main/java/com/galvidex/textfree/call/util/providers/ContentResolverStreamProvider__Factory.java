/*
 * Toothpick factory that builds a ContentResolverStreamProvider from the Application it looks up
 * in the injection scope; no scope or singleton flag is set, so it is not kept as a root-scope
 * singleton.
 */
package com.galvidex.textfree.call.util.providers;

import android.app.Application;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("all")
public final class ContentResolverStreamProvider__Factory implements Factory<ContentResolverStreamProvider> {
  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public ContentResolverStreamProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The provider's only dependency, the Application, is resolved from the same scope the request
    // came in on, since getTargetScope returns that scope unchanged.
    Application app = targetScope.getInstance(android.app.Application.class);
    @SuppressWarnings("UnnecessaryLocalVariable")
    ContentResolverStreamProvider contentResolverStreamProvider = new ContentResolverStreamProvider(app);
    return contentResolverStreamProvider;
  }
}
