/*
 * Toothpick factory that builds a FileHandlerUtil from a StreamProvider, a StreamUtils and a
 * FileProvider. These are resolved from whichever scope requests it. Every annotation flag is
 * false, so each injection gets a new, uncached instance.
 */
package com.galvidex.common.util;

import com.galvidex.utilities.providers.FileProvider;
import com.galvidex.utilities.providers.StreamProvider;
import com.galvidex.utilities.stream.StreamUtils;

import toothpick.Factory;
import toothpick.Scope;

public final class FileHandlerUtil__Factory implements Factory<FileHandlerUtil> {
  @Override
  public FileHandlerUtil createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The three dependencies are resolved in the order of the constructor parameters and passed
    // straight into it.
    StreamProvider streamProvider = targetScope.getInstance(StreamProvider.class);
    StreamUtils streamUtils = targetScope.getInstance(StreamUtils.class);
    FileProvider fileProvider = targetScope.getInstance(FileProvider.class);
    return new FileHandlerUtil(streamProvider, streamUtils, fileProvider);
  }

  @Override
  public Scope getTargetScope(Scope currentScope) {
    // Uses the requesting scope as it is, so child-scope bindings for the three dependencies take
    // effect.
    return currentScope;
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
  public boolean hasSingletonAnnotation() {
    // No singleton, so nothing is cached and separate injections never share a FileHandlerUtil.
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
}
