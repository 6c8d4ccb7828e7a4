/*
 * Creates a TextfreePurchaseFragmentProvider through its no-argument constructor, so
 * createInstance never reads the scope it is given.
 */
package com.galvidex.textfree.call.providers;

import toothpick.Factory;
import toothpick.Scope;

public final class TextfreePurchaseFragmentProvider__Factory implements Factory<com.galvidex.textfree.call.providers.TextfreePurchaseFragmentProvider> {
  @SuppressWarnings("unchecked")
  @Override
  public com.galvidex.textfree.call.providers.TextfreePurchaseFragmentProvider createInstance(
      Scope scope) {
    // No lookup is made here. If the provider gains constructor dependencies, createInstance must
    // fetch them from getTargetScope(scope), as the other factories do.
    return new com.galvidex.textfree.call.providers.TextfreePurchaseFragmentProvider();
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
  public boolean hasProvidesReleasableAnnotation() {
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

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
