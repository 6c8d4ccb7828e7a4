/*
 * Toothpick factory that builds a ByteArrayProvider with its no-argument constructor; all flags
 * are false, so the class is neither scoped nor a singleton.
 */
package com.galvidex.textfree.call.util.providers;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("all")
public final class ByteArrayProvider__Factory implements Factory<ByteArrayProvider> {
  @Override
  public boolean hasReleasableAnnotation() {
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

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // With no scope annotation the requesting scope itself is the target, and instances are not
    // pinned to the root scope.
    return scope;
  }

  @Override
  public ByteArrayProvider createInstance(Scope scope) {
    @SuppressWarnings("UnnecessaryLocalVariable")
    ByteArrayProvider byteArrayProvider = new ByteArrayProvider();
    return byteArrayProvider;
  }
}
