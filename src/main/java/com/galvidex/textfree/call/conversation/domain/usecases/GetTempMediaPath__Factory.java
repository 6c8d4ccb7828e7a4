/*
 * Builds the GetTempMediaPath use case from a named CoroutineDispatcher and a TempFileCache, both
 * looked up in the requesting scope. No scope or singleton flag is reported, so each request makes
 * a fresh use case with whatever TempFileCache that class's own factory yields.
 */
package com.galvidex.textfree.call.conversation.domain.usecases;

import com.galvidex.textfree.call.filecache.TempFileCache;

import kotlinx.coroutines.CoroutineDispatcher;

import toothpick.Factory;
import toothpick.Scope;

public final class GetTempMediaPath__Factory implements Factory<GetTempMediaPath> {
  @Override
  public GetTempMediaPath createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The dispatcher is matched by this exact name string; a binding under any other name, or
    // under no name, does not satisfy it.
    CoroutineDispatcher dispatcher = targetScope.getInstance(CoroutineDispatcher.class, "qualifier.ConnectionQualifier");
    TempFileCache tempFileCache = targetScope.getInstance(TempFileCache.class);
    return new GetTempMediaPath(dispatcher, tempFileCache);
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
