/*
 * Supplies Toothpick with CallScreenViewModel instances, resolving a VoiceManager and a
 * PTAPISignalStrengthProvider from the given scope and passing them to the constructor. All
 * annotation flags return false, so the view model is built unscoped with no singleton or
 * releasable handling.
 */
package com.galvidex.textfree.call.calling.presentation;

import com.galvidex.textfree.call.util.calling.PTAPISignalStrengthProvider;
import com.galvidex.textfree.call.voice.managers.VoiceManager;

import toothpick.Factory;
import toothpick.Scope;

public final class CallScreenViewModel__Factory implements Factory<CallScreenViewModel> {
  @Override
  @SuppressWarnings("unchecked")
  public CallScreenViewModel createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Argument order must match the constructor, with the voice manager first and the signal
    // strength provider second.
    return new CallScreenViewModel(targetScope.getInstance(VoiceManager.class), targetScope.getInstance(PTAPISignalStrengthProvider.class));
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
