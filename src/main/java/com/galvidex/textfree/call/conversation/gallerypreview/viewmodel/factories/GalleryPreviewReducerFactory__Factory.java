/*
 * Builds a GalleryPreviewReducerFactory for Toothpick, supplying it with the
 * AttachMediaLimitPolicy found in the requesting scope.
 */
package com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.factories;

import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachMediaLimitPolicy;

import toothpick.Factory;
import toothpick.Scope;

public final class GalleryPreviewReducerFactory__Factory implements Factory<GalleryPreviewReducerFactory> {
  @Override
  public GalleryPreviewReducerFactory createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The policy is looked up by type, so the reducer factory receives whatever binding the scope
    // holds for AttachMediaLimitPolicy. MediaPreviewSelectionUtils and the media selection reducer
    // factory resolve that same type in the same way.
    AttachMediaLimitPolicy attachMediaLimitPolicy = targetScope.getInstance(AttachMediaLimitPolicy.class);
    return new GalleryPreviewReducerFactory(attachMediaLimitPolicy);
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
    return false;
  }
}
