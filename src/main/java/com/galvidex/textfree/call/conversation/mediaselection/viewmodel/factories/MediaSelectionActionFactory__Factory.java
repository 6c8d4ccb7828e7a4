/*
 * Builds a MediaSelectionActionFactory for Toothpick. It resolves a MediaPreviewSelectionUtils and
 * a MediaUtils from the requesting scope and passes them in that order. The scope is not changed,
 * and every annotation flag is false.
 */
package com.galvidex.textfree.call.conversation.mediaselection.viewmodel.factories;

import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.MediaPreviewSelectionUtils;
import com.galvidex.utilities.media.MediaUtils;

import toothpick.Factory;
import toothpick.Scope;

public final class MediaSelectionActionFactory__Factory implements Factory<MediaSelectionActionFactory> {
  @Override
  public MediaSelectionActionFactory createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // If the scope has no explicit binding for this type, Toothpick builds it through
    // MediaPreviewSelectionUtils' own factory. That factory in turn pulls AttachMediaLimitPolicy
    // from the scope.
    MediaPreviewSelectionUtils mediaPreviewSelectionUtils = targetScope.getInstance(MediaPreviewSelectionUtils.class);
    MediaUtils mediaUtils = targetScope.getInstance(MediaUtils.class);
    return new MediaSelectionActionFactory(mediaPreviewSelectionUtils, mediaUtils);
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
