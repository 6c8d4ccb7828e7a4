package com.galvidex.textfree.call.conversation.domain.usecases;

import com.galvidex.base.media.cache.MediaTempFileCache;
import com.galvidex.utilities.providers.UriProvider;

import kotlinx.coroutines.i0_2;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Unscoped factory for SaveMediaToTempCache; each call builds a new instance.
 */
public final class SaveMediaToTempCache__Factory implements Factory<SaveMediaToTempCache> {
  @Override
  public SaveMediaToTempCache createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Uses the same "jf.b" named i0_2 binding as GetMediaPathUseCase. Renaming it here alone would
    // break the lookup for this class only.
    i0_2 param1 = targetScope.getInstance(i0_2.class, "jf.b");
    MediaTempFileCache param2 = targetScope.getInstance(MediaTempFileCache.class);
    UriProvider param3 = targetScope.getInstance(UriProvider.class);
    return new SaveMediaToTempCache(param1, param2, param3);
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
