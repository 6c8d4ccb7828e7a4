/*
 * Builds a GalleryPreviewViewModel for Toothpick by looking up its three constructor dependencies
 * in the scope it is given: an action factory, a reducer factory and an intent logger. The scope
 * is used unchanged. All annotation flags are false, so Toothpick does not cache the view model as
 * a singleton.
 */
package com.galvidex.textfree.call.conversation.gallerypreview.viewmodel;

import com.galvidex.base.mvi.GeneralIntentTimberLogger;
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.factories.GalleryPreviewActionFactory;
import com.galvidex.textfree.call.conversation.gallerypreview.viewmodel.factories.GalleryPreviewReducerFactory;

import toothpick.Factory;
import toothpick.Scope;

public final class GalleryPreviewViewModel__Factory implements Factory<GalleryPreviewViewModel> {
  @Override
  public GalleryPreviewViewModel createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    GalleryPreviewActionFactory galleryPreviewActionFactory = targetScope.getInstance(GalleryPreviewActionFactory.class);
    GalleryPreviewReducerFactory galleryPreviewReducerFactory = targetScope.getInstance(GalleryPreviewReducerFactory.class);
    GeneralIntentTimberLogger generalIntentTimberLogger = targetScope.getInstance(GeneralIntentTimberLogger.class);
    // The argument order must match the GalleryPreviewViewModel constructor: action factory, then
    // reducer factory, then logger. The media selection view model takes the same kinds of
    // arguments in a different order.
    return new GalleryPreviewViewModel(galleryPreviewActionFactory, galleryPreviewReducerFactory, generalIntentTimberLogger);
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
