/*
 * Builds an AbstractCallViewModel by looking up its four dependencies in the supplied scope and
 * passing them to the constructor. It keeps no state, so every createInstance call yields a new
 * view model, and the false flags below mark the type as neither scoped, singleton nor releasable.
 */
package com.galvidex.textfree.call.fragments.calls;

import com.galvidex.textfree.call.configuration.SpamConfigurationProvider;
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact;
import com.galvidex.textfree.call.spam.dal.SpamCache;
import com.galvidex.textfree.call.voice.CallUtils;

import toothpick.Factory;
import toothpick.Scope;

public final class AbstractCallViewModel__Factory implements Factory<AbstractCallViewModel> {
  @Override
  public AbstractCallViewModel createInstance(Scope scope) {
    // Lookups run in the scope returned by getTargetScope, which is the caller's own scope. The
    // argument order must match the constructor's parameter order.
    Scope targetScope = getTargetScope(scope);
    SpamCache param1 = targetScope.getInstance(SpamCache.class);
    SpamConfigurationProvider param2 = targetScope.getInstance(SpamConfigurationProvider.class);
    CallUtils param3 = targetScope.getInstance(CallUtils.class);
    GetOrInsertContact param4 = targetScope.getInstance(GetOrInsertContact.class);
    return new AbstractCallViewModel(param1, param2, param3, param4);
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
