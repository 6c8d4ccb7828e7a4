/*
 * Builds a MediaPreviewSelectionUtils for Toothpick by looking up an AttachMediaLimitPolicy in the
 * given scope and passing it to the constructor.
 */
package com.galvidex.textfree.call.conversation.gallerypreview.viewmodel;

import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachMediaLimitPolicy;

import toothpick.Factory;
import toothpick.Scope;

public final class MediaPreviewSelectionUtils__Factory implements Factory<MediaPreviewSelectionUtils> {
  @Override
  public MediaPreviewSelectionUtils createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AttachMediaLimitPolicy attachMediaLimitPolicy = targetScope.getInstance(AttachMediaLimitPolicy.class);
    return new MediaPreviewSelectionUtils(attachMediaLimitPolicy);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returns the caller's scope unchanged, so the policy is resolved in the scope where the
    // request was made rather than in a fixed parent scope.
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
    // All five flags are false, so Toothpick keeps no single shared instance of these utils.
    return false;
  }
}
