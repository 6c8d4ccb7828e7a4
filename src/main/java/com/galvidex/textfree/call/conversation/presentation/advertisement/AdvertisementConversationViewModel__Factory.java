/*
 * Builds an AdvertisementConversationViewModel for the Toothpick injector. It asks the given scope
 * for the four constructor dependencies and passes them straight to the constructor. Every
 * annotation flag reports false, so the injector neither caches nor releases the result.
 */
package com.galvidex.textfree.call.conversation.presentation.advertisement;

import toothpick.Factory;
import toothpick.Scope;

/** Factory for {@link AdvertisementConversationViewModel}. */
public final class AdvertisementConversationViewModel__Factory implements Factory<AdvertisementConversationViewModel> {
  @Override
  @SuppressWarnings("unchecked")
  public AdvertisementConversationViewModel createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Java evaluates arguments left to right, so the application, media-path, save-media and
    // string dependencies are resolved from the caller's scope in that order. If the scope cannot
    // supply one of them, the call fails before any view model exists.
    com.galvidex.textfree.call.conversation.presentation.advertisement.AdvertisementConversationViewModel param1 = new com.galvidex.textfree.call.conversation.presentation.advertisement.AdvertisementConversationViewModel(
        (com.galvidex.textfree.call.app.TFApplication) targetScope.getInstance(com.galvidex.textfree.call.app.TFApplication.class)
        , (com.galvidex.textfree.call.conversation.domain.usecases.GetMediaPathUseCase) targetScope.getInstance(com.galvidex.textfree.call.conversation.domain.usecases.GetMediaPathUseCase.class)
        , (com.galvidex.textfree.call.media.domain.usecases.SaveMediaToExternalStorageUseCase) targetScope.getInstance(com.galvidex.textfree.call.media.domain.usecases.SaveMediaToExternalStorageUseCase.class)
        , (app.ui.StringProvider) targetScope.getInstance(app.ui.StringProvider.class)
    );
    return param1;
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    // False means no scope annotation ties the view model to one scope, so it is built in
    // whichever scope asks for it.
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
