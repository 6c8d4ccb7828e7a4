/*
 * Toothpick factory that builds a BillingProvider from a scope. None of the annotation queries
 * returns true, so each createInstance call yields a new, unscoped provider bound in the scope it
 * was given.
 */
package com.galvidex.textfree.call.billing;

import com.galvidex.textfree.call.billing.v3.PingerBillingClientV3;
import com.galvidex.textfree.call.configuration.PurchaseConfigurationProvider;

import toothpick.Factory;
import toothpick.Lazy;
import toothpick.Scope;

public final class BillingProvider__Factory
  implements Factory<BillingProvider>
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
  public BillingProvider createInstance(Scope paramScope)
  {
    Scope targetScope = getTargetScope(paramScope);
    // The two billing clients are taken as Lazy handles, so neither is built until BillingProvider
    // picks one. The configuration provider is resolved at once because the choice depends on it.
    Lazy lazy1 = targetScope.getLazy(BillingManager.class);
    Lazy lazy2 = targetScope.getLazy(PingerBillingClientV3.class);
    PurchaseConfigurationProvider purchaseConfigurationProvider = targetScope.getInstance(PurchaseConfigurationProvider.class);
    return new BillingProvider(lazy1, lazy2, purchaseConfigurationProvider);
  }
  
  @Override
  public Scope getTargetScope(Scope paramScope)
  {
    return paramScope;
  }
}
