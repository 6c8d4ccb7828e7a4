package com.galvidex.textfree.call.billing;

import com.galvidex.textfree.call.billing.v3.PingerBillingClientV3;
import com.galvidex.textfree.call.configuration.PurchaseConfigurationProvider;

@kotlin.Metadata(bv={1, 0, 3}, d1="\0&\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u0007\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B)\u0012\f\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004\u0012\f\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\u00070\u0004\u0012\u0006\u0010\b\u001a\u00020\t\u00a2\u0006\u0002\u0010\nJ\b\u0010\u000b\u001a\u00020\u0002H\u0016R\u0014\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\u00070\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0014\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\tX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\f", d2={"Lcom/galvidex/textfree/call/billing/BillingProvider;", "Ljavax/inject/Provider;", "Lcom/galvidex/textfree/call/billing/PingerBillingClient;", "billingManager", "Ltoothpick/Lazy;", "Lcom/galvidex/textfree/call/billing/BillingManager;", "billingClientV3", "Lcom/galvidex/textfree/call/billing/v3/PingerBillingClientV3;", "purchaseConfigurationProvider", "Lcom/galvidex/textfree/call/configuration/PurchaseConfigurationProvider;", "(Ltoothpick/Lazy;Ltoothpick/Lazy;Lcom/galvidex/textfree/call/configuration/PurchaseConfigurationProvider;)V", "get", "app_textfreeUltraRelease"}, k=1, mv={1, 4, 0})
@toothpick.InjectConstructor
public final class BillingProvider
  implements javax.inject.Provider<PingerBillingClient>
{
  private final toothpick.Lazy<BillingManager> billingManager;
  private final toothpick.Lazy<PingerBillingClientV3> billingClientV3;
  private final PurchaseConfigurationProvider purchaseConfigurationProvider;
  
  public BillingProvider(toothpick.Lazy<BillingManager> paramLazy, toothpick.Lazy<PingerBillingClientV3> paramLazy1, PurchaseConfigurationProvider paramPurchaseConfigurationProvider)
  {
    billingManager = paramLazy;
    billingClientV3 = paramLazy1;
    purchaseConfigurationProvider = paramPurchaseConfigurationProvider;
  }
  
  @Override
  public PingerBillingClient get()
  {
    return resolveBillingClient();
  }
  
  // Picks the V3 client or the legacy billing manager depending on the purchase configuration
  public PingerBillingClient resolveBillingClient()
  {
    Object localObject;
    if (purchaseConfigurationProvider.isBillingLibraryV3Enabled()) {
      localObject = billingClientV3.get();
    } else {
      localObject = billingManager.get();
    }
    return (PingerBillingClient)localObject;
  }
}
