/*
 * Builds OKHttpClientBuilder for Toothpick. It takes the logger and the JSON helper from the root
 * scope and passes them to the constructor in that order. The flag methods declare a scoped
 * singleton that is not releasable, so every caller within the root scope gets the same builder.
 */
package com.galvidex.pingerrestrequest.request.connectors;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for OKHttpClientBuilder: resolves its constructor arguments from the target scope, once per root scope.
 */
public final class OKHttpClientBuilder__Factory implements Factory<com.galvidex.pingerrestrequest.request.connectors.OKHttpClientBuilder> {
  @Override
  public com.galvidex.pingerrestrequest.request.connectors.OKHttpClientBuilder createInstance(Scope scope) {
    // getTargetScope is called first, so both lookups run in the root scope instead of the
    // caller's child scope.
    Scope targetScope = getTargetScope(scope);
    app.metrics.Logger2 p0 = targetScope.getInstance(app.metrics.Logger2.class);
    com.galvidex.pingerrestrequest.util.JSONObjectHelper p1 = targetScope.getInstance(com.galvidex.pingerrestrequest.util.JSONObjectHelper.class);
    return new com.galvidex.pingerrestrequest.request.connectors.OKHttpClientBuilder(p0, p1);
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override public boolean hasScopeAnnotation() {
    return true;
  }

  @Override public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
