/*
 * Builds a MediaSelectionReducerFactory for Toothpick by resolving an AttachMediaLimitPolicy from
 * the requesting scope and passing it to the constructor.
 */
package com.galvidex.textfree.call.conversation.mediaselection.viewmodel.factories;

import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachMediaLimitPolicy;

import toothpick.Factory;
import toothpick.Scope;

public final class MediaSelectionReducerFactory__Factory implements Factory<MediaSelectionReducerFactory> {
  @Override
  public MediaSelectionReducerFactory createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AttachMediaLimitPolicy attachMediaLimitPolicy = targetScope.getInstance(AttachMediaLimitPolicy.class);
    // This mirrors the gallery preview reducer factory: both take only the attach media limit
    // policy, resolved by type from the same scope.
    return new MediaSelectionReducerFactory(attachMediaLimitPolicy);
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
    // As with the other factories here, all flags are false, so each request yields a new reducer
    // factory.
    return false;
  }
}
