package com.galvidex.textfree.call.conversation.presentation.contentcreation;

import com.galvidex.base.coroutines.CoroutineDispatcherProvider;
import com.galvidex.base.media.GetTempMediaPath;
import com.galvidex.textfree.call.app.TFApplication;
import com.galvidex.textfree.call.conversation.domain.usecases.GetMediaPathUseCase;
import com.galvidex.textfree.call.conversation.domain.usecases.SaveMediaToTempCache;
import com.galvidex.utilities.media.MediaUtils;
import com.galvidex.utilities.media.VideoUtils;
import com.galvidex.utilities.phonenumber.ShortCodeUtils;
import com.galvidex.utilities.providers.UriProvider;

import toothpick.Factory;
import toothpick.Scope;

import mediastore.InsertIntoMediaStoreUseCase;

public final class ContentCreationViewModel__Factory implements Factory<ContentCreationViewModel> {
  @Override public ContentCreationViewModel createInstance(Scope scope) {
    // Resolve the target scope once. All eleven dependencies come from the caller's own scope.
    Scope targetScope = getTargetScope(scope);
    TFApplication tFApplication = targetScope.getInstance(TFApplication.class);
    GetMediaPathUseCase getMediaPathUseCase = targetScope.getInstance(GetMediaPathUseCase.class);
    GetTempMediaPath getTempMediaPath = targetScope.getInstance(GetTempMediaPath.class);
    SaveMediaToTempCache saveMediaToTempCache = targetScope.getInstance(SaveMediaToTempCache.class);
    UriProvider uriProvider = targetScope.getInstance(UriProvider.class);
    InsertIntoMediaStoreUseCase insertIntoMediaStoreUseCase = targetScope.getInstance(InsertIntoMediaStoreUseCase.class);
    CoroutineDispatcherProvider coroutineDispatcherProvider = targetScope.getInstance(CoroutineDispatcherProvider.class);
    // The converter is unscoped, so each view model receives its own fresh instance.
    AttachedMediaUiModelConverter attachedMediaUiModelConverter = targetScope.getInstance(AttachedMediaUiModelConverter.class);
    VideoUtils videoUtils = targetScope.getInstance(VideoUtils.class);
    MediaUtils mediaUtils = targetScope.getInstance(MediaUtils.class);
    ShortCodeUtils shortCodeUtils = targetScope.getInstance(ShortCodeUtils.class);
    // Arguments follow the constructor's parameter order. Each has a distinct type, so a reorder
    // there fails to compile rather than miswiring silently.
    return new ContentCreationViewModel(tFApplication, getMediaPathUseCase, getTempMediaPath, saveMediaToTempCache, uriProvider, insertIntoMediaStoreUseCase, coroutineDispatcherProvider, attachedMediaUiModelConverter, videoUtils, mediaUtils, shortCodeUtils);
  }

  /**
   * The caller's scope rather than the root, so bindings installed in child scopes can satisfy
   * these dependencies.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    // Unscoped and not a singleton: every request creates a new view model.
    return false;
  }
}
