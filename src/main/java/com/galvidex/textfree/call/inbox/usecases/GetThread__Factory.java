/*
 * Builds the GetThread use case for Toothpick. It injects a ThreadRepository taken from the
 * requesting scope. Every annotation check returns false, so this factory does not request a
 * cached or singleton instance.
 */
package com.galvidex.textfree.call.inbox.usecases;

import toothpick.Factory;
import toothpick.Scope;

import inbox.ThreadRepository;

public final class GetThread__Factory implements Factory<GetThread> {
  @Override
  public GetThread createInstance(Scope scope) {
    // The scope passes through getTargetScope unchanged, so the repository lookup uses the
    // caller's bindings.
    Scope targetScope = getTargetScope(scope);
    // ThreadRepository is the only dependency the use case needs at construction.
    return new GetThread(
        targetScope.getInstance(ThreadRepository.class)
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
