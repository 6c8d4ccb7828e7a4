package com.galvidex.textfree.call.calling.dal;

import com.galvidex.textfree.call.net.PingerRequestProvider;

import kotlinx.coroutines.j0_2;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds a new RemoteCallRepository on every request. Both dependencies are resolved from the
 * requesting scope.
 */
public final class RemoteCallRepository__Factory implements Factory<RemoteCallRepository> {
  @Override
  public RemoteCallRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PingerRequestProvider pingerRequestProvider = targetScope.getInstance(PingerRequestProvider.class);
    // This is a named lookup. Only a j0_2 bound under the name "kh.b" satisfies it; an unnamed
    // j0_2 binding is not used.
    j0_2 ioDispatcher = targetScope.getInstance(j0_2.class, "kh.b");
    return new RemoteCallRepository(pingerRequestProvider, ioDispatcher);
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
