/*
 * Builds TempFilePathProvider from the file provider, a logger and TempFileNameProvider, all
 * resolved in the requesting scope. No scope or singleton flag is reported, so each request gets
 * its own path provider, including the lookups made while building the GIF, image and video
 * savers.
 */
package com.galvidex.textfree.call.filecache;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.utilities.file.PingerFileProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class TempFilePathProvider__Factory implements Factory<TempFilePathProvider> {
  @Override
  public TempFilePathProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PingerFileProvider pingerFileProvider = targetScope.getInstance(PingerFileProvider.class);
    PingerLogger pingerLogger = targetScope.getInstance(PingerLogger.class);
    // TempFileNameProvider's factory does not cache either, so this path provider also gets a
    // fresh name provider.
    TempFileNameProvider tempFileNameProvider = targetScope.getInstance(TempFileNameProvider.class);
    return new TempFilePathProvider(pingerFileProvider, pingerLogger, tempFileNameProvider);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasReleasableAnnotation() {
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
