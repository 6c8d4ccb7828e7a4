/*
 * Lets Toothpick build an SdkChecker. Its constructor takes no arguments, so createInstance
 * ignores the scope and constructs it directly. Every annotation flag returns false, so each
 * request gets a fresh instance.
 */
package com.galvidex.textfree.call.util;

import toothpick.Factory;
import toothpick.Scope;

public final class SdkChecker__Factory implements Factory<com.galvidex.textfree.call.util.SdkChecker> {
  @Override public com.galvidex.textfree.call.util.SdkChecker createInstance(Scope scope) {
    return new com.galvidex.textfree.call.util.SdkChecker();
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
}
