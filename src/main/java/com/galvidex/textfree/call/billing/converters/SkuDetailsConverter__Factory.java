/*
 * Toothpick factory for SkuDetailsConverter. Every annotation query answers false, so a fresh
 * converter is made on each request.
 */
package com.galvidex.textfree.call.billing.converters;

import toothpick.Factory;
import toothpick.Scope;

public final class SkuDetailsConverter__Factory
  implements Factory<SkuDetailsConverter>
{
  @Override
  public boolean hasReleasableAnnotation()
  {
    return false;
  }
  
  @Override
  public boolean hasProvidesReleasableAnnotation()
  {
    return false;
  }
  
  @Override
  public boolean hasProvidesSingletonAnnotation()
  {
    return false;
  }
  
  @Override
  public boolean hasScopeAnnotation()
  {
    return false;
  }
  
  @Override
  public boolean hasSingletonAnnotation()
  {
    return false;
  }
  
  @Override
  public SkuDetailsConverter createInstance(Scope paramScope)
  {
    // The converter has no dependencies, so the scope is not consulted here.
    return new SkuDetailsConverter();
  }
  
  @Override
  public Scope getTargetScope(Scope paramScope)
  {
    // With no scope annotation, the caller's scope is used as is.
    return paramScope;
  }
}
