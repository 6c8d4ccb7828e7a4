/*
 * Toothpick factory that builds a PurchaseConfigurationProvider by pulling its
 * ConfigurationRepository from the target scope. None of the annotation checks is true, so each
 * createInstance returns a new, unscoped instance.
 */
package com.galvidex.textfree.call.configuration;

import com.galvidex.pingerrestrequest.repository.ConfigurationRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class PurchaseConfigurationProvider__Factory
  implements Factory<PurchaseConfigurationProvider>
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
  public PurchaseConfigurationProvider createInstance(Scope paramScope)
  {
    // The repository is resolved eagerly, at creation time rather than as a Lazy handle, and
    // handed straight to the constructor.
    ConfigurationRepository configurationRepository = getTargetScope(paramScope).getInstance(ConfigurationRepository.class);
    return new PurchaseConfigurationProvider(configurationRepository);
  }
  
  @Override
  public Scope getTargetScope(Scope paramScope)
  {
    return paramScope;
  }
}
