/*
 * Builds a MediaFullScreenViewModel for the Toothpick injector from four dependencies taken from
 * the scope it is handed: the save-to-external-storage use case, the media-path use case, the
 * string provider and the system time provider. All five annotation flags report false, so the
 * view model is unscoped and is not kept as a singleton.
 */
package com.galvidex.textfree.call.conversation.presentation.fullscreen;

import toothpick.Factory;
import toothpick.Scope;

/** Factory for {@link MediaFullScreenViewModel}. */
public final class MediaFullScreenViewModel__Factory implements Factory<MediaFullScreenViewModel> {
  @Override
  @SuppressWarnings("unchecked")
  public MediaFullScreenViewModel createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // getTargetScope passes the caller's scope through unchanged, so each getInstance call
    // resolves by class against that scope, and the results reach the constructor in declared
    // order.
    com.galvidex.textfree.call.conversation.presentation.fullscreen.MediaFullScreenViewModel param1 = new com.galvidex.textfree.call.conversation.presentation.fullscreen.MediaFullScreenViewModel(
        (com.galvidex.textfree.call.media.domain.usecases.SaveMediaToExternalStorageUseCase) targetScope.getInstance(com.galvidex.textfree.call.media.domain.usecases.SaveMediaToExternalStorageUseCase.class)
        , (com.galvidex.textfree.call.conversation.domain.usecases.GetMediaPathUseCase) targetScope.getInstance(com.galvidex.textfree.call.conversation.domain.usecases.GetMediaPathUseCase.class)
        , (app.ui.StringProvider) targetScope.getInstance(app.ui.StringProvider.class)
        , (com.galvidex.utilities.time.SystemTimeProvider) targetScope.getInstance(com.galvidex.utilities.time.SystemTimeProvider.class)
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
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
