package com.galvidex.textfree.call.conversation.domain.usecases;

import com.galvidex.base.media.ExternalStoragePathProvider;
import com.galvidex.base.media.GetTempMediaPath;
import com.galvidex.textfree.call.util.file.AudioFileHandler;
import com.galvidex.utilities.providers.UriProvider;

import kotlinx.coroutines.i0_2;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds GetMediaPathUseCase anew on every request; nothing here caches the result.
 */
public final class GetMediaPathUseCase__Factory implements Factory<GetMediaPathUseCase> {
  @Override
  public GetMediaPathUseCase createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Looked up under the name "jf.b". The binding must be registered with exactly this name,
    // because an unnamed i0_2 binding does not satisfy a named request.
    i0_2 param1 = targetScope.getInstance(i0_2.class, "jf.b");
    GetTempMediaPath param2 = targetScope.getInstance(GetTempMediaPath.class);
    ExternalStoragePathProvider param3 = targetScope.getInstance(ExternalStoragePathProvider.class);
    UriProvider param4 = targetScope.getInstance(UriProvider.class);
    AudioFileHandler param5 = targetScope.getInstance(AudioFileHandler.class);
    return new GetMediaPathUseCase(param1, param2, param3, param4, param5);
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
