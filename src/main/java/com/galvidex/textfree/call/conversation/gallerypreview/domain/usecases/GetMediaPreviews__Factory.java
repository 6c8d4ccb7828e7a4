package com.galvidex.textfree.call.conversation.gallerypreview.domain.usecases;

import com.galvidex.textfree.call.db.textfree.util.GalleryPreviewUtils;

import kotlinx.coroutines.i0_2;

import toothpick.Factory;
import toothpick.Scope;

public final class GetMediaPreviews__Factory implements Factory<GetMediaPreviews> {
  @Override
  public GetMediaPreviews createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    GalleryPreviewUtils galleryPreviewUtils = targetScope.getInstance(GalleryPreviewUtils.class);
    // The i0_2 argument is looked up under the name "jf.b", so only a binding registered with that
    // exact name satisfies it; an unnamed i0_2 binding is not used.
    i0_2 coroutineComponent = targetScope.getInstance(i0_2.class, "jf.b");
    return new GetMediaPreviews(galleryPreviewUtils, coroutineComponent);
  }

  /**
   * The requesting scope is used as is, so dependencies resolve from wherever the request came
   * from.
   */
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
