/*
 * Builds GalleryPreviewFragment objects for Toothpick: createInstance calls the no-argument
 * constructor and then hands the new fragment to the member injector, which fills its fields from
 * the same scope the request came in on. Every annotation query answers false, so Toothpick treats
 * the fragment as unscoped and keeps no shared instance.
 */
package com.galvidex.textfree.call.conversation.gallerypreview.view;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class GalleryPreviewFragment__Factory implements Factory<GalleryPreviewFragment> {
  private MemberInjector<GalleryPreviewFragment> memberInjector = new GalleryPreviewFragment__MemberInjector();

  @Override
  public GalleryPreviewFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    GalleryPreviewFragment galleryPreviewFragment = new GalleryPreviewFragment();
    // Injection runs only after construction, so the injected fields are still unset while the
    // constructor body executes.
    memberInjector.inject(galleryPreviewFragment, targetScope);
    return galleryPreviewFragment;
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
