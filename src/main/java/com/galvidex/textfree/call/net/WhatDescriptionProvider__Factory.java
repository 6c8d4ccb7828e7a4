/*
 * Supplies Toothpick with a new WhatDescriptionProvider on each request, built with no
 * dependencies. The false flags mean no instance is cached or tied to a scope.
 */
package com.galvidex.textfree.call.net;

import toothpick.Factory;
import toothpick.Scope;

public final class WhatDescriptionProvider__Factory implements Factory<WhatDescriptionProvider> {
  @Override
  public WhatDescriptionProvider createInstance(Scope scope) {
    // No scope lookups are needed because the constructor takes no arguments.
    return new WhatDescriptionProvider();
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
