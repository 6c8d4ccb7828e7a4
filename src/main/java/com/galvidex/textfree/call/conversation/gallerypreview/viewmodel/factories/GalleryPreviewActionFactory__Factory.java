package com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.factories;

import com.galvidex.textfree.call.conversation.gallerypreview.domain.usecases.GetMediaPreviews;
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.MediaPreviewSelectionUtils;
import com.galvidex.utilities.media.MediaUtils;

import toothpick.Factory;
import toothpick.Scope;

public final class GalleryPreviewActionFactory__Factory implements Factory<GalleryPreviewActionFactory> {
  @Override
  public GalleryPreviewActionFactory createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // All three come from the requesting scope. GetMediaPreviews needs GalleryPreviewUtils and the
    // i0_2 named "jf.b", so those must be resolvable from this scope too.
    GetMediaPreviews getMediaPreviews = targetScope.getInstance(GetMediaPreviews.class);
    MediaUtils mediaUtils = targetScope.getInstance(MediaUtils.class);
    MediaPreviewSelectionUtils mediaPreviewSelectionUtils = targetScope.getInstance(MediaPreviewSelectionUtils.class);
    return new GalleryPreviewActionFactory(getMediaPreviews, mediaUtils, mediaPreviewSelectionUtils);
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
