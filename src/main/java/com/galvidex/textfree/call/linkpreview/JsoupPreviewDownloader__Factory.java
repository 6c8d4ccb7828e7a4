/*
 * Supplies a JsoupPreviewDownloader to Toothpick, fetching its one Analytics dependency from the
 * requesting scope and building a fresh downloader on every call, since no singleton, releasable
 * or scope flag is set.
 */
package com.galvidex.textfree.call.linkpreview;

import com.galvidex.analytics.base.Analytics;

import toothpick.Factory;
import toothpick.Scope;

public final class JsoupPreviewDownloader__Factory implements Factory<JsoupPreviewDownloader> {
  @Override
  public JsoupPreviewDownloader createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Analytics analytics = targetScope.getInstance(Analytics.class);
    return new JsoupPreviewDownloader(analytics);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the caller's scope unchanged means the downloader is not tied to the root scope.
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
